// Stand-in for the host platform's affair service under its content package: the same service as
// com.rentedex.ctp.common.affair.manager.AffairManager (one bean, affairManager), with the lookups the parts call here.
package com.rentedex.ctp.common.content.affair;

import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffairManager extends com.rentedex.ctp.common.affair.manager.AffairManager {

    public CtpAffair get(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(CtpAffair.class, id);
    }

    /** The affairs on the object at this node of its flow, oldest first. */
    public List<CtpAffair> getAffairsByActivityId(Long objectId, Long activityId) throws BusinessException {
        return getAffairsByObjectIdAndNodeId(objectId, activityId);
    }

    /** The pending affairs on the object, oldest first. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getPendingAffairListByObject(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("state", StateEnum.col_pending.key());
        return DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.state = :state and a.delete = false order by a.createDate", params);
    }

    /** The affairs of the app on the object of this member. */
    public List<CtpAffair> getAffairsByObjectIdAndUserId(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app, Long objectId,
            Long memberId) throws BusinessException {
        return getAffairs(app, objectId, memberId);
    }

    /** The affairs of the app on the object that are not deleted. */
    public List<CtpAffair> getAvailabilityAffairsByAppAndObjectId(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app,
            Long objectId) throws BusinessException {
        List<CtpAffair> list = new java.util.ArrayList<CtpAffair>();
        for (CtpAffair affair : getAffairs(app, objectId)) {
            if (!affair.isDelete()) {
                list.add(affair);
            }
        }
        return list;
    }

    /** Points every affair on the object at this archive (-1: none). */
    public void updateArchiveInfo(Long objectId, long archiveId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("archiveId", archiveId == -1L ? null : Long.valueOf(archiveId));
        DBAgent.bulkUpdate("update CtpAffair set archiveId = :archiveId where objectId = :objectId", params);
    }

    /** The affairs on the object in these states, not deleted. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairsByObjectIdAndStates(Long objectId, List<Integer> states) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("states", states);
        return DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.state in (:states) and a.delete = false", params);
    }

    /** The affair of this work item, null if none. */
    @SuppressWarnings("unchecked")
    public CtpAffair getAffairBySubObjectId(Long subObjectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subObjectId", subObjectId);
        List<CtpAffair> affairs = DBAgent.find("from CtpAffair a where a.subObjectId = :subObjectId", params);
        return affairs.isEmpty() ? null : affairs.get(0);
    }

    /** The affairs on the summary whose members track it, not deleted. */
    public List<CtpAffair> getAvailabilityTrackingAffairsBySummaryId(Long summaryId) throws BusinessException {
        List<CtpAffair> list = new java.util.ArrayList<CtpAffair>();
        for (CtpAffair affair : getValidTrackAffairs(summaryId)) {
            if (!affair.isDelete()) {
                list.add(affair);
            }
        }
        return list;
    }

    /** The affairs of the app on the object (as getAffairs). */
    public List<CtpAffair> getAffairsByAppAndObjectId(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app, long objectId)
            throws BusinessException {
        return getAffairs(app, Long.valueOf(objectId));
    }

    /** The members who have an affair of the app on the object, each once. */
    @SuppressWarnings("unchecked")
    public List<Long> getMemberIdListByAppAndObjectId(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app, Long objectId)
            throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app.getKey());
        params.put("objectId", objectId);
        return DBAgent.find("select distinct a.memberId from CtpAffair a where a.app = :app and a.objectId = :objectId", params);
    }

    /** Marks every affair on the object as changed now. */
    public void updateAffairsStateAndUpdateDate(long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("now", new java.util.Date());
        DBAgent.bulkUpdate("update CtpAffair set updateDate = :now where objectId = :objectId", params);
    }

    /** Deletes the affair of this id from its member's lists (it is kept, marked deleted). */
    public void delete(long id) throws BusinessException {
        deleteAffair(id);
    }

    /** Deletes the affair of this id for good. */
    public void deletePhysicalById(Long id) throws BusinessException {
        DBAgent.bulkUpdate("delete from CtpAffair where id = ?", id);
    }

    /** One page (flipInfo) of the affairs with these conditions (see getByConditions). */
    public List<CtpAffair> getByConditionsPagination(com.rentedex.ctp.util.FlipInfo flipInfo, Map<String, Object> conditions)
            throws BusinessException {
        return getByConditions(flipInfo, conditions);
    }
}
