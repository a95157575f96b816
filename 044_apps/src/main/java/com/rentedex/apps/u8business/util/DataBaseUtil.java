package com.rentedex.apps.u8business.util;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 应用数据源的连接检查。
 */
public class DataBaseUtil {

	private static final Log log = LogFactory.getLog(DataBaseUtil.class);

	private static final DataBaseUtil instance = new DataBaseUtil();

	private DataBaseUtil() {
	}

	public static DataBaseUtil getInstance() {
		return instance;
	}

	/**
	 * 用给定的驱动、地址和帐号连接数据库：连得上返回 "yes"，否则返回失败的原因。
	 */
	public String checkDBInfo(String dbDriver, String dbUrl, String dbUsername, String dbPassword) {
		try {
			Class.forName(dbDriver);
		} catch (Throwable e) {
			log.info("数据库驱动不存在：" + dbDriver);
			return "driver not found: " + dbDriver;
		}
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
			return "yes";
		} catch (Exception e) {
			log.info("数据库连接失败：" + e.getMessage());
			return e.getMessage();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					log.info(e.getMessage());
				}
			}
		}
	}
}
