package com.rentedex.apps.ncdeploy.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Runs the deployment SQL on a SQL Server (jTDS) database; the JDBC driver that takes the url is the one on
 * the class path.
 */
public class SQLServerRun extends AbstractDataBaseRun {

	@Override
	protected Connection connect(String url, String username, String password) throws SQLException {
		return DriverManager.getConnection(url, username, password);
	}
}
