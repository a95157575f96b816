/*
 * Detects duplicate monitor configurations in a list of entries whose toString yields JSON.
 * checkRepeatMonitor pops entries off the front of the caller's list one at a time and parses each
 * one. For each entry whose monitoringObject is "2", it asks checkInList to compare it against
 * every entry still left. The caller's list is consumed in the process, so callers that need it
 * afterwards must pass a copy.
 */
package com.rentedex.apps.ai.util;

import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

public class AIUtil {

    /**
     * 判断是否有重复的非人工发起的定时、并发监控
     */
    public static boolean checkRepeatMonitor(List<Object> allMonitor) {
        boolean hasRepeat = false;
        // An empty list has nothing to compare; returning here also keeps the loop below from
        // calling get(0) on it.
        if(allMonitor.isEmpty()){
            return hasRepeat;
        }

        // The loop stops at the first duplicate or when one entry remains. For entries A, B, C it
        // compares A with B and C, then B with C, and leaves C unremoved.
        while (hasRepeat == false && allMonitor.size() != 1) {
            Object headMonitor = allMonitor.get(0);

            //如果对象为空哪直接跳出循环
            if (headMonitor == null) {
                // A null head stops the scan with the result so far, leaving the remaining entries
                // unchecked.
                break;
            }
            if(hasRepeat == false) {
                // Removing the head before comparing means each pair is compared once and an entry
                // is never compared with itself.
                allMonitor.remove(0);
                Map<String, Object> tempMap = JSONUtil.parseJSONString(headMonitor.toString(), Map.class);
                //非人工发起
                if("2".equals(tempMap.get("monitoringObject"))){
                    // A head with any other monitoringObject is dropped without comparison. It can
                    // still be matched later as a list member, because checkInList skips only the
                    // value "1".
                    String tableNameTemp = (String)tempMap.get("tableName");
                    String fieldNameTemp = (String)tempMap.get("fieldName");
                    Integer reductionRangeThresholdTemp = null;
                    String reductionRangeThresholdTempStr = (String)tempMap.get("reductionRangeThreshold");
                    if(Strings.isNotBlank(reductionRangeThresholdTempStr)){
                        // Blank thresholds stay null; non-numeric text throws
                        // NumberFormatException.
                        reductionRangeThresholdTemp = Integer.parseInt(reductionRangeThresholdTempStr);
                    }
                    Integer incressRangeThresholdTemp = null;
                    String incressRangeThresholdTempStr = (String)tempMap.get("incressRangeThreshold");
                    if(Strings.isNotBlank(incressRangeThresholdTempStr)){
                        incressRangeThresholdTemp = Integer.parseInt(incressRangeThresholdTempStr);
                    }

                    String  monitoringCycleTemp = (String) tempMap.get("monitoringCycle");
                    // hasRepeat is still false here, so the result is true only if checkInList
                    // finds a match itself.
                    hasRepeat = checkInList( allMonitor,  hasRepeat,  tableNameTemp,  fieldNameTemp,
                             reductionRangeThresholdTemp,  incressRangeThresholdTemp,  monitoringCycleTemp);
                }
            }

        }

        return hasRepeat;

    }
    /**
     * Looks for an entry with the same tableName, fieldName and monitoringCycle and at least one
     * equal threshold. For example, head {t, f, day, incress 10} matches {t, f, day, incress 10,
     * reduction 5} but not {t, f, week, incress 10}.
     */
    private static boolean checkInList(List<Object> allMonitor, boolean hasRepeat, String tableNameTemp, String fieldNameTemp, Integer reductionRangeThresholdTemp, Integer incressRangeThresholdTemp, String  monitoringCycleTemp) {
        for(Object obj : allMonitor){
            Map<String, Object> currentMap = JSONUtil.parseJSONString(obj.toString(), Map.class);
            //1是人工
            if("1".equals(currentMap.get("monitoringObject"))){
                continue;
            }

            String tableName = (String) currentMap.get("tableName");
            String fieldName = (String) currentMap.get("fieldName");
            Integer reductionRangeThreshold = null;
            String reductionRangeThresholdStr = (String) currentMap.get("reductionRangeThreshold");
            if (Strings.isNotBlank(reductionRangeThresholdStr)) {
                reductionRangeThreshold = Integer.parseInt(reductionRangeThresholdStr);
            }
            Integer incressRangeThreshold = null;
            String incressRangeThresholdStr = (String) currentMap.get("incressRangeThreshold");
            if (Strings.isNotBlank(incressRangeThresholdStr)) {
                incressRangeThreshold = Integer.parseInt(incressRangeThresholdStr);
            }

            String  monitoringCycle = (String) currentMap.get("monitoringCycle");

            // A threshold counts only when it is set on the compared entry, so two entries that
            // both lack incress and reduction values are never reported as duplicates.
            if (tableName != null && tableName.equals(tableNameTemp)
                    && fieldName != null && fieldName.equals(fieldNameTemp)
                    && monitoringCycle != null && monitoringCycle.equals( monitoringCycleTemp)
                    && ((incressRangeThreshold != null && incressRangeThreshold.equals(incressRangeThresholdTemp))
                    || (reductionRangeThreshold != null && reductionRangeThreshold.equals(reductionRangeThresholdTemp)))) {
                // The first match is enough, so the scan stops.
                hasRepeat = true;
                break;
            }
        }
        return hasRepeat;
    }
}
