package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskRoleConfigBO;

import java.util.List;

/**
 * 任务角色配置处理器
 *
 */
public interface TaskRoleConfigHandler {

    /**
     * 返回插件名称
     */
   String getPluginName();

    /**
     * 返回 默认任务配置权限
     */
    List<TaskRoleConfigBO> findDefaultConfigs();

}
