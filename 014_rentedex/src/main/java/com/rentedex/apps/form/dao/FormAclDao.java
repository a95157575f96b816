package com.rentedex.apps.form.dao;

import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Persistence of form authorization records. Save and delete are overloaded on a single value and
 * on a List, so a bare null argument is ambiguous and does not compile; cast it to choose the
 * overload.
 */
public interface FormAclDao {

    /**
     * 查询全部的表单授权管理信息
     * 
     */
    public List<GovFormAcl> findAll() throws BusinessException;

    /**
     * 
     * @param formAcl
     * @throws BusinessException
     */
    public void saveGovFormAcl(GovFormAcl formAcl) throws BusinessException;

    /**
     * 
     * @param formAclList
     * @throws BusinessException
     */
    public void saveGovFormAcl(List<GovFormAcl> formAclList) throws BusinessException;

    /**
     * 
     * @param id
     * @throws BusinessException
     */
    public void deleteFormAcl(Long id) throws BusinessException;

    /**
     * 根据表单ID删除表单授权管理信息
     * 
     * @param formId
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormAcl(Long formId, List<Long> ids) throws BusinessException;

    /**
     * 
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormAcl(List<Long> ids) throws BusinessException;

    /**
     * 
     * @param ids
     * @param formIds
     * @throws BusinessException
     */
    public void deleteFormAcl(List<Long> ids, List<Long> formIds) throws BusinessException;

}
