// Stand-in for the U8 ERP's SQL Server database that 044_apps reads through the jTDS URL jdbc:jtds:sqlserver://host:port/db
// (the organisation, operators, messages and tasks of U8): a JDBC driver, registered as a service, that answers those URLs
// from an H2 database in SQL Server mode (setting u8.db.url), whatever the server and database named; the catalogs in
// the SQL (UFSystem, UFDATA_...) are one. At the first connection it is filled from host/u8-database.sql.
package com.rentedex.stubs;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class U8Database implements Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver:";

    /** A connection held from the time the driver is registered, so that the database is open and filled before the first
     *  call (the code's pool waits a tenth of a second for a connection). */
    private static Connection open;

    static {
        try {
            U8Database driver = new U8Database();
            open = driver.connect(PREFIX, new Properties());
            java.sql.DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public synchronized Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String h2 = SystemProperties.getInstance().getProperty("u8.db.url", "jdbc:h2:file:./target/db/u8")
                + ";MODE=MSSQLServer;IGNORE_CATALOGS=TRUE";
        Connection connection = new org.h2.Driver().connect(h2, new Properties());
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("select count(*) from information_schema.schemata where schema_name = 'DBO'")) {
            rs.next();
            if (rs.getInt(1) == 0) {
                RunScript.execute(connection, new InputStreamReader(U8Database.class.getResourceAsStream("/host/u8-database.sql"),
                        StandardCharsets.UTF_8));
            }
            // the names without a schema are dbo's, as on SQL Server
            st.execute("SET SCHEMA DBO");
        }
        return connection;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
