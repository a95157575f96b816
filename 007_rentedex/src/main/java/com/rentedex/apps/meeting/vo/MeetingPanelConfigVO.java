/*
 * Carries four nullable panel settings (switch seconds, display days, template type and logo ID)
 * through plain getters and setters. It does no validation, so any range checks must happen in the
 * code that fills or reads it.
 */
package com.rentedex.apps.meeting.vo;

public class MeetingPanelConfigVO {

    private Integer switchSeconds;
    private Integer displayDays;
    private Integer templateType;
    /**
     * Holds only an ID, not image data; MeetingPanelDisplayVO has the same field.
     */
    private Long logoId;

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

    public Long getLogoId() {
        return logoId;
    }

    public void setLogoId(Long logoId) {
        this.logoId = logoId;
    }
}
