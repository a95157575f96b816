/*
 * Carries one group's data: its id, name, creator, notice, version, dates, member ids and four
 * send and receive permission flags. Each field is read and written through plain accessors with
 * no checks or conversion.
 */
package com.rentedex.apps.zx.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * 
 * 群组
 *
 */
public class ZxGroupInfoBO extends BaseBO {

	private static final long serialVersionUID = 1L;
	/* 群组ID */
	private String i;
	/* 名称 */
	private String n;
	/* 发布内容 */
	private String pu;
	/* 地址成员Ids，以“,”分隔 */
	private String mc;
	/* 地址成员Ids */
	private String[] ma;
	/* 群成员数量 */
	private String mmc;
	/* 创建人ID */
	private String ci;
	/* 创建人用户名 */
	private String cn;
	/* 群公告 */
	private String b;
	/* 版本号 */
	private String ts;
	/* 创建时间 */
	private String cd;
	/* 更新人Id */
	private String up;
	/* 删除时间 */
	private String dd;
	/* 群类型 */
	private String groupType;
	/* 是否能发送文件 */
	private Integer canSendFile;
	/* 是否能发送图片 */
	private Integer canSendPicture;
	/* 是否能接收文件 */
	private Integer canReceiveFile;
	/* 是否能接收图片 */
	private Integer canReceivePicture;

	
	
	
	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getPu() {
		return pu;
	}

	public void setPu(String pu) {
		this.pu = pu;
	}

	/**
	 * mc keeps the member ids joined by commas, and ma keeps them as an array. Setting one never
	 * updates the other, so callers must fill the one the reader expects.
	 */
	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it show up in this object.
	 */
	public String[] getMa() {
		return ma;
	}

	public void setMa(String[] ma) {
		this.ma = ma;
	}

	/**
	 * The member count is held as a string and is not derived from mc or ma.
	 */
	public String getMmc() {
		return mmc;
	}

	public void setMmc(String mmc) {
		this.mmc = mmc;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	/**
	 * ts is a version kept as text; nothing here compares or increments it.
	 */
	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * The four permission flags are Integer, so an unset flag reads as null, and unboxing it to
	 * int would throw.
	 */
	public Integer getCanSendFile() {
		return canSendFile;
	}

	public void setCanSendFile(Integer canSendFile) {
		this.canSendFile = canSendFile;
	}

	public Integer getCanSendPicture() {
		return canSendPicture;
	}

	public void setCanSendPicture(Integer canSendPicture) {
		this.canSendPicture = canSendPicture;
	}

	public Integer getCanReceiveFile() {
		return canReceiveFile;
	}

	public void setCanReceiveFile(Integer canReceiveFile) {
		this.canReceiveFile = canReceiveFile;
	}

	public Integer getCanReceivePicture() {
		return canReceivePicture;
	}

	public void setCanReceivePicture(Integer canReceivePicture) {
		this.canReceivePicture = canReceivePicture;
	}

}
