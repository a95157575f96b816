package com.rentedex.apps.cip.organization.util;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;

/**
 * Opens JDBC connections to a sync scheme's middle-table database and closes what a query used.
 */
public class DataBaseUtils {

    private static final Log log = CtpLogFactory.getLog(DataBaseUtils.class);

    private static final DataBaseUtils instance = new DataBaseUtils();

    private DataBaseUtils() {
    }

    public static DataBaseUtils getInstance() {
        return instance;
    }

    public Connection getConnection(String driver, String url, String user, String password) throws SQLException {
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new SQLException("JDBC driver not found: " + driver, e);
        }
        return DriverManager.getConnection(url, user, password);
    }

    /** Closes each one that is not null; a failure is logged. */
    public void close(Connection conn, Statement st, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            log.warn(e.getMessage(), e);
        }
        try {
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            log.warn(e.getMessage(), e);
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            log.warn(e.getMessage(), e);
        }
    }
}
