package com.rentedex.ctp.common.template.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.po.template.CtpTemplateConfig;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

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
	@SuppressWarnings("unchecked")
	public List<CtpTemplateCategory> getCategorys(Long accountId, List<Integer> types) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("types", types);
		return DBAgent.find("from CtpTemplateCategory where orgAccountId = :accountId and type in (:types) order by sort, id", params);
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

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getSystemTempletesByMemberId(Long memberId, Long accountId, List<Integer> moduleTypes) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberId);
		if (member == null || moduleTypes == null || moduleTypes.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", member.getId());
		params.put("departmentId", member.getOrgDepartmentId() == null ? Long.valueOf(-1L) : member.getOrgDepartmentId());
		params.put("memberAccountId", member.getOrgAccountId());
		if (accountId != null) {
			params.put("accountId", accountId);
		}
		params.put("moduleTypes", moduleTypes);
		return DBAgent.find("select distinct t from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id"
				+ " and ((a.authType = 'Member' and a.authId = :memberId) or (a.authType = 'Department' and a.authId = :departmentId)"
				+ " or (a.authType = 'Account' and a.authId = :memberAccountId)) and t.system = true and (t.delete is null or t.delete = false)"
				+ (accountId == null ? "" : " and t.orgAccountId = :accountId") + " and t.moduleType in (:moduleTypes) order by t.sort", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getAllSystemTempletesByAcl(Long accountId, List<Integer> moduleTypes) throws BusinessException {
		if (moduleTypes == null || moduleTypes.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("moduleTypes", moduleTypes);
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.orgAccountId = :accountId and t.moduleType in (:moduleTypes)"
				+ " and exists (select a.id from CtpTemplateAuth a where a.moduleId = t.id) order by t.sort", params);
	}

	private static final String SYSTEM_TEMPLATE = "from CtpTemplate t where t.system = true and (t.delete is null or t.delete = false)";

	@SuppressWarnings("unchecked")
	@Override
	public Map<Long, com.rentedex.ctp.common.template.vo.SimpleTemplate> getSystemTempleteSimpleInfo() throws BusinessException {
		Map<Long, com.rentedex.ctp.common.template.vo.SimpleTemplate> simple = new HashMap<Long, com.rentedex.ctp.common.template.vo.SimpleTemplate>();
		for (CtpTemplate t : (List<CtpTemplate>) DBAgent.find(SYSTEM_TEMPLATE, new HashMap<String, Object>())) {
			simple.put(t.getId(), new com.rentedex.ctp.common.template.vo.SimpleTemplate(t.getId(), t.getSubject(), t.getMemberId(),
					t.getStandardDuration() == null ? null : Integer.valueOf(t.getStandardDuration().intValue())));
		}
		return simple;
	}

	private static List<Integer> keys(List<ModuleType> moduleTypes) {
		List<Integer> types = new ArrayList<Integer>();
		for (ModuleType moduleType : moduleTypes) {
			types.add(moduleType.getKey());
		}
		return types;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getSystemTemplates(List<Long> templateIds) throws BusinessException {
		if (templateIds == null || templateIds.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", templateIds);
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.id in (:ids) order by t.sort", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getSystemTemplatesByMaxAcl(Long accountId, List<ModuleType> moduleTypes) throws BusinessException {
		if (moduleTypes == null || moduleTypes.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("moduleTypes", keys(moduleTypes));
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.orgAccountId = :accountId and t.moduleType in (:moduleTypes) order by t.sort", params);
	}

	@Override
	public FlipInfo getAllSystemTempletesByAccountAndSpecialAuthID(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder("from CtpTemplate t where t.system = true and t.orgAccountId = :orgAccountId");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("orgAccountId", params.get("orgAccountId"));
		if (Boolean.FALSE.equals(params.get("isDelete"))) {
			hql.append(" and (t.delete is null or t.delete = false)");
		} else if (params.get("isDelete") != null) {
			hql.append(" and t.delete = :isDelete");
			values.put("isDelete", params.get("isDelete"));
		}
		if (params.get("state") != null) {
			hql.append(" and t.state = :state");
			values.put("state", params.get("state"));
		}
		if (params.get("moduleType") instanceof java.util.Collection && !((java.util.Collection<?>) params.get("moduleType")).isEmpty()) {
			hql.append(" and t.moduleType in (:moduleType)");
			values.put("moduleType", params.get("moduleType"));
		}
		DBAgent.find(hql.append(" order by t.sort").toString(), values, flipInfo);
		return flipInfo;
	}

	@SuppressWarnings("unchecked")
	private List<CtpTemplate> getSystemTemplatesOfDepartments(List<V3xOrgDepartment> departments, List<ModuleType> moduleTypes) {
		List<Long> departmentIds = new ArrayList<Long>();
		for (V3xOrgDepartment department : departments) {
			departmentIds.add(department.getId());
		}
		if (departmentIds.isEmpty() || moduleTypes == null || moduleTypes.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("departmentIds", departmentIds);
		params.put("moduleTypes", keys(moduleTypes));
		return DBAgent.find("select distinct t from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id and a.authType = 'Department'"
				+ " and a.authId in (:departmentIds) and t.system = true and (t.delete is null or t.delete = false)"
				+ " and t.moduleType in (:moduleTypes) order by t.sort", params);
	}

	@Override
	public List<CtpTemplate> getTemplatesByManageDep(Long memberId, Long accountId, List<ModuleType> moduleTypes) throws BusinessException {
		return getSystemTemplatesOfDepartments(orgManager.getDeptsByAdmin(memberId, accountId), moduleTypes);
	}

	@Override
	public List<CtpTemplate> getTemplatesByLeaderDep(Long memberId, Long accountId, List<ModuleType> moduleTypes) throws BusinessException {
		return getSystemTemplatesOfDepartments(orgManager.getDeptsByManager(memberId, accountId), moduleTypes);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getFormManagerTemplates(Long memberId, Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("accountId", accountId);
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.formAppId is not null and t.memberId = :memberId and t.orgAccountId = :accountId order by t.sort", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getColManagerTemplates(Long accountId, Long memberId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("moduleType", ModuleType.collaboration.getKey());
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.formAppId is null and t.moduleType = :moduleType and t.orgAccountId = :accountId order by t.sort", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getBusinessDesignerTemplates(Long memberId, Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("accountId", accountId);
		return DBAgent.find(SYSTEM_TEMPLATE + " and t.memberId = :memberId and t.orgAccountId = :accountId order by t.sort", params);
	}

	@Override
	public List<CtpTemplate> getEdocSystemTemplates(Long memberId, Long accountId) throws BusinessException {
		return getSystemTemplatesByMaxAcl(accountId, Arrays.asList(ModuleType.edoc, ModuleType.edocSend, ModuleType.edocRec, ModuleType.edocSign,
				ModuleType.govdocSend, ModuleType.govdocRec, ModuleType.govdocSign));
	}

	@SuppressWarnings("unchecked")
	@Override
	public CtpTemplate getTempleteByTemplateNumber(String templateNumber) throws BusinessException {
		if (templateNumber == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", templateNumber);
		List<CtpTemplate> templates = DBAgent.find("from CtpTemplate t where t.templeteNumber = :number and (t.delete is null or t.delete = false)", params);
		return templates.isEmpty() ? null : templates.get(0);
	}

	@Override
	public boolean isTemplateEnabled(Long templateId, Long memberId) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberId);
		if (member == null || templateId == null) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("templateId", templateId);
		params.put("memberId", member.getId());
		params.put("departmentId", member.getOrgDepartmentId() == null ? Long.valueOf(-1L) : member.getOrgDepartmentId());
		params.put("accountId", member.getOrgAccountId());
		return DBAgent.exists("from CtpTemplateAuth a where a.moduleId = :templateId"
				+ " and ((a.authType = 'Member' and a.authId = :memberId) or (a.authType = 'Department' and a.authId = :departmentId)"
				+ " or (a.authType = 'Account' and a.authId = :accountId))", params);
	}

	@Override
	public boolean checkFormIsEnabled(Long formId) throws BusinessException {
		return ((com.rentedex.ctp.cap.api.manager.CAPFormManager) com.rentedex.ctp.common.AppContext.getBean("capFormManager")).isEnabled(formId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String[] getCtpTemplateBySummary(String formId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", "%" + formId + "%");
		List<CtpTemplate> candidates = DBAgent.find("from CtpTemplate t where t.summary like :formId and (t.delete is null or t.delete = false)", params);
		List<String> subjects = new ArrayList<String>();
		for (CtpTemplate template : candidates) {
			Object summary = com.rentedex.ctp.util.XMLCoder.decoder(template.getSummary());
			try {
				if (summary != null && formId.equals(String.valueOf(org.apache.commons.beanutils.PropertyUtils.getProperty(summary, "formId")))) {
					subjects.add(template.getSubject());
				}
			} catch (ReflectiveOperationException e) {
				// a summary without a form
			} catch (IllegalArgumentException e) {
				// a summary without a form
			}
		}
		return subjects.toArray(new String[subjects.size()]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getPersonalTemplete(List<Integer> moduleTypes) throws BusinessException {
		if (moduleTypes == null || moduleTypes.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", com.rentedex.ctp.common.AppContext.currentUserId());
		params.put("moduleTypes", moduleTypes);
		return DBAgent.find("from CtpTemplate t where t.memberId = :memberId and (t.system is null or t.system = false)"
				+ " and (t.delete is null or t.delete = false) and t.moduleType in (:moduleTypes) order by t.createDate desc", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpTemplate> getPersonalRencentTemplete(String moduleTypes, int count) throws BusinessException {
		List<Integer> types = new ArrayList<Integer>();
		for (String type : moduleTypes == null ? new String[0] : moduleTypes.split(",")) {
			if (type.trim().matches("-?\\d+")) {
				types.add(Integer.valueOf(type.trim()));
			}
		}
		List<CtpTemplate> recent = new ArrayList<CtpTemplate>();
		if (types.isEmpty()) {
			return recent;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", com.rentedex.ctp.common.AppContext.currentUserId());
		params.put("moduleTypes", types);
		List<CtpTemplate> used = DBAgent.find("select t from CtpTemplate t, CtpTemplateHistory h where h.templeteId = t.id and h.memberId = :memberId"
				+ " and (t.delete is null or t.delete = false) and t.moduleType in (:moduleTypes) order by h.callDate desc", params);
		for (CtpTemplate template : used) {
			if (recent.size() < count && !recent.contains(template)) {
				recent.add(template);
			}
		}
		return recent;
	}

	@Override
	public void updateCtpTemplate(CtpTemplate template) throws BusinessException {
		DBAgent.update(template);
	}

	@Override
	public void deleteCtpTemplate(Long templateId) throws BusinessException {
		CtpTemplate template = getCtpTemplate(templateId);
		if (template != null) {
			template.setDelete(true);
			DBAgent.update(template);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<com.rentedex.ctp.common.po.template.CtpTemplateAuth> getCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);
		if (moduleType != null) {
			params.put("moduleType", moduleType);
		}
		return DBAgent.find("from CtpTemplateAuth a where a.moduleId = :moduleId" + (moduleType == null ? "" : " and a.moduleType = :moduleType")
				+ " order by a.sort", params);
	}

	@Override
	public void saveCtpTemplateAuths(List<com.rentedex.ctp.common.po.template.CtpTemplateAuth> auths) throws BusinessException {
		DBAgent.saveAll(auths);
	}

	@Override
	public void deleteCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException {
		DBAgent.deleteAll(getCtpTemplateAuths(moduleId, moduleType));
	}

	@Override
	public boolean checkTemplete(Long templateId, Long memberId) throws BusinessException {
		CtpTemplate template = getCtpTemplate(templateId);
		if (template == null || Boolean.TRUE.equals(template.isDelete())) {
			return false;
		}
		return Boolean.TRUE.equals(template.isSystem()) ? isTemplateEnabled(templateId, memberId) : memberId.equals(template.getMemberId());
	}
}
