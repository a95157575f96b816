/*
 * Holds the data of a registered application: its name, icons, version text, provider, access type
 * codes, PC and H5 service addresses, product links and timestamps. The constructor calls
 * setIdIfNew and stamps both dates with the current time, so a new object is usable before any
 * setter runs. getUpdateDateS builds its string from updateDate rather than from its own field.
 * clone sets the copy's id again from this object after the superclass clone.
 */
package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;

public class RegisterPO extends BasePO {

	private static final long serialVersionUID = -2822469419457725101L;

	private String appName;// 名称

	/**
	 * Primitive long, so an unset code reads as 0 rather than null; ThirdpartyPortalVo turns this
	 * value into a string and compares it against fixed codes such as "2001".
	 */
	private long appCode;//应用注册编码

	private String iconPC;//PC图标

	private String iconH5;//H5图标

	private String introduction;// 应用简介

	private String versionNO;// 版本号

	private String versionIntroduction;// 版本简介

	private String appLabel;

	private String appProvider;// APP供应商

	/**
	 * Integer rather than int, so null means no type has been set.
	 */
	private Integer joinType;//接入类型

	private Integer accessMethod;//接入方式

	private String servicePCURL;//services的URL地址(pc)

	private String serviceH5URL;//services的URL地址(h5)

	private Date createDate;//新建日期

	private Date updateDate;//更新日期

	private String updateDateS;

	private Long productId;

	private String paramValue;

	private String addr;

	private String productCode;

	private String createType;//新建类型

	/**
	 * Two separate new Date() calls, so createDate and updateDate can differ by a few
	 * milliseconds; code that loads an existing record must overwrite both through the setters.
	 */
	public RegisterPO() {
		this.setIdIfNew();
		this.setCreateDate(new Date());
		this.setUpdateDate(new Date());
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	/**
	 * Static accessor that returns the class's serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAppName() {
		return appName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getVersionNO() {
		return versionNO;
	}

	public String getVersionIntroduction() {
		return versionIntroduction;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public String getAppProvider() {
		return appProvider;
	}

	public String getServicePCURL() {
		return servicePCURL;
	}

	public String getServiceH5URL() {
		return serviceH5URL;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setVersionNO(String versionNO) {
		this.versionNO = versionNO;
	}

	public void setVersionIntroduction(String versionIntroduction) {
		this.versionIntroduction = versionIntroduction;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppProvider(String appProvider) {
		this.appProvider = appProvider;
	}

	public void setServicePCURL(String servicePCURL) {
		this.servicePCURL = servicePCURL;
	}

	public void setServiceH5URL(String serviceH5URL) {
		this.serviceH5URL = serviceH5URL;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public Integer getAccessMethod() {
		return accessMethod;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public void setAccessMethod(Integer accessMethod) {
		this.accessMethod = accessMethod;
	}

	public long getAppCode() {
		return appCode;
	}

	public void setAppCode(long appCode) {
		this.appCode = appCode;
	}

	public String getIconPC() {
		return iconPC;
	}

	public String getIconH5() {
		return iconH5;
	}

	public void setIconPC(String iconPC) {
		this.iconPC = iconPC;
	}

	public void setIconH5(String iconH5) {
		this.iconH5 = iconH5;
	}

	/**
	 * Builds its result from updateDate with the pattern "yyyy-MM-dd HH:mm:ss": four-digit year,
	 * two-digit month and day, 24-hour clock. The value stored through setUpdateDateS plays no
	 * part in it.
	 */
	public String getUpdateDateS() {
		return DateUtil.format(updateDate, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Stores the text, but getUpdateDateS always reformats updateDate, so changing this string
	 * does not change what the getter returns.
	 */
	public void setUpdateDateS(String updateDateS) {
		this.updateDateS = updateDateS;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	/**
	 * Narrows the return type to RegisterPO, then copies the id onto the copy explicitly with
	 * setId(getId()), so the copy keeps the original's id.
	 */
	@Override
	public RegisterPO clone() throws CloneNotSupportedException {
		RegisterPO register = (RegisterPO) super.clone();
		register.setId(this.getId());
		return register;
	}
}
