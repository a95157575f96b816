// Stand-in for the host platform's connection pool of an outside database: connections are opened with the JDBC
// driver, url and account of its settings (driverClassName, url, username, password).
package com.rentedex.v3x.dbpool.datasource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DataSourceConProvider {

    private Properties configProperties = new Properties();

    public void setConfigProperties(Properties configProperties) {
        this.configProperties = configProperties;
    }

    public Connection getConnection() throws SQLException {
        try {
            Class.forName(configProperties.getProperty("driverClassName"));
        } catch (ClassNotFoundException e) {
            throw new SQLException("JDBC driver not found: " + configProperties.getProperty("driverClassName"), e);
        }
        return DriverManager.getConnection(configProperties.getProperty("url"), configProperties.getProperty("username"),
                configProperties.getProperty("password"));
    }
}
