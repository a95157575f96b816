/*
 * Queries and maintains forms by joining form rows with their per-domain extend info and their
 * access-grant rows. findList is the main path: it first gathers the form ids a domain may see
 * through getGovFormIdsByAcl. It then pages a joined query over those ids and maps each row array
 * into a business object that wraps a partly filled form. The other methods are single HQL reads,
 * bulk updates and deletes, or direct saves. Status and the default flag live on the extend info,
 * so changes to them are scoped by domain.
 */
package com.rentedex.apps.form.dao.impl;

import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.dao.FormDao;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDaoImpl extends BaseDao<GovForm> implements FormDao {

	@Override
	public List<FormBO> findList(FlipInfo flipInfo, Map<String, String> conditionMap) throws BusinessException {
		// domainId must be present and numeric, or parseLong throws. A blank type falls back to 0,
		// and a blank appType falls back to the edoc key.
		Long domainId = Long.parseLong(conditionMap.get("domainId"));
		String domainIds = conditionMap.get("domainIds");
		int type = Strings.isBlank(conditionMap.get("type")) ? 0 :
				Integer.parseInt(conditionMap.get("type"));
		int appType = Strings.isBlank(conditionMap.get("appType")) ? FormEnums.FormAppTypeEnum.appType_edoc.getKey() :
				Integer.parseInt(conditionMap.get("appType"));
		List<Long> formIds = getGovFormIdsByAcl(domainId, domainIds, appType, type);
		// With no visible forms the query is skipped and an empty list is returned, so an empty id
		// list never reaches the in clause.
		if (formIds == null || formIds.isEmpty()) {
			return new ArrayList<FormBO>();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(" select form.id, form.name, form.categoryId, form.type, form.isSystem, form.domainId, extend.isDefault, extend.status"
				+ " from GovForm form, GovFormExtendInfo extend where form.id=extend.formId");
		// Extend info is per domain, so the isDefault and status reported are those of the
		// requesting domain.
		buffer.append(" and extend.domainId = :domainId ");
		buffer.append(" and form.appType = :appType");
		if (Strings.isNotEmpty(formIds)) {
			buffer.append(" and form.id in (:formIds)");
		}

		//条件包含封装
		Map<String,Object> parameterMap = new java.util.HashMap<String,Object>();
		// The status filter is added exactly once whenever status is given. Inside the condition
		// block it is added only when no name is given, and isQueryStatus then blocks the second
		// add; otherwise the block below adds it. The name filter needs a non-blank condition
		// entry: condition set and name "abc" binds "%abc%".
		boolean isQueryStatus = true;
		if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.condition.name()))) {
			if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.name.name()))) {
				buffer.append(" and form.name like :name");
				parameterMap.put("name", "%" + conditionMap.get(ElementQueryCondition.name.name()) + "%");
			}else if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.status.name()))) {
				isQueryStatus = false;
				buffer.append(" and extend." + ElementQueryCondition.status.name() + " = :"
						+ ElementQueryCondition.status.name());
				parameterMap.put(ElementQueryCondition.status.name(),
						Integer.valueOf(conditionMap.get(ElementQueryCondition.status.name())));
			}
		}
		if (isQueryStatus && Strings.isNotBlank(conditionMap.get(ElementQueryCondition.status.name()))) {
			buffer.append(" and extend." + ElementQueryCondition.status.name() + " = :"
					+ ElementQueryCondition.status.name());
			parameterMap.put(ElementQueryCondition.status.name(),
					Integer.valueOf(conditionMap.get(ElementQueryCondition.status.name())));
		}

		// Higher status values come first, then lower form types, then the most recently updated
		// forms.
		buffer.append(" order by extend.status desc, form.type asc, form.lastUpdate desc");
		// These bindings are set after the optional filters, and all three names appear in every
		// query built above.
		parameterMap.put("formIds", formIds);
		parameterMap.put("domainId", domainId);
		parameterMap.put("appType", appType);
		@SuppressWarnings("unchecked") List<Object[]> objects =
				(List<Object[]>)DBAgent.find(buffer.toString(), parameterMap, flipInfo);
		List<FormBO> formList = new ArrayList<FormBO>();
		if (Strings.isNotEmpty(objects)) {
			FormBO formBO = null;
			GovForm formPO = null;
			int index = 0;
			// The column order here must match the select list. id, name, categoryId, type,
			// isSystem and domainId fill the form; isDefault and status go on the business object.
			// index is reset for each row.
			for (Object[] object : objects) {
				index = 0;
				formPO = new GovForm();
				formBO = new FormBO();
				formPO.setId((Long)object[index++]);
				formPO.setName((String)object[index++]);
				formPO.setCategoryId((Long)object[index++]);
				formPO.setType((Integer)object[index++]);
				formPO.setIsSystem((Boolean)object[index++]);
				formPO.setDomainId((Long)object[index++]);
				formBO.setIsDefault((Boolean)object[index++]);
				formBO.setStatus((Integer)object[index++]);
				formBO.setFormPO(formPO);
				formList.add(formBO);
			}
		}
		return formList;
	}

	/**
	 * 根据授权表筛选有权限的表单ID，并加入本单位的表单
	 * @param domainId 实体ID
	 * @param appType 应用类型
	 * @param type 类型
	 */
	private List<Long> getGovFormIdsByAcl(Long domainId, String domainIds, Integer appType, Integer type) {
		List<Long> formIdList = new ArrayList<Long>();
		Map<String, Object> parameter = new HashMap<String, Object>();
		List<Long> domainIdList = null;
		// domainIds is a comma-separated list, so "3,7" becomes [3,7]. A non-numeric entry makes
		// Long.valueOf throw, and a blank value leaves the list null.
		if (Strings.isNotBlank(domainIds)) {
			domainIdList = new ArrayList<Long>();
			for (String id : domainIds.split(",")) {
				domainIdList.add(Long.valueOf(id));
			}
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(" select distinct form.id from GovForm form, GovFormAcl acl where form.id=acl.formId");
		buffer.append(" and form.appType=:appType and form.type=:type");
		parameter.put("appType", appType);
		parameter.put("type", type);

		//集团版只按授权筛选，否则同时包含本单位的表单
		boolean isGroupVer = (Boolean)SysFlag.sys_isGroupVer.getFlag();
		if (isGroupVer) {
			buffer.append(" and acl.domainId in (:domainIdList)");
			parameter.put("domainIdList", domainIdList);
		} else  {
			buffer.append(" and (acl.domainId in (:domainIdList) or form.domainId=:domainId)");
			parameter.put("domainIdList", domainIdList);
			parameter.put("domainId", domainId);
		}
		formIdList.addAll(DBAgent.find(buffer.toString(), parameter));

		//本单位下尚未加入的表单也加入结果中
		parameter = new HashMap<String, Object>();
		buffer = new StringBuilder();
		buffer.append(" select form.id from GovForm form where form.appType=:appType and form.domainId=:domainId and form.type=:type ");
		if (Strings.isNotEmpty(formIdList)) {
			buffer.append(" and form.id not in (:formIdList)");
			parameter.put("formIdList", formIdList);
		}
		parameter.put("domainId", domainId);
		parameter.put("appType", appType);
		parameter.put("type", type);
		formIdList.addAll(DBAgent.find(buffer.toString(), parameter));

		return formIdList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GovForm> findAll() throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from GovForm");
		List<GovForm> list = (List<GovForm>)DBAgent.find(buffer.toString());
		return list;
	}

	@Override
	public GovForm findGovFormById(long formId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from GovForm where id = :formId");
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("formId", formId);
		@SuppressWarnings("unchecked")
		List<GovForm> list = (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
		GovForm infoForm = null;
		// Returns the first match, or null when no form has this id.
		if (Strings.isNotEmpty(list)) {
			infoForm = list.get(0);
		}
		return infoForm;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GovForm> findGovFormList(int appType, int type, Long domainId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from GovForm where appType=:appType and domainId=:domainId and type=:type");
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("appType", appType);
		parameter.put("type", type);
		parameter.put("domainId", domainId);
		return (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
	}

	@Override
	public GovForm findDefaultGovForm(int appType, int type, Long domainId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		// domainId is bound twice, so only forms owned by the domain whose extend info in that
		// same domain marks them default are found. If several are marked, the first row returned
		// wins; if none are, the result is null.
		buffer.append("select a from GovForm a, GovFormExtendInfo b where a.id=b.formId and b.domainId=:domainId and a.appType=:appType and a.domainId=:domainId and a.type=:type and b.isDefault=:isDefault");
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("appType", appType);
		parameter.put("type", type);
		parameter.put("domainId", domainId);
		parameter.put("isDefault", true);
		@SuppressWarnings("unchecked")
		List<GovForm> list = (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
		GovForm infoForm = null;
		if (Strings.isNotEmpty(list)) {
			infoForm = list.get(0);
		}
		return infoForm;
	}

	@Override
	public void saveGovForm(GovForm formPO) throws BusinessException {
		DBAgent.save(formPO);
	}

	@Override
	public void saveAllGovForm(List<GovForm> formPOs) throws BusinessException {
		DBAgent.saveAll(formPOs);
	}

	@Override
	public void updateGovForm(GovForm formPO) throws BusinessException {
		DBAgent.update(formPO);
	}

	@Override
	public void updateAllGovForm(List<GovForm> forms) throws BusinessException {
		DBAgent.updateAll(forms);
	}

	@Override
	public void deleteForm(List<Long> formIdList) throws BusinessException {
		// This delete touches only form rows. Extend info, grant and element rows are removed
		// through the delete methods of the other DAOs shown here.
		String hsql = "delete from GovForm where id in (:formIdList)";
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		DBAgent.bulkUpdate(hsql, paramMap);
	}

	@Override
	public void changeForm(List<Long> formIdList, Long domainId, Integer status) throws BusinessException {
		// Status changes only in the extend info rows of the given domain, so the same form keeps
		// its status in other domains.
		String hsql = "update GovFormExtendInfo set status=:status where formId in (:formIdList) and domainId = :domainId";
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		paramMap.put("status", status);
		paramMap.put("domainId", domainId);
		DBAgent.bulkUpdate(hsql, paramMap);
	}

	@Override
	public Boolean checkFormName(Map<String, Object> paramMap) throws BusinessException {
		// paramMap must supply appType, domainId, type, name and formId. Excluding formId means a
		// form never conflicts with itself. The result is true when another form with that name
		// exists in the same app type, type and domain.
		String hsql = "from GovForm where appType = :appType and domainId = :domainId and type = :type and name = :name and id!=:formId";
		boolean ret = false;
		List<GovForm> govForms = (List<GovForm>)DBAgent.find(hsql, paramMap);
		if (Strings.isNotEmpty(govForms)) {
			for(GovForm g : govForms) {
				if(g.getName().equals(paramMap.get("name"))) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public List<GovForm> getAclFormListByDomainId(Long domainId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		// Returns forms granted to the domain through grant rows, whichever domain owns them.
		buffer.append(" select form from GovForm form, GovFormAcl acl where form.id=acl.formId and acl.domainId = :domainId ");
		Map parameter = new HashMap();
		parameter.put("domainId", domainId);
		return (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
	}

	@Override
	public List<GovForm> getFormListByDomainId(Integer appType, Long domainId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		// Unlike the grant-based query, this lookup and the next return only forms the domain
		// owns.
		buffer.append("from GovForm where appType=:appType and domainId=:domainId");
		Map parameter = new HashMap();
		parameter.put("domainId", domainId);
		parameter.put("appType", appType);
		return (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
	}

	@Override
	public List<GovForm> getFormListByDomainId(Long domainId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("from GovForm where domainId=:domainId");
		Map parameter = new HashMap();
		parameter.put("domainId", domainId);
		return (List<GovForm>)DBAgent.find(buffer.toString(), parameter);
	}
}
