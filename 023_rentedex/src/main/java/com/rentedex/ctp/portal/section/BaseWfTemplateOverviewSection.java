/*
 * Builds a portal section that summarizes workflow operation over a chosen month range. projection
 * turns the columntime preference into a yyyy-MM start and end through getSectionTime and the
 * SectionTime enum, and scopes the query to the account that owns the portal space when a search
 * range is set. It returns null when the request's ETag still matches. Otherwise it reads the
 * first row of the overview query, reshapes four figures into label/value/unit arrays, adds
 * localized labels and the date range, and hands the map to a WfOverviewSectionTemplete.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.dao.WfTemplateDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.WfTemplateOverviewTable;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.WfOverviewSectionTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单位流程运营总览栏目抽象类，做一些抽象功能处理。
 * 
 */
public abstract class BaseWfTemplateOverviewSection extends BaseSectionImpl{

	private static final Log logger = LogFactory.getLog(BaseWfTemplateOverviewSection.class);
	/**
	 * Injected through the setter; it must be set before projection runs, since the overview query
	 * goes through it.
	 */
	private WfTemplateDao wfTemplateDao;
	
	/**
	 * Month pattern used for both ends of the range; projection later splits the end value on '-',
	 * taking part 0 as the year and part 1 as the month.
	 */
	private static final String YM = "yyyy-MM";
	
	
	public void setWfTemplateDao(WfTemplateDao wfTemplateDao) {
		this.wfTemplateDao = wfTemplateDao;
	}

