package com.rentedex.apps.m1.cmp.ai.vo;

import java.util.Date;
import java.util.List;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

/**
 * An app of the app center as a mobile client gets it: its names, the addresses for this client's phone and pad
 * (invoke and download), its icons' download links (iconList) and the icons as attachments (attrdata).
 */
public class MCmpAppInfoListItem extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String fullname;
	private String shortname;
	private String description;
	private Date createdate;
	private Date lastModify;
	private Integer deviceType;
	private Integer platformType;
	private Integer appType;
	private String version;
	private String invokeAddrForWeb;
	private String invokeAddrForPhone;
	private String downloadAddrForPhone;
	private String invokeAddrForPad;
	private String downloadAddrForPad;
	private Long appID;
	private List<String> iconList;
	private List<MAttachment> attrdata;

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getLastModify() {
		return lastModify;
	}

	public void setLastModify(Date lastModify) {
		this.lastModify = lastModify;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public Integer getPlatformType() {
		return platformType;
	}

	public void setPlatformType(Integer platformType) {
		this.platformType = platformType;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInvokeAddrForWeb() {
		return invokeAddrForWeb;
	}

	public void setInvokeAddrForWeb(String invokeAddrForWeb) {
		this.invokeAddrForWeb = invokeAddrForWeb;
	}

	public String getInvokeAddrForPhone() {
		return invokeAddrForPhone;
	}

	public void setInvokeAddrForPhone(String invokeAddrForPhone) {
		this.invokeAddrForPhone = invokeAddrForPhone;
	}

	public String getDownloadAddrForPhone() {
		return downloadAddrForPhone;
	}

	public void setDownloadAddrForPhone(String downloadAddrForPhone) {
		this.downloadAddrForPhone = downloadAddrForPhone;
	}

	public String getInvokeAddrForPad() {
		return invokeAddrForPad;
	}

	public void setInvokeAddrForPad(String invokeAddrForPad) {
		this.invokeAddrForPad = invokeAddrForPad;
	}

	public String getDownloadAddrForPad() {
		return downloadAddrForPad;
	}

	public void setDownloadAddrForPad(String downloadAddrForPad) {
		this.downloadAddrForPad = downloadAddrForPad;
	}

	public Long getAppID() {
		return appID;
	}

	public void setAppID(Long appID) {
		this.appID = appID;
	}

	public List<String> getIconList() {
		return iconList;
	}

	public void setIconList(List<String> iconList) {
		this.iconList = iconList;
	}

	public List<MAttachment> getAttrdata() {
		return attrdata;
	}

	public void setAttrdata(List<MAttachment> attrdata) {
		this.attrdata = attrdata;
	}
}
