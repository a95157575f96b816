/*
 * Groups two nested enums used by the workflow analysis reports: ViewPage names the report pages
 * by string key, and RptMonthType numbers report periods. RptMonthType uses keys 1–12 for months,
 * 13 for a year, 14–15 for half years and 16–19 for quarters. getYearAndMonthByType picks the
 * period just before a given date as a year plus period key. getDateRangeByRptMonthType turns that
 * pair into start and end dates, and getRptCollectorLog wraps the result in a collector log.
 */
package com.rentedex.apps.wfanalysis.enums;

import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;

/**
 * 数据表的属性
 *
 */
public class WfanalysisEnums {
	/**
	 * 页面访问
	 */
	public enum ViewPage{
		templateOverview("templateOverview"),//单一流程总览 //流程总览
		ranking("ranking"),//效能排行
		overview("overview"),//报表概览
		process("process"),//流程分析  // 流程时效
		node("node"),//节点分析  // 节点时效
		account("account"),//单位分析
		department("department"),//部门分析
		member("member"),//人员分析
		effTrend("effTrend"),//时效趋势
		bfaOverview("bfaOverview"),// 流程总览
		bfaTable("bfaTable"),// 流程明细表
		bfaEff("bfaEff"),// 流程效能
		;
		
		private String key;
		private ViewPage(String key){this.key=key;}
		public String getKey() {return key;}
		/**
		 * Compares the stored key, which equals the constant name for every constant here. An
		 * unmatched or null argument returns null, so callers must check the result.
		 */
		public static ViewPage getEnum(String key){
			ViewPage e = null;
			for(ViewPage ve:ViewPage.values()){
				if(ve.key.equals(key)){
					e = ve;
					break;
				}
			}
			return e;
		}
	}
	
	/**
	 * Key 13 marks the whole year, 14 and 15 the two half years, and 16 to 19 the quarters; keys 1
	 * to 12 double as month numbers in getDateRangeByRptMonthType.
	 */
	public enum RptMonthType {
		m01(1, "wfanalysis.common.rpttype.month1"),//1月
		m02(2, "wfanalysis.common.rpttype.month2"),//2月
		m03(3, "wfanalysis.common.rpttype.month3"),//3月
		m04(4, "wfanalysis.common.rpttype.month4"),//4月
		m05(5, "wfanalysis.common.rpttype.month5"),//5月
		m06(6, "wfanalysis.common.rpttype.month6"),//6月
		m07(7, "wfanalysis.common.rpttype.month7"),//7月
		m08(8, "wfanalysis.common.rpttype.month8"),//8月
		m09(9, "wfanalysis.common.rpttype.month9"),//9月
		m10(10, "wfanalysis.common.rpttype.month10"),//10月
		m11(11, "wfanalysis.common.rpttype.month11"),//11月
		m12(12, "wfanalysis.common.rpttype.month12"),//12月
		y13(13, "wfanalysis.common.rpttype.year0"),//1年
		y14(14, "wfanalysis.common.rpttype.year1"),//上半年
		y15(15, "wfanalysis.common.rpttype.year2"),//下半年
		q16(16, "wfanalysis.common.rpttype.q1"),//第一季度
		q17(17, "wfanalysis.common.rpttype.q2"),//第二季度
		q18(18, "wfanalysis.common.rpttype.q3"),//第三季度
		q19(19, "wfanalysis.common.rpttype.q4"),//第四季度
		
		;
		private int key;
		private String i18n;
		private RptMonthType(int key,String i18n) {
			this.key = key;
			this.i18n = i18n;
		}
		
		public int getKey() {
			return key;
		}
		
		public String getI18n() {
			return i18n;
		}
		
		/**
		 * The month argument is stored as rptMonth and also used as a RptMonthType key, so it may
		 * be any key from 1 to 19, such as the second element returned by getYearAndMonthByType.
		 * An unknown key leaves both query times null.
		 */
		public static RptCollectorLog getRptCollectorLog(RptTypeEnum typeEnum,int year,int month) {
			RptCollectorLog log = new RptCollectorLog();
			log.setRptType(typeEnum.name());
			Date[] dateRange = getDateRangeByRptMonthType(year, month);
			log.setQueryBeginTime(dateRange[0]);
			log.setQueryEndTime(dateRange[1]);
			log.setRptYear(year);
			log.setRptMonth(month);
			return log;
		}
		
