package com.rentedex.apps.form.manager;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 单据模板权限控制接口service
 */
public interface FormAclManager {
	
	/**
	 * 通过单据模板id查询单据对应的权限信息（关联表信息，单位、部门、人员）
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormAcl> getFormAclListByFormId(Long formId) throws BusinessException;
	
	/**
	 * 通过表单模板业务对象上的选取 单位主体引用字段值 AuthUnitIds 构造该模板的权限控制信息集合
	 * @param formBO
	 * @return
	 */
	List<GovFormAcl> getFormAclListByAuthUnitIds(FormBO formBO) throws BusinessException;
	
	/**
	 * 设置单据模板业务对象字段（授权单位id、名称）
	 * @param formBO
	 * @throws BusinessException
	 */
	void setAuthUnitInfoOfFormBO(FormBO formBO) throws BusinessException;
	
	/**
	 * 保存GovFormAcl对象
	 * @param formAcl
	 * @throws BusinessException
	 */
	void saveFormAcl(GovFormAcl formAcl) throws BusinessException;
	
	/**
	 * 批量保存
	 * @param formAclList
	 * @throws BusinessException
	 */
	void saveFormAcl(List<GovFormAcl> formAclList) throws BusinessException;
	
	/**
	 * 删除GovFormAcl对象
	 * @param formId
	 * @throws BusinessException
	 */
	void deleteFormAcl(Long formId) throws BusinessException;
	
	/**
	 * 删除GovFormAcl对象
	 * @param formId
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormAcl(Long formId, List<Long> domainIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @throws BusinessException
	 */
	void deleteFormAcl(List<Long> formIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormAcl(List<Long> formIdList, List<Long> domainIdList) throws BusinessException;
	
	/**
	 * 查询所有
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormAcl> findAll() throws BusinessException;
	
}
