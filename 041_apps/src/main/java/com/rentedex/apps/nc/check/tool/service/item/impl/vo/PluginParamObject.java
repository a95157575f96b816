package com.rentedex.apps.nc.check.tool.service.item.impl.vo;

import java.io.Serializable;

/**
 * The NC plug-in's settings (plugin.properties) that the follow-up checks of the base check read.
 */
public class PluginParamObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ncVersion;
	private String ncIP;
	private String accoundCode;
	private String dbUrl;
	private String dbPwd;
	private String dbUsername;
	private String dbDriver;
	private String dbDialect;

	public String getNcVersion() {
		return ncVersion;
	}

	public void setNcVersion(String ncVersion) {
		this.ncVersion = ncVersion;
	}

	public String getNcIP() {
		return ncIP;
	}

	public void setNcIP(String ncIP) {
		this.ncIP = ncIP;
	}

	public String getAccoundCode() {
		return accoundCode;
	}

	public void setAccoundCode(String accoundCode) {
		this.accoundCode = accoundCode;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public void setDbUsername(String dbUsername) {
		this.dbUsername = dbUsername;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getDbDialect() {
		return dbDialect;
	}

	public void setDbDialect(String dbDialect) {
		this.dbDialect = dbDialect;
	}
}
