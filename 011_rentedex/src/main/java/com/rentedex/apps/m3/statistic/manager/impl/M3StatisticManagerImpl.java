/*
 * Computes usage statistics for M3 clients from records fetched through three DAOs, and passes
 * saves and updates straight through to those DAOs. The chart methods fetch a record list and hand
 * it to getDetail, which chooses daily or hourly buckets from the length of the start–end span. It
 * then calls timeToCounts to tally the records per bucket and fills in every bucket of the range.
 * The DAOs arrive through setters and must be set before any other method runs. orgManager
 * supplies account and department names, and search type 1 counts distinct members where other
 * types count records.
 */
package com.rentedex.apps.m3.statistic.manager.impl;

import com.rentedex.apps.m3.statistic.dao.M3AppBehaviorDao;
import com.rentedex.apps.m3.statistic.dao.M3UserBehaviorDao;
import com.rentedex.apps.m3.statistic.dao.M3UserFirstLoginDao;
import com.rentedex.apps.m3.statistic.manager.M3StatisticManager;
import com.rentedex.apps.m3.statistic.po.M3AppBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;
import com.rentedex.apps.m3.statistic.utils.StatisticUtils;
import com.rentedex.apps.m3.statistic.vo.M3AppBehaviorStatistic;
import com.rentedex.apps.m3.statistic.vo.M3DepartmentActive;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class M3StatisticManagerImpl implements M3StatisticManager {

	/**
	 * Looked up from AppContext when the instance is built, so the application context must
	 * already be available at that point.
	 */
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private M3UserBehaviorDao m3UserBehaviorDao;
	private M3AppBehaviorDao m3AppBehaviorDao;
	private M3UserFirstLoginDao m3UserFirstLoginDao;

	public M3UserBehaviorDao getM3UserBehaviorDao() {
		return m3UserBehaviorDao;
	}

	public void setM3UserBehaviorDao(M3UserBehaviorDao m3UserBehaviorDao) {
		this.m3UserBehaviorDao = m3UserBehaviorDao;
	}

	public M3AppBehaviorDao getM3AppBehaviorDao() {
		return m3AppBehaviorDao;
	}

	public void setM3AppBehaviorDao(M3AppBehaviorDao m3AppBehaviorDao) {
		this.m3AppBehaviorDao = m3AppBehaviorDao;
	}

	public M3UserFirstLoginDao getM3UserFirstLoginDao() {
		return m3UserFirstLoginDao;
	}

	public void setM3UserFirstLoginDao(M3UserFirstLoginDao m3UserFirstLoginDao) {
		this.m3UserFirstLoginDao = m3UserFirstLoginDao;
	}

	@Override
	public void saveUserFirstLogin(M3UserFirstLogin first) {
		this.m3UserFirstLoginDao.saveUserFirstLogin(first);
	}

	@Override
	public void saveUserBehavior(M3UserBehavior behavior) {
		this.m3UserBehaviorDao.saveUserBehavior(behavior);
	}

	@Override
	public boolean userFirstIsExist(Long memberId, String fromClientType) {
		// True whenever the DAO finds a first-login record for this member and client type.
		M3UserFirstLogin first = this.m3UserFirstLoginDao.getUserFirstLoginByMemberId(memberId, fromClientType);
		if (first != null) {
			return true;
		}
		return false;
	}

	@Override
	public void updateUserBehavior(Long statisticId, Integer status) {
		this.m3UserBehaviorDao.updateUserBehavior(statisticId, status);
	}

	@Override
	public Integer getTotalCount(Long accountId, String fromClientType) {
		return this.m3UserFirstLoginDao.getCount(accountId, fromClientType);
	}

	/**
	 * Keys are day strings from StatisticUtils.DataToString when days is not -1, otherwise
	 * hour-of-day strings "0" to "23". Search type 1 casts each record to M3UserBehavior, so it
	 * requires behavior records.
	 */
	private Map<String, Integer> timeToCounts(Integer days, List<Object> list, Integer seachType) {
		Map<String, Integer> toCounts = new HashMap<String, Integer>();
		Map<String, Set<Long>> timeToMemberIds = new HashMap<String, Set<Long>>();
		if (days != -1) {
			Date date = null;
			for (Object o : list) {
				if (o instanceof M3UserBehavior) {
					date = ((M3UserBehavior) o).getLoginTime();
				}
				if (o instanceof M3UserFirstLogin) {
					date = ((M3UserFirstLogin) o).getLoginTime();
				}
				String dateString = StatisticUtils.DataToString(date);
				// Example: three records on one day from members 5, 5 and 7 give 2 under search
				// type 1 and 3 under any other type.
				if (toCounts.get(dateString) != null) {
					if (seachType == 1) {
						if (timeToMemberIds.get(dateString) == null) {
							timeToMemberIds.put(dateString, new HashSet<Long>());
						}
						timeToMemberIds.get(dateString).add(((M3UserBehavior) o).getMemberId());
						// The count is the size of the member set, so a member seen again in the
						// same bucket does not raise it.
						toCounts.put(dateString, timeToMemberIds.get(dateString).size());
					} else {
						toCounts.put(dateString, toCounts.get(dateString) + 1);
					}
				} else {
					if (seachType == 1) {
						timeToMemberIds.put(dateString, new HashSet<Long>());
						timeToMemberIds.get(dateString).add(((M3UserBehavior) o).getMemberId());
					}
					// The first record of a bucket starts its count at 1 in both modes, and its
					// member is already in the set, so later records compare against it.
					toCounts.put(dateString, 1);
				}
			}
		} else {
			// Hourly mode keys only on HOUR_OF_DAY in the default time zone, so records at 9:15 on
			// two different days share the bucket "9".
			for (Object o : list) {
				Calendar now = Calendar.getInstance();
				if (o instanceof M3UserBehavior) {
					now.setTime(((M3UserBehavior) o).getLoginTime());
				}
				if (o instanceof M3UserFirstLogin) {
					now.setTime(((M3UserFirstLogin) o).getLoginTime());
				}
				String hourString = now.get(Calendar.HOUR_OF_DAY) + "";
				if (toCounts.get(hourString) != null) {
					if (seachType == 1) {
						if (timeToMemberIds.get(hourString) == null) {
							timeToMemberIds.put(hourString, new HashSet<Long>());
						}
						timeToMemberIds.get(hourString).add(((M3UserBehavior) o).getMemberId());
						toCounts.put(hourString, timeToMemberIds.get(hourString).size());
					} else {
						toCounts.put(hourString, toCounts.get(hourString) + 1);
					}
				} else {
					if (seachType == 1) {
						timeToMemberIds.put(hourString, new HashSet<Long>());
						timeToMemberIds.get(hourString).add(((M3UserBehavior) o).getMemberId());
					}
					toCounts.put(hourString, 1);
				}
			}
		}
		return toCounts;
	}

	/**
	 * Returns one single-entry map per bucket in time order, followed by a final map holding only
	 * "maxY", the largest bucket count. Callers walking the buckets must treat that last element
	 * separately.
	 */
	private List<Map<String, Integer>> getDetail(Date start, Date end, List<Object> list, Integer seachType) {
		List<Map<String, Integer>> listMap = new LinkedList<Map<String, Integer>>();
		Map<String, Integer> map = null;
		List<Integer> max = new LinkedList<Integer>();
		Map<String, Integer> maxMap = new HashMap<String, Integer>();
		Integer days = this.isMoreThan24hour(start, end);
		Map<String, Integer> timeToCounts = this.timeToCounts(days, list, seachType);
		if (days != -1) {
			Calendar now = Calendar.getInstance();
			// Inclusive bound: a span of 72 hours gives days = 3 and four entries, for the start
			// day and the three days after it.
			for (int i = 0; i <= days; i++) {
				// Resetting to start before adding i keeps each step relative to start instead of
				// piling up offsets.
				now.setTime(start);
				now.add(Calendar.DAY_OF_MONTH, i);
				map = new HashMap<String, Integer>();
				Integer dayToCount = timeToCounts.get(StatisticUtils.DataToString(now.getTime())) == null ? 0
						: timeToCounts.get(StatisticUtils.DataToString(now.getTime()));
				map.put(StatisticUtils.DataToString(now.getTime()), dayToCount);
				listMap.add(map);
				max.add(dayToCount);
			}
		} else {
			// Always 24 entries with keys "0" to "23", and hours with no records report 0.
			for (int i = 0; i < 24; i++) {
				map = new HashMap<String, Integer>();
				Integer hourToCount = timeToCounts.get(i + "") == null ? 0 : timeToCounts.get(i + "");
				map.put(i + "", hourToCount);
				listMap.add(map);
				max.add(hourToCount);
			}

		}
		// The list is never empty: hourly mode fills 24 entries, and daily mode only runs when
		// days is at least 1, which gives two or more entries.
		maxMap.put("maxY", Collections.max(max));
		listMap.add(maxMap);
		return listMap;
	}

	/**
	 * Returns -1 for spans of 24 whole hours or less, otherwise the number of whole days. For
	 * example, 24h59m truncates to 24 hours and gives -1, 25h gives 1, and 48h gives 2.
	 */
	private Integer isMoreThan24hour(Date start, Date end) {
		long intervalMilli = end.getTime() - start.getTime();
		if((int)(intervalMilli / (60 * 60 * 1000)) > 24) {
			return (int) (intervalMilli / (24 * 60 * 60 * 1000));
		} else {
			return -1;
		}
	}

	/**
	 * Counts the records whose login hour equals i. Under search type 1 it counts the distinct
	 * members among them instead.
	 */
	private Integer hourToCounts(Integer i, List<Object> list, Integer seachType) {
		Integer sum = 0;
		Calendar now = Calendar.getInstance();
		Set<Long> set = new HashSet<Long>();
		for (Object be : list) {
			if (be instanceof M3UserBehavior) {
				now.setTime(((M3UserBehavior) be).getLoginTime());
			}
			if (be instanceof M3UserFirstLogin) {
				now.setTime(((M3UserFirstLogin) be).getLoginTime());
			}
			// For type 1, records from other hours fall to the else branch, fail the same hour
			// test there, and add nothing.
			if (seachType == 1 && now.get(Calendar.HOUR_OF_DAY) == i.intValue()) {
				set.add(((M3UserBehavior) be).getMemberId());
			} else {
				if (now.get(Calendar.HOUR_OF_DAY) == i.intValue()) {
					sum++;
				}
			}
		}
		if (seachType == 1) {
			return set.size();
		} else {
			return sum;
		}
	}

	/**
	 * Same scheme as hourToCounts, but it matches records whose formatted login day equals the
	 * formatted day of current.
	 */
	private Integer dayToCounts(Calendar current, List<Object> list, Integer seachType) {
		Integer sum = 0;
		Calendar now = Calendar.getInstance();
		Set<Long> set = new HashSet<Long>();
		for (Object be : list) {
			if (be instanceof M3UserBehavior) {
				now.setTime(((M3UserBehavior) be).getLoginTime());
			}
			if (be instanceof M3UserFirstLogin) {
				now.setTime(((M3UserFirstLogin) be).getLoginTime());
			}
			if (seachType == 1 && StatisticUtils.DataToString(now.getTime()).equals(StatisticUtils.DataToString(current.getTime()))) {
				set.add(((M3UserBehavior) be).getMemberId());
			} else {
				if (StatisticUtils.DataToString(now.getTime()).equals(StatisticUtils.DataToString(current.getTime()))) {
					sum++;
				}
			}
		}
		if (seachType == 1) {
			return set.size();
		} else {
			return sum;
		}
	}

	@Override
	public List<Map<String, Integer>> getIncreased(Date start, Date end, Long accountId, String fromClientType) {
        // New users per bucket, counting each first-login record once.
        List list = this.m3UserFirstLoginDao.getIncreasedUsers(start, end, accountId, fromClientType);
		return getDetail(start, end ,list, 0);
	}

	@Override
	public List<Map<String, Integer>> getStartup(Date start, Date end, Long accountId, String fromClientType) {
		// Startups per bucket, counting every behavior record.
		List list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		return getDetail(start, end ,list, 0);
	}


	@Override
	public List<Map<String, Integer>> getActive(Date start, Date end, Long accountId, String fromClientType) {
		// Same records as getStartup, but search type 1 counts distinct members per bucket.
		List list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		return getDetail(start, end ,list, 1);
	}

	@Override
	public void saveAppBehavior(M3AppBehavior app) {
		this.m3AppBehaviorDao.saveAppBehavior(app);
	}

	@Override
	public List<M3AppBehaviorStatistic> getAppBehaviors(Long accountId, Date start, Date end, String fromClientType) throws BusinessException {
		// Counts the records for each app id. The name kept for an app comes from the first record
		// seen for it.
		List<M3AppBehavior> list = this.m3AppBehaviorDao.getAppBehaviorsByAccountId(accountId, start, end, fromClientType);
		Map<Long, Integer> map = new HashMap<Long, Integer>();
		Map<Long, String> nameMap = new HashMap<Long, String>();
		for (M3AppBehavior app : list) {
			if (map.get(app.getAppId()) != null) {
				Integer sum =  map.get(app.getAppId()) + 1;
				map.put(app.getAppId(), sum);
			} else {
				map.put(app.getAppId(), 1);
				nameMap.put(app.getAppId(), app.getAppName());
			}
		}
		Set<Long> sets = map.keySet();
		List<M3AppBehaviorStatistic> listvo = new LinkedList<M3AppBehaviorStatistic>();
		for (Long l : sets) {
			M3AppBehaviorStatistic sta = new M3AppBehaviorStatistic();
			sta.setAppId(l);
			sta.setAppName(nameMap.get(l));
			sta.setCount(map.get(l));
			listvo.add(sta);
		}

		// 对listvo进行排序
		Collections.sort(listvo, new Comparator<M3AppBehaviorStatistic>() {

			@Override
			public int compare(M3AppBehaviorStatistic arg0, M3AppBehaviorStatistic arg1) {
				return arg0.getCount().compareTo(arg1.getCount());
			}
		});
		// Reversing the ascending sort yields highest count first. Ties come out in the reverse of
		// their key-set iteration order, because the sort is stable.
		Collections.reverse(listvo);

		return listvo;
	}

	@Override
	public List<M3DepartmentActive> getDepartmentActive(Long accountId, Date start, Date end, String fromClientType) throws BusinessException {
		// Keeps the first record for each member/account pair, so a member with three startups in
		// one account counts once there.
		List<M3UserBehavior> list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		List<M3UserBehavior> listnew = new LinkedList<M3UserBehavior>();
		Set<String> memberAccountIds = new HashSet<String>();
		for (M3UserBehavior be : list) {
			String mas = be.getMemberId().toString() + "_" + be.getAccountId().toString();
			if (memberAccountIds.contains(mas)) {
				continue;
			}
			memberAccountIds.add(mas);
			listnew.add(be);

		}
		Map<Long, Integer> map = new HashMap<Long, Integer>();
		for (M3UserBehavior be : listnew) {
			// When accountId is -1, members are grouped by account; otherwise they are grouped by
			// department.
			if (accountId == -1) {
				if (map.get(be.getAccountId()) != null) {
					Integer sum = map.get(be.getAccountId()) + 1;
					map.put(be.getAccountId(), sum);
				} else {
					map.put(be.getAccountId(), 1);
				}
			} else {
				if (map.get(be.getDepartmentId()) != null) {
					Integer sum = map.get(be.getDepartmentId()) + 1 ;
					map.put(be.getDepartmentId(), sum);
				} else {
					map.put(be.getDepartmentId(), 1);
				}
			}
		}
		Set<Long> sets = map.keySet();
		List<M3DepartmentActive> listD = new LinkedList<M3DepartmentActive>();
		for (Long l : sets) {
			M3DepartmentActive act = new M3DepartmentActive();
			// When accountId is -1, this field carries an account id, and its name comes from
			// getAccountById.
			act.setDepartmentId(l);

			String name = "";
			if (accountId == -1) {
				name = orgManager.getAccountById(l).getName();
			} else {
				name = orgManager.getDepartmentById(l).getName();
			}

			act.setDepartmentName(name);
			act.setCount(map.get(l));
			listD.add(act);
		}

		// 对listD进行排序
		Collections.sort(listD, new Comparator<M3DepartmentActive>() {

			@Override
			public int compare(M3DepartmentActive arg0, M3DepartmentActive arg1) {
				return arg0.getCount().compareTo(arg1.getCount());
			}
		});
		// Same descending order as in getAppBehaviors, with ties reversed in the same way.
		Collections.reverse(listD);

		return listD;
	}

	@Override
	public  Map<String, Integer> getClientType(Long accountId, Date start, Date end, String fromClientType) {
		// Both keys are present even with no records. Client types other than exact lowercase
		// "android" and "ios" are not counted.
		List<M3UserBehavior> list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("android", 0);
		map.put("ios", 0);
		Integer asum = 0;
		Integer isum = 0;
		for (M3UserBehavior be : list) {
			if ("android".equals(be.getClientType())) {
				asum = map.get("android") + 1;
				map.put("android", asum);
			} else if ("ios".equals(be.getClientType())) {
				isum = map.get("ios") + 1;
				map.put("ios", isum);
			}
		}
		return map;
	}

	@Override
	public Integer getActiveCount(Long accountId, Date start, Date end, String fromClientType) {
		// Counts distinct member ids over the whole range, whereas getStartupCount counts every
		// record.
		List<M3UserBehavior> list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		Set<Long> sets = new HashSet<Long>();
		for (M3UserBehavior be : list) {
			sets.add(be.getMemberId());
		}
		return sets.size();
	}

	@Override
	public Integer getIncreasedCount(Long accountId, Date start, Date end, String fromClientType) {
		List<M3UserFirstLogin> list = this.m3UserFirstLoginDao.getIncreasedUsers(start, end, accountId, fromClientType);
		// A null list from the DAO reports 0 new users.
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Integer getStartupCount(Long accountId, Date start, Date end, String fromClientType) {
		List<M3UserBehavior> list = this.m3UserBehaviorDao.getUserBehaviorStartupList(start, end, accountId, fromClientType);
		// Counts every startup record, and a null list gives 0.
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public M3UserFirstLogin getStatisticFirstData(String fromClientType) {
		// Delegates directly to the DAO for the given client type.
		return this.m3UserFirstLoginDao.getFirstData(fromClientType);
	}
}
