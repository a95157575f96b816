/*
 * Caches one DataSourceConProvider per distinct driver, URL, user and password combination and
 * hands out connections from it. getInstance returns a lazily created shared instance. getCon
 * looks up or creates the provider for its arguments, then asks that provider for a connection. An
 * SQLException is logged and turned into a null return.
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.v3x.dbpool.datasource.DataSourceConProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 凭证数据库连接池实现
 */
public class DataSourceConPool {

	private static Log LOG = LogFactory.getLog(DataSourceConPool.class);
	private static DataSourceConPool dataSource;

	private DataSourceConPool() {

	}

	/**
	 * Keyed by the four connection arguments concatenated in order; static, so every instance
	 * shares the same providers.
	 */
	private static Map<String, DataSourceConProvider> dataBaseConMap = new ConcurrentHashMap<String, DataSourceConProvider>();

	public static DataSourceConPool getInstance() {
		if (dataSource == null) {
			dataSource = new DataSourceConPool();
		}
		return dataSource;
	}

	public Connection getCon(String driver, String url, String user, String pwd) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(driver).append(url).append(user).append(pwd);
			DataSourceConProvider conProvier;
			// Lookup and insert share one lock so concurrent first calls with the same arguments
			// create only one provider.
			synchronized (dataBaseConMap) {
				conProvier = dataBaseConMap.get(sb.toString());
				if (conProvier == null) {
					conProvier = createConnection(driver, url, user, pwd);
					LOG.info(new StringBuilder("初始化凭证数据库连接池...").append(url).toString());
					dataBaseConMap.put(sb.toString(), conProvier);
				}
			}
			return conProvier.getConnection();
		} catch (SQLException e) {
			LOG.error(new StringBuilder("凭证数据库连接池异常:").append(e.getLocalizedMessage()).toString(), e);
		}
		// Reached only after a logged SQLException, so callers must handle null.
		return null;
	}

	/**
	 * Returns a configured provider, not a connection, sized from 0 to 20 connections.
	 */
	private DataSourceConProvider createConnection(String driver, String url, String user, String pwd) throws SQLException {

		DataSourceConProvider conProvier = new DataSourceConProvider();
		Properties p = new Properties();
		p.setProperty("driverClassName", driver);
		p.setProperty("url", url);
		p.setProperty("username", user);
		p.setProperty("password", pwd);
		// 最小连接数
		p.setProperty("minCount", "0");
		// 最大连接数
		p.setProperty("maxCount", "20");

		conProvier.setConfigProperties(p);
		return conProvier;
	}

}
