/*
 * Holds one authorization record for car use (organization member, spending limit, period, mode,
 * models, memo flag and manager) as plain getters and setters. getCarPeriodXml does not read those
 * fields; it builds an XML period fragment only from the map it is given. Each map value is
 * written through string concatenation, so a key that is absent appears as the text null.
 */
package com.rentedex.apps.didicar.po;

import java.util.Map;

/** 认证信息 */
public class AuthInformation {
    private Long id;
    private Long orgMemberId;
    /**
     * Starts at -1 rather than null, so getLimitmoney returns -1 for a record whose limit was
     * never set.
     */
    private Integer limitmoney = -1;
    private String carPeriod;
    private String carMode;
    private String models;
    /**
     * A Boolean wrapper, so it stays null until set and callers that unbox it must handle null.
     */
    private Boolean needMemo;
    private Long managerMemberId;

    public Boolean getNeedMemo() {
        return needMemo;
    }

    public void setNeedMemo(Boolean needMemo) {
        this.needMemo = needMemo;
    }

    public Long getManagerMemberId() {
        return managerMemberId;
    }

    public void setManagerMemberId(Long managerMemberId) {
        this.managerMemberId = managerMemberId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrgMemberId() {
        return orgMemberId;
    }

    public void setOrgMemberId(Long orgMemberId) {
        this.orgMemberId = orgMemberId;
    }

    public Integer getLimitmoney() {
        return limitmoney;
    }

    public void setLimitmoney(Integer limitmoney) {
        this.limitmoney = limitmoney;
    }

    public String getCarPeriod() {
        return carPeriod;
    }

    public void setCarPeriod(String carPeriod) {
        this.carPeriod = carPeriod;
    }

    public String getCarMode() {
        return carMode;
    }

    public void setCarMode(String carMode) {
        this.carMode = carMode;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    /**
     * Example: with weekday set, start_h=8, start_m=0, to_h=18, to_m=30 and no weekend key, the
     * result is <period>, a weekday block with four value attributes, then </period>. Every line
     * ends with CRLF except the closing tag.
     */
    public String getCarPeriodXml(Map<String, Object> param) {
        StringBuilder sb = new StringBuilder();
        sb.append("<period>\r\n");
        // Only whether a flag key is non-null matters, not its value. If neither weekday nor
        // weekend is present, the result is an empty period element.
        if (param.get("weekday") != null) {
            sb.append("<weekday>\r\n");
            sb.append("  <start_h value='" + param.get("start_h") + "'/>\r\n");
            sb.append("  <start_m value='" + param.get("start_m") + "'/>\r\n");
            sb.append("  <to_h value='" + param.get("to_h") + "'/>\r\n");
            sb.append("  <to_m value='" + param.get("to_m") + "'/>\r\n");
            sb.append("</weekday>\r\n");
        }
        if (param.get("weekend") != null) {
            sb.append("<weekend>\r\n");
            // A non-null bucketed value selects the second time range (the _2 keys) for the
            // weekend. Otherwise a single anytime value is written.
            if (param.get("bucketed") != null) {
                sb.append("  <start_h_2 value='" + param.get("start_h_2") + "'/>\r\n");
                sb.append("  <start_m_2 value='" + param.get("start_m_2") + "'/>\r\n");
                sb.append("  <to_h_2 value='" + param.get("to_h_2") + "'/>\r\n");
                sb.append("  <to_m_2 value='" + param.get("to_m_2") + "'/>\r\n");
            } else {
                sb.append("  <anytime value='" + param.get("anytime") + "'/>\r\n");
            }
            sb.append("</weekend>\r\n");
        }
        sb.append("</period>");
        return sb.toString();
    }

}
