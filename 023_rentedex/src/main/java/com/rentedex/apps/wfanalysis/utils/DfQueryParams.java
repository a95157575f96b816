/*
 * Holds the filter and sort inputs for a detail query, keyed by members, a department, templates,
 * form map entries and node policies, on top of what WfDetailCommonQueryParams carries. Every
 * collection field starts empty rather than null, so readers can iterate without null checks until
 * a setter passes null. Setters store the caller's list or map by reference, and getters return
 * the live collections, so changes made through either side are shared.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DfQueryParams extends WfDetailCommonQueryParams{
    // 人员id
    private List<Long> memberIds = new ArrayList<>();
    // 部门
    private Long departmentId;
    // 流程模板Id
    private List<Long> templateIds = new ArrayList<>();
    // 表单mapId
    private List<Map<String, Object>> mapIds = new ArrayList<>();
    // 按模块分组的节点权限
    private Map<Integer, List<String>> nodePolicy = new ConcurrentHashMap<>();

    public static final Integer COL_KEY = 1;
    public static final Integer edocSend = 19;
    public static final Integer edocRec = 20;
    public static final Integer edocSign = 21;

    private List<WfAnalysisConstants.DetailSortFieldEnum> sortFieldEnums = new ArrayList<>();
    private Map<String,Object> otherParams = Maps.newHashMap();

    /**
     * Appends in call order and keeps duplicates; there is no setter, so the list only grows.
     */
    public void addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum){
        sortFieldEnums.add(sortFieldEnum);
    }

    public List<WfAnalysisConstants.DetailSortFieldEnum> getSortFieldEnums() {
        return sortFieldEnums;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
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
     * Appends to whatever list is current, so after setMapIds(null) this throws
     * NullPointerException.
     */
    public void addMapIds(Map<String, Object> mapIds) {
        this.mapIds.add(mapIds);
    }

    public Map<Integer, List<String>> getNodePolicy() {
        return nodePolicy;
    }

    /**
     * Despite the name this puts one entry rather than replacing the map; a repeated key
     * overwrites its earlier list, and the ConcurrentHashMap rejects a null key or list with
     * NullPointerException.
     */
    public void setNodePolicy(Integer key, List<String> nodePolicy) {
        this.nodePolicy.put(key, nodePolicy);
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
