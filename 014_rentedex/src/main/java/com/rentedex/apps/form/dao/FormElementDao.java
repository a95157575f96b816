package com.rentedex.apps.form.dao;

import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Stores form elements. deleteFormElement(Long, List) takes the form id first, while
 * deleteFormElement(List, List) takes element ids first and form ids second; swapping them still
 * compiles. A bare null argument to the single-value save or delete overloads is ambiguous and
 * does not compile.
 */
public interface FormElementDao {

    /**
     * 政务应用中表单元素保存
     * 
     * @param formElement
     * @throws BusinessException
     */
    public void saveGovFormElement(GovFormElement formElement) throws BusinessException;

    /**
     * 政务应用中表单元素批量保存
     * 
     * @param formElementList
     * @throws BusinessException
     */
    public void saveGovFormElement(List<GovFormElement> formElementList) throws BusinessException;

    /**
     * 删除表单元素信息
     * 
     * @param id
     * @throws BusinessException
     */
    public void deleteFormElement(Long id) throws BusinessException;

    /**
     * 
     * @param formId
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormElement(Long formId, List<Long> ids) throws BusinessException;

    /**
     * 
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormElement(List<Long> ids) throws BusinessException;

    /**
     * 
     * @param ids
     * @param formIds
     * @throws BusinessException
     */
    public void deleteFormElement(List<Long> ids, List<Long> formIds) throws BusinessException;

    /**
     * 查找所有表单元素
     * 
     * @throws BusinessException
     */
    public List<GovFormElement> findAll() throws BusinessException;

    /**
     * 获取一个表单的元素列表
     */
    public List<GovFormElement> findFormElementList(Long formId) throws BusinessException;
}
