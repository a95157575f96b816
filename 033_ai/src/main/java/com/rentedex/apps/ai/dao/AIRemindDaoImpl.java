/*
 * HQL-backed persistence for reminder records, keyed by the affair that was reminded, and for
 * per-affair click count rows that point back to a record through aiRemindId. Records and counts
 * are found, saved, updated and deleted through DBAgent. Bulk statements remove records by affair
 * or by summary, prune counts by value and age, and reset record counts.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIRemindCount;
import com.rentedex.apps.ai.po.AIRemindRecord;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AIRemindDaoImpl
 */
public class AIRemindDaoImpl implements AIRemindDao {
	
	@Override
	public AIRemindRecord getRemindRecordByRemindAffairId(Long remindAffairId){
		// Returns only the first matching record, or null when none exists.
		String hql = "from AIRemindRecord where remindAffairId = :affairId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("affairId", remindAffairId);
		List list = DBAgent.find(hql, params);
		if (list != null && list.size() > 0) {
			return (AIRemindRecord) list.get(0);
		}
		return null;
	}
	
	@Override
	public void saveAIRemindRecord(AIRemindRecord record) {
		DBAgent.save(record);
	}
	
	@Override
	public void updateAIRemindRecord(AIRemindRecord record) {
		DBAgent.update(record);
	}

	@Override
	public void deleteRemindRecordByRemindAffairId(Long affairId) {
		String hql = "delete from AIRemindRecord where remindAffairId = :affairId ";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("affairId", affairId);
		DBAgent.bulkUpdate(hql, map);
	}
	
	@Override
	public void deleteRemindRecordBySummaryId(Long summaryId){
		// The subquery collects every affair whose objectId equals the summary id and deletes the
		// records reminding any of them.
		String hql = "delete from AIRemindRecord as remind where remind.remindAffairId in (select affair.id from CtpAffair as affair where affair.objectId = :summaryId) ";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("summaryId", summaryId);
		DBAgent.bulkUpdate(hql, map);
	}

	@Override
	public void saveRemindCount(List<AIRemindCount> remindCountList) {
		DBAgent.saveAll(remindCountList);
	}

	@Override
	public void updateRemindCount(List<AIRemindCount> remindCountList) {
		DBAgent.updateAll(remindCountList);
	}

	@Override
	public void deleteRemindCountByCountAndCreateTime(Integer count, Date createTime) {
		// Deletes only rows whose count equals the argument exactly and whose createTime is at or
		// before the cutoff. For example, count 0 with a cutoff date removes unclicked rows
		// created up to that time.
		String hql = "delete from AIRemindCount as remind where remind.count = :counts and remind.createTime <= :createTime ";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("counts", count);
		map.put("createTime", createTime);
		DBAgent.bulkUpdate(hql, map);
	}

	@Override
	public AIRemindCount getRemindCountByRecordIdAndAffairId(Long recordId, Long affairId) {
		String hql = "from AIRemindCount where aiRemindId = :aiRemindId and affairId = :affairId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aiRemindId", recordId);
		params.put("affairId", affairId);
		List list = DBAgent.find(hql, params);
		if (list != null && list.size() > 0) {
			return (AIRemindCount) list.get(0);
		}
		return null;
	}

	@Override
	public List<AIRemindCount> getRemindCountByRecordId(Long recordId) {
		String hql = "from AIRemindCount where aiRemindId = :aiRemindId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aiRemindId", recordId);
		// Returns DBAgent's result list directly.
		return DBAgent.find(hql, params);
	}

	@Override
	public void resetRemindClickCount(Long affairId) {
		// Zeroes count on the AIRemindRecord rows linked to this affair through AIRemindCount; the
		// AIRemindCount rows themselves are not changed.
		String hql = "update AIRemindRecord as record set record.count = 0 where record.id in (select remindCount.aiRemindId from AIRemindCount as remindCount where remindCount.affairId = :affairId)";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("affairId", affairId);
		DBAgent.bulkUpdate(hql, map);
	}


}
