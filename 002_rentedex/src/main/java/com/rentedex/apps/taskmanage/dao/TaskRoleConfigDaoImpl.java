/*
 * Loads and inserts role-permission configuration through DBAgent. Updates bypass it and use a raw
 * JDBC batch on a connection from JDBCAgent, which this class opens and closes itself.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRoleConfig;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;

public class TaskRoleConfigDaoImpl implements TaskRoleConfigDao {
    private static final Log logger = CtpLogFactory.getLog(TaskRoleConfigDaoImpl.class);

    @Override
    public List<TaskRoleConfig> findAllTaskConfig() {
        StringBuilder hql = new StringBuilder() ;
        hql.append(" from  ").append(TaskRoleConfig.class.getCanonicalName());
        // Has no filter or ordering, so every configuration row is returned in database order.
        return DBAgent.find(hql.toString());
    }

    @Override
    public void savaAll(List<TaskRoleConfig> configs) {
        DBAgent.saveAll(configs);
    }

    @Override
    public void updateTaskConfig(List<TaskRoleConfig> configs) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = JDBCAgent.getConnection();
            // Rows are matched by plugin name, role type and task level, and only role_value
            // changes. A config with no matching row updates nothing and raises no error, and the
            // batch counts are not checked.
            ps = con.prepareStatement("update task_role_config set role_value=? where plugin_name=? and role_type=? and  task_level=? ");

            // A null list throws here. The exception is caught below and rethrown wrapped like any
            // other failure; an empty list runs an empty batch.
            int size = configs.size();
            for(int i=0; i < size; i++){
                TaskRoleConfig trc = configs.get(i);

                ps.setString(1, trc.getRoleValue());
                ps.setString(2, trc.getPluginName());
                ps.setInt(3, trc.getRoleType());
                ps.setInt(4, trc.getTaskLevel());
                ps.addBatch();
            }
            ps.executeBatch();
        }catch(Exception e){
            logger.error("任务角色权限批量更新出错！！！", e);
            // Every failure is logged and rethrown as an unchecked exception, so callers need no
            // checked SQLException handling.
            throw new RuntimeException(e);
        }finally{
            // Each close has its own try, so a failure closing the statement still lets the
            // connection close. Close failures are only logged.
            if(ps!=null){
                try {
                    ps.close();
                } catch (SQLException e) {
                    logger.error("任务角色权限批量更新,释放PreparedStatement资源出错！！！",e);
                }
            }
            if(con!=null){
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error("任务角色权限批量更新,释放Connection资源出错！！！", e);
                }
            }
        }
    }
}
