/*
 * Checks that a set of table names exists in the EAS database. Connection settings come from the
 * eas plugin properties, and a pooled connection comes from C3p0DataSourceTool. One UNION ALL
 * query returns a row per name with its catalog count. The result is an empty string when every
 * name is found, a failure text concatenated for each missing name, or a failure text with the
 * exception message when anything throws.
 */
package com.rentedex.apps.cip.deployment.dao;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.rentedex.apps.cip.deployment.util.C3p0DataSourceTool;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EASPlugnDaoImpl {
    private static final Log LOG =  LogFactory.getLog(EASPlugnDaoImpl.class);
    public String getEasViewIsCreate(String[] tableNames){
        final String driver = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas,"eas.db.driverClassName");
        final String password = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas,"eas.db.password");
        final String url = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas,"eas.db.url");
        final String user = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.eas,"eas.db.username");
        String message ="";
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet =null;
        ComboPooledDataSource pool = null;
        try {
            StringBuilder sb = new StringBuilder();
           pool  = C3p0DataSourceTool.getConnection("EasView",url,user,password,driver);
            connection = pool.getConnection();
            // Any driver class name without "OracleDriver" is looked up in sysobjects. Oracle
            // names are looked up in user_tables, which lists the current schema's tables under
            // their stored names.
            if(!driver.contains("OracleDriver")){
                for(int i = 0; i < tableNames.length; i++) {
                    // Each name appears twice: quoted into the select list with single quotes
                    // doubled, so its row can be labelled, and as the bound ? in the filter. For
                    // {"A","B"} the text is "select 'A' ... where name =? union all select 'B' ...
                    // where name =?".
                    String sql = "select '" + tableNames[i].replace("'", "''") + "' as name,count(*) as count FROM sysobjects where name =?";
                    if (i == tableNames.length - 1) {
                        sb.append(sql);
                    }
                    else {
                        sb.append(sql).append(" union all ");
                    }
                }
            }
            else {
                for(int i = 0; i < tableNames.length; i++) {
                    String sql = "select '" + tableNames[i].replace("'", "''") + "' as name,count(*) as count from user_tables where table_name =?";
                    if (i == tableNames.length - 1) {
                        sb.append(sql);
                    }
                    else {
                        sb.append(sql).append(" union all ");
                    }
                }
            }
            statement = connection.prepareStatement(sb.toString());
            // 每个子查询一个参数
            for (int i = 0; i < tableNames.length; i++) {
                // Positions are 1-based, so tableNames[i] goes to position i+1, in the same order
                // the subqueries were appended.
                statement.setString(i + 1, tableNames[i]);
            }
           resultSet = statement.executeQuery();
            while (resultSet.next()){
                int num  = resultSet.getInt("count");
                if(num == 0){
                    message = message +"数据库视图检测失败"+resultSet.getString("name")+"不存在";
                }
            }
        } catch (Throwable  e) {
            // Throwable is caught, so Errors also become a failure message. The early return still
            // runs the finally block, so the result set, statement and pool are handed back on
            // this path too.
            LOG.error("CIP检测查询失败",e);
            message= "数据库视图检测失败" + e.getMessage();
            return message;
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                }
                catch (SQLException e) {
                    LOG.error("CIP检测数据库关闭失败",e );
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException e) {
                    LOG.error("CIP检测数据库关闭失败",e );
                }
            }
            C3p0DataSourceTool.close(pool,connection);
        }
        return message;
    }
}
