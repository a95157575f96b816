/*
 * Wraps one page of check-in items together with the user the list belongs to (id, name and icon).
 * It also holds a flag telling whether the viewer may look at other users' lists. It holds data
 * only, with plain getters and setters.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.MPageData;

public class MAttendanceListVO extends MBaseVO{

	private static final long serialVersionUID = -3786759803945432000L;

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
     * 是否有权限查看他人列表
     */
    private boolean canViewOthers;

	/**
	 * A page container of check-in items; it stays null until set.
	 */
	private MPageData<MAttendanceListItem> lstMAttendanceListItem;

	public MPageData<MAttendanceListItem> getLstMAttendanceListItem() {
		return lstMAttendanceListItem;
	}

	public void setLstMAttendanceListItem(MPageData<MAttendanceListItem> lstMAttendanceListItem) {
		this.lstMAttendanceListItem = lstMAttendanceListItem;
	}

	/**
	 * Leaves every field unset; canViewOthers starts as false, so the permission is off unless the
	 * setter turns it on.
	 */
	public MAttendanceListVO() {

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

    public boolean isCanViewOthers() {
        return canViewOthers;
    }

    public void setCanViewOthers(boolean canViewOthers) {
        this.canViewOthers = canViewOthers;
    }

	/**
	 * A boxed Long, so unlike the primitive ids in each item it can be null when no owner is set.
	 */
	public Long getBelongUserID() {
		return belongUserID;
	}

	public void setBelongUserID(Long belongUserID) {
		this.belongUserID = belongUserID;
	}

}
