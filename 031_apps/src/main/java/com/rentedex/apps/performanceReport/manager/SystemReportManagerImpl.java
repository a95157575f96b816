/*
 * Builds online-activity report rows: a person's daily online time beside the department average,
 * today's login, logout and peak counts in two-hour slots, and a month's per-day logins and peaks.
 * Each report method puts derived values into the caller's parameter map, passes the map to
 * SystemReportDao, then reshapes the returned rows in memory. The scheduled method computes
 * per-department average online hours for the days since the last stored record and saves them.
 * getPersonalOnlineAnalysis also reads per-day department averages through the DAO. The DAO,
 * OrgManager and OnlineManager come in through the setters and must be set before any report call.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.SystemReportDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.exceptions.InfrastructureException;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SystemReportManagerImpl implements SystemReportManager {

	private static final Log log = LogFactory.getLog(SystemReportManagerImpl.class);
	private SystemReportDao systemReportDao;
	private OrgManager orgManager;
	private OnlineManager onlineManager;

	public OnlineManager getOnlineManager() {
		return onlineManager;
	}

	public void setOnlineManager(OnlineManager onlineManager) {
		this.onlineManager = onlineManager;
	}

	public SystemReportDao getSystemReportDao() {
		return systemReportDao;
	}

	public void setSystemReportDao(SystemReportDao systemReportDao) {
		this.systemReportDao = systemReportDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 个人上线时长统计
	 */
	public List<Map<String, Object>> getPersonalOnlineAnalysis(Map<String, Object> params) throws BusinessException {

		// user_id is required and its string form must parse as a Long; the member's department id
		// and login name feed the queries that follow.
		Long userId = Long.valueOf(params.get("user_id").toString());
		V3xOrgMember user = orgManager.getMemberById(userId);

		Long depId = user.getOrgDepartmentId();
		params.put("dep_id", depId);
		// loginDate is an empty string when the user has no live session, otherwise that session's
		// login time; it goes to the DAO with nowDate and the other parameters.
		OnlineUser onlineUser = onlineManager.isOnlineUser(user.getLoginName());
		if (onlineUser == null) {
			params.put("loginDate", "");
		} else {
			params.put("loginDate", DateUtil.format(onlineUser.getLoginTime(), "yyyy-MM-dd HH:mm:ss"));
		}

		params.put("nowDate", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		List<Map<String, Object>> res = systemReportDao.getPersonalOnlineAnalysis(params);

		String key = null;
		int onlineTime = 0;
		Date candidate = null;
		Map<String, Integer> dateOnline = new HashMap<String, Integer>();
		// First pass: sums the duration column of all rows per day. A row whose login time is '-'
		// is dated by its logout time, and a row whose date fails to parse is logged and skipped.
		// Example: two rows on one day with 30 and 90 give that day 120.
		for (int i = 0; i < res.size(); i++) {
			Map<String, Object> row = res.get(i);
			String str = row.get("登录时间").toString();
			try {
				if ("-".equals(str)) {
					candidate = DateUtil.parse(row.get("退出时间").toString());
				} else {
					candidate = DateUtil.parse(row.get("登录时间").toString());
				}
			} catch (Exception e) {
				log.error("日期转换异常!", e);
				continue;
			}
			// The second pass builds its key with the same DateUtil.format call, so keys match
			// between the two passes.
			key = DateUtil.format(candidate);
			if (dateOnline.get(key) == null) {
				onlineTime = Integer.parseInt(row.get("时长(小时)").toString());
			} else {
				onlineTime = dateOnline.get(key) + Integer.parseInt(row.get("时长(小时)").toString());
			}
			dateOnline.put(key, onlineTime);
		}
		//查询部门每天的平均在线时间
		List<Map<String, Object>> online = systemReportDao.getOnlineTimeByDepartment(params);

		double avgDep = 0;
		Map<String, Double> avgDepPerDay = new HashMap<String, Double>();
		// Maps each yyyy-MM-dd day to its department average; days missing here show '-' in the
		// report.
		if (CollectionUtils.isNotEmpty(online)) {//存在部门平均在线时间的天数。
			for (Map<String, Object> on : online) {
				avgDep = Double.valueOf(on.get("average").toString());
				avgDepPerDay.put(DateUtil.format((Date) on.get("query_time"), "yyyy-MM-dd"), avgDep);
			}
		}
		// Second pass rewrites each row in place. Every row of a day gets that day's summed total
		// divided by 60, not its own duration, so the 120 example shows 2 before ReportUtils
		// rounding.
		for (Map<String, Object> r : res) {
			String str = r.get("登录时间").toString();
			try {
				if ("-".equals(str)) {
					candidate = DateUtil.parse(r.get("退出时间").toString());
				} else {
					candidate = DateUtil.parse(r.get("登录时间").toString());
				}
			} catch (Exception e) {
				log.error("日期转换异常!", e);
				continue;
			}
			key = DateUtil.format(candidate);
			r.put("时长(小时)", ReportUtils.rouding2String((double) (dateOnline.get(key)) * 1.0 / 60));
			r.put("部门平均时长(小时)", calDepAvgPerDay(str, avgDepPerDay));
			// Copies the IP value under the new key and then removes the old key, which renames
			// the column.
			r.put("登录IP", r.get("登录ip"));
			r.remove("登录ip");
		}

		return res;
	}

	/**
	 * Takes the text before the first space as the day, or the whole string when there is no
	 * space, and looks it up in the averages. A row whose login time is '-' passes '-' here, which
	 * matches no day, so its department average is '-' even though the first pass dated it by
	 * logout time.
	 */
	private String  calDepAvgPerDay(String str,Map<String,Double> avgDepPerDay){
		int index = str.indexOf(" ");
		String dateStr = index==-1?str:str.substring(0,index) ;
		return avgDepPerDay.get(dateStr)!=null?ReportUtils.rouding2String(avgDepPerDay.get(dateStr).doubleValue()):"-" ;
	}
	/**
	 * 在线用户数趋势统计(日)
	 */
	public List<Map<String, Object>> getOnlineUserNumTrendencyPerDay(Map<String, Object> params) throws BusinessException {

		// Today at midnight; its yyyy-MM-dd form is the query day for all three DAO calls.
		Date cur = null;
		try {
			cur = DateUtil.parse(DateUtil.currentDateString("yyyy-MM-dd"));
		} catch (ParseException e) {
			log.error("日期转换异常!", e);
		}
		params.put("time", DateUtil.format(cur, "yyyy-MM-dd"));
		List<Map<String, Object>> on = systemReportDao.getLogOnTimes(params);//登录人次
		List<Map<String, Object>> out = systemReportDao.getLogOutTimes(params);//退出人次
		List<Map<String, Object>> peak = systemReportDao.getOnlinePeakByDay(params);//在线峰值
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();

		Map<String, Object> row = null;
		Integer totalOn = 0;
		Integer totalOut = 0;
		Integer totalPeak = 0;
		int onNum = 0;
		int outNum = 0;
		int peakNum = 0;
		int quantum = 0;
		// Raising an even hour to the next odd one makes the loop include the slot that starts at
		// the current hour. Example: at 14:xx nowHours becomes 15, giving slots 0-1 through 14-15,
		// eight rows; at 13:xx it stays 13, giving seven rows ending with 12-13.
		int nowHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		//判断当前是否为偶数，是则加1，避免趋势图出现段落
		if (nowHours % 2 == 0) {
			nowHours = nowHours + 1;
		}
		int i = 0;
		for (i = 0; i < nowHours; i = i + 2) {
			row = new LinkedHashMap<String, Object>();
			res.add(row);
			row.put("登录时间", new StringBuilder(String.valueOf(i)).append("-").append(i + 1).toString());

			//登录人次
			for (int j = 0; j < on.size(); j++) {//当前时间段中无数据时，将数据置为0。
				// Reset for each candidate row, so a slot with no row whose time_quantum equals i
				// ends at 0; the first match wins and is added to the total. The logout and peak
				// loops work the same way.
				onNum = 0;
				quantum = Integer.valueOf(on.get(j).get("time_quantum").toString());
				if (quantum == i) {
					onNum = Integer.parseInt(on.get(j).get("times").toString());
					totalOn += onNum;
					break;
				}
			}
			row.put("登录人次", onNum);

			//退出人次
			for (int j = 0; j < out.size(); j++) {//当前时间段中无数据时，将数据置为0。
				outNum = 0;
				quantum = Integer.valueOf(out.get(j).get("time_quantum").toString());
				if (quantum == i) {
					outNum = Integer.parseInt(out.get(j).get("times").toString());
					totalOut += outNum;
					break;
				}
			}
			row.put("退出人次", outNum);

			//在线峰值
			for (int j = 0; j < peak.size(); j++) {//当前时间段中无数据时，将数据置为0。
				peakNum = 0;
				quantum = Integer.parseInt(peak.get(j).get("time_quantum").toString());
				if (quantum == i) {
					peakNum = Integer.parseInt(peak.get(j).get("peak_value").toString());
					totalPeak += peakNum;
					break;
				}
			}
			row.put("在线峰值", peakNum);
		}

		row = new LinkedHashMap<String, Object>();
		res.add(row);
		row.put("登录时间", "平均值");
		// ceil(nowHours / 2) equals the number of slot rows (15 gives 8, 13 gives 7), so each
		// average is the total divided by the slots shown and the divisor is never zero.
		double totalHourNum = Math.ceil(Double.valueOf(nowHours) / 2.0);
		row.put("登录人次", ReportUtils.formatAccuracy(totalOn * 1.0 / totalHourNum));
		row.put("退出人次", ReportUtils.formatAccuracy(totalOut * 1.0 / totalHourNum));
		row.put("在线峰值", ReportUtils.formatAccuracy(totalPeak * 1.0 / totalHourNum));
		return res;
	}

	/**
	 * 在线用户数趋势统计(月)
	 */
	public List<Map<String, Object>> getOnlineUserNumTrendencyPerMonth(Map<String, Object> params)
			throws BusinessException {

		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();

		try {
			// start_day must be yyyy-MM-dd text; end_day becomes the last day of that month
			// through ReportUtils. A parse failure is only logged, and end_day is then not set by
			// this block.
			String first = params.get("start_day").toString();
			Date mon = (DateUtil.parse(first, "yyyy-MM-dd"));

			params.put("start_day", first);
			params.put("end_day",
					ReportUtils.getLastDayOfMonth(
							DateUtil.getYear(mon),
							DateUtil.getMonth(mon)
					)
			);
		} catch (ParseException e1) {
			log.error("日期转换异常!", e1);
		}

		Long accountId = AppContext.currentAccountId();
		params.put("account_id", accountId);

		List<Map<String, Object>> logonList = systemReportDao.getLogOnPersonNum(params);//登录人数
		List<Map<String, Object>> peakList = systemReportDao.getOnlinePeakByMonth(params);//在线峰值
		// Member count for the whole organization, used to derive the not-logged-in count for each
		// day.
		int perNum = ReportUtils.findRealPersonNumber(null, null, orgManager);

		try {
			Date start = DateUtil.parse(params.get("start_day").toString());
			// Re-formatting drops any time of day, and the end is cut back to today so no future
			// days are listed.
			Date end = DateUtil.parse(DateUtil.format(DateUtil.parse(params.get("end_day").toString()), "yyyy-MM-dd"));
			Date nowDay = DateUtil.parse(DateUtil.getDate("yyyy-MM-dd"));
			if (end.compareTo(nowDay) > 0) {
				end = nowDay;
			}
			int logonIndex = 0;
			int peakIndex = 0;
			Long totalPeak = 0L;
			Map<String, Object> row = null;
			// Inclusive day count, the +1 counting both ends, taken after the cut to today; it
			// divides the peak total.
			int totalDays = ReportUtils.compareDays(start, end) + 1;

			// Walks each day once, merging the two DAO lists with separate cursors. A cursor moves
			// only when its row's date equals the current day, so both lists must be in ascending
			// date order with one row per day inside the range. Days with no row get 0 logins,
			// every member counted as not logged in, and a peak of 0.
			while (start.compareTo(end) <= 0) {
				row = new LinkedHashMap<String, Object>();
				res.add(row);
				row.put("日期", DateUtil.format(start, "yyyy-MM-dd"));
				//登录人数
				if (logonIndex < logonList.size()) {
					Map<String, Object> logon = logonList.get(logonIndex);
					Date logonDate = DateUtil.parse(logon.get("日期").toString(), "yyyy-MM-dd");
					if (logonDate.compareTo(start) == 0) {
						Long num = Long.parseLong(logon.get("登录人数").toString());
						row.put("登录人数", num);
						// Not logged in is perNum minus logins: 200 members and 150 logins give
						// 50.
						row.put("未登录人数", perNum - num);
						logonIndex++;
					} else {
						row.put("登录人数", 0);
						row.put("未登录人数", (perNum));
					}
				} else {
					row.put("登录人数", 0);
					row.put("未登录人数", (perNum));
				}
				//在线峰值
				if (peakIndex < peakList.size()) {
					Map<String, Object> peak = peakList.get(peakIndex);
					Date peakDate = DateUtil.parse(peak.get("record_date").toString(), "yyyy-MM-dd");
					if (peakDate.compareTo(start) == 0) {
						Integer maxPeak = Integer.parseInt(peak.get("max_peak").toString());
						totalPeak += maxPeak;
						row.put("在线峰值", maxPeak);
						peakIndex++;
					} else {
						row.put("在线峰值", 0);
					}
				} else {
					row.put("在线峰值", 0);
				}

				start = DateUtils.addDays(start, 1);
			}
			// The same month-wide average of daily peaks goes on every row; peaks totalling 300
			// over 10 days give 30 before rounding.
			for (Map<String, Object> r : res) {
				r.put("峰值平均值", ReportUtils.rouding2String(totalPeak * 1.0 / totalDays));
			}
		} catch (ParseException e) {
			log.error("日期转换异常!", e);
		}
		return res;
	}

	/**
	 *  定时任务，采集部门平均在线时长
	 */
	public void saveDepartmentOnlineTime4Quartz() throws BusinessException {
		// Reads the most recent stored department-average record. An empty result means nothing is
		// computed; a row whose querytime is null makes the range start at a fixed initial day.
		List<Map<String, Object>> last = systemReportDao.getLastDepAvgOnlineTime(null);
		if (CollectionUtils.isNotEmpty(last)) {
			Date queryDate = null;
			try {
				String lastStr = (last.get(0).get("querytime") == null) ? null : last.get(0).get("querytime").toString();
				if (lastStr == null) {
					queryDate = DateUtil.parse("2013-03-01", "yyyy-MM-dd");
				} else {
					queryDate = DateUtil.parse(lastStr, "yyyy-MM-dd");
				}
			} catch (ParseException e) {
				log.error("日期转换异常!", e);
			}
			// The range ends on the current date, except during hour 0, when it ends on the
			// previous day.
			Date yesterday = DateUtil.currentDate();
			if (DateUtil.getHour(yesterday) == 0) {
				yesterday = DateUtils.addDays(yesterday, -1);
			}
			// Runs only when the last stored day differs from the end day, so a second run on the
			// same day does nothing.
			if (ReportUtils.isNotSameDate(queryDate, yesterday)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("start_time", DateUtil.format(queryDate, "yyyy-MM-dd"));
				params.put("end_time", DateUtil.format(yesterday, "yyyy-MM-dd"));
				List<Map<String, Object>> avgs = null;
				// If the query throws InfrastructureException it is logged and avgs stays null, so
				// nothing is saved.
				try {
					avgs = systemReportDao.getDepartmentAvgOnlineTime4Quartz(params);
				} catch (InfrastructureException e) {
					log.error(new StringBuilder(params.get("start_time").toString()).append("-").
							append(params.get("end_time").toString()).append(",获取部门平均在线时长SQL失败，key:report.OnlineTimeStatistics.depAverage").toString(), e);
				}
				if (avgs != null) {
					double avgDep = 0;
					for (Map<String, Object> avg : avgs) {
						// Average per member: the department total divided by its member count and
						// by 60, or 0 when the department has no members. Example: 5400 over 3
						// members gives 30.
						long depId = Long.parseLong(avg.get("department_id").toString());
						int mems = ReportUtils.findRealPersonNumber(null, depId, orgManager);
						long total = Long.parseLong(avg.get("total").toString());
						avgDep = (mems == 0) ? 0 : (total * 1.0 / mems / 60);
						// The result is stored under avg in each DAO row, and those same rows are
						// passed to saveDepAvgRptOnlineTime.
						avg.put("avg", avgDep);
					}
					systemReportDao.saveDepAvgRptOnlineTime(avgs);
					log.info(new StringBuilder(params.get("start_time").toString()).append("-").
							append(params.get("end_time").toString()).append(",获取部门平均在线时长执行成功").toString());
				}
			}
		} else {
			log.error("获取部门平均在线时长执行失败，因为存在该天的平均值数据");
		}

	}
}
