package com.rentedex.ctp.common.template.manager;

import com.rentedex.ctp.common.template.vo.SimpleTemplate;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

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
	 * The account's template categories of these module types
	 */
	public List<CtpTemplateCategory> getCategorys(Long accountId, List<Integer> types) throws BusinessException;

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

	/**
	 * 这些ID的系统模板（未删除的）
	 */
	public List<CtpTemplate> getSystemTemplates(List<Long> templateIds) throws BusinessException;

	/**
	 * 单位的这些模块的系统模板（未删除的）
	 */
	public List<CtpTemplate> getSystemTemplatesByMaxAcl(Long accountId, List<ModuleType> moduleTypes) throws BusinessException;

	/**
	 * 按条件（orgAccountId、isDelete、state、moduleType）查单位的系统模板，结果放入flipInfo
	 */
	public FlipInfo getAllSystemTempletesByAccountAndSpecialAuthID(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 成员做部门管理员的部门（单位内）授权使用的这些模块的系统模板
	 */
	public List<CtpTemplate> getTemplatesByManageDep(Long memberId, Long accountId, List<ModuleType> moduleTypes) throws BusinessException;

	/**
	 * 成员做部门主管的部门（单位内）授权使用的这些模块的系统模板
	 */
	public List<CtpTemplate> getTemplatesByLeaderDep(Long memberId, Long accountId, List<ModuleType> moduleTypes) throws BusinessException;

	/**
	 * 表单管理员（表单的创建人）在单位内的表单模板
	 */
	public List<CtpTemplate> getFormManagerTemplates(Long memberId, Long accountId) throws BusinessException;

	/**
	 * 单位的协同系统模板（不含表单模板），协同流程管理员管理
	 */
	public List<CtpTemplate> getColManagerTemplates(Long accountId, Long memberId) throws BusinessException;

	/**
	 * 业务设计者在单位内创建的系统模板
	 */
	public List<CtpTemplate> getBusinessDesignerTemplates(Long memberId, Long accountId) throws BusinessException;

	/**
	 * 单位的公文系统模板，公文流程管理员管理
	 */
	public List<CtpTemplate> getEdocSystemTemplates(Long memberId, Long accountId) throws BusinessException;

	/**
	 * 表单是否启用
	 */
	public boolean checkFormIsEnabled(Long formId) throws BusinessException;

	/**
	 * 单位内授权给人员（本人、所在部门、单位）的、这些应用的系统模板（accountId null: those of every account）
	 */
	public List<CtpTemplate> getSystemTempletesByMemberId(Long memberId, Long accountId, List<Integer> moduleTypes) throws BusinessException;

	/**
	 * 单位内已授权给任一组织对象的、这些应用的系统模板
	 */
	public List<CtpTemplate> getAllSystemTempletesByAcl(Long accountId, List<Integer> moduleTypes) throws BusinessException;

	/**
	 * 所有（未删除的）系统模板的简要信息，按模板ID
	 */
	public Map<Long, SimpleTemplate> getSystemTempleteSimpleInfo() throws BusinessException;

	/**
	 * 模板编号对应的（未删除的）模板，没有时为null
	 */
	public CtpTemplate getTempleteByTemplateNumber(String templateNumber) throws BusinessException;

	/**
	 * 模板是否授权给人员（本人、所在部门、单位）使用
	 */
	public boolean isTemplateEnabled(Long templateId, Long memberId) throws BusinessException;

	/**
	 * 正文(摘要)使用这个单据(报送单)的未删除模板的标题
	 */
	public String[] getCtpTemplateBySummary(String formId) throws BusinessException;

	/**
	 * 当前用户的个人模板(未删除)，属于这些应用
	 */
	public List<CtpTemplate> getPersonalTemplete(List<Integer> moduleTypes) throws BusinessException;

	/**
	 * 当前用户最近用过的模板(按调用时间，新的在前，至多 count 个)，属于这些应用(逗号分隔)
	 */
	public List<CtpTemplate> getPersonalRencentTemplete(String moduleTypes, int count) throws BusinessException;

	/**
	 * 更新模板
	 */
	public void updateCtpTemplate(CtpTemplate template) throws BusinessException;

	/**
	 * 删除模板（标记为已删除）
	 */
	public void deleteCtpTemplate(Long templateId) throws BusinessException;

	/**
	 * 模板（或模块）的授权，按排序；moduleType为null时不限应用
	 */
	public List<com.rentedex.ctp.common.po.template.CtpTemplateAuth> getCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException;

	/**
	 * 保存授权
	 */
	public void saveCtpTemplateAuths(List<com.rentedex.ctp.common.po.template.CtpTemplateAuth> auths) throws BusinessException;

	/**
	 * 删除模板（或模块）在该应用的授权
	 */
	public void deleteCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException;

	/**
	 * 模板是否还能被人员使用：未删除，且是其个人模板或授权给他的系统模板
	 */
	public boolean checkTemplete(Long templateId, Long memberId) throws BusinessException;
}
