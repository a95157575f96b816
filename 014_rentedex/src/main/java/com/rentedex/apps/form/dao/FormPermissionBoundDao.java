package com.rentedex.apps.form.dao;

import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Hashtable;
import java.util.List;

/**
 * Stores links between forms and flow permissions. In deleteFormPermissionBound(Long, Long) the
 * first argument is the record id and the second the bound id; in (Long, List) the first is the
 * form id. getOpinionLocation returns a Hashtable, which cannot hold null keys or values.
 */
public interface FormPermissionBoundDao {

    /**
     * 保存一个表单权限控制关系数据
     * 
     * @throws BusinessException
     */
    public void saveFormPermissionBound(GovFormFlowPermBound permissionBound) throws BusinessException;

    /**
     * 保存多个表单权限控制关系数据
     * 
     * @throws BusinessException
     */
    public void saveFormPermissionBound(List<GovFormFlowPermBound> permissionBoundList) throws BusinessException;

    /**
     * 删除单个表单权限控制关系
     * 
     * @param boundId
     * @throws BusinessException
     */
    public void deleteFormPermissionBound(Long boundId) throws BusinessException;

    /**
     * 删除单个表单权限控制关系
     * 
     * @param boundId
     * @throws BusinessException
     */
    public void deleteFormPermissionBound(Long id, Long boundId) throws BusinessException;

    /**
     * 批量删除表单权限控制关系
     * 
     * @throws BusinessException
     */
    public void deleteFormPermissionBound(Long formId, List<Long> ids) throws BusinessException;

    /**
     * 批量删除表单权限控制关系
     * 
     * @throws BusinessException
     */
    public void deleteFormPermissionBound(List<Long> ids) throws BusinessException;

    /**
     * 批量删除表单权限控制关系
     * 
     * @throws BusinessException
     */
    public void deleteFormPermissionBound(List<Long> ids, List<Long> formIds) throws BusinessException;

    /**
     * 查询全部复用方案的关联关系
     * 
     * @throws BusinessException
     */
    public List<GovFormFlowPermBound> findAll() throws BusinessException;

    /**
     * 根据表单id查询关联关系
     * 
     * @throws BusinessException
     */
    public List<GovFormFlowPermBound> findFormPermissionBoundListByFormId(Long formId) throws BusinessException;

    /**
     * 根据表单id和选中表单id查询关联关系
     * 
     * @param formId
     * @param selectFormId
     * @return
     */
    public List<GovFormFlowPermBound> findFormPermissionBoundList(Long formId, Long selectFormId) throws BusinessException;

    /**
     * 获取意见位置
     * 
     * @param formId
     * @param formElementId
     * @throws BusinessException
     */
    public Hashtable<String, String> getOpinionLocation(Long formId, Long formElementId) throws BusinessException;

    /**
     * Unlike every other method here, this one declares no BusinessException, so callers need not
     * catch it; adding one later breaks those callers.
     */
    public List<GovFormFlowPermBound> findBoundProcessByFormId(Long reuseformId, Long boundFormId);
}
