/*
 * Splits a semicolon-separated connection string into its separate settings, each stored as a
 * string field that plain getters and setters expose; getU8DataSource fills the fields by
 * position, so the input parts must come in the order the fields are declared.
 */
package com.rentedex.apps.u8.vo;

import com.rentedex.ctp.util.StringUtil;

public class U8DataSource {
	//data source=192.168.1.3; user id=sa; password="<password>"; initial catalog=Test; Connect Timeout=180; Persist Security Info=True; Current Language=简体中文";
	/**取数据源
	 * data source=192.168.1.3
	 * */
	private String dataSource;
	/**用户名
	 * user id=sa
	 * */
	private String userId;
	/**密码
	 * password="<password>"
	 * */
	private String password;
	/**数据库名
	 * initial catalog=Test
	 * */
	private String initialCatalog;
	/**超时时间
	 * Connect Timeout=180
	 * */
	private String connectTimeout;
	/**持久性安全信息
	 * Persist Security Info=True
	 * */
	private String persistSecurityInfo;
	/**当前语言
	 * Current Language=简体中文"
	 * */
	private String currentLanguag;
	
	/**
	 * Fills this object in place and returns it. When checkNull passes, each key prefix is removed
	 * by literal text replacement, so "initial catalog=Test" gives "Test". Inputs with fewer than
	 * seven parts throw ArrayIndexOutOfBoundsException. Otherwise the fields are left unchanged.
	 */
	public U8DataSource getU8DataSource(String orgDbInfo) {
		if(!StringUtil.checkNull(orgDbInfo)) {
			// The regex also removes spaces after each semicolon, so "; user id=x" becomes "user
			// id=x" and the prefix matches. An empty trailing part after a final semicolon is
			// dropped.
			String[] dbInfoArr = orgDbInfo.split(";\\s*");
			setDataSource(dbInfoArr[0].replace("data source=", ""));
			setUserId(dbInfoArr[1].replace("user id=", ""));
			// Double quotes anywhere in the password value are removed.
			setPassword(dbInfoArr[2].replace("password=", "").replace("\"", ""));
			setInitialCatalog(dbInfoArr[3].replace("initial catalog=", ""));
			setConnectTimeout(dbInfoArr[4].replace("Connect Timeout=", ""));
			setPersistSecurityInfo(dbInfoArr[5].replace("Persist Security Info=", ""));
			// Quotes are not removed here, so a trailing quote stays in the value.
			setCurrentLanguag(dbInfoArr[6].replace("Current Language=", ""));
		}
		return this;
	}
	
	public String getDataSource() {
		return dataSource;
	}
	
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getInitialCatalog() {
		return initialCatalog;
	}
	public void setInitialCatalog(String initialCatalog) {
		this.initialCatalog = initialCatalog;
	}
	public String getConnectTimeout() {
		return connectTimeout;
	}
	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public String getPersistSecurityInfo() {
		return persistSecurityInfo;
	}
	public void setPersistSecurityInfo(String persistSecurityInfo) {
		this.persistSecurityInfo = persistSecurityInfo;
	}
	public String getCurrentLanguag() {
		return currentLanguag;
	}
	public void setCurrentLanguag(String currentLanguag) {
		this.currentLanguag = currentLanguag;
	}
	
	
}
