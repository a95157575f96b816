/*
 * Keeps one class-wide C3P0 connection pool built from the datasource properties, with helpers to
 * get and close connections. The static initialiser creates the pool, and getDataSource tries
 * again whenever the field is still null. createDataSource reads the driver, URL, user and encoded
 * password keys, decodes the password with PwdEncoder, and sets 10 initial and at most 50
 * connections.
 */
package com.rentedex.apps.nc.check.tool.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceUtil {

	// 日志
	private static final Log log = LogFactory.getLog(DataSourceUtil.class);

	// 静态数据源
	private static DataSource dataSource = null;

	static {
		createDataSource();
	}

	/**
	 * 数据源获取方法，连接池由此获得
	 * 
	 * @return DataSource
	 */
	public static DataSource getDataSource() {
		if (dataSource == null) {
			createDataSource();
		}
		return dataSource;
	}

	public static Connection getConnection() throws Exception {
		Connection conn = null;
		try {
			// Any failure, including the SQLException raised when no pool exists, is logged and
			// then rethrown to the caller.
			DataSource ds = getDataSource();
			if (ds == null) {
				throw new SQLException("数据源未初始化");
			}
			conn = ds.getConnection();
		} catch (Exception e) {
			log.info("数据连接获取异常：" + e.getMessage());
			throw e;
		}
		return conn;
	}

	/**
	 * 创建数据连接池连接对象
	 */
	public static void createDataSource() {
		// Returning early when a pool exists keeps a single pool across repeated calls.
		if (dataSource != null) {
			return;
		}

		// C3P0连接池对象
		ComboPooledDataSource cpds = new ComboPooledDataSource();

		try {
			// 设定JDBC的驱动类
			cpds.setDriverClass(DataSourcePropertiyUtil
					.getProperty("ctpDataSource.driverClassName"));

			// 设定JDBC的URL
			cpds.setJdbcUrl(DataSourcePropertiyUtil
					.getProperty("ctpDataSource.url"));

			// 设定数据库的登录用户名
			cpds.setUser(DataSourcePropertiyUtil
					.getProperty("ctpDataSource.username"));

			// 设定数据库的登录用户密码
			cpds.setPassword(PwdEncoder
					.decode(DataSourcePropertiyUtil
							.getProperty("ctpDataSource.password")));

			// 设定数据库连接池的最大连接数
			cpds.setMaxPoolSize(50);

			// 设定数据库连接池的初始连接数
			cpds.setInitialPoolSize(10);

			// 设定数据源
			dataSource = cpds;

			log.info("初始化数据源成功！");

		} catch (PropertyVetoException e) {
			log.info("数据源创建异常：" + e.getMessage());
		}
	}

	/**
	 * Closes the objects in the order given, with null arguments skipped; if one close throws, the
	 * error is logged and the rest of that sequence is not run.
	 */
	public static void close(Connection conn, Statement st, ResultSet rs) {
		// 选择性关闭连接、语句和结果集
		try {
			if (conn != null) {
				conn.close();
			}
			if (st != null) {
				st.close();
			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			log.info("关闭连接出错！", e);
		}
	}

}
