/*
 * Verifies that the configured database can be reached, doing all the work in the constructor. It
 * rejects a missing URL, user or password and fills a blank driver or dialect with the Oracle
 * defaults. It then requires the driver, dialect and URL to agree through DriverMatch. Finally it
 * decodes the password and opens and closes one JDBC connection. The getters return the stored
 * outcome.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.service.item.impl.vo.PluginParamObject;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 说明:检测NC数据库连接
 */
public class NCEHRDBCheckItem extends CheckItemAbstract {

    /**
     * Each constant pairs a JDBC driver class with its Hibernate dialect and with the substring
     * the URL must contain.
     */
    private enum DriverMatch {
        OracleDriver("oracle.jdbc.driver.OracleDriver", "org.hibernate.dialect.OracleDialect", "oracle"),
        SQLServerDriver("net.sourceforge.jtds.jdbc.Driver", "org.hibernate.dialect.SQLServerDialect", "sqlserver");

        String dbdriver;
        String dialect;
        String keyUrl;

        DriverMatch(String dbdriver, String dialect, String dburl) {
            this.dbdriver = dbdriver;
            this.dialect = dialect;
            this.keyUrl = dburl;
        }

        private static boolean isMatch(String dbDriver, String dbDialect, String dburl) {
            DriverMatch[] m = DriverMatch.values();
            for (int i = 0; i < m.length; i++) {
                if (m[i].dbdriver.equalsIgnoreCase(dbDriver)) {
                    if (m[i].dialect.equalsIgnoreCase(dbDialect) && dburl.indexOf(m[i].keyUrl) != -1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

    }

    private static Logger logger = Logger.getLogger(NCEHRDBCheckItem.class);

    private String correctDes = "";

    private String checkResult = "";

    private boolean isPass = true;

    public NCEHRDBCheckItem(PluginParamObject p) {
        String password = p.getDbPwd();
        String url = p.getDbUrl();
        String user = p.getDbUsername();
        if (StringUtils.isBlank(url) || StringUtils.isBlank(user) || StringUtils.isBlank(password)) {
            checkResult = "'nc.db.url'或'nc.db.username'或'nc.db.password'未配置";
            correctDes = "请配置:'nc.db.url'或'nc.db.username'或'nc.db.password'";
            isPass = false;
            return;
        }
        String driver = p.getDbDriver();
        if (StringUtils.isBlank(driver)) {
            driver = DriverMatch.OracleDriver.dbdriver;
        }
        String dialect = p.getDbDialect();
        // Logged before the defaults are applied, so blank values appear here as empty or null.
        logger.info(driver + " " + dialect);
        if (StringUtils.isBlank(dialect)) {
            dialect = DriverMatch.OracleDriver.dialect;
        }
        if (!DriverMatch.isMatch(driver, dialect, url)) {
            checkResult = "数据库驱动和Hibernate Dialect不一致或数据库连接不匹配";
            correctDes = "请检查应用配置器配置";
            isPass = false;
            return;
        }
        // Decoding happens only after the checks above, so the stored form is what gets tested for
        // blankness.
        password = PwdEncoder.decode(password);

        Connection c = null;
        try {
            // Throwable is caught below, so a driver class missing from the classpath is reported
            // as a connection failure too.
            Class.forName(driver);
            // The connection only proves that login works. It is closed in finally without running
            // any statement.
            c = DriverManager.getConnection(url, user, password);
            checkResult = "[" + url + "]:" + "连接正常";
        } catch (Throwable ex) {
            logger.error("数据库连接异常：" + ex.getMessage(), ex);
            checkResult = "[" + url + "]:" + "连接失败";
            correctDes = "请检查配置和数据库";
            isPass = false;
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException ignored) {
                }
            }
        }
    }


    public boolean getResult() {
        return isPass;
    }

    public String getErrorDescription() {
        return checkResult;
    }

    public String getCorrect() {
        return correctDes;
    }
}
