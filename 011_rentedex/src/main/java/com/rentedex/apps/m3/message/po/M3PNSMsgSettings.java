package com.rentedex.apps.m3.message.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A member's push settings of the mobile client (table m3_pns_msg_settings): the hours in which pushes
 * come (startDate, endDate as text) and the other settings as one text.
 */
public class M3PNSMsgSettings extends BasePO {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String startDate;
	private String endDate;
	private String settingContent;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSettingContent() {
		return settingContent;
	}

	public void setSettingContent(String settingContent) {
		this.settingContent = settingContent;
	}

}
