package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import com.rentedex.apps.m3.app.po.M3UserAppSettingPO;
import java.util.Date;

public class M3UserAppSettingVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long memberId;
	private String settings;
	private Date createDate;
	private Date updateDate;
	private String ext1;
	private String ext2;
	private String ext3;

	public M3UserAppSettingVO() {
	}

	public M3UserAppSettingVO(M3UserAppSettingPO po) {
		this.id = po.getId();
		this.memberId = po.getMemberId();
		this.settings = po.getSettings();
		this.createDate = po.getCreateDate();
		this.updateDate = po.getUpdateDate();
		this.ext1 = po.getExt1();
		this.ext2 = po.getExt2();
		this.ext3 = po.getExt3();
	}

	public M3UserAppSettingPO convertPO() {
		M3UserAppSettingPO po = new M3UserAppSettingPO();
		po.setId(id);
		po.setMemberId(memberId);
		po.setSettings(settings);
		po.setCreateDate(createDate);
		po.setUpdateDate(updateDate);
		po.setExt1(ext1);
		po.setExt2(ext2);
		po.setExt3(ext3);
		return po;
	}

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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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
