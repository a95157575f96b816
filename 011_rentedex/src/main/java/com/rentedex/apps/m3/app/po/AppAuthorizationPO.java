package com.rentedex.apps.m3.app.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * Who may use an app (table m3_app_authorization): an account, department or member (orgId, authType);
 * ext1 orders the rows, ext2 holds the account id.
 */
public class AppAuthorizationPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long appId;
	private Long orgId;
	private String authType;
	private String authOrgName;
	private Date createDate;
	private String ext1;
	private String ext2;

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getAuthOrgName() {
		return authOrgName;
	}

	public void setAuthOrgName(String authOrgName) {
		this.authOrgName = authOrgName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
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

}
