/*
 * Keeps the system-created report authorizations in step with organization events: a department is
 * added, a department's roles change, a member is deleted, or a member's roles change.
 * savesysReportAuth gives each affected member one authorization per report for three reports,
 * with details built by createSystemReportAuth, saves them in one batch and then writes audit
 * logs. delSystemReportAuth finds a member's authorizations for a department that have creator 1L,
 * deletes them and logs. The setter-injected managers must be set before any event arrives.
 */
package com.rentedex.apps.performancereport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateDeptRoleEvent;
import com.rentedex.ctp.organization.event.UpdateMemberRoleEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * 报表监听Listener
 */
public class PerformancereportListener {
	private final Log LOG = CtpLogFactory.getLog(this.getClass());
	
	private OrgManager orgManager;
	private AppLogManager appLogManager;
	private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

	public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
		this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * 新增部门事件
	 * 
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = AddDepartmentEvent.class)
	public void onAddDepartmentEvent(AddDepartmentEvent event) throws BusinessException {

		/**
		 * 
		 * 给部门经理及部门领导添加授权，包括在线时间分析统计报表、存储空间统计报表及日常工作统计报表
		 */
		V3xOrgDepartment department = event.getDept();

		// 获取经理及负责人
		List<V3xOrgMember> members = Lists.newArrayList();
		// A member holding both roles is added twice; savesysReportAuth drops the repeat through a
		// HashSet.
		members.addAll(orgManager.getMembersByDepartmentRole(department.getId(),OrgConstants.Role_NAME.DepManager.name()));
		members.addAll(orgManager.getMembersByDepartmentRole(department.getId(),OrgConstants.Role_NAME.DepLeader.name()));
		
		savesysReportAuth(department, members);
	}

	/**
	 * 更新部门角色事件
	 * 
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = UpdateDeptRoleEvent.class)
	public void onUpdateDeptRoleEvent(UpdateDeptRoleEvent event) throws BusinessException {
		/**
		 * 
		 * 更新部门经理及部门领导的授权，包括在线时间分析统计报表、存储空间统计报表及日常工作统计报表
		 */
		V3xOrgDepartment department = event.getDepartment();

		// 获取已授权给部门经理及部门领导的系统驾驶舱
		List<V3xOrgMember> oldMembers = Lists.newArrayList();
		Map<String, Object> params = Maps.newHashMap();
		// Finds range details naming this department, with creator 1L, the value
		// createSystemReportAuth stores. Each such detail points to one authorization.
		params.put("resourceType", ReportAuthResourceTypeEnums.range.getKey());
		params.put("values", Lists.newArrayList(department.getId()));
		params.put("createUser", 1L);

		List<ReportAuthDetail> list = reportAuth4PerformanceApi.findReportAuthDetail(params);
		if (CollectionUtils.isNotEmpty(list)) {
			List<Long> authIds = Lists.newArrayList();
			for (ReportAuthDetail reportAuthDetail : list) {
				authIds.add(reportAuthDetail.getReportAuthId());
			}
			
			// 查询已授权人员
			Map<String, Object> params2 = Maps.newHashMap();
			params2.put("resourceType", ReportAuthResourceTypeEnums.personal.getKey());
			params2.put("authIds", authIds);
			// Loads the personal details of those authorizations to learn which members currently
			// hold them.
			List<ReportAuthDetail> list2 = reportAuth4PerformanceApi.findReportAuthDetail(params2);
			
			if (CollectionUtils.isNotEmpty(list2)) {
				for (ReportAuthDetail detail : list2) {
					// The detail value is the member id written as a string by
					// createSystemReportAuth; addIgnoreNull skips ids that no longer resolve to a
					// member.
					CollectionUtils.addIgnoreNull(oldMembers,
							orgManager.getMemberById(Long.parseLong(detail.getValue())));
				}
			}
		}

		// 获取当前部门经理及部门领导
		Set<V3xOrgMember> newMembers = Sets.newHashSet();
		newMembers.addAll(orgManager.getMembersByDepartmentRole(department.getId(),
				OrgConstants.Role_NAME.DepManager.name()));
		newMembers.addAll(orgManager.getMembersByDepartmentRole(department.getId(),
				OrgConstants.Role_NAME.DepLeader.name()));

		// 增加授权
		List<V3xOrgMember> addMembers = Lists.newArrayList(newMembers);
		// Set differences: with old {A, B} and new {B, C}, C is granted here and A is revoked
		// below, while B is left untouched.
		addMembers.removeAll(oldMembers);
		savesysReportAuth(department, addMembers);

		// 移除授权
		List<V3xOrgMember> delMembers = Lists.newArrayList(Sets.newHashSet(oldMembers));
		delMembers.removeAll(newMembers);
		delSystemReportAuth(department, delMembers);
	}

	/**
	 * 删除人员事件
	 * 
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = DeleteMemberEvent.class)
	public void onDeleteMemberEvent(DeleteMemberEvent event) throws BusinessException {

		/**
		 * 
		 * 删除人员，将其授权一并删除
		 */
		V3xOrgMember member = event.getMember();

		// Uses the single-id lookup, so all of the member's authorizations found this way are
		// deleted, whatever their department.
		List<Long> authIds = reportAuth4PerformanceApi.findReportAuth(member.getId());
		if (CollectionUtils.isNotEmpty(authIds)) {
			reportAuth4PerformanceApi.deleteReportAuth(authIds);
			LOG.info("==============删除人员：删除系统驾驶舱授权==================");
			LOG.info("授权记录:"+StringUtils.join(authIds.toArray()));
			LOG.info("==============删除人员：删除系统驾驶舱授权==================");
		}
	}

	/**
	 * 更新员工角色事件
	 * 
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = UpdateMemberRoleEvent.class)
	public void onUpdateMemberRoleEvent(UpdateMemberRoleEvent event) throws BusinessException {
		/**
		 * 
		 * 主要处理部门经理角色的变更：取消部门经理角色时移除授权，新增部门经理角色时增加授权
		 */
		V3xOrgMember member = event.getMember();
		// The role change is applied to the member's own department, looked up by its department
		// id.
		V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());

		// 原角色
		List<String> oldRoles = getRoleCode(event.getOldMemberRole());
		// 新角色
		List<String> newRoles = getRoleCode(event.getNewMemberRole());

		// getRoleCode keeps only DepManager codes, so these sizes count manager roles. A change
		// that keeps both counts zero, or both non-zero, takes neither branch below.
		int oldLen = oldRoles.size();
		int newLen = newRoles.size();

		// 原来有角色，现在无角色
		if (oldLen != 0 && newLen == 0) {
			// 仍是本部门负责人的，不删除
			List<V3xOrgDepartment> departments = orgManager.getDeptsByDeptLeader(member.getId(),
					member.getOrgAccountId());
			// Removal happens unless this department is among those the member still leads.
			// With an empty list the auths are removed.
			boolean isDept = false;
			if (CollectionUtils.isNotEmpty(departments)) {
				for (V3xOrgDepartment dept : departments) {
					// The loop does not stop at a match; one match is enough to keep the
					// authorizations.
					if (dept.getId().equals(department.getId())) {
						isDept = true;
					}
				}
			}
			if (!isDept) {
				delSystemReportAuth(department, Lists.newArrayList(member));
			}
		}
		// 原来无角色，现在有角色
		else if (oldLen == 0 && newLen != 0) {
			// The member has just become a manager, so all three reports are granted for their
			// department.
			savesysReportAuth(department, Lists.newArrayList(member));
		}
	}

	/**
	 * 取出部门经理角色编码
	 * 
	 * @param roles
	 * @return
	 */
	private List<String> getRoleCode(List<MemberRole> roles) {
		List<String> list = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(roles)) {
			for (MemberRole role : roles) {
				String code = role.getRole().getCode();
				// Role codes other than DepManager are dropped, so a member who holds only the
				// leader role gives an empty list.
				if (OrgConstants.Role_NAME.DepManager.name().equals(code)) {
					list.add(code);
				}
			}
		}
		return list;
	}

	/**
	 * 给部门经理及部门领导授权
	 * 
	 * @param department
	 * @param members
	 * @throws BusinessException
	 */
	private void savesysReportAuth(V3xOrgDepartment department, List<V3xOrgMember> members) throws BusinessException {
		// A null or empty list saves nothing and writes no log.
		if (CollectionUtils.isNotEmpty(members)) {
			List<ReportAuth> auths = Lists.newArrayList();
			List<ReportAuthDetail> details = Lists.newArrayList();
			
			Collection<V3xOrgMember> collection = Sets.newHashSet(members);
			// Each distinct member produces three authorizations (storage, online analysis, daily
			// work), each with two details, so six details per member.
			for (V3xOrgMember member : collection) {
				Pair<ReportAuth, ArrayList<ReportAuthDetail>> sysAuth = createSystemReportAuth(
						PerformancereportConstants.storageReportReport, member, department);
				auths.add(sysAuth.getLeft());
				details.addAll(sysAuth.getRight());
				
				Pair<ReportAuth, ArrayList<ReportAuthDetail>> sysAuth2 = createSystemReportAuth(
						PerformancereportConstants.onlineAnalysisReport, member, department);
				auths.add(sysAuth2.getLeft());
				details.addAll(sysAuth2.getRight());
				
				Pair<ReportAuth, ArrayList<ReportAuthDetail>> sysAuth3 = createSystemReportAuth(
						PerformancereportConstants.onlineWorkReport, member, department);
				auths.add(sysAuth3.getLeft());
				details.addAll(sysAuth3.getRight());
			}
			// Everything is saved in one call before any log entry. If the save throws, nothing is
			// logged.
			reportAuth4PerformanceApi.saveReportAuth(auths, details);
			for (V3xOrgMember member : collection) {
				// Three log entries per member, one per report, each with the report label, the
				// member name and the department name.
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Report_auth_new, new String[]{"在线时间分析统计",member.getName(),department.getName()});
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Report_auth_new, new String[]{"存储空间统计",member.getName(),department.getName()});
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Report_auth_new, new String[]{"日常工作统计",member.getName(),department.getName()});
			}
		}
	}

	/**
	 * 创建系统默认授权
	 * 
	 * @param reportId
	 * @param member
	 * @param department
	 */
	private Pair<ReportAuth, ArrayList<ReportAuthDetail>> createSystemReportAuth(Long reportId, V3xOrgMember member,
			V3xOrgDepartment department) {

		// 系统默认授权
		ReportAuth auth = new ReportAuth();
		// The id must exist first because both details copy auth.getId() as their parent
		// reference.
		auth.setIdIfNew();
		auth.setReportId(reportId);
		auth.setAuthType(1);
		auth.setCreateDate(new Date());
		// Creator 1L marks the authorization as system-created. The lookups in
		// onUpdateDeptRoleEvent and delSystemReportAuth filter on this value.
		auth.setCreateUser(1L);
		auth.setCreateOrg(AppContext.currentAccountId());
		ReportAuthDetail detail = new ReportAuthDetail();
		detail.setIdIfNew();
		detail.setReportAuthId(auth.getId());
		detail.setReportId(auth.getReportId());
		detail.setResourceType(ReportAuthResourceTypeEnums.personal.getKey());
		// The value type is the enum's ordinal, so it shifts if ORGENT_TYPE constants are
		// reordered.
		detail.setValueType(OrgConstants.ORGENT_TYPE.Member.ordinal());
		detail.setValue(member.getId().toString());
		ReportAuthDetail detail2 = new ReportAuthDetail();
		detail2.setIdIfNew();
		detail2.setReportAuthId(auth.getId());
		detail2.setReportId(auth.getReportId());
		detail2.setResourceType(ReportAuthResourceTypeEnums.range.getKey());
		detail2.setValueType(OrgConstants.ORGENT_TYPE.Department.ordinal());
		// The department id as a string is what the range lookup in onUpdateDeptRoleEvent matches.
		detail2.setValue(department.getId().toString());

		return Pair.of(auth, Lists.newArrayList(detail, detail2));
	}

	/**
	 * 移除授权
	 * 
	 * @param department
	 * @param delMembers
	 * @throws BusinessException
	 */
	private void delSystemReportAuth(V3xOrgDepartment department, List<V3xOrgMember> delMembers)
			throws BusinessException {
		// An empty list returns at once without calling the authorization API.
		if (CollectionUtils.isNotEmpty(delMembers)) {
			List<Long> personIds = Lists.newArrayList();
			for (V3xOrgMember member : delMembers) {
				personIds.add(member.getId());
			}

			// The lookup is limited to this department and to creator 1L. The ids it returns cover
			// the authorizations for all three reports.
			List<Long> reportAuthIds = reportAuth4PerformanceApi.findReportAuth(personIds,
					Lists.newArrayList(department.getId()), 1L);
			if (CollectionUtils.isNotEmpty(reportAuthIds)) {
				// One deletion log is written per member in delMembers, only when at least one
				// authorization was found. A member with none found is still logged.
				reportAuth4PerformanceApi.deleteReportAuth(reportAuthIds);
				for (V3xOrgMember member : delMembers) {
					appLogManager.insertLog(AppContext.getCurrentUser(), 
							AppLogAction.Report_auth_delete,
							new String[]{member.getName(),department.getName()});
				}
			}
		}
	}
	
}
