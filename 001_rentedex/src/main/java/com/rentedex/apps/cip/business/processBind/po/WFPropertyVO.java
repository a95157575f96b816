/*
 * Holds workflow properties at two levels: one map for the process, and one map per activity id,
 * plus a process or template id. The add methods build these maps fluently, and fromJson replaces
 * all three fields at once from a parsed copy. The two content methods are independent of that
 * state. They parse a JSON binding list into ProcessBindVO beans and collect each bean's process
 * event under a key chosen by its type code.
 */
package com.rentedex.apps.cip.business.processBind.po;

import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 流程属性VO
 */
public class WFPropertyVO {

    /**
     * Process-level key/value pairs.
     */
    private Map<String, Object> processProps;
    /**
     * The outer key is an activity id, and the inner map holds that activity's properties.
     */
    private Map<String, Map<String, Object>> activityProps;
    //流程模板id
    private Long processIdOrTemplateId;
    public WFPropertyVO() {
        processProps = new HashMap<String, Object>();
        activityProps = new HashMap<String, Map<String, Object>>();
        // -1 marks that no id has been set.
        processIdOrTemplateId = -1L;
    }
    public WFPropertyVO add(String key, String value) {
        processProps.put(key, value);
        return this;
    }
    /**
     * The activity's inner map is created on first use, so later adds for the same id write into
     * one shared map.
     */
    public WFPropertyVO add(String activityId, String key, Object value) {
        Map<String, Object> p = activityProps.get(activityId);
        if (p == null) {
            p = new HashMap<String, Object>();
            activityProps.put(activityId, p);
        }
        p.put(key, value);
        return this;
    }

    /**
     * The parsed object's maps are taken over as they are, and any earlier adds are discarded.
     */
    public void fromJson(String json) {
        WFPropertyVO b = (WFPropertyVO) JSONUtil.parseJSONString(json, WFPropertyVO.class);
        processIdOrTemplateId = b.processIdOrTemplateId;
        processProps = b.processProps;
        activityProps = b.activityProps;
    }


    /**
     * 返回键值对Map
     */
    public Map<String, Object> getContent(String processBindStr) {
        Map<String, Object> mp = new HashMap<String, Object>();
        if (Strings.isNotBlank(processBindStr)) {
            List<Map<String, Object>> jlist = (List) JSONUtil.parseJSONString(processBindStr);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
            if (list.size() > 0) {
                for (ProcessBindVO pvo : list) {
                    // A type "0" entry is keyed by its own event case. Types "1" and "2" share one
                    // fixed key each, and any other type is skipped.
                    if ("0".equals(pvo.getWorkflowEventType())) {
                        // A later entry with the same key overwrites an earlier one, so only the
                        // last event per key remains.
                        mp.put(pvo.getEventCase(), pvo.getProcessEvent());
                    } else if("1".equals(pvo.getWorkflowEventType())){
                        mp.put("CIP_2018_19", pvo.getProcessEvent());
                    } else if("2".equals(pvo.getWorkflowEventType())){
                        mp.put("DEE", pvo.getProcessEvent());
                    }
                }
            }
        }
        return mp;
    }



    /**
     * 按事件键汇总流程事件，返回 key=事件1,事件2|key2=... 形式的字符串
     */
    public String getContentByOld(String processBindStr) {
        Map<String, StringBuilder> hash = new HashMap<String, StringBuilder>();
        if (Strings.isNotBlank(processBindStr)) {
            List<Map<String, Object>> jlist = (List) JSONUtil.parseJSONString(processBindStr);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
            if (list.size() > 0) {
                for (ProcessBindVO pvo : list) {
                    // A type outside "0" to "2" keeps the empty key, so such events are grouped
                    // under "".
                    String eventtype ="";
                    String key ="";
                    if ("0".equals(pvo.getWorkflowEventType())) {
                        key = eventtype = pvo.getEventCase();
                    } else if ("1".equals(pvo.getWorkflowEventType())){
                        eventtype = "CIP201819";
                        // For example, case "7" with name "n" gives the key "CIP201819_7_n".
                        key = eventtype + "_" + pvo.getEventCase() + "_" + pvo.getEventCaseName();
                    } else if ("2".equals(pvo.getWorkflowEventType())){
                        eventtype = "DEE";
                        key = eventtype + "_" + pvo.getEventCase() + "_" + pvo.getEventCaseName();
                    }
                    String processEvent = pvo.getProcessEvent();
                    // Events that share a key are joined with commas. For example, two type "0"
                    // entries with case "A" and events "e1" and "e2" give "A=e1,e2".
                    if(hash.containsKey(key)){
                        StringBuilder sb = hash.get(key);
                        sb.append(",");
                        sb.append(processEvent);
                    }else{
                        StringBuilder sb = new StringBuilder();
                        sb.append(processEvent);
                        hash.put(key, sb);
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of the key groups in the result can
        // vary.
        Iterator<Map.Entry<String, StringBuilder>> it = hash.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, StringBuilder> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue().toString();
            // The "|" separator goes only between groups, so there is no leading bar, and blank
            // input gives "".
            if (sb.length() > 0) sb.append("|");
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }

    public Long getProcessIdOrTemplateId() {
        return processIdOrTemplateId;
    }

    public void setProcessIdOrTemplateId(Long processIdOrTemplateId) {
        this.processIdOrTemplateId = processIdOrTemplateId;
    }

    public Map<String, Object> getProcessProps() {
        return processProps;
    }

    public void setProcessProps(Map<String, Object> processProps) {
        this.processProps = processProps;
    }

    public Map<String, Map<String, Object>> getActivityProps() {
        return activityProps;
    }

    public void setActivityProps(Map<String, Map<String, Object>> activityProps) {
        this.activityProps = activityProps;
    }
}
