/*
 * Builds the knowledge performance reports: the knowledge score ranking, social activity, monthly
 * knowledge growth and storage space ranking. Each public method fills in the caller's parameter
 * map, queries KnowledgeReportDao and reshapes the returned rows, which are maps keyed by display
 * column names. Account and department averages are kept in shared caches next to a date cache,
 * and are recomputed only when no value exists or the stored date is not today.
 * saveKnowledgeIncrease writes one monthly knowledge count per account, so the growth trend has
 * past months to read.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.doc.manager.KnowledgeRise;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.performanceReport.dao.KnowledgeReportDao;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.po.RPTKnowledgeIncrease;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.dao.ReportAuthDetailDao;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.dee.common.base.util.DateUtils;

import edu.emory.mathcs.backport.java.util.Arrays;
import edu.emory.mathcs.backport.java.util.Collections;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KnowledgeReportManagerImpl implements KnowledgeReportManager {
	private static final Log logger = LogFactory.getLog(KnowledgeReportManagerImpl.class);

	/**
	 * Cache factory that creates every CacheMap below, so those maps are static state shared by
	 * all callers of this class.
	 */
	private static CacheAccessable factory = CacheFactory.getInstance(KnowledgeReportManagerImpl.class);

	private KnowledgeReportDao knowledgeReportDao;
	private OrgManager orgManager;
	private KnowledgeRise knowledgeRise;
	private ReportAuthDetailDao reportAuthDetailDao;

	// 用于防止同一时间段多用户,知识社交活动部门平均值重复查询
	public static CacheMap<String, HashMap<String, Object>> socialActivityDepAvg = factory
			.createMap("socialActivityDepAvg");
	// 用于防止同一时间段多用户,知识社交活动部门平均值重复查询
	private static CacheMap<String, Date> date4SocialActivityDepAvg = factory
			.createMap("date4SocialActivityDepAvg");

	
	/**
	 * Unit average score per account, keyed by account id and then by the "time" parameter.
	 * date4KnowledgeScoreAccountAvg holds the day it was computed.
	 */
	private static CacheMap<Long, HashMap<String,String>> knowledgeScoreAccountAvg = factory
	.createMap("knowledgeScoreAccountAvg");

	private static CacheMap<Long, Date> date4KnowledgeScoreAccountAvg = factory
	.createMap("date4KnowledgeScoreAccountAvg");

	/**
	 * Average space use per account, reused only on the day recorded in date4SpaceAccountAvg.
	 */
	private static CacheMap<Long, Double> spaceAccountAvg = factory
	.createMap("spaceAccountAvg");

	private static CacheMap<Long, Date> date4SpaceAccountAvg = factory
	.createMap("date4SpaceAccountAvg");

	public KnowledgeReportDao getKnowledgeReportDao() {
		return knowledgeReportDao;
	}

	public ReportAuthDetailDao getReportAuthDetailDao() {
		return reportAuthDetailDao;
	}

	public void setReportAuthDetailDao(ReportAuthDetailDao reportAuthDetailDao) {
		this.reportAuthDetailDao = reportAuthDetailDao;
	}

	public KnowledgeRise getKnowledgeRise() {
		return knowledgeRise;
	}

	public void setKnowledgeRise(KnowledgeRise knowledgeRise) {
		this.knowledgeRise = knowledgeRise;
	}

	public void setKnowledgeReportDao(KnowledgeReportDao knowledgeReportDao) {
		this.knowledgeReportDao = knowledgeReportDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Steps run in a fixed order: the account and exclusion parameters are added before the query,
	 * ranks are assigned while rows still carry user_id, and restructResults removes that id last.
	 */
	@Override
	public List<Map<String, Object>> getKnowledgeScoreRanking(Map<String, Object> params)
			throws BusinessException {

		Long accountId = addParams4ScoreRanking(params);
		List<Map<String, Object>> list = knowledgeReportDao.getKnowledgeScoreRanking(params);

		List<Map<String, Object>> foundUsers = findSpecificPersonRankingInfo(params, list);

		String scoreAccountAvg = findAccountAvg(params, accountId);

		restructResults(params, foundUsers, scoreAccountAvg);

		return foundUsers;
	}

	/**
	 * Puts the current account id into params and returns it. Exclusion ids are added only when
	 * the account has any, so the DAO sees no "exclude_people_ids" key otherwise.
	 */
	private Long addParams4ScoreRanking(Map<String, Object> params) {
		Long accountId = AppContext.currentAccountId();
		params.put("account_id", accountId);
		Set<Long> excludePeopleIds = KnowledgeIntegralPropertiesUtil
				.getMemberIdsByAccount(accountId);
		if (Strings.isNotEmpty(excludePeopleIds)) {
			params.put("exclude_people_ids", excludePeopleIds);
		}
		return accountId;
	}

	/**
	 * Both branches give the same result: each row loses its internal ids and gets the same unit
	 * average column.
	 */
	private void restructResults(Map<String, Object> params,
			List<Map<String, Object>> foundUsers, String scoreAccountAvg) {
		if (isSelectedPerson(params)) {
			for (Map<String, Object> r : foundUsers) {
				r.remove("user_id");
				r.remove("org_account_id");
				r.put("单位平均分", scoreAccountAvg);
			}
		} else {
			for (int i = 0; i < foundUsers.size(); i++) {
				Map<String,Object> row = foundUsers.get(i);
				row.put("单位平均分", scoreAccountAvg);
				row.remove("user_id");
				row.remove("org_account_id");
			}
		}
	}

	/**
	 * Returns the unit average score for the current time type. The custom range "4" is always
	 * recomputed; other types use the per-account cache and are recomputed at most once a day.
	 */
	private String findAccountAvg(Map<String, Object> params, Long accountId)
			throws BusinessException {
		// 查询单位平均分
		Date cur = DateUtil.currentDate();

		// A missing or blank "time" becomes the empty key, so it is cached as its own time type.
		Object endTime = params.get("time");
		String timeType = (endTime != null && !StringUtils.isBlank(endTime.toString())) ?
				endTime.toString() : "";

		HashMap<String, String> scoreAccountAvg = knowledgeScoreAccountAvg.get(accountId);
		Date date4ScoreAccountAvg = date4KnowledgeScoreAccountAvg.get(accountId);
		String scoreAccountAvg4TimeType = scoreAccountAvg != null?
		scoreAccountAvg.get(timeType) : null;

		// For a custom range the average defaults to 0, and the query runs only if the start day
		// is before today.
		if("4".equals(timeType)){
			scoreAccountAvg4TimeType = ReportUtils.formatAccuracy(0.0);

			String start_time = params.get("start_time").toString();
			String end_time = params.get("end_time").toString();

			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date start = sf.parse(start_time);
				// The parsed end date is not used. Parsing it means a malformed end date throws
				// ParseException before the cache is written.
				sf.parse(end_time);
				String now = sf.format(cur);
				Date now_time = sf.parse(now);
				if(start.compareTo(now_time) < 0){
					List<Map<String, Object>> avgList = knowledgeReportDao
					.getKnowledgeScoreRankingAccountAvg(params);
					// The divisor is the count of real people in the account. For example, a total
					// of 450 across 30 people gives 15.0 before formatAccuracy.
					int perNum = ReportUtils
					.findRealPersonNumber(AppContext.currentAccountId(), null,
							orgManager);
				
					if (CollectionUtils.isNotEmpty(avgList)) {
						Map avgMap = avgList.get(0);
						scoreAccountAvg4TimeType = ReportUtils.formatAccuracy(1.0
							* Double.valueOf(avgMap.get("total").toString())
							/ perNum);
					}
				}
				
				// A custom range replaces the account's whole time-type map with a new one holding
				// only this entry. The date cache is left as it was.
				scoreAccountAvg = new HashMap<String, String>();
			
				knowledgeScoreAccountAvg.put(accountId, scoreAccountAvg);
				scoreAccountAvg.put(timeType, scoreAccountAvg4TimeType);
			} catch (ParseException e) {
				logger.error("sql执行异常!", e);
			}
		}
		else if (isNotTodayAvg(scoreAccountAvg4TimeType, date4ScoreAccountAvg, cur)) {
			// Reached when there is no cached value for this time type, no date, or the date is
			// not today. The result starts at 0 so that an empty query still gives a value.
			scoreAccountAvg4TimeType = ReportUtils.formatAccuracy(0.0);
			try {
				// The average is always computed up to today, whatever end_time the caller passed.
				// If formatting fails, the old end_time stays in place.
				String newEndTime = DateUtils.DateToString(cur, "yyyy-MM-dd");
				params.put("end_time", newEndTime);
			} catch (Exception e) {
				logger.error("日期格式转换异常!", e);
			}
			List<Map<String, Object>> avgList = knowledgeReportDao
					.getKnowledgeScoreRankingAccountAvg(params);
			int perNum = ReportUtils
					.findRealPersonNumber(AppContext.currentAccountId(), null,
							orgManager);
		
			if (CollectionUtils.isNotEmpty(avgList)) {
				Map avgMap = avgList.get(0);
				scoreAccountAvg4TimeType = ReportUtils.formatAccuracy(1.0
						* Double.valueOf(avgMap.get("total").toString())
						/ perNum);
			}
			
			// On a new day the account's map is recreated, so averages cached for other time types
			// on earlier days are dropped. On the same day the new value is added to the existing
			// map.
			if (scoreAccountAvg == null || ReportUtils.isNotSameDate(cur, date4ScoreAccountAvg)
					) {
				scoreAccountAvg = new HashMap<String, String>();
			
				knowledgeScoreAccountAvg.put(accountId, scoreAccountAvg);
			}
			scoreAccountAvg.put(timeType, scoreAccountAvg4TimeType);
			
			// The date is stamped after the value is stored, so the next call today takes the
			// cached path.
			date4KnowledgeScoreAccountAvg.put(accountId, cur);
		}
		return scoreAccountAvg.get(timeType);
	}

	/**
	 * With selected users, only their rows are returned: first the ranked ones, then those missing
	 * from the result. Without a selection, every row is ranked in place.
	 */
	private List<Map<String, Object>> findSpecificPersonRankingInfo(
			Map<String, Object> params,
			List<Map<String, Object>> list) {
		List<Map<String,Object>> foundUsers;
		if (isSelectedPerson(params)) {
			// user_id is a comma-separated list of member ids compared as strings against each
			// row's user_id.
			String userIds = params.get("user_id").toString();
			String[] userStrs = userIds.split(",");
			List<String> users = Arrays.asList(userStrs);
			int found = 0;
			foundUsers = new ArrayList();

			List<String> perNotZeroScore = new ArrayList<String>();
			int rankingIndex = 1;
			String lastScore = "";
			// The value returned is the size of the full result list, so users missing from it are
			// ranked after every listed row.
			rankingIndex = rankingPersonOfNotZeroScore(list, foundUsers, users, found, perNotZeroScore, rankingIndex, lastScore);
			rankingPersonOfZeroScore(foundUsers, userStrs, perNotZeroScore, rankingIndex);

		} else {
			foundUsers = modifyRankingIndex4All(list);
		}
		return foundUsers;
	}

	/**
	 * Ranks use shared positions: scores 90, 90, 80 give ranks 1, 1, 3, because the rank changes
	 * to i + 1 only when the score string changes. The list is expected in descending score order
	 * from the DAO.
	 */
	private int rankingPersonOfNotZeroScore(List<Map<String, Object>> list,
			List<Map<String, Object>> foundUsers, List<String> users,
			int found, List<String> perNotZeroScore, int rankingIndex,
			String lastScore) {
		for (int i = 0; i < list.size(); i++) {
			Map<String,Object> row = list.get(i);
			String user = row.get("user_id").toString();
			String curScore = row.get("积分").toString();

			if (!lastScore.equals(curScore)) {
				lastScore = curScore;
				rankingIndex = i + 1;
			}

			if (users.contains(user)) {
				found++;
				foundUsers.add(row);

				row.put("排名", rankingIndex);
				perNotZeroScore.add(user);
			}

			// The scan stops once every selected user has been found, so later rows are never
			// read.
			if (users.size() == found) {
				break;
			}
		}
		// Any incoming rankingIndex is ignored. The next rank base is the number of ranked rows.
		rankingIndex = list.size();
		return rankingIndex;
	}

	/**
	 * Adds a row for each selected user who has no row in the query result, giving them a score of
	 * "0".
	 */
	private void rankingPersonOfZeroScore(List<Map<String, Object>> foundUsers,
			String[] userStrs, List<String> perNotZeroScore, int rankingIndex) {
		if (perNotZeroScore.size() != userStrs.length) {
			List<String> pers = new ArrayList<String>();
			CollectionUtils.addAll(pers, userStrs);
			pers.removeAll(perNotZeroScore);
			List<String> perZeroScore = pers;
			if (perZeroScore.size() > 0) {
				// Orders the ids by descending member sortId. If either id is null or a member
				// lookup throws, the pair compares as equal.
				class PerZeroScoreComparator implements Comparator<String> {
					private OrgManager orgManager;
					public PerZeroScoreComparator(OrgManager orgManager) {
						this.orgManager = orgManager;
					}
					@Override
					public int compare(String perId, String perId2Compare) {
						if (perId != null && perId2Compare != null) {
							Long memberId = Long.parseLong(perId);
							Long memberId2Compare = Long.parseLong(perId2Compare);

							try {
								V3xOrgMember mem = orgManager.getMemberById(memberId);
								V3xOrgMember mem2Compare = orgManager.getMemberById(memberId2Compare);
								return mem2Compare.getSortId() > mem
										.getSortId() ? 1
										: mem2Compare.getSortId() < mem
												.getSortId() ? -1 : 0;
							} catch (BusinessException e) {
								logger.error("sql执行异常!", e);
							}
						}
						return 0;
					}
				}
				;

				PerZeroScoreComparator c = new PerZeroScoreComparator(
						orgManager);
				// Sorting happens before rows are built, so the zero-score rows come out in sortId
				// order.
				Collections.sort(perZeroScore, c);
				for (String per : perZeroScore) {
					// The row is added before it is filled, so a failed lookup still leaves a row
					// that holds only its rank.
					Map<String,Object> row = new LinkedHashMap();
					foundUsers.add(row);
					// Every zero-score user shares the same rank, one past the number of ranked
					// rows. For example, 12 ranked rows give rank 13.
					row.put("排名", rankingIndex + 1);
					try {
						V3xOrgMember mem = orgManager
								.getMemberById(Long.parseLong(per));
						row.put("人员", mem.getName());
						row.put("部门", orgManager
								.getDepartmentById(mem.getOrgDepartmentId())
								.getName());
						row.put("积分", "0");
						row.put("单位平均分", "0");
					} catch (NumberFormatException e) {
						logger.error("格式转换异常!", e);
					} catch (BusinessException e) {
						logger.error("获取人员信息异常!", e);
					}

				}
			}
		}
	}

	/**
	 * Assigns shared-position ranks to every row in place and returns the same list object.
	 */
	private List<Map<String, Object>> modifyRankingIndex4All(List<Map<String, Object>> list) {
		String curScore = "";
		String lastScore = "";
		int rankingIndex = 1;
		for (int i = 0; i < list.size(); i++) {
			Map<String,Object> row = list.get(i);
			curScore = row.get("积分").toString();
			if (!lastScore.equals(curScore)) {
				lastScore = curScore;
				rankingIndex = i + 1;
			}
			row.put("排名", rankingIndex);
		}
		List<Map<String,Object>> foundUsers = list;
		return foundUsers;
	}

	/**
	 * params must contain "user_id", because a null value would fail on toString.
	 */
	private boolean isSelectedPerson(Map<String, Object> params) {
		String userIds = params.get("user_id").toString();
		return StringUtils.isNotBlank(userIds);
	}

	/**
	 * Returns false only when a value and a date are both present and the date falls on the same
	 * day as cur. Any missing piece forces a recompute.
	 */
	private boolean isNotTodayAvg(Object scoreAccountAvg, Date date4Avg, Date cur) {
		if(scoreAccountAvg != null &&
				date4Avg != null &&
				!ReportUtils.isNotSameDate(cur, date4Avg))
		return false;
		else 
			return true;
	}

	/**
	 * 知识社交活动
	 */
	@Override
	public List<Map<String, Object>> getKnowledgeSocialActivity(Map<String, Object> params)
			throws BusinessException {
		// The day bounds are widened to a full-day timestamp range before querying.
		if(params.containsKey("start_time")){
			params.put("start_time", params.get("start_time").toString() + " 00:00:00");
		}
		if(params.containsKey("end_time")){
			params.put("end_time", params.get("end_time").toString() + " 23:59:59");

		}
		List<Long> userList = new ArrayList<Long>();
		// The comma-separated user_id string is turned into a Long list under "users_id". A
		// non-numeric id throws NumberFormatException.
		for(int i=0;i<params.get("user_id").toString().split(",").length;i++){
			userList.add(Long.valueOf(params.get("user_id").toString().split(",")[i]));
		}
		params.put("users_id", userList);

		// The cache key suffix for a custom range includes both bounds, so different ranges never
		// share a department average.
		String time = (params.containsKey("time"))? params.get("time").toString() : "";
		if ("4".equals(time)) {
			time = time + "_" + params.get("start_time") + "_" + params.get("end_time");
		}
		
		final List<Map<String, Object>> list = knowledgeReportDao
				.getKnowledgeSocialActivity(params);

		// An empty result is returned at once, with no average row added.
		if(CollectionUtils.isEmpty(list)){
			return list;
		}
		
		// 是否统计部门平均值
		if (!countDepAvg(params)) {
			// Personal tab: each numeric column is summed over all rows, leaving out the "人员" name
			// column. calActivityAvg then divides each sum by the row count.
			Map<String, Object> total = new LinkedHashMap();
			total.put("人员", "平均值");

			int num = list.size();
			Double val;

			// For example, three rows with document counts 2, 4 and 6 give a sum of 12.0 and an
			// average of 4.
			for (Map<String, Object> row : list) {
				Set<Entry<String, Object>> entrySet = row.entrySet();
				Iterator<Entry<String, Object>> itr = entrySet.iterator();
				String str = "人员";
				while (itr.hasNext()) {
					Entry<String, Object> entry = itr.next();
					String key = entry.getKey();
					if (!str.equals(key)) {
						 val = Double.valueOf(entry.getValue().toString());
						if (total.get(key) != null) {
							val = (Double) total.get(key) + val;
						}
						total.put(key, val);
					}
				}
			}
			calActivityAvg(list, num, total);
		} else {//统计部门平均值
			// Department tab: user_id must hold exactly one id, since the whole string is parsed
			// as one Long. That user's department sets the cache key.
			Long userId = Long.valueOf(params.get("user_id").toString());			
			V3xOrgMember user = (V3xOrgMember)  Functions.getMember(userId);
		    Long depId = user.getOrgDepartmentId();
		    
		    Date cur = DateUtil.currentDate();
		    
		    Map<String, Object> depAvg = socialActivityDepAvg.get(depId + "_" + time);
		    
		    LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
		    // Only these fixed columns are copied from the cache. With no cache entry, depAvg
		    // becomes an empty map rather than null.
		    if(depAvg != null){
		    	map.put("人员", depAvg.get("人员"));
				map.put("创建文档数量", depAvg.get("创建文档数量"));
				map.put("评论/评分次数", depAvg.get("评论/评分次数"));
				map.put("收藏次数", depAvg.get("收藏次数"));
				map.put("点击阅读次数", depAvg.get("点击阅读次数"));
				map.put("发布博客", depAvg.get("发布博客"));
				map.put("发送学习区", depAvg.get("发送学习区"));
		    }
			depAvg = map;

			Date date4DepAvg = date4SocialActivityDepAvg.get(depId + "_" + time);
			// Because depAvg is never null at this point, a recompute depends only on whether the
			// cached date is missing or not today.
			if(isNotTodayAvg(depAvg, date4DepAvg, cur)){
			    final List<Map<String,Object>> knowledgeSocialActivityDepAvg;
			    params.put("cur_date", DateUtil.format(cur, "yyyy-MM-dd"));
			    params.put("dep_id", depId.toString());
			    knowledgeSocialActivityDepAvg = knowledgeReportDao.getKnowledgeSocialActivityDepartAvg(params);
			
			    // The divisor counts the department's members with a main post. If it is zero,
			    // each column shows "-".
			    int depUserNum = 0; 
			    List<V3xOrgMember> mems = orgManager.getMembersByDepartment(depId, true, OrgConstants.MemberPostType.Main);
			    if(mems != null){
			    	depUserNum = mems.size();
			    }
			    
			    // The first DAO row holds the department totals. It is divided in place, so each
			    // total of 20 across 5 members becomes 4.
			    Map<String, Object> avgRow = knowledgeSocialActivityDepAvg.get(0);
			    Set<Entry<String, Object>> entrySet = avgRow.entrySet();
				Iterator<Entry<String, Object>> itr = entrySet.iterator();
				String str = "人员";
				Double val = 0.0;
				while (itr.hasNext()) {
					Entry<String, Object> entry = itr.next();
					String key = entry.getKey();
					// Null values are skipped, and "-" values are kept as they are rather than
					// parsed.
					if (!str.equals(key) && entry.getValue() != null) {
						if("-".equals(entry.getValue().toString())){
							avgRow.put(key, "-");
							continue;
						}
						val = Double.valueOf(entry.getValue().toString());
						avgRow.put(key, depUserNum == 0? "-" : ReportUtils.formatAccuracy(val / depUserNum));
					}
				}
				depAvg = avgRow;
				updateSocialActivityDepAvg(depId, time, depAvg);
				date4SocialActivityDepAvg.put(depId + "_" + time, cur);
			}
			// The average row is copied before its label is localized, so depAvg and the cached
			// values keep the raw label.
			String key = "人员";
			Map<String, Object> cloneDepAvg = new LinkedHashMap<String, Object>();
			cloneDepAvg.putAll(depAvg);
			if("本部门平均值".equals(depAvg.get(key))){
				cloneDepAvg.put(key,ResourceUtil.getString("performanceReport.result.display.本部门平均值"));
			}
			list.add(cloneDepAvg);
		}
		return list;
	}

	/**
	 * A copy is cached, so later changes to depAvg do not alter the shared entry.
	 */
	private void updateSocialActivityDepAvg(Long depId, String time,
			Map<String, Object> depAvg) {
		socialActivityDepAvg.put(String.valueOf(depId) + "_" + time,(HashMap)(new HashMap<String, Object>(depAvg)));
	}

	/**
	 * params must contain "personGroupTab", and only "1" selects the department average.
	 */
	private boolean countDepAvg(Map<String, Object> params) {
		return "1".equals(params.get("personGroupTab").toString());
	}

	/**
	 * Turns the per-column sums in _avgRow into averages over num rows in place, then appends the
	 * row. A zero count gives "-".
	 */
	private void calActivityAvg(List<Map<String, Object>> list, int num, Map _avgRow) {
		if (_avgRow != null) {
			Set<Entry<String, Object>> entrySet = _avgRow
					.entrySet();
			Iterator<Entry<String, Object>> itr = entrySet.iterator();
			String str = "人员";
			Double val = 0.0;
			 Map.Entry<String, Object> entry;
			while (itr.hasNext()) {
				entry = itr.next();
				String key = entry.getKey();
				if (!str.equals(key)) {
					if("-".equals(entry.getValue().toString())){
						_avgRow.put(key, "-");
						continue;
					}
					val = Double.valueOf(entry.getValue().toString());
					_avgRow.put(key, num == 0 ? "-" : ReportUtils
							.formatAccuracy(val / num));
				}
			}
			list.add(_avgRow);
		}
	}

	/**
	 * 知识增长趋势
	 */
	@Override
	public List<Map<String, Object>> getKnowledgeGrowthTrend(Map<String, Object> params)
			throws BusinessException {
		// Returns one row per month from start_time to end_time inclusive, each holding the month
		// and its public document count.
		List<Map<String,Object>> res = new ArrayList();
		params.put("account_id", AppContext.currentAccountId());
		final List<Map<String, Object>> list = knowledgeReportDao
				.getKnowledgeCapacity(params);

		try {
			Date start = DateUtil.parse(params.get("start_time").toString(),
					"yyyy-MM");
			Date end = DateUtil
					.parse(params.get("end_time").toString(), "yyyy-MM");
			int resIndex = 0;
			User user = AppContext.getCurrentUser();
			Long accountId = user.getAccountId();
			// The DAO rows are read with a moving index, so they must be in ascending month order.
			// Months with no row keep "0"; for example, rows for the first and third months leave
			// the second at "0".
			while (start.compareTo(end) <= 0) {
				String docNum = "0";
				String mon = DateUtil.format(start, "yyyy-MM");
				Map<String,Object> row = new LinkedHashMap();
				if (list.size() > 0 && resIndex < list.size()) {
					Map<String,Object> resRow = list.get(resIndex);
					String resMon = DateUtil.format(
							(Date) resRow.get("月份"), "yyyy-MM");

					if (mon.equals(resMon)) {
						docNum =  resRow.get("公开文档数量").toString();
						resIndex++;
					}
				}

				// The current month always uses the live count from knowledgeRise, in place of any
				// stored value.
				if (mon.equals(DateUtil.getDate("yyyy-MM"))) {
					docNum = knowledgeRise.getKnowledgeRiseCount(accountId, null, null)
							.toString();
				}
				row.put("月份", mon);
				row.put("公开文档数量", docNum);			
				res.add(row);
				// Stepping one month at a time ends the loop after the month equal to end_time.
				start = org.apache.commons.lang.time.DateUtils.addMonths(start, 1);
			}
		} catch (ParseException e) {
			logger.error("格式转换异常!", e);
		}

		return res;
	}

	/**
	 * 空间使用排名
	 */
	@Override
	public List<Map<String, Object>> getSpaceRanking(Map<String, Object> params)
			throws BusinessException {

		// With no user_id, the user list comes from the current user's authorization for the
		// storage space report.
		if (params.get("user_id") == null
				|| StringUtils.isEmpty(params.get("user_id").toString())) {
			Long curUser = AppContext.currentUserId();
			List<ReportAuthDetail> authedUsers = reportAuthDetailDao.findAuthMemberByValueAndReportId(
					curUser, ReportsEnum.StorageSpaceStatistics.getKey());
			StringBuilder usersStr = new StringBuilder();
			ReportAuthDetail authed = null;
			for (int i = 0; i < authedUsers.size(); i++) {
				authed = authedUsers.get(i);
				// Department grants add that department's main-post members through
				// PerformanceReportUtils.changeUsers, which also receives the ids collected so
				// far. Other grants append their value followed by a comma.
				if (authed.getValueType() == OrgConstants.ORGENT_TYPE.Department
						.ordinal()) {
					usersStr
							.append(PerformanceReportUtils.changeUsers(orgManager
									.getMembersByDepartment(Long
											.parseLong(authed.getValue()),
											true,
											OrgConstants.MemberPostType.Main),
									usersStr.toString()));

				} else {
					usersStr.append(authed.getValue() + ",");
				}
			}

			// With no authorized users, an empty list is returned before any query runs.
			if (usersStr.length() == 0) {
				return new ArrayList<Map<String, Object>>();
			}
			// A trailing comma is stripped so that split(",") yields only ids.
			if (",".equals(usersStr.substring(usersStr.length() - 1))) {
				params
						.put("user_id", usersStr.substring(0,
								usersStr.length() - 1));
			} else {
				params.put("user_id", usersStr);
			}
		}
		List<Long> userList = new ArrayList<Long>();
		for(int i=0;i<params.get("user_id").toString().split(",").length;i++)
		{
			userList.add(Long.valueOf(params.get("user_id").toString().split(",")[i]));
		}
		params.put("users_id", userList);
		final List<Map<String, Object>> list = knowledgeReportDao
				.getSpaceRanking(params);

		// 空间使用分析
		// 查询单位平均值
		 Date cur = DateUtil.currentDate();
		 Long accountId = AppContext.currentAccountId();
		 
		 Date date4AccountAvg = date4SpaceAccountAvg.get(accountId);
		 
		 Double accountAvg = spaceAccountAvg.get(accountId);
		 // The account average is recomputed at most once a day, as total_space divided by the
		 // real person count and rounded.
		 if(isNotTodayAvg(accountAvg, date4AccountAvg, cur)){
			params.put("account_id", accountId);
			final List<Map<String, Object>> total = knowledgeReportDao
				.getSpaceRankingAccountAvg(params);
			Double avg = 0.0;
			int perNum = ReportUtils.findRealPersonNumber(
					accountId, null, orgManager);
			if (CollectionUtils.isNotEmpty(total)) {
				avg = ReportUtils.rounding(Double.valueOf(total.get(0).get(
					"total_space").toString())
					/ (perNum * 1.0));
			}
			accountAvg = avg;
			date4SpaceAccountAvg.put(accountId, cur);
			spaceAccountAvg.put(accountId, accountAvg);
		}
		
		String doc = "文档空间";
		String mail = "邮件空间";
		String blog = "博客空间";

		// adjustSearchResult must run for all three columns before makeSum, because makeSum reads
		// the "(M)" keys that it creates.
		for (Map<String, Object> row : list) {
			adjustSearchResult(row, doc);
			adjustSearchResult(row, mail);
			adjustSearchResult(row, blog);
			makeSum(row, doc, mail, blog, "合计(M)");
			row.put("平均值", tranformSpace2Display(accountAvg));
		}
		return list;
	}

	/**
	 * Replaces the raw "(m)" column with a "(M)" column holding the converted display string.
	 */
	private void adjustSearchResult(Map<String, Object> row, String str) {
		Double d = fetchField(row, str, true);
		row.put(str + "(M)", tranformSpace2Display(d));
		row.remove(str + "(m)");
	}

	/**
	 * The raw value must parse as a Double. A missing key fails on toString.
	 */
	private Double fetchField(Map<String, Object> row, String str, boolean isSmallLetter) {
		return Double.valueOf(row.get(str + (isSmallLetter? "(m)":"(M)")).toString());
	}

	/**
	 * The sum is built from the already converted "(M)" strings, re-parsed, so it adds up the
	 * displayed values.
	 */
	private void makeSum(Map<String, Object> row, String docField,
			String mailField, String blogField, String sumField) {
		Double doc = fetchField(row, docField, false);
		Double mail = fetchField(row, mailField, false);
		Double blog = fetchField(row, blogField, false);

		row.put(sumField, ReportUtils.rouding2String(doc + mail + blog));
	}


	/**
	 * Divides by 1024 twice, so 3145728 gives 3, which is then formatted by rouding2String.
	 */
	private String tranformSpace2Display(Double d) {
		return ReportUtils.rouding2String(d / 1024 / 1024);
	}

	/**
	 * Records one knowledge count per account for the month before the current one.
	 * checkKnowledgeIncrease guards against a duplicate row for the same record.
	 */
	@Override
    public void saveKnowledgeIncrease() throws BusinessException {
        // The month-end date is moved back one month and given an end-of-day time. Only its year
        // and month are kept when it is parsed with "yyyy-MM".
        String lastDayOfMonth = DateUtils.DateToString(DateUtil.addMonth(DateUtils.getMonthEndDate(), -1)) + " 23:59:59";
        List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        for (V3xOrgAccount oa : accounts) {
        	long getKnowledgeRiseCount = knowledgeRise.getKnowledgeRiseCount(oa.getOrgAccountId(), null, null);
        	RPTKnowledgeIncrease rptkl = new RPTKnowledgeIncrease();
        	rptkl.setNewId();
        	rptkl.setAccountId(oa.getOrgAccountId());
        	rptkl.setCapacity(getKnowledgeRiseCount);
        	rptkl.setRecordMonth(PerformanceReportUtils.stringToDate(lastDayOfMonth,"yyyy-MM"));
        	if(!knowledgeReportDao.checkKnowledgeIncrease(rptkl)){
        		knowledgeReportDao.insertKnowledgeIncrease(rptkl);
        	}
        }
    }
}
