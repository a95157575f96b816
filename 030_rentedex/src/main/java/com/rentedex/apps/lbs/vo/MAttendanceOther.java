/*
 * Extends the check-in item with the owner's id, name and icon, the same three fields that
 * MAttendanceListVO keeps for a whole list, so each record can name its own owner. It adds no
 * logic.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MAttendanceOther extends MAttendanceListItem{

    private static final long serialVersionUID = 2808073959095882873L;
    /**
     * 列表所属人ID
     */
    private Long belongUserID;
    /**
     * 列表所属人姓名
     */
    private String belongUserName;
    /**
     * 列表所属人头像
     */
    private MMemberIcon belongUserIcon;


    /**
     * Static accessor that returns the class's serialization id constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getBelongUserName() {
        return belongUserName;
    }

    public void setBelongUserName(String belongUserName) {
        this.belongUserName = belongUserName;
    }

    public MMemberIcon getBelongUserIcon() {
        return belongUserIcon;
    }

    public void setBelongUserIcon(MMemberIcon belongUserIcon) {
        this.belongUserIcon = belongUserIcon;
    }

    /**
     * A boxed Long, so it reads as null rather than 0 until it is set.
     */
    public Long getBelongUserID() {
        return belongUserID;
    }

    public void setBelongUserID(Long belongUserID) {
        this.belongUserID = belongUserID;
    }
}
