package com.rentedex.ctp.common.template.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;

import java.util.List;

/**
 * 模板管理
 */
public interface TemplateManager {

	/**
	 * 按ID取模板，没有时返回null
	 */
	public CtpTemplate getCtpTemplate(Long templateId) throws BusinessException;

	/** The templates of these ids that are there, in no particular order. */
	public List<CtpTemplate> getCtpTemplateListByIds(List<Long> templateIds) throws BusinessException;

	/**
	 * 按ID取模板分类，没有时返回null
	 */
	public CtpTemplateCategory getCategorybyId(Long categoryId) throws BusinessException;

	/**
	 * 按ID取模板分类
	 */
	public CtpTemplateCategory getCtpTemplateCategory(Long categoryId) throws BusinessException;

	/**
	 * 保存模板
	 */
	public void saveCtpTemplate(CtpTemplate template) throws BusinessException;

	/**
	 * 该人员的模板（未删除的）
	 */
	public List<CtpTemplate> getTemplateByWorflowUserId(Long memberId) throws BusinessException;

	/**
	 * 新建单位时，为单位建立默认的模板分类
	 */
	public void saveDefaultCategoryOnAddAccount(Long accountId) throws BusinessException;

	/**
	 * 授权给组织对象（如部门）的、这些应用的系统模板
	 * @param orgType 组织对象的类型，如 Department
	 * @param orgId 组织对象ID
	 * @param moduleTypes 模板所属的应用
	 */
	public List<CtpTemplate> getSystemTempletesByOrgEntity(String orgType, Long orgId, Integer[] moduleTypes) throws BusinessException;

	/**
	 * 把模板加入人员的模板配置，已经配置的不重复加入
	 */
	public void updateTempleteConfig(Long[] templateIds, Long memberId) throws BusinessException;

	/**
	 * 成员可以使用的系统模板：授权给该成员、其部门或其单位的这些模块的系统模板
	 */
	public List<CtpTemplate> getSystemTemplatesByAcl(Long memberId, List<ModuleType> moduleTypes) throws BusinessException;
}
