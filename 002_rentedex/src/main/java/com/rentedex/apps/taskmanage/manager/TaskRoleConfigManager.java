/*
 * Declares the role permission configuration service. All three methods are annotated @AjaxAccess
 * and @CheckRoleAccess limited to the AccountAdministrator role: updating role configs given as
 * string maps, and reading the current and default role configs as lists of maps.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.List;
import java.util.Map;

public interface TaskRoleConfigManager {
    
    /**
     * 更新配置权限
     * 
     * @param roles
     */
    @AjaxAccess
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
    public void updateRoleConfigs(List<Map<String, String>> roles);

    /**
     * 查询权限配置的方法
     * 
     * @return
     */
    @AjaxAccess
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
    public List<Map<String, Object>> findRoleConfigs();

    /**
     * 查询默认角色本地化过的显示名
     * 
     * @return
     */
    @AjaxAccess
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
    public List<Map<String, Object>> findDefaultRoleConfigs();

}
