/*
 * Turns raw login data from FootPrintDao into values for a member's footprint view. These are days
 * since first login and whether that login falls in the current month, PC and mobile online totals
 * as strings, and the month, day and clock time of the earliest logon and latest logout. The DAO
 * is injected through setFootPrintDao and must be set before any query method runs, since each one
 * calls it.
 */
package com.rentedex.apps.footprint.manager;

import com.rentedex.apps.footprint.dao.FootPrintDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootPrintDataManagerImpl implements FootPrintDataManager {

	private FootPrintDao footPrintDao;

	public FootPrintDataManagerImpl() {
		super();
	}

	public void setFootPrintDao(FootPrintDao footPrintDao) {
		this.footPrintDao = footPrintDao;
	}

	@Override
	public Map<String, Object> getUseDays(Long memberId) {
		// Both branches put the same two keys, so callers can read useDays and isNewUser without
		// null checks. With no login record the values are 1 and true.
		Map<String, Object> results = new HashMap<String, Object>();
		// 用户的使用天数
		int days = 1;
		// 是否是新员工
		boolean isNewUser = true;
		// 查询出该用户的首次登录时间
		Date firstLoginDate = footPrintDao.getFirstLoginDate(memberId);
		// 计算之间的时间差值，由天数代替
		if (null != firstLoginDate) {
			Date now = new Date();
			// beforeDays，后面的日期减前面的日期，比如10号减6号
			// +1 的目的是，该日，第一次登录足迹时，天数有a++ =1
			days = DateUtil.beforeDays(firstLoginDate, now) + 1;
			String currentDate = Datetimes.format(new Date(), "yyyy-MM");
			String firstDate = Datetimes.format(firstLoginDate, "yyyy-MM");
			// Comparing yyyy-MM strings treats any first login in the current calendar month as
			// new, whatever the day.
			if (!currentDate.equals(firstDate)) {
				isNewUser = false;
			}
			results.put("useDays", days);
			results.put("isNewUser", isNewUser);
		} else {
			// 没有首次登录记录的新员工
			results.put("useDays", days);
			results.put("isNewUser", isNewUser);
		}
		return results;
	}

	@Override
	public boolean isNewUser(Long memberId) {
		// A member with no login record counts as new.
		boolean isNewUser = true;
		// 查询出该用户的首次登录时间
		Date firstLoginDate = footPrintDao.getFirstLoginDate(memberId);
		// 首次登录不在本月的不算新员工
		if (null != firstLoginDate) {
			String currentDate = Datetimes.format(new Date(), "yyyy-MM");
			String firstDate = Datetimes.format(firstLoginDate, "yyyy-MM");
			if (!currentDate.equals(firstDate)) {
				isNewUser = false;
			}

		}
		return isNewUser;
	}

	@Override
	public Map<String, Map<String, String>> getOnlineInfo(Long memberId,
			Date startTime, Date endTime) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

		List<Object[]> pcList = footPrintDao.getPcOnlineInfo(memberId,
				startTime, endTime);

		// pc端
		Map<String, String> pc = new HashMap<String, String>();
		long pcTimes = 0;
		// 登录次数
		long pcCount = 0;
		// The aggregate query returns one row. If several rows came back, the last non-null values
		// would win. A null sum or count, as when no login matched, leaves the total at 0.
		if (null != pcList) {
			for (Object[] array : pcList) {
				Object times = array[0];
				Object count = array[1];
				if (null != times) {
					// The casts require both aggregates to come back as Long.
					pcTimes = (Long) times;
				}
				if (null != count) {
					pcCount = (Long) count;
				}
			}
		}
		// Totals are stored as decimal strings under times and count, the same keys used for the
		// m1 entry below.
		pc.put("times", String.valueOf(pcTimes));
		pc.put("count", String.valueOf(pcCount));
		map.put("pc", pc);
		// m端
		List<Object[]> m1List = footPrintDao.getM1OnlineInfo(memberId,
				startTime, endTime);
		Map<String, String> m1 = new HashMap<String, String>();
		long m1Times = 0L;
		long m1Count = 0L;
		if (null != m1List) {
			for (Object[] array : m1List) {
				Object times = array[0];
				Object count = array[1];
				if (null != times) {
					m1Times = (Long) times;
				}
				if (null != count) {
					m1Count = (Long) count;
				}
			}
		}
		m1.put("times", String.valueOf(m1Times));
		m1.put("count", String.valueOf(m1Count));
		map.put("m1", m1);

		return map;
	}

    @Override
    public Map<String, String> getEarlyAndLateTime(Long memberId, Date startTime, Date endTime) throws BusinessException, ParseException {
        Map<String, String> earlyAndLateTimeMap = new HashMap<String, String>();
        List<Object[]> list = footPrintDao.getEarliestAndLatestTime(memberId, startTime, endTime);
        // An empty list yields an empty map, not an exception.
        if (list.isEmpty()) {
            return earlyAndLateTimeMap;
        }
        Date earliestDate = (Date) list.get(0)[0];
        Date latestDate = (Date) list.get(0)[1];
        // The M and d patterns drop leading zeros and HH:mm is 24-hour, so day 05 becomes 5 while
        // 08:40 stays 08:40.
        earlyAndLateTimeMap.put("earliestMonth", Datetimes.format(earliestDate,"M"));
        earlyAndLateTimeMap.put("earliestDay", Datetimes.format(earliestDate,"d"));
        earlyAndLateTimeMap.put("earliestTimes",Datetimes.format(earliestDate,"HH:mm"));
        earlyAndLateTimeMap.put("latestMonth",Datetimes.format(latestDate,"M"));
        earlyAndLateTimeMap.put("latestDay",Datetimes.format(latestDate,"d"));
        earlyAndLateTimeMap.put("latestTimes",Datetimes.format(latestDate,"HH:mm"));
        return earlyAndLateTimeMap;
    }

}
