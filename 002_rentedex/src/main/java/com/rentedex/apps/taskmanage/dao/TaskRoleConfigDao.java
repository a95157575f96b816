/*
 * Reads all role-permission configuration rows and writes them back, either as new rows or as
 * updates to existing ones.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRoleConfig;

import java.util.List;

public interface TaskRoleConfigDao {

    /***
     * 获取全部角色与权限的配置信息
     * @return
     */
    List<TaskRoleConfig> findAllTaskConfig();

    /***
     * 保存角色权限配置信息
     * @param configs
     */
    void savaAll(List<TaskRoleConfig> configs);

    /***
     * 更新角色权限配置信息
     * @param configs
     */
    void updateTaskConfig(List<TaskRoleConfig> configs);
}
