package com.rentedex.apps.form.dao;

import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Stores extra per-form settings, including which form is the default for an app type, type and
 * domain. The first Long of deleteFormExtendInfo(Long, Long) is the record id, but the first Long
 * of deleteFormExtendInfo(Long, List) is the form id, so argument order differs between overloads.
 * App type and type are Integer here but int in FormDao, so a null value must not be forwarded
 * there.
 */
public interface FormExtendInfoDao {

    /**
     * 获取全部数据
     * 
     */
    public List<GovFormExtendInfo> findAll() throws BusinessException;

    /**
     * 保存数据
     * 
     * @param extendInfo
     * @throws BusinessException
     */
    public void saveGovFormExtendInfo(GovFormExtendInfo extendInfo) throws BusinessException;

    /**
     * 批量保存数据
     * 
     * @param extendInfoList
     * @throws BusinessException
     */
    public void saveGovFormExtendInfo(List<GovFormExtendInfo> extendInfoList) throws BusinessException;

    /**
     * 去除domain的默认表单
     * 
     * @param appType
     * @param domainId
     * @throws BusinessException
     */
    public void removeFormDefaultSet(Integer appType, Integer type, Long domainId) throws BusinessException;

    /**
     * 去除domain的默认表单
     * 
     * @param appType
     * @param domainId
     * @throws BusinessException
     */
    public void removeFormDefaultSet(Integer appType, Integer type, Long domainId, Long formId) throws BusinessException;

    /**
     * 设置domain的默认表单
     * 
     * @param appType
     * @param type
     * @param formId
     * @throws BusinessException
     */
    public void addFormDefaultSet(Integer appType, Integer type, Long domainId, Long formId) throws BusinessException;

    /**
     * 根据id删除数据
     * 
     * @param id
     * @throws BusinessException
     */
    public void deleteFormExtendInfo(Long id) throws BusinessException;

    /**
     * 根据id和表单id删除数据
     * 
     * @param id
     * @param formId
     * @throws BusinessException
     */
    public void deleteFormExtendInfo(Long id, Long formId) throws BusinessException;

    /**
     * 根据表单id和ids删除数据
     * 
     * @param formId
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormExtendInfo(Long formId, List<Long> ids) throws BusinessException;

    /**
     * 根据IDS删除数据
     * 
     * @param ids
     * @throws BusinessException
     */
    public void deleteFormExtendInfo(List<Long> ids) throws BusinessException;

    /**
     * 根据ids删除方案表单关联数据
     * 
     * @param ids
     * @param formIds
     * @throws BusinessException
     */
    public void deleteFormExtendInfo(List<Long> ids, List<Long> formIds) throws BusinessException;
}
