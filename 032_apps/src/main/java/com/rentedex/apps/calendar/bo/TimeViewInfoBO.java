package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An entry of the time view: the item of an app (appCategory, appId) with its title, times and status,
 * and extra values an app adds (exts, e.g. a meeting's place).
 */
public class TimeViewInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String appCategory;
    private Long appId;
    private String title;
    private Date startTime;
    private Date endTime;
    private Integer status;
    private Long accountId;
    private Long createMember;
    private Date createTime;
    private Long updateMember;
    private Date updateTime;
    private Map<String, Object> exts = new HashMap<String, Object>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateMember() {
        return createMember;
    }

    public void setCreateMember(Long createMember) {
        this.createMember = createMember;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateMember() {
        return updateMember;
    }

    public void setUpdateMember(Long updateMember) {
        this.updateMember = updateMember;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Map<String, Object> getExts() {
        return exts;
    }

    public void addExts(String key, Object value) {
        exts.put(key, value);
    }
}
