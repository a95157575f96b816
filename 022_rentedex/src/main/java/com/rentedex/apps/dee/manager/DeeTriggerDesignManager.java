/*
 * Contract for listing integration-platform flows as trees or as paged FlipInfo results. Only the
 * outer-flow methods declare checked exceptions.
 */
package com.rentedex.apps.dee.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/** 
* 集成平台设计rest接口获取流程列表
*
*/
public interface DeeTriggerDesignManager {

    List<Map<String, Object>> getOutFlowListTree(Map<String, String> conditions) throws Exception;

    /**
     * The paged methods take and return FlipInfo and receive conditions as object maps, whereas
     * the tree methods use string maps.
     */
    FlipInfo getOutFlowList(FlipInfo fi, Map<String, Object> conditions) throws Exception;

    List<Map<String, Object>> getFlowListTree(Map<String, String> conditions);

    FlipInfo getFlowList(FlipInfo fi, Map<String, Object> conditions);

    FlipInfo getFlowListByConditions(FlipInfo fi, Map<String, Object> conditions);
}
