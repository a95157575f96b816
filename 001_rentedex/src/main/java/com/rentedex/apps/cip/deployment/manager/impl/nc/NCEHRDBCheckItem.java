/*
 * Tests a JDBC connection to the NC database once, in the constructor. It uses the URL, user and
 * encoded password from the plugin parameters, and keeps a pass flag, a result message and a
 * correction hint for the getters. Missing settings fail the check without any connection attempt.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.DeploymentUtils;
import com.rentedex.apps.cip.deployment.vo.PluginParamObject;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.TextEncoder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class NCEHRDBCheckItem extends CheckItemAbstract {

    private static final Log logger = CtpLogFactory.getLog(NCEHRDBCheckItem.class);
    private String correctDes = "";
    private String checkResult = "";
    private boolean isPass = true;

    public NCEHRDBCheckItem(PluginParamObject p){
        String password = p.getDbPwd();
        String url = p.getDbUrl();
        String user = p.getDbUsername();
        if(StringUtils.isBlank(url) || StringUtils.isBlank(user) || StringUtils.isBlank(password)){
            checkResult = "'NC数据库地址、NC数据库用户、NC数据库访问密码中的一项或多项未设置。";
            correctDes = "请进入CIP集成平台--ERP插件--NC插件--启动参数，设置数据库连接URL(nc.db.url)、数据库用户(nc.db.username)、数据库密码(nc.db.password)";
            isPass = false;
            return;
        }
        // A blank driver falls back to the Oracle driver class from DeploymentUtils.
        String driver = p.getDbDriver();
        if(StringUtils.isBlank(driver)){
            driver = DeploymentUtils.DriverMatch.OracleDriver.dbdriver;
        }
        // The stored password is encoded and must be decoded before it reaches DriverManager.
        password = TextEncoder.decode(password);
        Connection c = null;
        try {
            Class.forName(driver);
            c = DriverManager.getConnection(url, user, password);
            checkResult = new StringBuilder().append("[").append(url).append("]:") .append("连接正常").toString();
        } catch (Throwable ex) {
            logger.error("数据库连接异常："+ex.getMessage(),ex);
            checkResult = new StringBuilder().append("[").append(url).append("]:") .append("连接失败").toString();
            correctDes="请进入CIP集成平台--ERP插件--NC插件--启动参数页面，修正数据库连接URL(nc.db.url)、数据库用户(nc.db.username)、数据库密码(nc.db.password)";
            isPass=false;
        }finally {
            // The connection is opened only to prove it works and is closed at once. A close error
            // is ignored because the result is already set.
            if(null!=c){
                try {
                    c.close();
                }catch (SQLException e){ }
            }
        }

    }

    @Override
    public boolean getResult() {
        return isPass;
    }

    @Override
    public String getErrorDescription() {
        return checkResult;
    }

    /**
     * Empty on success, because correctDes is set only on the failure paths.
     */
    @Override
    public String getCorrect() {
        return correctDes;
    }
}
