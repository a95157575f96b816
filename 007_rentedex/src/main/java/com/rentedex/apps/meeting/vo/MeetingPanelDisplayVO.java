/*
 * Combines the four panel settings also held by MeetingPanelConfigVO with the panel's name, its
 * enabled flag and a list of MeetingBO items for upcoming meetings. A caller fills it and reads it
 * back only through its getters and setters.
 */
package com.rentedex.apps.meeting.vo;

import com.google.common.collect.Lists;
import com.rentedex.apps.meeting.bo.MeetingBO;

import java.util.List;

public class MeetingPanelDisplayVO {
    private Integer switchSeconds;
    private Integer displayDays;
    private Integer templateType;

    private String panelName;
    /**
     * This is a boxed Boolean, so it is null until set, and callers that unbox it must allow for
     * that.
     */
    private Boolean panelEnable;

    /**Logo图标对应附件ID**/
    private Long logoId;

    /**
     * Starts as an empty mutable Guava list, so a panel with no meetings yields an empty list
     * rather than null. The setter can still replace it with null or with a list the caller keeps
     * sharing.
     */
    private List<MeetingBO> nextMeetings = Lists.newArrayList();

    public Integer getSwitchSeconds() {
        return switchSeconds;
    }

    public void setSwitchSeconds(Integer switchSeconds) {
        this.switchSeconds = switchSeconds;
    }

    public Integer getDisplayDays() {
        return displayDays;
    }

    public void setDisplayDays(Integer displayDays) {
        this.displayDays = displayDays;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public Boolean getPanelEnable() {
        return panelEnable;
    }

    public void setPanelEnable(Boolean panelEnable) {
        this.panelEnable = panelEnable;
    }

    public Long getLogoId() {
        return logoId;
    }

    public void setLogoId(Long logoId) {
        this.logoId = logoId;
    }

    public List<MeetingBO> getNextMeetings() {
        return nextMeetings;
    }

    public void setNextMeetings(List<MeetingBO> nextMeetings) {
        this.nextMeetings = nextMeetings;
    }
}
