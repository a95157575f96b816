/*
 * Serializable summary of one app: name, update time, group in both String and Integer forms,
 * status and id. It has three constructors, with none, four or all six values. Any field not
 * passed to a constructor stays null until its setter is called.
 */
package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import java.util.Date;

public class M3AppBaseVO implements Serializable {
    private String appName;
    private Date updateTime;
    private String appGroup;
    private String appStatus;
    private String appId;
    /**
     * An Integer, so it can be null, which a primitive int could not be.
     */
    private Integer appGroupInt;

    public M3AppBaseVO(){}

    /**
     * Leaves appId and appGroupInt null.
     */
    public M3AppBaseVO(String appName, Date updateTime, String appGroup, String appStatus){
        this.appName = appName;
        this.updateTime = updateTime;
        this.appGroup = appGroup;
        this.appStatus = appStatus;
    }

    public M3AppBaseVO(String appName, Date updateTime, String appGroup, String appStatus, String appId, Integer appGroupInt){
        this.appName = appName;
        this.updateTime = updateTime;
        this.appGroup = appGroup;
        this.appStatus = appStatus;
        this.appId = appId;
        this.appGroupInt = appGroupInt;
    }

    @Override
    public String toString() {
        return "M3AppBaseVO{" +
                "appName='" + appName + '\'' +
                ", updateTime=" + updateTime +
                ", appGroup='" + appGroup + '\'' +
                ", appStatus='" + appStatus + '\'' +
                ", appId='" + appId + '\'' +
                ", appGroupInt='" + appGroupInt + '\'' +
                '}';
    }
    
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getAppGroupInt() {
        return appGroupInt;
    }

    public void setAppGroupInt(Integer appGroupInt) {
        this.appGroupInt = appGroupInt;
    }
}
