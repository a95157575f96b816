/*
 * Carries one attendance rule as plain properties: the four working time points, workday and
 * cutoff settings, outdoor and reminder options, device type and range limit. Each field is read
 * and written only through its own getter and setter, with no checks or conversions.
 */
package com.rentedex.apps.attendance.vo;

public class AttendanceRuleVO {

    private Long ruleId;//规则id
    private String ruleName;//考勤规则名称
    private Integer ruleType;//规则类型(范围外打卡/范围内打卡)  0--范围内打卡 1--范围外打卡 2--范围内外均可打卡
    /**
     * The four time points are plain strings; nothing here parses them or checks that a start
     * comes before its end.
     */
    private String amStartTime;//早上上班时间
    private String amEndTime;//早上下班时间
    private String pmStartTime;//下午上班时间
    private String pmEndTime;//下午下班时间
    private Integer crossDay;//跨天
    private String weekDay;//工作日
    private String deadHour;//截止时间
    private Integer outdoor;//是否允许室外
    private Integer outdoorMemo;//是否填写备注
    private Integer offWorkPunch;//是否允许下班打卡
    /**
     * Both reminder offsets are boxed Integers, so a rule that never set them returns null rather
     * than 0.
     */
    private Integer amRemindTime;//上班提前多少分钟提醒
    private Integer pmRemindTime;//下班提前多少分钟提醒
    private Integer mobileOrPc; //手机端还是pc端  0--pc端 1--手机端
    /**
     * railRange is boxed like the other numeric settings, so an unset value returns null, and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer railRange;//消息规则范围最大值(轨迹消息范围内判断)
    /**
     * The no-argument constructor leaves every field null; callers fill the rule through the
     * setters.
     */
    public AttendanceRuleVO() {
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    /**
     * Accepts any Integer, including null and codes outside 0 to 2, without complaint.
     */
    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public String getAmStartTime() {
        return amStartTime;
    }

    public void setAmStartTime(String amStartTime) {
        this.amStartTime = amStartTime;
    }

    public String getAmEndTime() {
        return amEndTime;
    }

    public void setAmEndTime(String amEndTime) {
        this.amEndTime = amEndTime;
    }

    public String getPmStartTime() {
        return pmStartTime;
    }

    public void setPmStartTime(String pmStartTime) {
        this.pmStartTime = pmStartTime;
    }

    public String getPmEndTime() {
        return pmEndTime;
    }

    public void setPmEndTime(String pmEndTime) {
        this.pmEndTime = pmEndTime;
    }

    public Integer getCrossDay() {
        return crossDay;
    }

    public void setCrossDay(Integer crossDay) {
        this.crossDay = crossDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getDeadHour() {
        return deadHour;
    }

    public void setDeadHour(String deadHour) {
        this.deadHour = deadHour;
    }

    public Integer getOutdoor() {
        return outdoor;
    }

    public void setOutdoor(Integer outdoor) {
        this.outdoor = outdoor;
    }

    public Integer getOutdoorMemo() {
        return outdoorMemo;
    }

    public void setOutdoorMemo(Integer outdoorMemo) {
        this.outdoorMemo = outdoorMemo;
    }

    public Integer getOffWorkPunch() {
        return offWorkPunch;
    }

    public void setOffWorkPunch(Integer offWorkPunch) {
        this.offWorkPunch = offWorkPunch;
    }

    public Integer getAmRemindTime() {
        return amRemindTime;
    }

    public void setAmRemindTime(Integer amRemindTime) {
        this.amRemindTime = amRemindTime;
    }

    public Integer getPmRemindTime() {
        return pmRemindTime;
    }

    public void setPmRemindTime(Integer pmRemindTime) {
        this.pmRemindTime = pmRemindTime;
    }

    public Integer getMobileOrPc() {
        return mobileOrPc;
    }

    /**
     * Stores the 0 or 1 device code as given, without mapping it to anything.
     */
    public void setMobileOrPc(Integer mobileOrPc) {
        this.mobileOrPc = mobileOrPc;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getRailRange() {
        return railRange;
    }

    public void setRailRange(Integer railRange) {
        this.railRange = railRange;
    }
}
