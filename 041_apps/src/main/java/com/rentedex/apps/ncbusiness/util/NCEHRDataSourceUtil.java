/*
 * Opens JDBC connections to a separate database. getConnection reads plugin.properties from the
 * base folder's conf directory for URL, user and encoded password. It registers the driver named
 * by a system property once, then asks DriverManager for a connection. close releases the result
 * set, statement and connection in that order.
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
 * NCEHR数据库连接类
 */
public class NCEHRDataSourceUtil {

	private static final Log log = LogFactory.getLog(NCEHRDataSourceUtil.class);

	/**
	 * Resolved once at class load from the base folder.
	 */
	private static String filePath = SystemEnvironment.getBaseFolder()
	+ "/conf/plugin.properties";
	
	private static NCEHRDataSourceUtil instance;
	
	private static Driver registeredDriver;
	
	private NCEHRDataSourceUtil(){}
	
	/**
	 * Lazily creates the shared instance; the instance itself holds no fields, since all shared
	 * data is static.
	 */
	public static NCEHRDataSourceUtil getInstance(){
		
		if(instance==null){
			instance = new NCEHRDataSourceUtil();
		}	
		return instance;
	}

	/**
	 * 获得一个NCEHR数据库连接
	 * @return
	 * @throws Exception
	 */
	public Connection getConnection() throws Exception {
		
		Connection conn = null;
		
		// Reread on every call, so edits to the file take effect on the next connection;
		// loadProperties returns null when the file is missing or unreadable.
		Properties pro = this.loadProperties();
		
		try {  
			// 动态加载数据驱动
			synchronized (NCEHRDataSourceUtil.class) {
				// Checked inside the class lock, so concurrent first calls register exactly one
				// driver; later calls skip the system property lookup.
				if (registeredDriver == null) {
					Class claz = Class.forName(AppContext.getSystemProperty("nc.db.driverClassName"));
					
					Driver driver = (Driver) claz.newInstance();
					
					DriverManager.registerDriver(driver);
					registeredDriver = driver;
				}
			}

			// 获取连接
			conn =  DriverManager.getConnection(pro.getProperty("nc.db.url"),pro.getProperty("nc.db.username"), PwdEncoder.decode(pro.getProperty("nc.db.password")));

		} catch (Exception e) {
			// Logs only the message, then rethrows the same exception to the caller.
			log.info("数据连接获取异常："+e.getMessage());
			throw e;
			
		}
		
		return conn;
		
	}

	
	
	/**
	 * 加载从配置文件中加载配置，现在从plugin中加载。
	 * @return properties
	 */
	private Properties loadProperties() {
		
		File file = new File(filePath);
		if(!file.exists()){
			log.info("插件配置文件没找到，请检查！");
			return null;
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			log.info("读取插件配置文件异常:" + e.getMessage());
			return null ;
		}
	
		return properties;
	}
	
	public void close(Connection conn, Statement st, ResultSet rs) {
		
		// Each close is null-checked and its exception swallowed, so a failure closing the result
		// set still lets the statement and connection close.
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
