/*
 * Bundles the punch screen state for one person and date: the time zone, the class and punch type
 * codes, the button label, earlier records, earlier button names, the current slot marker, the
 * workday and off-work flags and extra outdoor records. Because it implements Serializable, Java
 * serialization succeeds only if every field is serializable, including each AttendanceInfoVO in
 * the lists.
 */
package com.rentedex.apps.attendance.vo;

import java.io.Serializable;
import java.util.List;

public class PunchInfoVO implements Serializable {

    private Long timeZone;//该人所属时区
    /**
     * An unset value reads 0, which the code table on this field maps to the day shift.
     */
    private int punchClassType;//打卡制度的类型(白班/晚班等)  0--白班 1--晚班(跨天) 2--休息(看他打卡列表是否为空判断) 3--弹性工作制 4--自由工时
    private int punchType;//0--非室内上下班打卡 1--室内上下班打卡
    /**
     * Starts at 0, which is none of the codes 1, 2 or 3 listed.
     */
    private int punchState;//普通打卡或者加班打卡 1--普通  2--加班  3--预约
    private String buttonState;//当前展示的按钮名称
    private List<AttendanceInfoVO> historyAttends;//当前时区之前的打卡记录 包括加班和室外打卡记录
    private List<String> punchTime;//当前打卡区间 之前的按钮名称 如上班
    private String curPunchTime;//当前打卡区间的标识 例如'当前为上班,那么则显示为0800,如果当前为下班打卡,则显示为1700'
    /**
     * isWorkDay starts null while isWorkDown starts false, so getWorkDay can return null and must
     * be checked before unboxing.
     */
    private Boolean isWorkDay;//当前是否为工作日
    private String punchDate;//打卡日期
    private Boolean isWorkDown = false;//是否已下班
    private List<AttendanceInfoVO> extraOuterAttends;

    public String getButtonState() {
        return buttonState;
    }

    public void setButtonState(String buttonState) {
        this.buttonState = buttonState;
    }

    public List<AttendanceInfoVO> getHistoryAttends() {
        return historyAttends;
    }

    public void setHistoryAttends(List<AttendanceInfoVO> historyAttends) {
        this.historyAttends = historyAttends;
    }

    public Long getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }

    public int getPunchType() {
        return punchType;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public int getPunchState() {
        return punchState;
    }

    public void setPunchState(int punchState) {
        this.punchState = punchState;
    }

    /**
     * JavaBeans introspection derives the property name workDay, not isWorkDay, from the
     * getWorkDay and setWorkDay pair.
     */
    public Boolean getWorkDay() {
        return isWorkDay;
    }

    public void setWorkDay(Boolean workDay) {
        isWorkDay = workDay;
    }

    public String getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(String punchDate) {
        this.punchDate = punchDate;
    }

    public List<AttendanceInfoVO> getExtraOuterAttends() {
        return extraOuterAttends;
    }

    public void setExtraOuterAttends(List<AttendanceInfoVO> extraOuterAttends) {
        this.extraOuterAttends = extraOuterAttends;
    }

    public Boolean getWorkDown() {
        return isWorkDown;
    }

    public void setWorkDown(Boolean workDown) {
        isWorkDown = workDown;
    }

    /**
     * The button names are plain strings, kept in whatever order the caller supplied them.
     */
    public List<String> getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(List<String> punchTime) {
        this.punchTime = punchTime;
    }

    public int getPunchClassType() {
        return punchClassType;
    }

    public void setPunchClassType(int punchClassType) {
        this.punchClassType = punchClassType;
    }

    public String getCurPunchTime() {
        return curPunchTime;
    }

    public void setCurPunchTime(String curPunchTime) {
        this.curPunchTime = curPunchTime;
    }
}
