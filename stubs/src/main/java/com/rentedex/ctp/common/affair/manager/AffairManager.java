// Stand-in for the host platform's affair service: affairs are rows of CtpAffair in the database.
package com.rentedex.ctp.common.affair.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffairManager {

    public List<CtpAffair> getAffairs(Long objectId, List<StateEnum> states) throws BusinessException {
        List<Integer> keys = new ArrayList<Integer>();
        for (StateEnum state : states) {
            keys.add(state.key());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("states", keys);
        return DBAgent.find("from CtpAffair where objectId = :objectId and state in (:states)", params);
    }

    /** How many pending affairs the member handles as the agent of others. */
    public int getAgentPendingCount(Long memberId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("state", StateEnum.col_pending.key());
        return DBAgent.count("from CtpAffair a where a.proxyMemberId = :memberId and a.state = :state and a.delete = false", params);
    }

    /** How many affairs the member has pending in each app, keyed by the app's key as given. */
    public Map<String, Integer> countPendingAffairs(Long memberId, String[] appKeys) throws BusinessException {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String appKey : appKeys) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("memberId", memberId);
            params.put("app", Integer.valueOf(appKey));
            params.put("state", StateEnum.col_pending.key());
            counts.put(appKey, DBAgent.count("from CtpAffair a where a.memberId = :memberId and a.app = :app and a.state = :state and a.delete = false", params));
        }
        return counts;
    }

    /** The ids of the affairs on the object. */
    @SuppressWarnings("unchecked")
    public List<Long> getAffairIdsByObjectId(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        return DBAgent.find("select id from CtpAffair where objectId = :objectId", params);
    }

    public CtpAffair get(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(CtpAffair.class, id);
    }

    /** Whether the affair came from a node that a member added while handling the flow (it names whom it came from). */
    public boolean isAddNodeAffair(CtpAffair affair) {
        return affair != null && affair.getFromId() != null;
    }

    public List<CtpAffair> getAffairs(Long objectId, StateEnum state) throws BusinessException {
        return getAffairs(objectId, Collections.singletonList(state));
    }

    /** The affairs on the object whose members track it. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getValidTrackAffairs(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        return DBAgent.find("from CtpAffair where objectId = :objectId and track is not null and track <> 0", params);
    }

    /** Every affair on the object. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairs(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        return DBAgent.find("from CtpAffair where objectId = :objectId", params);
    }

    /** The member's affairs in the state whose body is of one of the types. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairListByMemberIdBodyTypeAndState(Long memberId, List<String> bodyTypes, StateEnum state)
            throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("bodyTypes", bodyTypes);
        params.put("state", state.key());
        return DBAgent.find("from CtpAffair a where a.memberId = :memberId and a.bodyType in (:bodyTypes) and a.state = :state and a.delete = false", params);
    }

    /** Per member, how many of its affairs the automatic processing handled in the time: rows {member id, count}. */
    @SuppressWarnings("unchecked")
    public List<Object[]> getAIProcessingCountByMemberId(Date begin, Date end) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("begin", begin);
        params.put("end", end);
        return DBAgent.find("select memberId, count(id) from CtpAffair where aiProcessing = true and completeTime between :begin and :end"
                + " group by memberId order by memberId", params);
    }

    /** The pending affairs whose flow is past its deadline: the member's (everyone's where it is null), a page where fi is given. */
    public List<CtpAffair> getProcessOverdueAffairs(Long memberId, FlipInfo fi) throws BusinessException {
        return pendingBefore("processDeadlineTime", memberId, fi);
    }

    /** The pending affairs whose node is past its deadline (expectedProcessTime), as getProcessOverdueAffairs. */
    public List<CtpAffair> getNodeOverdueAffairs(Long memberId, FlipInfo fi) throws BusinessException {
        return pendingBefore("expectedProcessTime", memberId, fi);
    }

    @SuppressWarnings("unchecked")
    private List<CtpAffair> pendingBefore(String deadline, Long memberId, FlipInfo fi) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state", StateEnum.col_pending.key());
        params.put("now", new Date());
        String hql = "from CtpAffair a where a.state = :state and a.delete = false and a." + deadline + " < :now";
        if (memberId != null) {
            params.put("memberId", memberId);
            hql += " and a.memberId = :memberId";
        }
        return DBAgent.find(hql + " order by a.id", params, fi);
    }

    /** The application's affairs in the state received in the time (from and to may be null: open). */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairsByAppAndReceivetimeAndState(ApplicationCategoryEnum app, Date from, Date to, StateEnum state)
            throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app.getKey());
        params.put("state", state.key());
        String hql = "from CtpAffair a where a.app = :app and a.state = :state and a.delete = false";
        if (from != null) {
            params.put("from", from);
            hql += " and a.receiveTime >= :from";
        }
        if (to != null) {
            params.put("to", to);
            hql += " and a.receiveTime <= :to";
        }
        return DBAgent.find(hql + " order by a.id", params);
    }

    /** Whether one of the members has the app's object pending (an affair of the app on it, pending and not deleted). */
    public boolean isAffairInProcess(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app, Long objectId, List<Long> memberIds)
            throws BusinessException {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("app", app.key());
        conditions.put("objectId", objectId);
        conditions.put("memberId", memberIds);
        conditions.put("state", com.rentedex.ctp.common.content.affair.constants.StateEnum.col_pending.key());
        conditions.put("delete", false);
        return !getByConditions(conditions).isEmpty();
    }

    /** The affairs whose properties have the conditions' values (for a collection, one of them): one page where fi is
     *  given (fi gets the page and the total), else all. */
    public List<CtpAffair> getByConditions(Map<String, Object> conditions) throws BusinessException {
        return getByConditions(null, conditions);
    }

    /** The same, one page where fi is given. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getByConditions(FlipInfo fi, Map<String, Object> conditions) throws BusinessException {
        StringBuilder hql = new StringBuilder("from CtpAffair a where 1 = 1");
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            String name = condition.getKey();
            if (!name.matches("\\w+")) {
                throw new BusinessException("no property of an affair: " + name);
            }
            hql.append(" and a.").append(name).append(condition.getValue() instanceof Collection ? " in (:" + name + ")" : " = :" + name);
        }
        return DBAgent.find(hql.append(" order by a.id").toString(), conditions, fi);
    }

    /** Gives the affairs this sort weight. */
    public void updateSortWeight(Integer sortWeight, List<Long> affairIds) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sortWeight", sortWeight);
        params.put("ids", affairIds);
        DBAgent.bulkUpdate("update CtpAffair set sortWeight = :sortWeight where id in (:ids)", params);
    }

    public void save(CtpAffair affair) throws BusinessException {
        DBAgent.saveOrUpdate(affair);
    }

    /** Deletes the affairs of the application on the object. */
    public void deleteByAppAndObjectId(ApplicationCategoryEnum app, Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app.getKey());
        params.put("objectId", objectId);
        DBAgent.bulkUpdate("delete from CtpAffair where app = :app and objectId = :objectId", params);
    }

    /** Saves the changed affair. */
    public void updateAffair(CtpAffair affair) throws BusinessException {
        affair.setUpdateDate(new Date());
        DBAgent.update(affair);
    }

    /** Marks a pending affair as read by its member. */
    public void updateAffairReaded(CtpAffair affair) throws BusinessException {
        if (affair != null && affair.getSubState() != null
                && affair.getSubState() == com.rentedex.ctp.common.content.affair.constants.SubStateEnum.col_pending_unRead.key()) {
            affair.setSubState(com.rentedex.ctp.common.content.affair.constants.SubStateEnum.col_pending_read.key());
            updateAffair(affair);
        }
    }

    /** Saves new affairs. */
    public void saveAffairs(List<CtpAffair> affairs) throws BusinessException {
        DBAgent.saveAll(affairs);
    }

    /** Deletes the affairs of these ids. */
    public void deleteByIds(List<Long> ids) throws BusinessException {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        DBAgent.bulkUpdate("delete from CtpAffair where id in (:ids)", params);
    }

    /** Deletes the affair of this id (it is kept, marked deleted). */
    public void deleteAffair(Long id) throws BusinessException {
        CtpAffair affair = get(id);
        if (affair != null) {
            affair.setDelete(true);
            updateAffair(affair);
        }
    }

    /** Deletes the member's affairs on the object (they are kept, marked deleted). */
    public void deleteAffair(Long objectId, Long memberId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("memberId", memberId);
        DBAgent.bulkUpdate("update CtpAffair a set a.delete = true where a.objectId = :objectId and a.memberId = :memberId", params);
    }

    /** The affair of the member who sent the object, null if there is none. */
    @SuppressWarnings("unchecked")
    public CtpAffair getSenderAffair(Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", objectId);
        params.put("state", StateEnum.col_sent.key());
        List<CtpAffair> affairs = DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.state = :state and a.delete = false", params);
        return affairs.isEmpty() ? null : affairs.get(0);
    }

    /** Whether the affair can still be acted on: it exists and is not deleted (and, where mustBePending, is pending). */
    public boolean isAffairValid(CtpAffair affair, boolean mustBePending) {
        return affair != null && !affair.isDelete()
                && (!mustBePending || Integer.valueOf(StateEnum.col_pending.key()).equals(affair.getState()));
    }

    /** Why the affair can't be acted on; "" where it can. */
    public String getErrorMsgByAffair(CtpAffair affair) {
        if (affair == null || affair.isDelete()) {
            return com.rentedex.ctp.common.i18n.ResourceUtil.getString("collaboration.affair.deleted");
        }
        return Integer.valueOf(StateEnum.col_cancel.key()).equals(affair.getState())
                ? com.rentedex.ctp.common.i18n.ResourceUtil.getString("collaboration.affair.cancel") : "";
    }

    /** The affairs of the app on the object. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairs(ApplicationCategoryEnum app, Long objectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app.getKey());
        params.put("objectId", objectId);
        return DBAgent.find("from CtpAffair where app = :app and objectId = :objectId", params);
    }

    /** The affairs of the app on the object of this member. */
    public List<CtpAffair> getAffairs(ApplicationCategoryEnum app, Long objectId, Long memberId) throws BusinessException {
        List<CtpAffair> list = new java.util.ArrayList<CtpAffair>();
        for (CtpAffair affair : getAffairs(app, objectId)) {
            if (memberId != null && memberId.equals(affair.getMemberId())) {
                list.add(affair);
            }
        }
        return list;
    }

    /** The affairs of the summary, except those deleted. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairPartBySummaryId(Long summaryId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", summaryId);
        return DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.delete = false", params);
    }

    /** The affairs of the summary at this node, oldest first. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getAffairsByObjectIdAndNodeId(Long summaryId, Long activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", summaryId);
        params.put("activityId", activityId);
        return DBAgent.find("from CtpAffair where objectId = :objectId and activityId = :activityId order by id", params);
    }

    /** The member's pending affair on the summary, null where he has none. */
    @SuppressWarnings("unchecked")
    public CtpAffair getPendingAffair(Long summaryId, Long memberId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", summaryId);
        params.put("memberId", memberId);
        params.put("state", StateEnum.col_pending.key());
        List<CtpAffair> list = DBAgent.find("from CtpAffair a where a.objectId = :objectId and a.memberId = :memberId and a.state = :state and a.delete = false", params);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the affairs of the object (all apps). */
    public void deletePhysicalByObjectId(Long objectId) throws BusinessException {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("objectId", objectId);
        DBAgent.bulkUpdate("delete from CtpAffair where objectId = :objectId", params);
    }

    /** Sets the columns (property -> value) of the affairs that match every {property, value} pair (a collection: any of it). */
    public void update(Map<String, Object> columns, Object[][] where) throws BusinessException {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("update CtpAffair set ");
        int i = 0;
        for (Map.Entry<String, Object> column : columns.entrySet()) {
            hql.append(i > 0 ? ", " : "").append(checked(column.getKey())).append(" = :s").append(i);
            params.put("s" + i++, column.getValue());
        }
        hql.append(" where 1 = 1");
        int j = 0;
        for (Object[] pair : where) {
            String name = checked((String) pair[0]);
            if (pair[1] instanceof java.util.Collection) {
                hql.append(" and ").append(name).append(" in (:w").append(j).append(")");
            } else {
                hql.append(" and ").append(name).append(" = :w").append(j);
            }
            params.put("w" + j++, pair[1]);
        }
        DBAgent.bulkUpdate(hql.toString(), params);
    }

    private static String checked(String property) {
        if (!property.matches("\\w+")) {
            throw new IllegalArgumentException("no property: " + property);
        }
        return property;
    }

    public void updateAffairs(List<CtpAffair> affairs) throws BusinessException {
        for (CtpAffair affair : affairs) {
            updateAffair(affair);
        }
    }
}
