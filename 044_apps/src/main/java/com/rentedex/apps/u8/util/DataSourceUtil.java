/*
 * Opens connections to the UFSystem database on a SQL Server host through the jTDS driver.
 * getConnection keeps one c3p0 pool per host string and creates it under a class-wide lock.
 * getMsgConnection opens a plain unpooled DriverManager connection instead. Errors are logged
 * rather than thrown, so each getter may return null and callers must check. close releases the
 * connection, statement and result set together.
 */
package com.rentedex.apps.u8.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.util.Strings;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ComboPooledDataSource
 *
 */
public class DataSourceUtil {
    /**
     * Keyed only by the host string. User and password are not part of the key, so a later call
     * for the same host with different credentials reuses the first pool. This HashMap is read and
     * written only inside the synchronized block in getConnection.
     */
    private static Map<String, DataSource> dataSourcePool = new HashMap<String, DataSource>();

    private static final Log log = LogFactory.getLog(DataSourceUtil.class);

    /**
     * Returns null when c3p0 rejects the driver class with PropertyVetoException.
     */
    private static DataSource createDataSource(U8DataSource u8DataSource) {

        ComboPooledDataSource cpds = new ComboPooledDataSource();
        try {
        	log.info(u8DataSource.getDataSource()+"准备创建");
            cpds.setDriverClass("net.sourceforge.jtds.jdbc.Driver");
            // The host comes from the data source object; port 1433 and the database name are
            // fixed.
            cpds.setJdbcUrl("jdbc:jtds:sqlserver://" + u8DataSource.getDataSource() + ":1433/UFSystem");
            cpds.setUser(u8DataSource.getUserId());
            cpds.setPassword(u8DataSource.getPassword());
            // the settings below are optional -- c3p0 can work with defaults
            cpds.setMaxPoolSize(10);
            // In c3p0, idle time is in seconds and the checkout timeout is in milliseconds. With a
            // 100 ms checkout and at most 10 connections, an exhausted pool makes getConnection
            // fail quickly.
            cpds.setMaxIdleTime(20);
            cpds.setAcquireRetryAttempts(5);
            cpds.setCheckoutTimeout(100);

        } catch (PropertyVetoException e) {
        	log.info("数据源创建异常："+e.getMessage());
            cpds = null;
        }

        return cpds;
    }

    public static Connection getConnection(U8DataSource u8DataSource) {
        Connection conn = null;
        try {
        	DataSource dataSource;
        	// The lock covers lookup, creation and put together, so two threads asking for the
        	// same new host cannot build two pools. The checkout itself happens outside the lock,
        	// so a slow checkout does not block other callers.
        	synchronized (DataSourceUtil.class) {
        		dataSource = dataSourcePool.get(u8DataSource.getDataSource());
        		if(dataSource == null){
        			dataSource = createDataSource(u8DataSource);
        			// A failed creation is not cached, so the next call for that host tries again.
        			if(dataSource != null){
	        			dataSourcePool.put(u8DataSource.getDataSource(), dataSource);
        			}
        		}
        	}
        	if(dataSource != null){
        		conn = dataSource.getConnection();
        	}
        }catch(Exception e) {
        	log.info("数据连接获取异常："+e.getMessage());
        }

        return conn;
    }

    /**
     * One try block covers all three closes, so an exception from an earlier close skips the later
     * ones. Null arguments are skipped.
     */
    public static void close(Connection conn, Statement st, ResultSet rs) {
        try {
            // NOTE: This doesn't actually close a connection
            // managed by a connection pool.
            // It simply returns it to the pool to be reused.
            if (conn != null) conn.close();
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
        catch (Exception ex) {
        	log.info("关闭连接出错！", ex);
        }
    }
    
    /**
     * The returned connection is not pooled; the caller owns it and must close it. The method
     * returns null without connecting when the host or the user ID is blank.
     */
    public static Connection getMsgConnection(U8DataSource u8DataSource) {
    	Connection conn = null;
    	try{
    		if(Strings.isBlank(u8DataSource.getDataSource()) || Strings.isBlank(u8DataSource.getUserId())){
    			return conn;
    		}
    		Class.forName("net.sourceforge.jtds.jdbc.Driver");  
            conn = DriverManager.getConnection( 
                        "jdbc:jtds:sqlserver://" + u8DataSource.getDataSource() + ":1433/UFSystem", 
                        u8DataSource.getUserId(), 
                        u8DataSource.getPassword() 
                        ); 
    	}catch(Exception e){
    		log.error("获取数据库连接异常：" + e.getMessage(), e);
    	}
    	return conn;
    }

}
