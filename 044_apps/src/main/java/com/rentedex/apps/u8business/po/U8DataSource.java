package com.rentedex.apps.u8business.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * U8业务插件的应用数据源：一个U8帐套的数据库连接信息，密码加密保存。
 */
public class U8DataSource extends BasePO {

	private static final long serialVersionUID = 1L;

	private String accountCode;
	private String dbDriver;
	private String dbUrl;
	private String dbUsername;
	private String dbPassword;
	private Date createTime;
	private Date updateTime;

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
