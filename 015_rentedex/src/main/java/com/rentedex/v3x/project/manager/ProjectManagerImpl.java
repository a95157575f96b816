package com.rentedex.v3x.project.manager;

import com.rentedex.apps.project.dao.ProjectTypeQueryDao;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.util.ProjectConfigUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.project.domain.ProjectMember;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目管理 in the old model: projects (table project_summary) with their phases and members, and their types.
 */
public class ProjectManagerImpl implements ProjectManager {

	private ProjectTypeQueryDao projectTypeQueryDao;
	private OrgManager orgManager;

	public void setProjectTypeQueryDao(ProjectTypeQueryDao projectTypeQueryDao) {
		this.projectTypeQueryDao = projectTypeQueryDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public List<ProjectSummary> getProjectList() {
		try {
			return getProjectList(AppContext.getCurrentUser());
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<ProjectSummary> getProjectList(User user) throws BusinessException {
		return findProjects(user.getId(), null, null, -1);
	}

	@Override
	public List<ProjectSummary> getAllProjects4User(Long userId) throws BusinessException {
		return findProjects(userId, null, null, -1);
	}

	@Override
	public ProjectSummary getProject(Long projectId) throws BusinessException {
		ProjectSummary project = projectId == null ? null : DBAgent.get(ProjectSummary.class, projectId);
		if (project != null) {
			project.setProjectPhases(new HashSet<ProjectPhase>(ProjectConfigUtil.convertToProjectPhase(findPhases(projectId))));
			project.setProjectMembers(new HashSet<ProjectMember>());
			for (ProjectMemberInfo info : findMembers(projectId)) {
				ProjectMember member = new ProjectMember();
				member.setId(info.getId());
				member.setProjectId(projectId);
				member.setMemberid(info.getMemberId());
				member.setMemberType((byte) info.getMemberType());
				member.setMemberSort(info.getMemberSort());
				project.getProjectMembers().add(member);
			}
		}
		return project;
	}

	@Override
	public ProjectCompose getProjectComposeByID(Long projectId, boolean reload) throws BusinessException {
		ProjectSummary project = getProject(projectId);
		if (project == null) {
			throw new BusinessException("项目不存在: " + projectId);
		}
		return detailProject(project, reload);
	}

	@Override
	public ProjectCompose detailProject(ProjectSummary project, boolean reload) throws BusinessException {
		ProjectCompose compose = new ProjectCompose();
		compose.setProjectSummary(project);
		if ((reload || project.getProjectMembers() == null) && project.getId() != null) {
			ProjectSummary stored = getProject(project.getId());
			project.setProjectMembers(stored == null ? null : stored.getProjectMembers());
		}
		if (project.getProjectMembers() != null) {
			for (ProjectMember member : project.getProjectMembers()) {
				V3xOrgMember orgMember = orgManager.getMemberById(member.getMemberid());
				if (orgMember == null) {
					continue;
				}
				int type = member.getMemberType();
				if (type == ProjectRoleEnums.manager.getKey()) {
					compose.getPrincipalLists().add(orgMember);
				} else if (type == ProjectRoleEnums.assistant.getKey()) {
					compose.getAssistantLists().add(orgMember);
				} else if (type == ProjectRoleEnums.charge.getKey()) {
					compose.getChargeLists().add(orgMember);
				} else if (type == ProjectRoleEnums.member.getKey()) {
					compose.getMemberLists().add(orgMember);
				} else if (type == ProjectRoleEnums.interfix.getKey()) {
					compose.getInterfixLists().add(orgMember);
				}
			}
		}
		return compose;
	}

	@Override
	public ProjectCompose wrapProject(ProjectSummary project) throws BusinessException {
		return detailProject(project, true);
	}

	@Override
	public List<ProjectType> getProjectTypes(Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		return projectTypeQueryDao.selectProjectTypeList(params);
	}

	@Override
	public ProjectType getProjectTypeById(Long projectTypeId) throws BusinessException {
		return projectTypeQueryDao.selectProjectTypeById(projectTypeId);
	}

	@Override
	public Map<Long, ProjectType> findProjectTypeByProjectIds(List<Long> projectIds) throws BusinessException {
		Map<Long, ProjectType> types = new LinkedHashMap<Long, ProjectType>();
		for (Long projectId : projectIds) {
			ProjectSummary project = DBAgent.get(ProjectSummary.class, projectId);
			if (project != null && project.getProjectTypeId() != null) {
				types.put(projectId, getProjectTypeById(project.getProjectTypeId()));
			}
		}
		return types;
	}

	@Override
	public List<Byte> getProjectRoles(Long memberId, Long projectId) throws BusinessException {
		List<Byte> roles = new ArrayList<Byte>();
		for (ProjectMemberInfo info : findMembers(projectId)) {
			if (info.getMemberId().equals(memberId)) {
				roles.add((byte) info.getMemberType());
			}
		}
		return roles;
	}

	@Override
	public ProjectPhase getProjectPhase(Long phaseId) throws BusinessException {
		ProjectInfoPhase phase = phaseId == null ? null : DBAgent.get(ProjectInfoPhase.class, phaseId);
		return phase == null ? null : ProjectConfigUtil.convertToProjectPhase(Collections.singletonList(phase)).iterator().next();
	}

	@Override
	public List<Long> getAllProjectMembers(Long projectId) throws BusinessException {
		List<Long> memberIds = new ArrayList<Long>();
		for (ProjectMemberInfo info : findMembers(projectId)) {
			if (!memberIds.contains(info.getMemberId())) {
				memberIds.add(info.getMemberId());
			}
		}
		return memberIds;
	}

	@Override
	public List<ProjectSummary> getUserManagedProjectsByUserId(String userId) throws BusinessException {
		return findProjects(Long.valueOf(userId), Collections.singletonList((byte) ProjectRoleEnums.manager.getKey()), null, -1);
	}

	@Override
	public List<ProjectSummary> getIndexProjectList(Long memberId, int count, List<Byte> memberTypes, List<Long> projectTypeIds)
			throws BusinessException {
		return findProjects(memberId, memberTypes, projectTypeIds, count);
	}

	/** The member's projects (not deleted), newest first: in which he holds one of the roles, of one of the types (null or empty: any). */
	@SuppressWarnings("unchecked")
	private List<ProjectSummary> findProjects(Long memberId, List<Byte> memberTypes, List<Long> projectTypeIds, int count) {
		StringBuilder hql = new StringBuilder("select distinct ps from ").append(ProjectSummary.class.getName()).append(" ps, ")
				.append(ProjectMemberInfo.class.getName()).append(" pm where ps.id = pm.projectId and pm.memberId = :memberId and ps.projectState <> :deleted");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("deleted", ProjectSummary.state_delete);
		if (memberTypes != null && !memberTypes.isEmpty()) {
			List<Integer> types = new ArrayList<Integer>();
			for (Byte type : memberTypes) {
				types.add(type.intValue());
			}
			hql.append(" and pm.memberType in (:memberTypes)");
			params.put("memberTypes", types);
		}
		if (projectTypeIds != null && !projectTypeIds.isEmpty()) {
			hql.append(" and ps.projectTypeId in (:projectTypeIds)");
			params.put("projectTypeIds", projectTypeIds);
		}
		hql.append(" order by ps.begintime desc");
		List<ProjectSummary> projects = DBAgent.find(hql.toString(), params);
		return count >= 0 && projects.size() > count ? projects.subList(0, count) : projects;
	}

	@SuppressWarnings("unchecked")
	private List<ProjectMemberInfo> findMembers(Long projectId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
		return DBAgent.find("from " + ProjectMemberInfo.class.getName() + " pm where pm.projectId = :projectId order by pm.memberSort", params);
	}

	@SuppressWarnings("unchecked")
	private List<ProjectInfoPhase> findPhases(Long projectId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
		return DBAgent.find("from " + ProjectInfoPhase.class.getName() + " ph where ph.projectId = :projectId order by ph.phaseSort", params);
	}
}