	/**
	 * 栏目构建类
	 * 
	 */
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		//获取请求
		HttpServletRequest request = AppContext.getRawRequest();
		// The response is passed to the ETag check and write along with the request.
		HttpServletResponse response = AppContext.getRawResponse();
		//获取栏目时间类型
		int columntime = ParamUtil.getInt(preference, "columntime", 0);
		//获取栏目具体时间
		String[] sectionTime = getSectionTime(columntime);
		//流程分析查询统计参数
		WfAnalysisParam wfaParam = new WfAnalysisParam();
		wfaParam.setStartDate(sectionTime[0]);
		wfaParam.setEndDate(sectionTime[1]);		
		//查询范围(本单位，其他单位)
		String searchRange = ParamUtil.getString(preference , "searchRange");
		// The value is stored as read; below, only whether it is null decides if the query is
		// scoped to a space's account.
		wfaParam.setSearchRange(ParamUtil.getString(preference , "searchRange"));
		//账号相关
		wfaParam.setUser(AppContext.getCurrentUser());
		wfaParam.setQueryDateType("TimeSlot");
		//开始查询数据
		try {
			// Stays null when no search range is configured, so the ETag is then built without an
			// account id.
			Long accountId = null;
			//配置了查询范围时，按空间所属单位查询
			if(searchRange != null){
				//取出构建栏目数据时配置的accountId
				PortalSpaceFix space = getPortalApi().getSpaceFix(ParamUtil.getLong(preference , "spaceId"));
				// The space looked up by the spaceId preference supplies the owning account, which
				// both filters the query and goes into the ETag.
				wfaParam.setTempOwnerAccId(space.getAccountId());
				accountId = space.getAccountId();
			}
			//查询etag缓存，如果数据没变化，则继续使用缓存
			String eTag = String.format("B-%d-%d-%s",accountId,columntime,searchRange); 
			try {
				// A true result returns null and skips the query and template entirely; an
				// IOException from the check is only logged, and the section is built as usual.
				if(WebUtil.checkEtag(request, response, eTag)){
					return null;
				}
			} catch (IOException e) {
				logger.error("运营总览栏目etag缓存判断异常...", e);
			}
			Map<String,Object> appointTotle = new HashMap<String, Object>();
			//查询流程总览栏目数据
			List<Map<String,Object>> totle = wfTemplateDao.findWfOverviewTotle(wfaParam);
			//写入新的etag缓存失效时间
			WebUtil.writeETag(request, response, eTag , 15 * 24 * 60 * 60 * 1000L);
			// The end date comes from getSectionTime in yyyy-MM form; these report fields are set
			// after the query has already run.
			String[] ed = wfaParam.getEndDate().split("-");
			wfaParam.setRptYear(Integer.valueOf(ed[0]));
			wfaParam.setRptMonth(Integer.valueOf(ed[1]));
			// Only the first row is used; with no rows, every figure falls back to its enum
			// default text.
			if(CollectionUtils.isNotEmpty(totle)){
				appointTotle.putAll(totle.get(0));
			}
			//获取展示项
			List<WfTemplateOverviewTable> wfs = Lists.newArrayList();
			wfs.add(WfTemplateOverviewTable.caseNum);
			wfs.add(WfTemplateOverviewTable.endNum);
			wfs.add(WfTemplateOverviewTable.avgRunTime);
			wfs.add(WfTemplateOverviewTable.overEndRate);
			for(WfTemplateOverviewTable e : wfs){
				String displayStr = null;
				// Reads the raw query value under the enum's name. The same key is replaced by a
				// display array at the end of this iteration, so each key is read before it is
				// overwritten.
				displayStr = ParamUtil.getString(appointTotle , e.name() , e.getDefaultText());
				// Type 10 values are formatted as percentages; type 11 values are split into hours
				// and minutes.
				if(10 == e.getType()){
					displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
				}else if(11 == e.getType()){
					//计算时分
					String[] hm = WfAnalysisUtils.getFormatHM(displayStr);
					if(hm != null){
						boolean h = StringUtils.isNotBlank(hm[0]);
						boolean m = StringUtils.isNotBlank(hm[1]);
						// Only avgRunTime gets extra hour and minute arrays, each stored only when
						// that part is non-blank; the empty first element fills the label slot.
						if(WfTemplateOverviewTable.avgRunTime.equals(e)){
							if(h){
								String[] r = new String[]{"",hm[0],ResourceUtil.getString("wfanalysis.common.hour")};
								appointTotle.put("avgRunTimeH", r);
							}
							if(m){
								String[] r = new String[]{"",hm[1],ResourceUtil.getString("wfanalysis.common.minute")};
								appointTotle.put("avgRunTimeM", r);
							}
						}
					}
				}
				if(WfTemplateOverviewTable.overEndRate.equals(e)){
					// Cuts the percent sign and everything after it, so the page gets the bare
					// number; a sign at position 0 is left in place.
					int index = displayStr.indexOf("%");
					if(index > 0){
						displayStr = displayStr.substring(0, index);
					}
				}
				// Each item becomes [localized label, display value, times unit]; all four items
				// use the same unit.
				String[] r = new String[3];
				r[0]=ResourceUtil.getString(e.getScolumncName());
				r[1]=displayStr;
				r[2]=ResourceUtil.getString("wfanalysis.common.times");
				appointTotle.put(e.name(), r);
			}
			// These three labels are stored under their own resource keys, so the page can look
			// them up by key.
			appointTotle.put("wfanalysis.wfTemplateOverview.run", ResourceUtil.getString("wfanalysis.wfTemplateOverview.run"));
			appointTotle.put("wfanalysis.wfTemplateOverview.overdue", ResourceUtil.getString("wfanalysis.wfTemplateOverview.overdue"));
			appointTotle.put("wfanalysis.wfTemplateOverview.unend", ResourceUtil.getString("wfanalysis.wfTemplateOverview.unend"));
			//开始生成栏目模版
			WfOverviewSectionTemplete t = new WfOverviewSectionTemplete();
			//设置高度
			t.setHeight("200");
			//设置时间查询范围
			String startDate = WfAnalysisUtils.getFirstDayInMonth(sectionTime[0], "wfanalysis.time.year.month.day");
			// Widens the month strings to full days, from the first day of the start month to the
			// last day of the end month.
			String endDate = WfAnalysisUtils.getLastDayInMonth(sectionTime[1],"wfanalysis.time.year.month.day");
			t.setScopeTipDate(startDate + "-" + endDate);
			//获取截至日期。
			t.setEndTipDate(ResourceUtil.getString("wfanalysis.latestDate.label", endDate));
			//设置模版数据
			t.setData(appointTotle);
			return t;
		} catch (BusinessException e) {
			// A BusinessException from the space lookup or the query yields a null section rather
			// than a partial one.
			logger.info("单位流程运营总览...", e);
			return null;
		} 
	}
	
	/**
	 * 根据type的int值取出具体对应的时间范围。
	 * @param columntime
	 * @return
	 */
	private String[] getSectionTime(int columntime){
		// An unknown columntime throws here. The default of 0 from projection resolves to s1Month.
		SectionTime t = SectionTime.getSectionTime(columntime);
		if(t == null){
			throw new RuntimeException("获取具体时间失败:" + columntime);
		}
		String startDate = null;
		String endDate = null;
		Date beforMonth = null;
		switch (t) {
		// One-month view: start and end are both the previous month.
		case s1Month:
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			startDate = Datetimes.format(beforMonth, YM);
			endDate = Datetimes.format(beforMonth, YM);
			break;
		// Multi-month views start N months back and end at the previous month, so the current
		// month is left out; s3Month, for example, spans three calendar months.
		case s3Month:
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -3);
			startDate = Datetimes.format(beforMonth ,YM);
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			endDate = Datetimes.format(beforMonth, YM);
			break;
		case s6Month:
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -6);
			startDate = Datetimes.format(beforMonth ,YM);
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			endDate = Datetimes.format(beforMonth, YM);
			break;
		case s12month:
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -12);
			startDate = Datetimes.format(beforMonth ,YM);
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			endDate = Datetimes.format(beforMonth, YM);
			break;
		case all:
			// all reaches back 36 months rather than being unbounded.
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -36);
			startDate = Datetimes.format(beforMonth ,YM);
			beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			endDate = Datetimes.format(beforMonth, YM);
			break;
		default:break;
		}
		String[] st = new String[2];
		st[0] = startDate;
		st[1] = endDate;
		return st;
	}
	
	/**
	 * 栏目时间范围类型。
	 * 
	 *
	 */
	protected static enum SectionTime{
		
		/**
		 * The keys are the columntime preference values, 0 to 4, that getSectionTime looks up.
		 */
		s1Month( 0 ),s3Month( 1 ),s6Month( 2 ),s12month( 3 ),all( 4 );
		
		private int key;

		private SectionTime(int key){
			this.key = key;
		}
		
		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}
		
		/**
		 * 根据key取出对应的枚举。
		 * @param key
		 * @return
		 */
		public static SectionTime getSectionTime(int key){
			// Linear scan over the values. It returns null when no constant has the key, and
			// getSectionTime turns that into an exception.
			SectionTime t = null;
			for(SectionTime s : SectionTime.values()){
				if(key == s.getKey()){
					t = s;
					break;
				}
			}
			return t;
		}
		
	}


	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// Returns the same resolve function name for every preference.
		return "wfTemplateOverview";
	}		

}
