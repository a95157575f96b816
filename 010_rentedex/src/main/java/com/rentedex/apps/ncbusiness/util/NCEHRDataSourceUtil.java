/*
 * Opens JDBC connections to an NC database. getInstance lazily creates a single shared instance.
 * getConnection reads the URL, user name and encoded password from plugin.properties under the
 * base conf folder. It registers the driver named by a system property once for the whole class,
 * then asks DriverManager for a connection. Callers release the result set, statement and
 * connection with close.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据源获取
 */
public class NCEHRDataSourceUtil {
	
	private static final Log log = LogFactory.getLog(NCEHRDataSourceUtil.class);
	
	/**
	 * Fixed at class load from the base folder, so the file is always read from that one place.
	 */
	private static String filePath = SystemEnvironment.getBaseFolder()
			+ "/conf/plugin.properties";

	private static NCEHRDataSourceUtil instance;

	private static Driver registeredDriver;

	private NCEHRDataSourceUtil() {
	}
	
	/**
	 * 获取本类实例对象
	 * 
	 * @return NCEHRDataSourceUtil 本类实例对象
	 */
	public static NCEHRDataSourceUtil getInstance(){
		if(instance==null){
			instance = new NCEHRDataSourceUtil();
		}
		return instance;
	}

	/**
	 * 获取连接数据库对象
	 * 
	 * @return Connection 连接的数据库的connection对象
	 */
	public Connection getConnection() throws Exception {
		Connection conn = null;
		try {
			// When the file is missing, this is null. Driver registration still runs, then the
			// getProperty call throws NullPointerException, which is logged and rethrown below.
			Properties properties = this.loadProperties();
			// The driver class name comes from the system property, while the URL, user and
			// password come from plugin.properties. An instance, registered once, lets DriverManager
			// pick it for that URL.
			synchronized (NCEHRDataSourceUtil.class) {
				// The class-level lock makes concurrent first calls register exactly one driver
				// instance.
				if (registeredDriver == null) {
					Class<?> clazz = Class.forName(AppContext.getSystemProperty("nc.db.driverClassName"));
					Driver driver = (Driver) clazz.newInstance();
					DriverManager.registerDriver(driver);
					registeredDriver = driver;
				}
			}
			// The password is stored encoded and passes through PwdEncoder.decode before use.
			conn = DriverManager.getConnection(
					properties.getProperty("nc.db.url"),
					properties.getProperty("nc.db.username"),
					PwdEncoder.decode(properties.getProperty("nc.db.password")));
		} catch (Exception e) {
			log.info("数据连接获取异常："+e.getMessage());
			throw e;
		}
		return conn;
	}

	/**
	 * 加载本地的配置文件
	 * 
	 * @return properties 包含url、username、password的property对象
	 */
	private Properties loadProperties() throws IOException {
		File file = new File(filePath);
		// A missing file is only logged and yields null rather than an exception.
		if(!file.exists()){
			log.info("插件配置文件没找到，请检查！");
			return null;
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			log.info("读取插件配置文件异常:"+e.getMessage());
			throw e;
		}
		return properties;
	}

	/**
	 * 关闭数据库所有连接
	 * 
	 * @param conn 数据库的connection对象
	 * @param st 数据库下的statement对象
	 * @param rs 数据库查询过来的resultset对象
	 */
	public void close(Connection conn, Statement st, ResultSet rs) {
		// Closes in reverse order of creation: result set, statement, then connection. Each
		// failure is swallowed so the later resources still get closed. Any argument may be null.
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
			}
		}
		if (st != null) {
			try {
				st.close();
			} catch (Exception e) {
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
	}
}
