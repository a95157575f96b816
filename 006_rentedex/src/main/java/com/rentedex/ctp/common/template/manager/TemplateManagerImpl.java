package com.rentedex.ctp.common.template.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.po.template.CtpTemplateConfig;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateManagerImpl implements TemplateManager {

	@Override
	public CtpTemplate getCtpTemplate(Long templateId) throws BusinessException {
		return templateId == null ? null : DBAgent.get(CtpTemplate.class, templateId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getCtpTemplateListByIds(List<Long> templateIds) throws BusinessException {
		if (templateIds == null || templateIds.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", templateIds);
		return DBAgent.find("from CtpTemplate where id in (:ids)", params);
	}

	@Override
	public CtpTemplateCategory getCategorybyId(Long categoryId) throws BusinessException {
		return categoryId == null ? null : DBAgent.get(CtpTemplateCategory.class, categoryId);
	}

	@Override
	public CtpTemplateCategory getCtpTemplateCategory(Long categoryId) throws BusinessException {
		return getCategorybyId(categoryId);
	}

	@Override
	public void saveCtpTemplate(CtpTemplate template) throws BusinessException {
		DBAgent.saveOrUpdate(template);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getTemplateByWorflowUserId(Long memberId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		return DBAgent.find("from CtpTemplate t where t.memberId = :memberId and (t.delete is null or t.delete = false) order by t.createDate", params);
	}

	@Override
	public void saveDefaultCategoryOnAddAccount(Long accountId) throws BusinessException {
		// 协同模板的顶级分类
		CtpTemplateCategory category = new CtpTemplateCategory();
		category.setIdIfNew();
		category.setName(ResourceUtil.getString("collaboration.template.category.type.0"));
		category.setParentId(Long.valueOf(ModuleType.collaboration.getKey()));
		category.setType(ModuleType.collaboration.getKey());
		category.setSort(0);
		category.setOrgAccountId(accountId);
		category.setCreateDate(new Date());
		category.setDelete(false);
		DBAgent.save(category);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getSystemTempletesByOrgEntity(String orgType, Long orgId, Integer[] moduleTypes) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("authType", orgType);
		params.put("authId", orgId);
		params.put("moduleTypes", Arrays.asList(moduleTypes));
		return DBAgent.find("select t from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id and a.authType = :authType"
				+ " and a.authId = :authId and t.system = true and (t.delete is null or t.delete = false)"
				+ " and t.moduleType in (:moduleTypes) order by t.sort", params);
	}

	@Override
	public void updateTempleteConfig(Long[] templateIds, Long memberId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		for (Long templateId : templateIds) {
			params.put("templeteId", templateId);
			if (DBAgent.exists("from CtpTemplateConfig c where c.memberId = :memberId and c.templeteId = :templeteId", params)) {
				continue;
			}
			CtpTemplate template = getCtpTemplate(templateId);
			CtpTemplateConfig config = new CtpTemplateConfig();
			config.setIdIfNew();
			config.setMemberId(memberId);
			config.setTempleteId(templateId);
			config.setType(template == null ? null : template.getModuleType());
			config.setSort(0);
			config.setDelete(false);
			DBAgent.save(config);
		}
	}

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getSystemTemplatesByAcl(Long memberId, List<ModuleType> moduleTypes) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberId);
		if (member == null) {
			return new ArrayList<CtpTemplate>();
		}
		List<Integer> types = new ArrayList<Integer>();
		for (ModuleType moduleType : moduleTypes) {
			types.add(moduleType.getKey());
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", member.getId());
		params.put("departmentId", member.getOrgDepartmentId() == null ? Long.valueOf(-1L) : member.getOrgDepartmentId());
		params.put("accountId", member.getOrgAccountId());
		params.put("moduleTypes", types);
		return DBAgent.find("select distinct t from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id"
				+ " and ((a.authType = 'Member' and a.authId = :memberId) or (a.authType = 'Department' and a.authId = :departmentId)"
				+ " or (a.authType = 'Account' and a.authId = :accountId)) and t.system = true and (t.delete is null or t.delete = false)"
				+ " and t.moduleType in (:moduleTypes) order by t.sort", params);
	}
}
