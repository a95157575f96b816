/*
 * Data record that ties a third-party message to the ways it can be opened: an H5 address, a PC
 * address, an app command and a download URL, plus a creation time and three free-form extension
 * strings. The six-argument constructor fills the link fields, calls the inherited setIdIfNew and
 * stamps createDate with the current time. The no-argument constructor leaves every field null, so
 * code using it sets these through the setters.
 */
package com.rentedex.apps.cip.messageandpending.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CIPMessageExtendPO extends BasePO {

	/**
	 * Fixed value keeps serialized instances readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 5774099613119402211L;
	/**
	 * 业务ID
	 */
	private String thirdMessageId;
	/**
	 * 第三方ID
	 */
	private Long registerCode;
	/**
	 * 地址
	 */
	private String h5url;

	/**
	 * pc端原链接地址
	 */
	private String pcurl;

	/**
	 * app端打开的命令
	 */
	private String appCommand;

	/**
	 * ios-网址
	 */
	private String downloadURL;
	/**
	 * 创建时间
	 */
	private Date createDate;
	
	/**
	 * 扩张属性1
	 */
	private String extAttr1;
	
	/**
	 * 扩张属性2
	 */
	private String extAttr2;
	
	/**
	 * 扩张属性3
	 */
	private String extAttr3;

	/**
	 * Does not call setIdIfNew or set createDate, unlike the six-argument constructor.
	 */
	public CIPMessageExtendPO() {
	}

	/**
	 * extAttr1 to extAttr3 are not taken here and stay null until their setters are called;
	 * createDate is read from the clock at construction time.
	 */
	public CIPMessageExtendPO(String thirdMessageId, Long registerCode, String h5url,
			String pcurl, String appCommand, String downloadURL) {
		this.thirdMessageId = thirdMessageId;
		this.registerCode = registerCode;
		this.h5url = h5url;
		this.pcurl = pcurl;
		this.appCommand = appCommand;
		setIdIfNew();
		createDate = new Date();
		this.downloadURL = downloadURL;
	}

	public String getThirdMessageId() {
		return thirdMessageId;
	}

	public void setThirdMessageId(String thirdMessageId) {
		this.thirdMessageId = thirdMessageId;
	}

	public Long getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(Long registerCode) {
		this.registerCode = registerCode;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getPcurl() {
		return pcurl;
	}

	public void setPcurl(String pcurl) {
		this.pcurl = pcurl;
	}

	public String getAppCommand() {
		return appCommand;
	}

	public void setAppCommand(String appCommand) {
		this.appCommand = appCommand;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}

	public String getExtAttr3() {
		return extAttr3;
	}

	public void setExtAttr3(String extAttr3) {
		this.extAttr3 = extAttr3;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
