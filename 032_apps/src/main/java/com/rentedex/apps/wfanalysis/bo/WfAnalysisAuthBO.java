/*
 * Holds one authorization record that links an authorized object (id, type, name) to flow
 * templates. The templates are kept both as comma-separated id and name strings and as loaded
 * template collections. The same pairing is kept for the recently visited templates, along with
 * the last visit time. State is set through setters or the three-argument constructor and read
 * back unchanged by getters. The exception is getTemplateId2ListLong, which parses the templateIds
 * string into numbers on each call.
 */
package com.rentedex.apps.wfanalysis.bo;

import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程期限-授权CTP基础CO
 *
 */
public class WfAnalysisAuthBO {

    private Long authId;//编号

    private Long orgentId;//授权对象ID

    private Integer orgentType;//授权对象TYPE

    private String orgentName;//授权对象名称

    private String templateIds;//流程编号

    private String templateNames;//流程名称

    /**
     * Marked transient and volatile, as is latestTemplates. The collection reference is left out
     * of Java serialization, and a reference assigned by one thread is seen by others without
     * locking. The collection's own contents get no such guarantee.
     */
    private transient volatile Collection<CtpTemplate> allTemplates;//全选流程模板定义

    private String latestTempleteIds;//最近访问流程编号

    private String latestTemplateNames;//最近访问流程名称

    private transient volatile Collection<CtpTemplate> latestTemplates;//最近访问流程模板定义

    private java.util.Date latestVisitTime;//最近访问时间

    public WfAnalysisAuthBO() {
    }

    /**
     * 初始化模板，授权对象ID，授权对象TYPE，授权对象名称
     *
     * @param orgentId
     * @param orgentType
     * @param orgentName
     */
    public WfAnalysisAuthBO(Long orgentId, Integer orgentType, String orgentName) {
        // Delegates to the empty constructor; fields not assigned below stay null.
        this();
        this.orgentId = orgentId;
        this.orgentType = orgentType;
        this.orgentName = orgentName;
    }

    public Long getAuthId() {
        return this.authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public Long getOrgentId() {
        return this.orgentId;
    }

    public void setOrgentId(Long orgentId) {
        this.orgentId = orgentId;
    }

    public Integer getOrgentType() {
        return this.orgentType;
    }

    public void setOrgentType(Integer orgentType) {
        this.orgentType = orgentType;
    }

    public String getOrgentName() {
        return this.orgentName;
    }

    public void setOrgentName(String orgentName) {
        this.orgentName = orgentName;
    }

    public String getTemplateIds() {
        return this.templateIds;
    }

    public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }

    public String getTemplateNames() {
        return this.templateNames;
    }

    public void setTemplateNames(String templateNames) {
        this.templateNames = templateNames;
    }

    public Collection<CtpTemplate> getAllTemplates() {
        return this.allTemplates;
    }

    public void setAllTemplates(Collection<CtpTemplate> allTemplates) {
        this.allTemplates = allTemplates;
    }

    public String getLatestTempleteIds() {
        return latestTempleteIds;
    }

    public void setLatestTempleteIds(String latestTempleteIds) {
        this.latestTempleteIds = latestTempleteIds;
    }

    public void setLatestTemplateNames(String latestTemplateNames) {
        this.latestTemplateNames = latestTemplateNames;
    }

    public String getLatestTemplateNames() {
        return latestTemplateNames;
    }

    public void setLatestTemplates(Collection<CtpTemplate> latestTemplates) {
        this.latestTemplates = latestTemplates;
    }

    public Collection<CtpTemplate> getLatestTemplates() {
        return latestTemplates;
    }

    public java.util.Date getLatestVisitTime() {
        return latestVisitTime;
    }

    public void setLatestVisitTime(java.util.Date latestVisitTime) {
        this.latestVisitTime = latestVisitTime;
    }

    /**
     * Splits templateIds on commas and parses each piece with Long.valueOf. It returns a fresh
     * list on each call, so editing the list leaves templateIds unchanged. Null or blank input
     * gives an empty list. Example: "12,34," yields [12, 34] because split drops trailing empty
     * pieces. "12, 34" or "12,,34" throw NumberFormatException, since pieces are not trimmed and
     * an empty piece is not a number.
     */
    public List<Long> getTemplateId2ListLong() {
        List<Long> idList = new ArrayList<Long>();
        if (StringUtils.isNotBlank(templateIds)) {
            String[] str = templateIds.split(",");
            for (String string : str) {
                idList.add(Long.valueOf(string));
            }
        }

        return idList;
    }
}