		/**
		 * Steps one period back from thisDate and returns {year, period key}. For QUARTER, if the
		 * date three months earlier has getMonth equal to 5, the key is q17 (17) with that date's
		 * year.
		 */
		public static Integer[] getYearAndMonthByType(RptTypeEnum typeEnum,Date thisDate) {
			// These defaults are returned for any report type not handled below, giving {-1, 0};
			// key 0 matches no RptMonthType.
			int year = -1;
			int month = -1;
			int keyMonth = 0;
			switch (typeEnum) {
			case YEAR:
				// The year key 13 is returned with the year before thisDate; month stays -1 but is
				// not part of the result.
				Date beforYearDate = DateUtil.addYear(thisDate, -1);
				year = DateUtil.getYear(beforYearDate);
				keyMonth = WfanalysisEnums.RptMonthType.y13.getKey();
				break;
			case HALF_OF_YEAR:
				// Going back six months before taking the year keeps the year right when the
				// previous half falls in the prior year. A month of 6 or less selects y14 (14);
				// otherwise y15 (15) is selected.
				Date beforHalfYearDate = DateUtil.addMonth(thisDate, -6);
				year = DateUtil.getYear(beforHalfYearDate);
				month = DateUtil.getMonth(beforHalfYearDate);
				if(month <=6){
					keyMonth = WfanalysisEnums.RptMonthType.y14.getKey();
				}else {
					keyMonth = WfanalysisEnums.RptMonthType.y15.getKey();
				}
				break;
			case QUARTER:
				Date beforQuarterDate = DateUtil.addMonth(thisDate, -3);
				year = DateUtil.getYear(beforQuarterDate);
				month = DateUtil.getMonth(beforQuarterDate);
				if(month<=3) {
					keyMonth = WfanalysisEnums.RptMonthType.q16.getKey();
				}else if(month>3&&month<=6) {
					keyMonth = WfanalysisEnums.RptMonthType.q17.getKey();
				}else if(month>6&&month<=9) {
					keyMonth = WfanalysisEnums.RptMonthType.q18.getKey();
				}else {
					keyMonth = WfanalysisEnums.RptMonthType.q19.getKey();
				}
				break;
			case MONTH:
				// For monthly reports the month number itself is the key, so getMonth returning 11
				// yields m11 (11).
				Date beforMonthDate = DateUtil.addMonth(thisDate, -1);
				year = DateUtil.getYear(beforMonthDate);
				month = DateUtil.getMonth(beforMonthDate);
				keyMonth = month;
				break;
			default:
				break;
			}
			
			return new Integer[] {year,keyMonth};
		}
		
		/**
		 * 根据type返回的时间范围
		 * @param year
		 * @param key
		 * @return
		 */
		public static Date[] getDateRangeByRptMonthType(int year,int key) {
			// Both dates stay null when the key matches no constant.
			Date startDate = null;
			Date endDate = null;
			RptMonthType rptMonthType = getEnum(key);
			if(rptMonthType != null) {
				switch (rptMonthType) {
				case y13:
					startDate = WfAnalysisUtils.getDate(year, 1, 1);
					// The end date is the start plus the period length, so it falls on the first
					// day of the following period. For example, q17 starts at month 4, day 1, and
					// ends three months later.
					endDate = WfAnalysisUtils.addMonth(startDate, 12);
					break;
				case y14:
					startDate = WfAnalysisUtils.getDate(year, 1, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 6);
					break;
				case y15:
					startDate = WfAnalysisUtils.getDate(year, 7, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 6);
					break;
				case q16:
					startDate = WfAnalysisUtils.getDate(year, 1, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 3);
					break;
				case q17:
					startDate = WfAnalysisUtils.getDate(year, 4, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 3);
					break;
				case q18:
					startDate = WfAnalysisUtils.getDate(year, 7, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 3);
					break;
				case q19:
					startDate = WfAnalysisUtils.getDate(year, 10, 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 3);
					break;
				// Only m01–m12 reach this branch, so the key is used directly as the month number
				// with a one-month span.
				default:
					startDate = WfAnalysisUtils.getDate(year, rptMonthType.getKey(), 1);
					endDate = WfAnalysisUtils.addMonth(startDate, 1);
					break;
				}
				
			}
			
			return new Date[] { startDate, endDate };
		}
		
		
		
		/**
		 * Linear search by key; returns null for keys outside 1–19.
		 */
		public static RptMonthType getEnum(int key){
			RptMonthType e = null;
			for(RptMonthType re:RptMonthType.values()){
				if(key == re.key){
					e = re;
					break;
				}
			}
			return e;
		}
	}
}
