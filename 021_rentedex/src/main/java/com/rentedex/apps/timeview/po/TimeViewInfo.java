/*
 * Holds one application event as mapped for time-view storage: its source category as a string,
 * the app's event id and title, start and end times, creator and updater with their times, owning
 * account, app status, reminder value, time-view status and project id. Every field declared here
 * is a nullable wrapper or reference with a plain getter and setter. TimeViewConvertBOUtil reads
 * it to build TimeViewInfoBO objects, copying the id, category, account, app id, people, times,
 * title and app status but not remindTime, timeViewStatus or projectId.
 */
package com.rentedex.apps.timeview.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 
 * @description: 数据映射对象
 */
public class TimeViewInfo extends BasePO {
    private static final long serialVersionUID = 771053249467162355L;

    /**
     * 应用来源
     * @see:ApplicationCategoryEnum
     */
    private String appCategory;
    /**
     * 应用事件ID
     */
    private Long appId;

    /**
     * 应用事件标题
     */
    private String appTitle;

    /**
     * 事件开始时间
     */
    private Date startTime;

    /**
     * 事件结束时间
     */
    private Date endTime;

    /**
     * 事件创建人
     */
    private Long createMember;
    /**
     * 事件创建时间
     */
    private Date createTime;

    /**
     * 事件修改人
     */
    private Long updateMember;

    /**
     * 事件修改时间
     */
    private Date updateTime;

    /**
     * 事件所属单位ID
     */
    private Long accountId;
    /**
     * 应用状态
     * @see:ApplicationStateEnum
     */
    private Integer appStatus;

    /**
     * 提醒时间：比如提前*分钟
     */
    private Long remindTime;

    /**
     * 日程状态：多种状态-有值
     * 由应用状态转换而来
     * @see:TimeViewStatus
     */
    private Integer timeViewStatus;

    /**
     * 项目ID
     */
    private Long projectId;

    /**
     * Leaves every field declared here null, so callers fill the record through the setters.
     */
    public TimeViewInfo() {
    }

    /**
     * Sets only the inherited id; every field declared here stays null.
     */
    public TimeViewInfo(long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to its field in declaration order without checks; startTime is not
     * compared with endTime, and the Date objects are stored as the same references passed in.
     */
    public TimeViewInfo(long id, String appCategory, Long appId, String appTitle, Date startTime, Date endTime, Long createMember, Date createTime, Long updateMember, Date updateTime, Long accountId, Integer appStatus, Long remindTime, Integer timeViewStatus, Long projectId) {
        this.id = id;
        this.appCategory = appCategory;
        this.appId = appId;
        this.appTitle = appTitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.createMember = createMember;
        this.createTime = createTime;
        this.updateMember = updateMember;
        this.updateTime = updateTime;
        this.accountId = accountId;
        this.appStatus = appStatus;
        this.remindTime = remindTime;
        this.timeViewStatus = timeViewStatus;
        this.projectId = projectId;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    /**
     * appId identifies the event inside its source application, while the inherited id identifies
     * this record; the converter copies both into separate BO fields.
     */
    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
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

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /**
     * The converter passes appStatus to TimeViewInfoBO.setStatus, so this value, not
     * timeViewStatus, becomes the BO status.
     */
    public Integer getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(Integer appStatus) {
        this.appStatus = appStatus;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * timeViewStatus is kept apart from appStatus and is not copied into TimeViewInfoBO by the
     * converter.
     */
    public Integer getTimeViewStatus() {
        return timeViewStatus;
    }

    public void setTimeViewStatus(Integer timeViewStatus) {
        this.timeViewStatus = timeViewStatus;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
}
