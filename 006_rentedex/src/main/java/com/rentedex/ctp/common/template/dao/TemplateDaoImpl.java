package com.rentedex.ctp.common.template.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateAuth;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.po.template.CtpTemplateConfig;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.vo.CtpTemplateVO;
import com.rentedex.ctp.common.template.vo.SimpleTemplate;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 模板、模板分类、授权、配置和调用历史的Dao（Hibernate映射之上的HQL）。
 */
@SuppressWarnings("unchecked")
public class TemplateDaoImpl implements TemplateDao {

	private static final String LIVE = " (t.delete is null or t.delete = false)";
	private static final String PERSONAL = "from CtpTemplate t where t.memberId = :memberId and (t.system is null or t.system = false) and" + LIVE;

	private static Map<String, Object> params(Object... nameValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put((String) nameValues[i], nameValues[i + 1]);
		}
		return params;
	}

	private static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public void saveTemplete(CtpTemplate ct) throws BusinessException {
		DBAgent.save(ct);
	}

	public void updateTemplete(CtpTemplate ct) throws BusinessException {
		DBAgent.update(ct);
	}

	public void updateTemplates(Long templateIds, TemplateEnum.State state) {
		DBAgent.bulkUpdate("update CtpTemplate set state = :state where id = :id", params("state", state.ordinal(), "id", templateIds));
	}

	public CtpTemplate getTemplete(Long id) throws BusinessException {
		return id == null ? null : DBAgent.get(CtpTemplate.class, id);
	}

	public CtpTemplate getCtpTemplateByWorkFlowId(Long id) throws BusinessException {
		return getCtpTemplateByWorkFlowId(id, false);
	}

	public List<CtpTemplate> getCtpTemplateByWorkFlowIds(List<Long> ids) throws BusinessException {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		return DBAgent.find("select distinct t from CtpTemplate t where t.workflowId in (:ids)", params("ids", ids));
	}

	public void deleteTemplete(Long id) throws BusinessException {
		CtpTemplate template = getTemplete(id);
		if (template != null) {
			DBAgent.delete(template);
		}
	}

	public void updateTempleteState(Long[] arrTempleteIds, int state) throws BusinessException {
		if (!isEmpty(arrTempleteIds)) {
			DBAgent.bulkUpdate("update CtpTemplate set state = :state where id in (:ids)", params("state", state, "ids", Arrays.asList(arrTempleteIds)));
		}
	}

	public void updateTempleteOfCategory(Long[] arrTempleteIds, int state, Long categoryId) throws BusinessException {
		if (!isEmpty(arrTempleteIds)) {
			DBAgent.bulkUpdate("update CtpTemplate set state = :state, categoryId = :categoryId where id in (:ids)",
					params("state", state, "categoryId", categoryId, "ids", Arrays.asList(arrTempleteIds)));
		}
	}

	/** The names among these that a template not deleted already has. */
	public List checkNameRepeat(String[] templateName) {
		if (isEmpty(templateName)) {
			return new ArrayList<String>();
		}
		return DBAgent.find("select distinct t.subject from CtpTemplate t where t.subject in (:names) and" + LIVE, params("names", Arrays.asList(templateName)));
	}

	/** System templates, filtered by the search map's moduleType, categoryId and subject (a part of it). */
	public FlipInfo selectAllSystemTempletes(FlipInfo flipInfo, Map<String, String> seachMap) {
		StringBuilder hql = new StringBuilder("from CtpTemplate t where t.system = true and").append(LIVE);
		Map<String, Object> values = new HashMap<String, Object>();
		filter(hql, values, seachMap);
		DBAgent.find(hql.append(" order by t.sort, t.createDate").toString(), values, flipInfo);
		return flipInfo;
	}

	private static void filter(StringBuilder hql, Map<String, Object> values, Map<String, ?> search) {
		if (search == null) {
			return;
		}
		for (String key : new String[] { "moduleType", "categoryId", "memberId", "orgAccountId", "subject" }) {
			Object value = search.get(key);
			if (value == null || isBlank(value.toString())) {
				continue;
			}
			if ("subject".equals(key)) {
				hql.append(" and t.subject like :subject");
				values.put(key, "%" + value + "%");
			} else {
				hql.append(" and t.").append(key).append(" = :").append(key);
				values.put(key, "moduleType".equals(key) ? (Object) Integer.valueOf(value.toString()) : (Object) Long.valueOf(value.toString()));
			}
		}
	}

	/** Pairs {template, grant} of these templates and module types granted to one of the comma-separated ids of specialAuthId. */
	public List<Object[]> getAllSystemTempletesByAclAndSpecialAuthID(List<Long> templeteIds, List<Integer> moduleTypes, String specialAuthId) {
		StringBuilder hql = new StringBuilder("select t, a from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id and t.system = true and").append(LIVE);
		Map<String, Object> values = new HashMap<String, Object>();
		if (templeteIds != null && !templeteIds.isEmpty()) {
			hql.append(" and t.id in (:ids)");
			values.put("ids", templeteIds);
		}
		if (moduleTypes != null && !moduleTypes.isEmpty()) {
			hql.append(" and t.moduleType in (:moduleTypes)");
			values.put("moduleTypes", moduleTypes);
		}
		if (!isBlank(specialAuthId)) {
			List<Long> authIds = new ArrayList<Long>();
			for (String id : specialAuthId.split(",")) {
				authIds.add(Long.valueOf(id.trim()));
			}
			hql.append(" and a.authId in (:authIds)");
			values.put("authIds", authIds);
		}
		return DBAgent.find(hql.append(" order by t.sort").toString(), values);
	}

	public List<CtpTemplate> getTemplateByWorflowUserId(Long userId) {
		return DBAgent.find("from CtpTemplate t where t.memberId = :memberId and" + LIVE + " order by t.createDate", params("memberId", userId));
	}

	public void saveTemplateCategory(CtpTemplateCategory ctc) throws BusinessException {
		DBAgent.save(ctc);
	}

	public void updateTemplateCategory(CtpTemplateCategory ctc) throws BusinessException {
		DBAgent.update(ctc);
	}

	public CtpTemplateCategory getTemplateCategory(Long id) throws BusinessException {
		return id == null ? null : DBAgent.get(CtpTemplateCategory.class, id);
	}

	public List<CtpTemplateCategory> getTemplateCategoryAll() {
		return DBAgent.find("from CtpTemplateCategory c where (c.delete is null or c.delete = false) order by c.sort");
	}

	public void deleteTemplateCategory(Long ctcId) throws BusinessException {
		CtpTemplateCategory category = getTemplateCategory(ctcId);
		if (category != null) {
			DBAgent.delete(category);
		}
	}

	/** The highest sort of the template's configs, 0 when it has none. */
	public int getCtpTemplateConfigMaxSort(Long templateId) {
		Number max = (Number) first(DBAgent.find("select max(c.sort) from CtpTemplateConfig c where c.templeteId = :id", params("id", templateId)));
		return max == null ? 0 : max.intValue();
	}

	public void saveTemplateAuth(CtpTemplateAuth ca) throws BusinessException {
		DBAgent.save(ca);
	}

	public void updateTemplateAuth(CtpTemplateAuth ca) throws BusinessException {
		DBAgent.update(ca);
	}

	public CtpTemplateAuth getTemplateAuth(Long taId) throws BusinessException {
		return taId == null ? null : DBAgent.get(CtpTemplateAuth.class, taId);
	}

	public void deleteTemplateAuth(CtpTemplateAuth ca) throws BusinessException {
		DBAgent.delete(ca);
	}

	public List<CtpTemplateAuth> getCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException {
		return getCtpTemplateAuths(moduleId, moduleType, null);
	}

	public List<CtpTemplateAuth> getCtpTemplateAuths(Long moduleId, Integer moduleType, Long userId) throws BusinessException {
		StringBuilder hql = new StringBuilder("from CtpTemplateAuth a where a.moduleId = :moduleId");
		Map<String, Object> values = params("moduleId", moduleId);
		if (moduleType != null) {
			hql.append(" and a.moduleType = :moduleType");
			values.put("moduleType", moduleType);
		}
		if (userId != null) {
			hql.append(" and a.authId = :userId");
			values.put("userId", userId);
		}
		return DBAgent.find(hql.append(" order by a.sort").toString(), values);
	}

	public void deleteCtpTemplateAuths(Long moduleId, Integer moduleType) throws BusinessException {
		DBAgent.deleteAll(getCtpTemplateAuths(moduleId, moduleType));
	}

	public void deleteCtpTemplateAuths(Long[] moduleIds, Integer moduleType) throws BusinessException {
		if (!isEmpty(moduleIds)) {
			DBAgent.bulkUpdate("delete from CtpTemplateAuth where moduleId in (:ids) and moduleType = :moduleType",
					params("ids", Arrays.asList(moduleIds), "moduleType", moduleType));
		}
	}

	public void saveCtpTemplateConfig(CtpTemplateConfig ctc) throws BusinessException {
		DBAgent.save(ctc);
	}

	public void saveCtpTemplateConfig(List<CtpTemplateConfig> ctcs) throws BusinessException {
		DBAgent.saveAll(ctcs);
	}

	public void updateCtpTemplateConfig(CtpTemplateConfig ctc) throws BusinessException {
		DBAgent.update(ctc);
	}

	public void updateCtpTemplateConfig(List<CtpTemplateConfig> ctcLst) throws BusinessException {
		DBAgent.updateAll(ctcLst);
	}

	public CtpTemplateConfig getCtpTemplateConfig(Long ctcId) throws BusinessException {
		return ctcId == null ? null : DBAgent.get(CtpTemplateConfig.class, ctcId);
	}

	public List<CtpTemplateConfig> getCtpTemplateConfig(Long userId, Long category) throws BusinessException {
		return DBAgent.find("from CtpTemplateConfig c where c.memberId = :memberId and c.type = :type and (c.delete is null or c.delete = false) order by c.sort",
				params("memberId", userId, "type", category == null ? null : Integer.valueOf(category.intValue())));
	}

	public void deleteCtpTemplateConfig(CtpTemplateConfig ca) throws BusinessException {
		DBAgent.delete(ca);
	}

	public void deleteCtpTemplateConfig(Long[] boundIds, Long templateId) throws BusinessException {
		if (!isEmpty(boundIds)) {
			DBAgent.bulkUpdate("delete from CtpTemplateConfig where id in (:ids) and templeteId = :templateId",
					params("ids", Arrays.asList(boundIds), "templateId", templateId));
		}
	}

	public void deleteCtpTemplateConfig(Long configId) throws BusinessException {
		CtpTemplateConfig config = getCtpTemplateConfig(configId);
		if (config != null) {
			DBAgent.delete(config);
		}
	}

	/** The template of params' subject in params' categoryId (a Long or its text). */
	public CtpTemplate getTemplateByNameAndCateGoryId(Map params) {
		Object categoryId = params.get("categoryId");
		return first((List<CtpTemplate>) DBAgent.find("from CtpTemplate t where t.subject = :subject and t.categoryId = :categoryId and" + LIVE,
				params("subject", params.get("subject"), "categoryId", categoryId == null ? null : Long.valueOf(categoryId.toString()))));
	}

	public void deleteAuthsByModuleId(Long moduleId) {
		DBAgent.bulkUpdate("delete from CtpTemplateAuth where moduleId = :moduleId", params("moduleId", moduleId));
	}

	public Map<Long, SimpleTemplate> getSystemTempleteSimpleInfo() {
		Map<Long, SimpleTemplate> simple = new HashMap<Long, SimpleTemplate>();
		for (CtpTemplate t : (List<CtpTemplate>) DBAgent.find("from CtpTemplate t where t.system = true and" + LIVE)) {
			simple.put(t.getId(), new SimpleTemplate(t.getId(), t.getSubject(), t.getMemberId(),
					t.getStandardDuration() == null ? null : Integer.valueOf(t.getStandardDuration().intValue())));
		}
		return simple;
	}

	public FlipInfo getPersonalTemplete(Long memberId, FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
		StringBuilder hql = new StringBuilder(PERSONAL);
		Map<String, Object> values = params("memberId", memberId);
		if (params != null && !isBlank(params.get("templeteName"))) {
			hql.append(" and t.subject like :name");
			values.put("name", "%" + params.get("templeteName") + "%");
		}
		if (params != null && !isBlank(params.get("templeteCatId"))) {
			hql.append(" and t.categoryId = :categoryId");
			values.put("categoryId", Long.valueOf(params.get("templeteCatId")));
		}
		DBAgent.find(hql.append(" order by t.createDate desc").toString(), values, flipInfo);
		return flipInfo;
	}

	/** These templates, of state integer where it is given. */
	public List<CtpTemplate> getAllSystemTemplatesByIds(List<Long> idList, Integer integer) {
		if (idList == null || idList.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> values = params("ids", idList);
		String hql = "from CtpTemplate t where t.id in (:ids) and t.system = true and" + LIVE;
		if (integer != null) {
			hql += " and t.state = :state";
			values.put("state", integer);
		}
		return DBAgent.find(hql + " order by t.sort", values);
	}

	/** The member's personal templates of the comma-separated module types categoryCode, of kind TemplateEnum.Type[type] (any kind when out of range). */
	public List<CtpTemplate> getPersonalTemplete(Long currentUserId, String categoryCode, int type) throws BusinessException {
		StringBuilder hql = new StringBuilder(PERSONAL);
		Map<String, Object> values = params("memberId", currentUserId);
		if (!isBlank(categoryCode)) {
			hql.append(" and t.moduleType in (:moduleTypes)");
			values.put("moduleTypes", ints(Arrays.asList(categoryCode.split(","))));
		}
		if (type >= 0 && type < TemplateEnum.Type.values().length) {
			hql.append(" and t.type = :type");
			values.put("type", TemplateEnum.Type.values()[type].name());
		}
		return DBAgent.find(hql.append(" order by t.createDate desc").toString(), values);
	}

	private static List<Integer> ints(List<?> values) {
		List<Integer> ints = new ArrayList<Integer>();
		for (Object value : values) {
			ints.add(Integer.valueOf(value.toString().trim()));
		}
		return ints;
	}

	/** The system templates granted to these departments, of these states where they are given. */
	public List<CtpTemplate> getTempleteOfDepartment(List<Long> departmentIds, Integer... states) {
		if (departmentIds == null || departmentIds.isEmpty()) {
			return new ArrayList<CtpTemplate>();
		}
		Map<String, Object> values = params("ids", departmentIds);
		String hql = "select distinct t from CtpTemplate t, CtpTemplateAuth a where a.moduleId = t.id and a.authType = 'Department'"
				+ " and a.authId in (:ids) and" + LIVE;
		if (!isEmpty(states)) {
			hql += " and t.state in (:states)";
			values.put("states", Arrays.asList(states));
		}
		return DBAgent.find(hql, values);
	}

	public void saveCtpTemplateHistory(CtpTemplateHistory ctc) throws BusinessException {
		DBAgent.save(ctc);
	}

	public void deleteCtpTemplateHistory(List<CtpTemplateHistory> historys) throws BusinessException {
		DBAgent.deleteAll(historys);
	}

	public List<CtpTemplate> getCtpTemplateHistory(Long templateId, String categoryId, int num) throws BusinessException {
		return getCtpTemplateHistory(templateId, categoryId, num, true);
	}

	/**
	 * The current member's latest used templates (each once, newest call first, at most num): of templateId where it is given, of
	 * the comma-separated module types categoryId where it is given; isCreate leaves out the templates not in state normal.
	 */
	public List<CtpTemplate> getCtpTemplateHistory(Long templateId, String categoryId, int num, boolean isCreate) throws BusinessException {
		StringBuilder hql = new StringBuilder("select t from CtpTemplate t, CtpTemplateHistory h where h.templeteId = t.id and h.memberId = :memberId and").append(LIVE);
		Map<String, Object> values = params("memberId", AppContext.currentUserId());
		if (templateId != null) {
			hql.append(" and t.id = :id");
			values.put("id", templateId);
		}
		if (!isBlank(categoryId)) {
			hql.append(" and t.moduleType in (:moduleTypes)");
			values.put("moduleTypes", ints(Arrays.asList(categoryId.split(","))));
		}
		if (isCreate) {
			hql.append(" and (t.state is null or t.state = :normal)");
			values.put("normal", TemplateEnum.State.normal.ordinal());
		}
		LinkedHashSet<CtpTemplate> latest = new LinkedHashSet<CtpTemplate>(
				(List<CtpTemplate>) DBAgent.find(hql.append(" order by h.callDate desc").toString(), values));
		List<CtpTemplate> templates = new ArrayList<CtpTemplate>(latest);
		return num > 0 && templates.size() > num ? templates.subList(0, num) : templates;
	}

	/** The current member's calls of the template (of type categoryId where it is given), newest first. */
	public List<CtpTemplateHistory> getCtpTemplateHistory(Long templateId, String categoryId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", AppContext.currentUserId());
		params.put("templeteId", templateId);
		params.put("type", isBlank(categoryId) ? null : Integer.valueOf(categoryId));
		return getCtpTemplateHistory(params);
	}

	/** The calls of the given memberId, templeteId and type (those given), newest first. */
	public List<CtpTemplateHistory> getCtpTemplateHistory(Map<String, Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder("from CtpTemplateHistory h where 1 = 1");
		Map<String, Object> values = new HashMap<String, Object>();
		for (String key : new String[] { "memberId", "templeteId", "type" }) {
			if (params.get(key) != null) {
				hql.append(" and h.").append(key).append(" = :").append(key);
				values.put(key, params.get(key));
			}
		}
		return DBAgent.find(hql.append(" order by h.callDate desc").toString(), values);
	}

	public List<CtpTemplate> getPersonalTemplete() throws BusinessException {
		return getPersonalTemplete((List) null);
	}

	public List<CtpTemplate> getPersonalTemplete_old() throws BusinessException {
		return getPersonalTemplete();
	}

	public List<CtpTemplate> getPersonalTempleteByHql() throws BusinessException {
		return getPersonalTemplete();
	}

	public List<CtpTemplate> getPersonalTemplete(Integer[] types) throws BusinessException {
		return getPersonalTemplete(types == null ? null : Arrays.asList(types));
	}

	/** The current member's personal templates, of these module types where they are given. */
	public List<CtpTemplate> getPersonalTemplete(List types) throws BusinessException {
		StringBuilder hql = new StringBuilder(PERSONAL);
		Map<String, Object> values = params("memberId", AppContext.currentUserId());
		if (types != null && !types.isEmpty()) {
			hql.append(" and t.moduleType in (:moduleTypes)");
			values.put("moduleTypes", ints(types));
		}
		return DBAgent.find(hql.append(" order by t.createDate desc").toString(), values);
	}

	/** The templates of the member's affairs of this app in this state. */
	public List<CtpTemplate> getTemplatesByAffair(Long memberId, ModuleType type, StateEnum stateEnum) {
		return DBAgent.find("select distinct t from CtpTemplate t, CtpAffair a where a.templeteId = t.id and a.memberId = :memberId"
				+ " and a.app = :app and a.state = :state and" + LIVE, params("memberId", memberId, "app", type.getKey(), "state", stateEnum.getKey()));
	}

	public List<CtpTemplate> getCtpTemplate(FlipInfo flipInfo, Map<String, String> mapParam) throws BusinessException {
		StringBuilder hql = new StringBuilder("from CtpTemplate t where").append(LIVE);
		Map<String, Object> values = new HashMap<String, Object>();
		filter(hql, values, mapParam);
		return DBAgent.find(hql.append(" order by t.sort").toString(), values, flipInfo);
	}

	public CtpTemplate getTempleteByTemplateNumber(String identifier) {
		return first((List<CtpTemplate>) DBAgent.find("from CtpTemplate t where t.templeteNumber = :number and" + LIVE, params("number", identifier)));
	}

	/** The configs of the map's memberId, templeteId and type (those given). */
	public List<CtpTemplateConfig> getCtpTemplateConfig(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException {
		StringBuilder hql = new StringBuilder("from CtpTemplateConfig c where (c.delete is null or c.delete = false)");
		Map<String, Object> values = new HashMap<String, Object>();
		for (String key : new String[] { "memberId", "templeteId", "type" }) {
			if (map != null && map.get(key) != null) {
				hql.append(" and c.").append(key).append(" = :").append(key);
				values.put(key, map.get(key));
			}
		}
		return DBAgent.find(hql.append(" order by c.sort").toString(), values, flipInfo);
	}

	public void deleteCtpTemplatetAuthsByMemberIdsAndModuleType(List<Long> memberIds, Integer ctpTemplateAuthType) throws BusinessException {
		if (memberIds != null && !memberIds.isEmpty()) {
			DBAgent.bulkUpdate("delete from CtpTemplateAuth where authId in (:ids) and moduleType = :moduleType",
					params("ids", memberIds, "moduleType", ctpTemplateAuthType));
		}
	}

	public CtpTemplate getCtpTemplateByWorkFlowId(Long workFlowId, boolean flag) {
		if (workFlowId == null) {
			return null;
		}
		if (flag) {
			return DBAgent.get(CtpTemplate.class, workFlowId);
		}
		return first((List<CtpTemplate>) DBAgent.find("from CtpTemplate t where t.workflowId = :id", params("id", workFlowId)));
	}

	public List<CtpTemplate> getCtpTemplateBySummary(String key) {
		return DBAgent.find("from CtpTemplate t where t.summary like :key", params("key", "%" + key + "%"));
	}

	public List<CtpTemplate> getCtpTemplateWithoutDeletedBySummary(String key) {
		return DBAgent.find("from CtpTemplate t where t.summary like :key and" + LIVE, params("key", "%" + key + "%"));
	}

	public List<CtpTemplateVO> getCtpTemplateByOrgIdsAndCategory(Long userId, Long currentAccountId, List<String> orgIdList,
			ApplicationCategoryEnum... categoryEnums) throws BusinessException {
		return getCtpTemplateByOrgIdsAndCategory(userId, currentAccountId, orgIdList, false, categoryEnums);
	}

	/**
	 * The templates of the account granted to one of the org ids (and, with extraValid, the member's own), of these apps, each with
	 * its category's name and the grants' "type|id" list.
	 */
	public List<CtpTemplateVO> getCtpTemplateByOrgIdsAndCategory(Long currentUserId, Long currentAccountId, List<String> orgIdList,
			boolean extraValid, ApplicationCategoryEnum... categoryEnums) throws BusinessException {
		List<Long> orgIds = new ArrayList<Long>();
		for (String orgId : orgIdList == null ? new ArrayList<String>() : orgIdList) {
			orgIds.add(Long.valueOf(orgId.substring(orgId.indexOf('|') + 1)));
		}
		orgIds.add(-1L); // no org has it: an "in" list that is never empty
		StringBuilder hql = new StringBuilder("select distinct t from CtpTemplate t where").append(LIVE)
				.append(" and (t.id in (select a.moduleId from CtpTemplateAuth a where a.authId in (:orgIds))");
		Map<String, Object> values = params("orgIds", orgIds);
		if (extraValid) {
			hql.append(" or t.memberId = :memberId");
			values.put("memberId", currentUserId);
		}
		hql.append(")");
		if (currentAccountId != null) {
			hql.append(" and t.orgAccountId = :accountId");
			values.put("accountId", currentAccountId);
		}
		if (!isEmpty(categoryEnums)) {
			List<Integer> types = new ArrayList<Integer>();
			for (ApplicationCategoryEnum category : categoryEnums) {
				types.add(category.getKey());
			}
			hql.append(" and t.moduleType in (:moduleTypes)");
			values.put("moduleTypes", types);
		}
		Map<Long, CtpTemplateVO> vos = new LinkedHashMap<Long, CtpTemplateVO>();
		for (CtpTemplate template : (List<CtpTemplate>) DBAgent.find(hql.append(" order by t.sort").toString(), values)) {
			CtpTemplateCategory category = getTemplateCategory(template.getCategoryId());
			StringBuilder auth = new StringBuilder();
			for (CtpTemplateAuth a : getCtpTemplateAuths(template.getId(), null)) {
				auth.append(auth.length() == 0 ? "" : ",").append(a.getAuthType()).append('|').append(a.getAuthId());
			}
			vos.put(template.getId(), new CtpTemplateVO(template, category == null ? null : category.getName(), auth.toString()));
		}
		return new ArrayList<CtpTemplateVO>(vos.values());
	}

	public List getPersonalTempleteAll() throws BusinessException {
		return DBAgent.find(PERSONAL + " order by t.categoryId, t.createDate desc", params("memberId", AppContext.currentUserId()));
	}
}
