package com.rentedex.apps.voucher.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connections to an ERP's database (the driver class of EnumUtil.DriverType, its url and account).
 */
public final class DataBaseUtils {

	private static final Log LOG = LogFactory.getLog(DataBaseUtils.class);

	private static final DataBaseUtils INSTANCE = new DataBaseUtils();

	private DataBaseUtils() {
	}

	public static DataBaseUtils getInstance() {
		return INSTANCE;
	}

	public Connection getConnection(String driver, String url, String user, String password) throws SQLException {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver not found: " + driver, e);
		}
		return DriverManager.getConnection(url, user, password);
	}

	/** "true" when a connection with these values opens, else why it does not. */
	public String checkDBInfo(String driver, String url, String user, String password) {
		Connection conn = null;
		try {
			conn = getConnection(driver, url, user, password);
			return "true";
		} catch (SQLException e) {
			return e.getMessage();
		} finally {
			close(conn, null, null);
		}
	}

	/** Closes what is not null; a failure is only logged. */
	public void close(Connection conn, Statement st, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			LOG.error(e.getMessage(), e);
		}
	}
}
