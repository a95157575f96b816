/*
 * A flat carrier for one to-do entry in a common format, with string fields that Jackson
 * serializes as JSON. Most fields start as empty strings. Those marked NON_NULL drop out of the
 * JSON only after being set to null. Unannotated fields are written under the mapper's own
 * inclusion setting. Two nested enums pair numeric codes with the text used for grade and status,
 * and the static getGrade(Integer) maps a numeric grade code onto its enum with normal as the
 * fallback.
 */
package com.rentedex.apps.m3.common;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 待办统一格式
 */
public class BaseAffairs {
    /**
     * content has no NON_NULL marker, so setting it to null does not by itself drop it from the
     * JSON.
     */
    private String content = "";
    /**
     * Because of the "" initializer, title is written as an empty string until a caller explicitly
     * sets it to null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String title  = "";
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String appId  = "" ;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String subAppId  = "" ;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String appName = "";
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String iconUrl = "" ;
    /**
     * thirdAppId has no initializer, so it starts null and is left out of the JSON until it is
     * set.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String thirdAppId ;
    /**
     * @see  BaseAffairs.AffairGradeEnums
     */
    private String grade = "";
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String gotoParams = "";
    private String createTime = "";
    /**
     * @see  BaseAffairs.AffairStatusEnums
     */
    private String status;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String senderName;

    /**
     * serverIdentifier starts null and has no NON_NULL marker, so how an unset value appears
     * depends on the mapper configuration.
     */
    private String serverIdentifier;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String senderMark;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String senderFaceUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGotoParams() {
        return gotoParams;
    }

    public void setGotoParams(String gotoParams) {
        this.gotoParams = gotoParams;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getServerIdentifier() {
        return serverIdentifier;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier;
    }

    public String getSenderMark() {
        return senderMark;
    }

    public void setSenderMark(String senderMark) {
        this.senderMark = senderMark;
    }

    public String getSenderFaceUrl() {
        return senderFaceUrl;
    }

    public void setSenderFaceUrl(String senderFaceUrl) {
        this.senderFaceUrl = senderFaceUrl;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    /**
     * Each constant pairs a numeric code with the text that the status field is documented to
     * hold, for example read carries code 2 and "read".
     */
    public static enum AffairStatusEnums {
        unread(1, "unread"), read(2, "read"), zcdb(3, "zcdb");
        private String status;
        private int code;

        AffairStatusEnums(int code, String status) {
            this.code = code;
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * This static overload takes a code, unlike the instance getGrade() that returns the grade
     * string. A null, zero or negative code returns normal without scanning, and so does any
     * positive code that matches no constant. For example 3 gives urgent and 9 gives normal.
     */
    public static BaseAffairs.AffairGradeEnums getGrade(Integer code) {
        if ((code == null) || (code < 1)) {
            return BaseAffairs.AffairGradeEnums.normal;
        }
        BaseAffairs.AffairGradeEnums[] enums = BaseAffairs.AffairGradeEnums.values();
        for (BaseAffairs.AffairGradeEnums e : enums) {
            // The Integer is unboxed for the == test, so this compares values rather than object
            // identity; the null case is already handled above.
            if (e.getCode() == code) {
                return e;
            }
        }
        return BaseAffairs.AffairGradeEnums.normal;
    }

    /**
     * Codes run from 1 to 5 with no gaps, and normal (1) also serves as the default in getGrade.
     */
    public static enum AffairGradeEnums {
        normal(1, "normal"), important(2, "important"), urgent(3, "urgent"), emergency(4, "emergency"), importantest(5, "importantest");
        private int code;
        private String grade;

        AffairGradeEnums(int code, String grade) {
            this.code = code;
            this.grade = grade;
        }

        public int getCode() {
            return code;
        }

        public String getGrade() {
            return grade;
        }
    }
}
