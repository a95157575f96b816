package com.rentedex.apps.zx.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 组织工具: the departments a member works in (main and second posts), which decide the
 * department groups; the department administrators of a department group (its id is the
 * department's).
 */
public final class ZxOrgHelper {

	private ZxOrgHelper() {
	}

	private static OrgManager orgManager() {
		return (OrgManager) AppContext.getBean("orgManager");
	}

	/** Whether the member's departments (main and second posts) differ before and after. */
	public static boolean checkPostChange(V3xOrgMember oldMember, V3xOrgMember newMember) {
		return !departments(oldMember).equals(departments(newMember));
	}

	/** The departments the member came into ("add") and left ("del"). */
	public static Map<String, Set<Long>> getPostChange(V3xOrgMember oldMember, V3xOrgMember newMember) {
		Set<Long> before = departments(oldMember);
		Set<Long> after = departments(newMember);
		Set<Long> add = new LinkedHashSet<Long>(after);
		add.removeAll(before);
		Set<Long> del = new LinkedHashSet<Long>(before);
		del.removeAll(after);
		Map<String, Set<Long>> result = new HashMap<String, Set<Long>>();
		result.put("add", add);
		result.put("del", del);
		return result;
	}

	/** Whether the member administers the department (holds its DepAdmin role). */
	public static boolean isDepartmentAdmin(Long memberId, Long departmentId) throws BusinessException {
		for (V3xOrgMember admin : departmentAdmins(departmentId)) {
			if (admin.getId().equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the department has an administrator. */
	public static boolean hasDepartmentAdmin(Long departmentId) throws BusinessException {
		return !departmentAdmins(departmentId).isEmpty();
	}

	/** The member ids of the list ("," separated) and of the members of the departments, each once. */
	public static String transMemberIdByDepId(String memberIds, String departmentIds) throws BusinessException {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : memberIds.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		for (String departmentId : departmentIds.split(",")) {
			if (departmentId.trim().isEmpty()) {
				continue;
			}
			for (V3xOrgMember member : orgManager().getMembersByDepartment(Long.valueOf(departmentId.trim()), false)) {
				ids.add(member.getId().toString());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		return sb.toString();
	}

	private static List<V3xOrgMember> departmentAdmins(Long departmentId) throws BusinessException {
		return orgManager().getMembersByRole(departmentId, OrgConstants.Role_NAME.DepAdmin.name());
	}

	private static Set<Long> departments(V3xOrgMember member) {
		Set<Long> result = new LinkedHashSet<Long>();
		if (member.getOrgDepartmentId() != null) {
			result.add(member.getOrgDepartmentId());
		}
		if (member.getSecond_post() != null) {
			for (MemberPost post : member.getSecond_post()) {
				if (post.getDepId() != null) {
					result.add(post.getDepId());
				}
			}
		}
		return result;
	}

	/** The names of the entities (Type|id, separated by the separator), as the member of the account sees them. */
	public static String showOrgEntities(String typeAndIds, String separator, Long accountId) {
		return OrgHelper.showOrgEntities(typeAndIds, separator);
	}
}
