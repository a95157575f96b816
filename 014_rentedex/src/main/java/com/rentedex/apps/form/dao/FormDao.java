package com.rentedex.apps.form.dao;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Queries and writes form records. findGovFormById takes a primitive long, so passing a null Long
 * unboxes and throws NullPointerException at the call. The two getFormListByDomainId overloads
 * differ in meaning, not just in filter: per their own comments, the one with appType returns
 * forms without authorization and the one with only domainId returns the forms under that domain.
 * findDefaultGovForm and findGovFormList look up by app type, type and domain together.
 */
public interface FormDao {

    /**
     * 查询表单分页
     * 
     * @param page
     * @param conditionMap
     * @return
     * @throws BusinessException
     */
    public List<FormBO> findList(FlipInfo page, Map<String, String> conditionMap) throws BusinessException;

    /**
     * 查询一个表单
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    public GovForm findGovFormById(long id) throws BusinessException;

    /**
     * 查询方案表单
     * 
     * @param appType
     * @param type
     * @param domainId
     * @return
     * @throws BusinessException
     */
    public GovForm findDefaultGovForm(int appType, int type, Long domainId) throws BusinessException;

    /**
     * 查询一个方案下的表单列表
     * 
     * @param appType
     * @param type
     * @param domainId
     * @throws BusinessException
     */
    public List<GovForm> findGovFormList(int appType, int type, Long domainId) throws BusinessException;

    /**
     * 查询全部表单
     * 
     */
    public List<GovForm> findAll() throws BusinessException;

    /**
     * 保存政务表单
     * 
     */
    public void saveGovForm(GovForm form) throws BusinessException;

    /**
     * 删除表单信息
     * 
     * @param ids
     * @throws BusinessException
     */
    public void deleteForm(List<Long> ids) throws BusinessException;

    /**
     * 复制形式单位
     * 
     * @param ids
     * @param domainId
     * @throws BusinessException
     */
    public void changeForm(List<Long> ids, Long domainId, Integer type) throws BusinessException;

    /**
     * 校验表单方案名
     * 
     * @param paramValueMap
     * @return
     * @throws BusinessException
     */
    public Boolean checkFormName(Map<String, Object> paramValueMap) throws BusinessException;

    /**
     * 获取有授权的表单列表
     * 
     * @param domainId
     * @return
     * @throws BusinessException
     */
    public List<GovForm> getAclFormListByDomainId(Long domainId) throws BusinessException;

    /**
     * 获取无授权的表单列表
     * 
     * @param appType
     * @return
     * @throws BusinessException
     */
    public List<GovForm> getFormListByDomainId(Integer appType, Long domainId) throws BusinessException;

    /**
     * 根据domainId获取对应方案下的表单
     * 
     * @param domainId
     * @return
     * @throws BusinessException
     */
    public List<GovForm> getFormListByDomainId(Long domainId) throws BusinessException;
    
    /**
     * 保存表单
     * @param formList
     * @throws BusinessException
     */
    public void saveAllGovForm(List<GovForm> formList) throws BusinessException;

    /**
     * 更新表单
     * @param form
     * @throws BusinessException
     */
    public void updateGovForm(GovForm form) throws BusinessException;

    /**
     * 更新表单
     * @param formList
     * @throws BusinessException
     */
    public void updateAllGovForm(List<GovForm> formList) throws BusinessException;
}
