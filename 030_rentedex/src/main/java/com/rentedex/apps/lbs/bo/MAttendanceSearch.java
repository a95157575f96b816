/*
 * Search record for attendance entries: it inherits every field of MAttendanceListItem and adds
 * the owning user's name and department name as two plain text properties with getters and
 * setters, both null until set.
 */
package com.rentedex.apps.lbs.bo;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;

public class MAttendanceSearch extends MAttendanceListItem {
    private static final long serialVersionUID = 1L;

    private String belongUserName;

    private String belongUserDeptmentName;

    public String getBelongUserName() {
        return belongUserName;
    }

    public void setBelongUserName(String belongUserName) {
        this.belongUserName = belongUserName;
    }

    public String getBelongUserDeptmentName() {
        return belongUserDeptmentName;
    }

    public void setBelongUserDeptmentName(String belongUserDeptmentName) {
        this.belongUserDeptmentName = belongUserDeptmentName;
    }

}
