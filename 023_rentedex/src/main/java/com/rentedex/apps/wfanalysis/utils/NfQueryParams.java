/*
 * Carries detail-query inputs keyed by a node module type and form map entries, with ordered sort
 * fields and a free-form otherParams map. Unlike the other detail query param classes it has no
 * member, template or node policy fields and no addMapIds. Its mapIds list can therefore only be
 * replaced whole or changed through the list its getter returns.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NfQueryParams extends WfDetailCommonQueryParams{
    private List<Map<String, Object>> mapIds = new ArrayList<>();
    private Integer nodeModuleType;
    private Map<String,Object> otherParams = Maps.newHashMap();

    public static final String templateId = "templateid";
    public static final String nodeActivityId = "nodeactivityid";

    private List<WfAnalysisConstants.DetailSortFieldEnum> sortFieldEnums = new ArrayList<>();

    public Integer getNodeModuleType() {
        return nodeModuleType;
    }

    public void setNodeModuleType(Integer nodeModuleType) {
        this.nodeModuleType = nodeModuleType;
    }

    /**
     * Appends in call order; duplicates are kept and nothing removes entries.
     */
    public void addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum){
        sortFieldEnums.add(sortFieldEnum);
    }

    public List<WfAnalysisConstants.DetailSortFieldEnum> getSortFieldEnums() {
        return sortFieldEnums;
    }

    public List<Map<String, Object>> getMapIds() {
        return mapIds;
    }

    public void setMapIds(List<Map<String, Object>> mapIds) {
        this.mapIds = mapIds;
    }

    /**
     * Returns the live map, so callers adding keys change this object's state.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
