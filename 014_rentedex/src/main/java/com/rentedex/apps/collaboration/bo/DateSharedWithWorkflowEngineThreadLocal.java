package com.rentedex.apps.collaboration.bo;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an app hands the workflow engine beside the call, for the engine's event listeners on the same thread: the
 * document, the operation, the affair being stopped, the finishing opinion, the members to push messages to and the
 * affairs a step back touches.
 */
public class DateSharedWithWorkflowEngineThreadLocal {

    private static final ThreadLocal<Map<String, Object>> DATA = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    private DateSharedWithWorkflowEngineThreadLocal() {
    }

    public static void setColSummary(Object summary) {
        DATA.get().put("summary", summary);
    }

    public static Object getColSummary() {
        return DATA.get().get("summary");
    }

    public static void setOperationType(Integer operationType) {
        DATA.get().put("operationType", operationType);
    }

    public static Integer getOperationType() {
        return (Integer) DATA.get().get("operationType");
    }

    public static void setTheStopAffair(CtpAffair affair) {
        DATA.get().put("stopAffair", affair);
    }

    public static CtpAffair getTheStopAffair() {
        return (CtpAffair) DATA.get().get("stopAffair");
    }

    /** The opinion the current work item is finished with: its id, whether hidden, its text, attitude and attachments. */
    public static void setFinishWorkitemOpinionId(Long opinionId, Boolean isHidden, String content, Integer attitude, boolean hasAtt) {
        Map<String, Object> opinion = new HashMap<String, Object>();
        opinion.put("id", opinionId);
        opinion.put("isHidden", isHidden);
        opinion.put("content", content);
        opinion.put("attitude", attitude);
        opinion.put("hasAtt", hasAtt);
        DATA.get().put("finishOpinion", opinion);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getFinishWorkitemOpinion() {
        return (Map<String, Object>) DATA.get().get("finishOpinion");
    }

    public static void setFinishAffairId(Long affairId) {
        DATA.get().put("finishAffairId", affairId);
    }

    public static Long getFinishAffairId() {
        return (Long) DATA.get().get("finishAffairId");
    }

    /** Pairs of [member id, affair id] to push the message to. */
    public static void setPushMessageMembers(List<Long[]> members) {
        DATA.get().put("pushMessageMembers", members);
    }

    @SuppressWarnings("unchecked")
    public static List<Long[]> getPushMessageMembers() {
        return (List<Long[]>) DATA.get().get("pushMessageMembers");
    }

    /** Notes an affair that a step back cancels, by its member. */
    @SuppressWarnings("unchecked")
    public static void addToAllStepBackAffectAffairMap(Long memberId, Long affairId) {
        Map<Long, List<Long>> map = (Map<Long, List<Long>>) DATA.get().get("stepBackAffairs");
        if (map == null) {
            map = new HashMap<Long, List<Long>>();
            DATA.get().put("stepBackAffairs", map);
        }
        List<Long> affairs = map.get(memberId);
        if (affairs == null) {
            affairs = new ArrayList<Long>();
            map.put(memberId, affairs);
        }
        affairs.add(affairId);
    }

    @SuppressWarnings("unchecked")
    public static Map<Long, List<Long>> getAllStepBackAffectAffairMap() {
        return (Map<Long, List<Long>>) DATA.get().get("stepBackAffairs");
    }

    /** Forgets everything handed over on this thread. */
    public static void clear() {
        DATA.remove();
    }
}
