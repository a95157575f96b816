package com.rentedex.apps.m3.app.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * A member's own settings of the M3 app list (table m3_user_app_setting), kept as one JSON text.
 */
public class M3UserAppSettingPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long memberId;
	private String settings;
	private Date createDate;
	private Date updateDate;
	private String ext1;
	private String ext2;
	private String ext3;

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

}
