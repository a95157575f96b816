package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Query of the node cases of the members of an account (or of the group) on some templates: same
 * shape as DfQueryParams, with the members in place of the department.
 */
public class AfQueryParams extends WfDetailCommonQueryParams {
    private List<Long> memberIds = new ArrayList<>();
    private List<Long> templateIds = new ArrayList<>();
    private List<Map<String, Object>> mapIds = new ArrayList<>();
    private Map<Integer, List<String>> nodePolicy = new ConcurrentHashMap<>();

    public static final Integer COL_KEY = 1;
    public static final Integer edocSend = 19;
    public static final Integer edocRec = 20;
    public static final Integer edocSign = 21;

    private List<WfAnalysisConstants.DetailSortFieldEnum> sortFieldEnums = new ArrayList<>();
    private Map<String, Object> otherParams = Maps.newHashMap();

    public void addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum) {
        sortFieldEnums.add(sortFieldEnum);
    }

    public List<WfAnalysisConstants.DetailSortFieldEnum> getSortFieldEnums() {
        return sortFieldEnums;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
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

    public Map<Integer, List<String>> getNodePolicy() {
        return nodePolicy;
    }

    public void setNodePolicy(Integer key, List<String> nodePolicy) {
        this.nodePolicy.put(key, nodePolicy);
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
