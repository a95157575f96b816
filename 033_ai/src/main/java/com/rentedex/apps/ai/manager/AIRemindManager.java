/*
 * Declares the reminder service. It finds, saves, updates and deletes remind records by remind
 * affair id or summary id, and saves or updates remind counts in batches. It also removes counts
 * matching a count and creation time, and provides the doRemind trigger together with
 * resetRemindClickCount, which clears that trigger's per-affair counter.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.AIRemindCount;
import com.rentedex.apps.ai.po.AIRemindRecord;

import java.util.Date;
import java.util.List;

public interface AIRemindManager{

    AIRemindRecord getRemindRecordByRemindAffairId(Long remindAffairId);

    void saveAIRemindRecord(AIRemindRecord aiRemindRecord);

    void updateAIRemindRecord(AIRemindRecord aiRemindRecord);

    void deleteRemindRecordByRemindAffairId(Long remindAffairId);

    void deleteRemindRecordBySummaryId(Long summaryId);

    void saveRemindCount(List<AIRemindCount> remindCountList);

    void updateRemindCount(List<AIRemindCount> remindCountList);

    void deleteRemindCountByCountAndCreateTime(Integer count, Date createTime);

    AIRemindCount getRemindCountByRecordIdAndAffairId(Long recordId, Long affairId);

    List<AIRemindCount> getRemindCountByRecordId(Long recordId);

    void resetRemindClickCount(Long affairId);

    void doRemind(Long memberId,Long affairId,Long objectId,String subject,Integer state,Integer track,Integer sendCount);

}
