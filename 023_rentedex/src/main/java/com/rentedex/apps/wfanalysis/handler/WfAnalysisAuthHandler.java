/*
 * Base class for role-based handlers that add a user's authorized workflow templates to a shared
 * result collection. Each handler is configured with a role code. hasPermission checks that role
 * in the user's login account, and findMemberIdsByAccountId lists the members of an account who
 * hold it. Subclasses fetch candidates through the TemplateManager and OrgManager supplied by
 * WfAnalysisAuthProcess, then pass them to addAll, which keeps only templates accepted by the
 * default template filter.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 按角色处理流程权限的基类
 *
 */
public abstract class WfAnalysisAuthHandler {

	/**
	 * Must be set before hasPermission or findMemberIdsByAccountId runs, because both look up the
	 * role by this code.
	 */
	private String roleCode;

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	/**
	 * 流程权限处理逻辑
	 * 
	 * @param user 用户
	 * @param collections 流程权限的结果集
	 * @param process 权限处理接口
	 * @throws BusinessException
	 */
	public abstract void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process) throws BusinessException;

	/**
	 * 根据单位ID获取具有该角色的所有人员
	 * 
	 * @param accountId
	 * @param process
	 * @return
	 * @throws BusinessException
	 */
	public List<Long> findMemberIdsByAccountId(Long accountId, WfAnalysisAuthProcess process) throws BusinessException {
		OrgManager orgManager = process.getOrgManager();
		V3xOrgRole role = orgManager.getRoleByName(getRoleCode(), accountId);

		// A role missing from the account gives an immutable empty list, so callers cannot add to
		// that result.
		if (role == null) {
			return Collections.emptyList();
		}

		List<Long> memberIds = new ArrayList<Long>();

		// The role's bond value is used as an index into ROLE_BOND.values(). Department-bound
		// roles are checked for each account member by isRole, while other bonds use one
		// getMembersByRole query.
		switch (OrgConstants.ROLE_BOND.values()[role.getBond()]) {
		case DEPARTMENT:
			List<V3xOrgMember> allMembers = orgManager.getAllMembers(accountId, false);
			for (V3xOrgMember m : allMembers) {
				if (orgManager.isRole(m.getId(), accountId, getRoleCode())) {
					memberIds.add(m.getId());
				}
			}
			break;
		default:
			// A null or empty member list leaves the result empty.
			List<V3xOrgMember> members = process.getOrgManager().getMembersByRole(accountId, getRoleCode());
			if (CollectionUtils.isNotEmpty(members)) {
				for (V3xOrgMember m : members) {
					memberIds.add(m.getId());
				}
			}
			break;
		}
		return memberIds;
	}

	/**
	 * 校验是否有权限
	 * 
	 * @param user
	 * @param process
	 * @return
	 * @throws BusinessException
	 */
	public boolean hasPermission(User user, WfAnalysisAuthProcess process) throws BusinessException {
		// Checks the role only in the user's login account.
		return process.getOrgManager().isRole(user.getId(), user.getLoginAccount(), getRoleCode());
	}

	/**
	 * 过滤模板状态与删除状态
	 * 
	 * @param template
	 * @return
	 * @throws BusinessException
	 */
	private boolean filterTemplate(CtpTemplate template) throws BusinessException {
		return WfAnalysisUtils.getDefaultTemplateFilter().filter(template);
	}

	/**
	 * 添加流程模板
	 * 
	 * @param collections 流程授权结果集合
	 * @param templates 校验流程模板
	 * @throws BusinessException
	 */
	protected void addAll(Collection<CtpTemplate> collections, Collection<CtpTemplate> templates) throws BusinessException {
		// A null or empty input adds nothing. Whether duplicates are kept depends on the type of
		// the result collection passed in.
		if (CollectionUtils.isNotEmpty(templates)) {
			for (CtpTemplate template : templates) {
				if (filterTemplate(template))
					collections.add(template);
			}
		}
	}
}
