/*
 * Carries detail-query filters for a single member plus templates, form map entries and node
 * policies. It handles its collections the same way as DfQueryParams, but has one memberId in
 * place of a member list and department. Collections start empty and are shared by reference
 * through getters and setters.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MfQueryParams extends WfDetailCommonQueryParams{
    private Long memberId;
    private List<Long> templateIds = new ArrayList<>();
    private List<Map<String, Object>> mapIds = new ArrayList<>();
    private Map<Integer, List<String>> nodePolicy = new ConcurrentHashMap<>();

    public static final Integer COL_KEY = 1;
    public static final Integer edocSend = 19;
    public static final Integer edocRec = 20;
    public static final Integer edocSign = 21;

    private List<WfAnalysisConstants.DetailSortFieldEnum> sortFieldEnums = new ArrayList<>();
    private Map<String,Object> otherParams = Maps.newHashMap();

    /**
     * Sort fields are kept in call order, duplicates included, and can only be added.
     */
    public void addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum){
        sortFieldEnums.add(sortFieldEnum);
    }

    public List<WfAnalysisConstants.DetailSortFieldEnum> getSortFieldEnums() {
        return sortFieldEnums;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public List<Long> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public List<Map<String, Object>> getMapIds() {
        return mapIds;
    }

    public void setMapIds(List<Map<String, Object>> mapIds) {
        this.mapIds = mapIds;
    }

    /**
     * Appends to the current list, which fails with NullPointerException once setMapIds has stored
     * null.
     */
    public void addMapIds(Map<String, Object> mapIds) {
        this.mapIds.add(mapIds);
    }

    public Map<Integer, List<String>> getNodePolicy() {
        return nodePolicy;
    }

    /**
     * Adds or overwrites the entry for one key; the ConcurrentHashMap rejects a null key or value
     * with NullPointerException.
     */
    public void setNodePolicy(Integer key, List<String> nodePolicy) {
        this.nodePolicy.put(key, nodePolicy);
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    /**
     * Replaces the map by reference, so later getOtherParams calls return the caller's own map.
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
