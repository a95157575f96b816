/*
 * Holds one special date, its workday flag and a note, exposed through getters and setters.
 */
package com.rentedex.apps.attendance.vo;

/**
 * Description: 特殊工作日
 */
public class AttendanceSpecialDayVO {

    private String day;//日期
    /**
     * A primitive int, so an unset flag reads 0, which is neither the 1 nor the 2 listed.
     */
    private int isWorkDay;//是否工作日 1--工作日 2--休息日
    private String memo;//备注

    public AttendanceSpecialDayVO(){

    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getIsWorkDay() {
        return isWorkDay;
    }

    public void setIsWorkDay(int isWorkDay) {
        this.isWorkDay = isWorkDay;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
