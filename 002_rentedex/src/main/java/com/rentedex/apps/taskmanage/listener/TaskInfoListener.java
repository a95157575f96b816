/*
 * Seeds the preset task types for organization accounts at three moments: system initialization
 * for all accounts, plugin activation for all accounts, and asynchronous account creation for only
 * the new account. Every path hands an account list to taskManager.initTaskType. Both managers
 * must be injected through the setters before initialize runs or any event arrives.
 */
package com.rentedex.apps.taskmanage.listener;

import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.plugin.PluginAddEvent;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public class TaskInfoListener extends AbstractSystemInitializer {

    TaskManager taskManager;

    OrgManager orgManager;

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    private Log logger = CtpLogFactory.getLog(TaskInfoListener.class);

    //新建单位时，为该单位预置任务类型
    @ListenEvent(async=true, event= AddAccountEvent.class)
    public void onAddAccount(AddAccountEvent evt) throws BusinessException {
        logger.info("新建单位，预置任务类型开始...");
        // initTaskType takes a list, so the single new account is wrapped in a one-element list.
        List<V3xOrgAccount> accountList = new ArrayList<V3xOrgAccount>();
        accountList.add(evt.getAccount());
        taskManager.initTaskType(accountList);
        logger.info("新建单位，预置任务类型完成...");
    }
    /**
     * 项目初始化，为每个单位初始化预置数据
     */
    @Override
    public void initialize() {
        super.initialize();
        logger.info("初始化预制任务类型开始...");
        // Any failure is caught and logged so that startup continues, although the account types
        // may then be left unseeded.
        try {
            List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
            taskManager.initTaskType(accountList);
        } catch (Exception e) {
            logger.error("初始化预制任务类型出错",e);
        }
        logger.info("初始化预制任务类型完成...");

    }

    //插件激活，全量预置任务类型
    @ListenEvent(event= PluginAddEvent.class)
    public void onPluginAdd(PluginAddEvent evt) throws BusinessException {
        logger.info("插件激活，预置任务类型开始...");
        // Unlike initialize, this handler has no catch, so a BusinessException from either manager
        // propagates to the event dispatcher.
        taskManager.initTaskType(orgManager.getAllAccounts());
        logger.info("插件激活，预置任务类型完成...");
    }


}
