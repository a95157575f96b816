package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;
import java.util.Date;

/**
 * 时间视图条目与一个可见人员（或部门）的组合：条目的应用、标题、起止、创建人，以及可见对象和可见方式（TimeViewAuthTypeEnum 的 key）
 */
public class TimeAuthInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private String appCategory;
    private Long appId;
    private String appTitle;
    private Date startTime;
    private Date endTime;
    private Long createMember;
    private Long orgentId;
    private Integer authType;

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

    public Long getOrgentId() {
        return orgentId;
    }

    public void setOrgentId(Long orgentId) {
        this.orgentId = orgentId;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }
}
