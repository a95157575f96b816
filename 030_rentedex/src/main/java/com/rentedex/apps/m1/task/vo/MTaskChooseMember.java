package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

/**
 * 任务的负责人、参与人或检查人
 */
public class MTaskChooseMember extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private Long userID;
	private String userName;
	/** 头像 */
	private MMemberIcon userIcon;

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public MMemberIcon getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(MMemberIcon userIcon) {
		this.userIcon = userIcon;
	}
}
