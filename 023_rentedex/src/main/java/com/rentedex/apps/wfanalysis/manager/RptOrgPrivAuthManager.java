package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;

import java.util.List;

/**
 * 修改、删除流程统计权限
 *
 */
public interface RptOrgPrivAuthManager {

    /**
     * 添加权限
     *
     * @param createOrgEntity 需要添加权限的主体
     * @param deleteOrgEntity 需要删除权限的主体
     * @param roleEnum        需要操作的权限
     * @param curUser         当前用户
     * @throws BusinessException 执行失败
     */
    void createOrDeletePrivAuth(List<String> createOrgEntity, List<String> deleteOrgEntity, OrgConstants.Role_NAME roleEnum, User curUser) throws BusinessException;

    /**
     * 添加权限
     *
     * @param createOrgEntity 需要添加权限的主体
     * @param deleteOrgEntity 需要删除权限的主体
     * @param roleName        需要操作的权限
     * @param curUser         当前用户
     * @throws BusinessException 执行失败
     */
    void createOrDeletePrivAuth(List<String> createOrgEntity, List<String> deleteOrgEntity, String roleName, User curUser) throws BusinessException;
}
