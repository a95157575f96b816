/*
 * Builds small c3p0 pools for the check tool's database tests and closes them afterwards.
 * getConnection returns a configured pool, not an open connection. The caller takes connections
 * from that pool and later passes both to close, which shuts the connection before the pool.
 * closeConnection releases only the connection and leaves the pool open.
 */
package com.rentedex.apps.cip.deployment.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.sql.Connection;

import org.apache.commons.logging.Log;

public class C3p0DataSourceTool {
    private static Log LOG = CtpLogFactory.getLog(C3p0DataSourceTool.class);

    public static ComboPooledDataSource getConnection(String dbName, String url, String userName, String passWord, String driver) {
        ComboPooledDataSource pool = new ComboPooledDataSource();
        try {
            pool.setDataSourceName(dbName);
            pool.setUser(userName);
            pool.setPassword(passWord);
            pool.setDriverClass(driver);
            pool.setJdbcUrl(url);
            // The pool holds at most one connection and keeps none idle. It allows up to 10
            // acquire retries, a 30000 ms (30 s) checkout wait and a 30 s login timeout.
            pool.setInitialPoolSize(1);
            pool.setMaxPoolSize(1);
            pool.setMinPoolSize(0);
            pool.setAcquireRetryAttempts(10);
            pool.setCheckoutTimeout(30000);
            pool.setLoginTimeout(30);
            return pool;
        } catch (Throwable e) {
            LOG.error("检测工具数据库未联通:" + e.getMessage(), e);
            return null;
        }
    }

    public static void close(ComboPooledDataSource pool, Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (Throwable e) {
                LOG.error("检测工具数据库连接关闭:" + e.getMessage(), e);
            }
        }
        if (pool != null) {
            pool.close();
        }
    }

    public static void closeConnection(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (Throwable e) {
                LOG.error("检测工具数据库连接关闭:" + e.getMessage(), e);
            }
        }
    }
}
