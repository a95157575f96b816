package com.rentedex.apps.info.stat;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息报送统计的组织工具：组织类型 1 单位(Account)、2 部门(Department)、3 人员(Member)，
 * 组织参数的格式为 "类型|id"，多个以逗号分隔；查询结果的行为 [数值, 组织id]
 */
public class InfoIsticsUtils {

	public static final int ORG_ACCOUNT = 1;
	public static final int ORG_DEPARTMENT = 2;
	public static final int ORG_MEMBER = 3;

	private static OrgManager orgManager() {
		return (OrgManager) AppContext.getBean("orgManager");
	}

	public static String getTypeStr(int orgType) {
		switch (orgType) {
		case ORG_ACCOUNT:
			return "Account";
		case ORG_DEPARTMENT:
			return "Department";
		default:
			return "Member";
		}
	}

	private static int getOrgType(String typeStr) {
		if ("Account".equals(typeStr)) {
			return ORG_ACCOUNT;
		}
		return "Department".equals(typeStr) ? ORG_DEPARTMENT : ORG_MEMBER;
	}

	/** 组织类型 - 所选组织id，按参数中的顺序 */
	public static Map<Integer, List<Long>> getOrgMapByOrgId(String organizationIds) {
		Map<Integer, List<Long>> orgMap = new LinkedHashMap<Integer, List<Long>>();
		for (String org : organizationIds.split(",")) {
			String[] typeId = org.split("[|]");
			int orgType = getOrgType(typeId[0]);
			List<Long> ids = orgMap.get(orgType);
			if (ids == null) {
				ids = new ArrayList<Long>();
				orgMap.put(orgType, ids);
			}
			ids.add(Long.valueOf(typeId[1]));
		}
		return orgMap;
	}

	/**
	 * 组织类型 - 所选组织及其全部下级部门的id；另以每个所选部门的id(Long)为键记下它和它的下级部门，供getRealTempList汇总
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map getHasChirdOrgMapByOrgId(String organizationIds) throws BusinessException {
		Map map = new HashMap();
		Map<Integer, List<Long>> orgMap = getOrgMapByOrgId(organizationIds);
		for (Map.Entry<Integer, List<Long>> e : orgMap.entrySet()) {
			List<Long> all = new ArrayList<Long>();
			for (Long id : e.getValue()) {
				if (e.getKey() == ORG_DEPARTMENT) {
					List<Long> tree = new ArrayList<Long>();
					tree.add(id);
					for (V3xOrgDepartment child : orgManager().getChildDepartments(id, false)) {
						tree.add(child.getId());
					}
					map.put(id, tree);
					all.addAll(tree);
				} else {
					all.add(id);
				}
			}
			map.put(e.getKey(), all);
		}
		return map;
	}

	/** 每个组织("类型|id")所在单位的id */
	public static long[] getDomainIds(String[] orgIds) throws BusinessException {
		long[] domainIds = new long[orgIds.length];
		for (int i = 0; i < orgIds.length; i++) {
			String[] typeId = orgIds[i].split("[|]");
			domainIds[i] = getAccountId(typeId[0], Long.valueOf(typeId[1]));
		}
		return domainIds;
	}

	/** 组织所在单位的id；组织不存在时抛出BusinessException */
	public static long getAccountId(String typeStr, Long id) throws BusinessException {
		OrgManager orgManager = orgManager();
		Long accountId = null;
		if ("Account".equals(typeStr)) {
			V3xOrgAccount account = orgManager.getAccountById(id);
			accountId = account == null ? null : account.getId();
		} else if ("Department".equals(typeStr)) {
			V3xOrgDepartment dept = orgManager.getDepartmentById(id);
			accountId = dept == null ? null : dept.getOrgAccountId();
		} else {
			V3xOrgMember member = orgManager.getMemberById(id);
			accountId = member == null ? null : member.getOrgAccountId();
		}
		if (accountId == null) {
			throw new BusinessException("no such " + typeStr + ": " + id);
		}
		return accountId;
	}

	/** 按组织类型限定信息(别名b)的组织，参数名orgDepartmentId */
	public static String getOrgHqlByOrgType(int orgType) {
		return " where " + getOrgGroupHqlByTimeType(orgType) + " in (:orgDepartmentId) ";
	}

	/** 按组织类型分组的字段 */
	public static String getOrgGroupHqlByTimeType(int orgType) {
		switch (orgType) {
		case ORG_ACCOUNT:
			return "b.orgAccountId";
		case ORG_DEPARTMENT:
			return "b.orgDepartmentId";
		default:
			return "b.startUserId";
		}
	}

	/**
	 * 部门统计时把下级部门的行汇总到所选部门：每个所选部门一行 [合计, 部门id]；其它组织类型原样返回
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List getRealTempList(int dimensionType, int orgType, List tempList, Map hasChildOrgMap) {
		if (orgType != ORG_DEPARTMENT || tempList == null) {
			return tempList;
		}
		List result = new ArrayList();
		for (Object key : hasChildOrgMap.keySet()) {
			if (!(key instanceof Long)) {
				continue;
			}
			List<Long> tree = (List<Long>) hasChildOrgMap.get(key);
			Number sum = null;
			for (Object row : tempList) {
				Object[] r = (Object[]) row;
				if (r[0] != null && tree.contains(r[1])) {
					Number n = (Number) r[0];
					sum = sum == null ? n : add(sum, n);
				}
			}
			if (sum != null) {
				result.add(new Object[] { sum, key });
			}
		}
		return result;
	}

	private static Number add(Number a, Number b) {
		if (a instanceof Double || b instanceof Double) {
			return a.doubleValue() + b.doubleValue();
		}
		return a.longValue() + b.longValue();
	}

	/**
	 * 给每个组织的结果加一列：该组织在rows中的数值，没有(或为空)时为0(rows里是小数时为0.0)
	 */
	@SuppressWarnings("rawtypes")
	public static void statHandle(Map<Object, List<Object>> statMap, List rows, List<Long> dimensionList) {
		boolean decimal = false;
		if (rows != null) {
			for (Object row : rows) {
				if (((Object[]) row)[0] instanceof Double) {
					decimal = true;
				}
			}
		}
		for (Long id : dimensionList) {
			Object value = null;
			if (rows != null) {
				for (Object row : rows) {
					Object[] r = (Object[]) row;
					if (id.equals(r[1])) {
						value = r[0];
					}
				}
			}
			if (value == null) {
				value = decimal ? (Object) Double.valueOf(0) : (Object) Integer.valueOf(0);
			}
			List<Object> list = statMap.get(id);
			if (list == null) {
				list = new ArrayList<Object>();
				statMap.put(id, list);
			}
			list.add(value);
		}
	}
}
