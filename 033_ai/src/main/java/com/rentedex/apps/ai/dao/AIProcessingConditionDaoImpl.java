/*
 * HQL-backed persistence for AIProcessingCondition, one per template, and for AIDealCondition
 * event rows. The event rows carry a sender, user, template, a type stored as a TYPE ordinal and a
 * create time. The count and average queries filter those rows by sender, member, template, type
 * and date range to measure a member's past handling. All access goes through DBAgent with named
 * parameters.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIDealCondition;
import com.rentedex.apps.ai.po.AIProcessingCondition;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AIProcessingConditionDaoImpl
 */
public class AIProcessingConditionDaoImpl implements AIProcessingConditionDao {

	@Override
	public void save(AIProcessingCondition condition) throws BusinessException {
		DBAgent.save(condition);
	}

	@Override
	public AIProcessingCondition getConditionByTemplateId(Long templateId) throws BusinessException {
		// Returns only the first of any matching rows, or null when there is none.
		String hql = "from AIProcessingCondition where templateId = :templateId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		List list = DBAgent.find(hql, params);
		if (list != null && list.size() > 0) {
			return (AIProcessingCondition) list.get(0);
		}
		return null;
	}

	@Override
	public void update(AIProcessingCondition condition) throws BusinessException {
		DBAgent.update(condition);
	}

	@Override
	public void deleteByTemplateId(Long templateId) throws BusinessException {
		// Bulk delete of every condition row for the template; zero matching rows is not an error.
		String hql = "delete from AIProcessingCondition where templateId = :templateId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		DBAgent.bulkUpdate(hql, params);
	}

	@Override
	public void saveDealCondition(AIDealCondition dealCondition) throws BusinessException {
		DBAgent.save(dealCondition);
	}

	@Override
	public boolean canDealInTimes(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate, int seconds) {
		// Averages signleViewPeriod over VIEW_PERIOD rows for one sender, member and template,
		// with createTime inside the inclusive between range.
		String hql = "select avg(signleViewPeriod) from AIDealCondition where senderId = :senderId and userId = :memberId and templateId = :templateId and type = :type and createTime between :beginDate and :endDate ";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderId", senderId);
		map.put("memberId", memberId);
		// Types are matched by enum ordinal, so reordering TYPE constants changes which stored
		// rows match.
		map.put("type", AIDealCondition.TYPE.VIEW_PERIOD.ordinal());
		map.put("templateId", templateId);
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);

		List list = DBAgent.find(hql, map);
		// 没有浏览记录时 avg 结果为 null
		if (list != null && !list.isEmpty() && list.get(0) != null) {
			// avg is read as a Double, and a null result for no rows skips this block so the
			// method returns true.
			Double periodSum = (Double) list.get(0);
			// The average is truncated and compared in milliseconds. For example, seconds = 30
			// gives a limit of 30000, so an average of 30000.9 becomes 30000 and passes, while
			// 30001 fails.
			if (periodSum.longValue() > (seconds * 1000)) {
				return false;
			}
		}

		return true;
	}
	
	@Override
	public int countDisagreeComment(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate){
		String hql = "from AIDealCondition where senderId = :senderId and userId = :memberId and templateId = :templateId and type = :type and createTime between :beginDate and :endDate";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderId", senderId);
		map.put("memberId", memberId);
		map.put("type", AIDealCondition.TYPE.DISAGREE.ordinal());
		map.put("templateId", templateId);
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		
		// Counts DISAGREE rows with the same sender, member, template and date filters as
		// canDealInTimes.
		return DBAgent.count(hql, map);
	}
	
	@Override
	public int countCancelTerminate(Long senderId, Long templateId, Date beginDate, Date endDate){
		String hql = "from AIDealCondition where senderId = :senderId and templateId = :templateId and type in (:type) and createTime between :beginDate and :endDate";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderId", senderId);
		// STEPBACK, WITHDRAW and TERMINATE are counted together through the in list, with no
		// member filter.
		List<Integer> types = new ArrayList<Integer>();
		types.add(AIDealCondition.TYPE.STEPBACK.ordinal());
		types.add(AIDealCondition.TYPE.WITHDRAW.ordinal());
		types.add(AIDealCondition.TYPE.TERMINATE.ordinal());
		map.put("type", types);
		map.put("templateId", templateId);
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		
		return DBAgent.count(hql, map);
	}
	

	@Override
	public int countDealRecourd(Long senderId, Long memberId, Long templateId) {
		// Unlike the other counts, there is no type or date filter, so every record for the
		// sender, member and template counts.
		String hql = "from AIDealCondition where senderId = :senderId and userId = :memberId and templateId = :templateId";
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderId", senderId);
		map.put("memberId", memberId);
		map.put("templateId", templateId);
		
		return DBAgent.count(hql, map);
	}

	@Override
	public void saveDealCondition(List<AIDealCondition> conditionList) throws BusinessException {
		// Saves the whole list in one DBAgent.saveAll call.
		DBAgent.saveAll(conditionList);
	}
}
