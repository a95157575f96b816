/*
 * Serves read queries about projects and their members, plus two writes that save a log row before
 * changing a project. Most reads go through ProjectSummaryQueryDao; project names come from
 * ProjectDao, phases from ProjectInfoPhaseManager and task counts from TaskInfoManager. Rows are
 * turned into ProjectSummaryBO by ConvertProjectUtil, which is handed this manager so it can query
 * back. Access and purview answers come from ProjectPurviewUtil and TaskPurviewUtil, which are
 * also given this manager. Every DAO and manager field is filled through its setter and must be
 * set before any method that uses it.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.bo.ProjectMemberBo;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.dao.ProjectInfoLogDao;
import com.rentedex.apps.project.dao.ProjectSummaryQueryDao;
import com.rentedex.apps.project.dao.ProjectTypeQueryDao;
import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.manager.TaskListAjaxManager;
import com.rentedex.apps.taskmanage.util.TaskPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.project.dao.ProjectDao;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectQueryManagerImpl implements ProjectQueryManager {
    
    private static final Log logger = LogFactory.getLog(ProjectQueryManagerImpl.class);
    /**
     * Collaborators below are filled only by the setters at the end of the class; a method whose
     * collaborator is unset fails with a NullPointerException.
     */
    private ProjectSummaryQueryDao projectSummaryQueryDao;
    private ProjectTypeQueryDao projectTypeQueryDao;
    private ProjectDao projectDao;
    private ProjectInfoLogDao projectInfoLogDao;
    private ProjectInfoPhaseManager projectInfoPhaseManager;
    private TaskListAjaxManager taskListAjaxManager;
    private TaskInfoManager taskInfoManager;
    
    
    /**
     * The user argument is not read; a null accountId yields null rather than an empty list, so
     * callers must check for null.
     */
    @Override
    public List<ProjectSummaryInfo> findSimpleProjectList(
    		User user, Long accountId) {
    	if(accountId != null) {
    		return projectSummaryQueryDao.findSimpleProjectListByAccount(accountId);
    	}
    	return null;
    }


    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#checkAccess(java.lang.Long, java.lang.Long)
     */
    @Override
    public boolean checkAccess(Long userId, Long projectId) throws BusinessException {
        // Access is granted exactly when the purview list for this user and project is non-empty;
        // a null or empty list both mean no access.
        List<Integer> taskList = ProjectPurviewUtil.getProjectPurview(this, projectId, userId);
        
        boolean hasAccess = false;
        
        if (CollectionUtils.isNotEmpty(taskList)) {
            hasAccess = true;
        }
        
        return hasAccess;
    }
    
    /**
     * Returns the raw row unconverted, unlike selectProjectSummaryById below.
     */
    public ProjectSummaryInfo getProjectSummaryInfo(Long projectId) throws BusinessException {
        ProjectSummaryInfo projectSummaryInfo = projectSummaryQueryDao.selectProjectSummaryById(projectId);
        return projectSummaryInfo;
    }
    
    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#selectProjectSummaryById(java.lang.Long)
     */
    @Override
    public ProjectSummaryBO selectProjectSummaryById(Long projectId) throws BusinessException {
        ProjectSummaryInfo projectSummaryInfo = projectSummaryQueryDao.selectProjectSummaryById(projectId);
        ProjectSummaryBO projectSummaryBO = null;
        // Conversion runs only for a found row, so a missing project gives a null BO, not an empty
        // one.
        if (projectSummaryInfo != null) {
            projectSummaryBO = ConvertProjectUtil.converToProjectSummaryBO(projectSummaryInfo, this);
        }
        
        return projectSummaryBO;
    }
    
    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#findProjectSummaryList(com.rentedex.ctp.util.FlipInfo, java.util.Map)
     */
    @Override
    @SuppressWarnings("unchecked")
    public FlipInfo findProjectSummaryList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // If either argument is null, fi is returned as given and no query runs.
        if (params != null && fi != null) {
            // Params are copied into fi only when there is at least one entry.
            if (params.size()>0) {
                 fi.setParams(params);
            }
            List<ProjectSummaryInfo> projectSummaryInfoList = new ArrayList<ProjectSummaryInfo>();
            // isMark is read as text: missing or blank means false, otherwise Boolean.parseBoolean
            // decides, so only "true" in any case counts and a value such as "yes" gives false.
            boolean isMark = StringUtil.checkNull(StringUtil.filterNullObject(params.get("isMark"))) ? false : Boolean.parseBoolean(StringUtil.filterNullObject(params.get("isMark")));
            if (isMark) {
                // Marked and unmarked lists use separate DAO queries that take the same fi and
                // params.
                projectSummaryInfoList = projectSummaryQueryDao.selectMarkProjectSummaryList(fi, params);
            } else {
                projectSummaryInfoList = projectSummaryQueryDao.selectProjectSummaryList(fi, params);
            }
            List<ProjectSummaryBO> projectSummaryBOList = null;
            // When the query returns nothing, fi's existing data is left as it was, so a reused
            // FlipInfo keeps the rows from its previous call.
            if (CollectionUtils.isNotEmpty(projectSummaryInfoList)) {
                projectSummaryBOList = ConvertProjectUtil.converToProjectSummaryBOList(projectSummaryInfoList, this);
                if (CollectionUtils.isNotEmpty(projectSummaryBOList)) {
                    fi.setData(projectSummaryBOList);
                }
            }
        }
        return fi;
    }
    
    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#getProjectMemberName(java.util.Map)
     */
    @Override
    public String getProjectMemberName(Map<String, Object> params) throws BusinessException {
        // Stays "" when params is null or no members are found.
        String nameStr = "";
        if (params != null) {
            StringBuilder memberNameStr = new StringBuilder();
            List<OrgMember> memberList = projectSummaryQueryDao.selectMemberList(params);
            if (CollectionUtils.isNotEmpty(memberList)) {
                for (OrgMember member : memberList) {
                    if (member != null) {
                        // Each display name is followed by "、", so members A and B build "A、B、".
                        memberNameStr.append(Functions.showOrgEntities("Member|" + member.getId(), ",") + "、");
                    }
                }
                // Drops the final "、", turning "A、B、" into "A、B".
                nameStr = memberNameStr.substring(0, memberNameStr.length() - 1);
                return nameStr;
            }
        }
        return nameStr;
    }
    
    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#getMixProjectList(com.rentedex.ctp.common.authenticate.domain.User, java.lang.String)
     */
    @Override
    public List<ProjectSummaryBO> getMixProjectList(User user, String isTemFlag) throws BusinessException {
        // LinkedHashSet keeps the marked projects first and skips entries equal to ones already
        // added when the second query runs.
        Set summarySet = new LinkedHashSet();
        Map<String, Object> params = new HashMap<String, Object>();
        // The member filter is applied only when isTemFlag is "false" or blank; any other value
        // lists projects without restricting to this user.
        if ("false".equals(isTemFlag) || StringUtil.checkNull(isTemFlag)) {
            params.put("memberId", user.getId());
        }
        
        // Limits both queries to project state "0".
        params.put("projectState", "0");
        
        // Builds a comma list of five role keys, manager, charge, member, create and assistant in
        // that order, with no trailing comma.
        StringBuilder role = new StringBuilder();
        role.append(ProjectRoleEnums.manager.getKey() + ",");
        role.append(ProjectRoleEnums.charge.getKey() + ",");
        role.append(ProjectRoleEnums.member.getKey() + ",");
        role.append(ProjectRoleEnums.create.getKey() + ",");
        role.append(ProjectRoleEnums.assistant.getKey());
        params.put("projectRole", role);
        FlipInfo fi = new FlipInfo();
        // At most 13 marked projects are fetched first.
        fi.setSize(13);
        params.put("isMark", true);
        fi = this.findProjectSummaryList(fi, params);
        summarySet.addAll(fi.getData());
        // Removing isMark makes the next call use the unmarked query.
        params.remove("isMark");
        // Tops up only when fewer than 13 marked projects came back; the same fi is reused, so its
        // paging state carries into this query.
        if (summarySet.size() < 13) {
            fi.setSize(13);
            fi = this.findProjectSummaryList(fi, params);
            summarySet.addAll(fi.getData());
        }
        
        List summaryList = new ArrayList();
        summaryList.addAll(summarySet);
        // For example 5 marked plus 13 further distinct projects give 18 entries, cut here to the
        // first 13, so marked ones always lead.
        if (summaryList.size() > 13) {
            summaryList = summaryList.subList(0, 13);
        }
        
        return summaryList;
    }
    
    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#getProjectName(java.lang.Long)
     */
    @Override
    public String getProjectName(Long projectId) throws BusinessException {
        // The localized "none" text is returned when projectId is null or ProjectDao finds no
        // project.
        String projectName = ResourceUtil.getString("common.none");
        if (projectId != null) {
            ProjectSummary summary = projectDao.getProject(projectId);
            if (summary != null) {
                projectName = summary.getProjectName();
            }
        }
        return projectName;
    }

    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#selectProjectMemberList(java.util.Map)
     */
    @Override
    public List<ProjectMemberInfo> selectProjectMemberList(Map<String, Object> params) throws BusinessException {
        // Always returns a non-null list; null params give an empty list without a query.
        List<ProjectMemberInfo> resultList = new ArrayList<ProjectMemberInfo>();
        if (params != null) {
            resultList.addAll(projectSummaryQueryDao.selectProjectMemberList(params));
        }
        return resultList;
    }
    
    public void removeProjectSummaryRecordLog(ProjectSummaryInfo projectSummary, ProjectInfoLog projectLog) {
        // The log row is written before the project is removed.
        projectInfoLogDao.saveProjectLog(projectLog);
        projectSummaryQueryDao.removeProjectSummary(projectSummary);
    }
    
    public void updateProjectSummaryState(ProjectSummaryInfo projectSummary, ProjectInfoLog plog) throws BusinessException {
        
        // Rejects a missing log before any write, so neither the log nor the project state
        // changes.
        if (plog == null) {
            throw new BusinessException("日志为空!");
        }
        
        projectInfoLogDao.saveProjectLog(plog);
        projectSummaryQueryDao.updateProjectSummaryState(projectSummary);
    }

    /** (non-Javadoc)
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#getProjectBaseInfo(long)
     */
    @Override
    public Map<String, Object> getProjectBaseInfo(long projectId)
            throws BusinessException {
        // Expects the project row to exist with its process, begin time and close time set, since
        // they are read without null checks.
        Map<String, Object> resultMap = new HashMap<String, Object>(); 
        
        // 项目基本情况
        ProjectSummaryInfo projectSummaryInfo = projectSummaryQueryDao.selectProjectSummaryById(projectId);
        resultMap.put("projectId", projectId);
        resultMap.put("phaseId", projectSummaryInfo.getPhaseId());
        // projectName is HTML-escaped for display while longPojectName keeps the raw text.
        resultMap.put("projectName", StringEscapeUtils.escapeHtml(projectSummaryInfo.getProjectName()));//项目名称
        resultMap.put("longPojectName", projectSummaryInfo.getProjectName());//项目名称
        // 项目完成百分比、取整
        resultMap.put("projectProcess", Math.round(projectSummaryInfo.getProjectProcess().floatValue()));
        resultMap.put("projectState", projectSummaryInfo.getProjectState());//项目状态
        // True only when the state equals the isOver key.
        resultMap.put("projectIsOver", projectSummaryInfo.getProjectState() == Project2StateEnums.isOver.getKey());//项目是否结束
        // Formats dates as yyyy-MM-dd; a new formatter per call avoids sharing SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        
        Date closeTime = projectSummaryInfo.getCloseTime();
        resultMap.put("timing", DateUtil.beforeDays(new Date(), closeTime));//项目计时
        // Begin and close dates are joined by an em dash.
        resultMap.put("projectTime", df.format(projectSummaryInfo.getBeginTime()) + "—" + df.format(closeTime)); // 项目起止时间

        // 项目起止日期
        resultMap.put("beginDate", df.format(projectSummaryInfo.getBeginTime()));
        resultMap.put("endDate", df.format(closeTime));
        
        // The same projectId filter feeds both the org member query and the project member query.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectId", projectId);
        // 项目成员
        List<OrgMember> orgMemberList = projectSummaryQueryDao.selectMemberList(params);
        List<ProjectMemberInfo> projectMemberList = projectSummaryQueryDao.selectProjectMemberList(params);
        // Needs a logged-in user in AppContext.
        Long userId = AppContext.getCurrentUser().getId();
        boolean isManagerOrAssistant = false;
        List<ProjectMemberBo> projectLeader = new ArrayList<ProjectMemberBo>();
        List<ProjectMemberBo> projectCharges = new ArrayList<ProjectMemberBo>();
        
        boolean userInProjectMember = false;
        
        // One pass sets the membership flag, collects managers into projectLeader and charges into
        // projectCharges, and checks assistants only for the manager-or-assistant flag.
        for (ProjectMemberInfo projectMember : projectMemberList) {
            if (userId.equals(projectMember.getMemberId()))
                userInProjectMember = true;
            String displayName = "";
            if (ProjectRoleEnums.manager.getKey() == projectMember.getMemberType()) { // 领导
                isManagerOrAssistant = userId.equals(Long.valueOf(projectMember.getMemberId())) ? true : isManagerOrAssistant;
                // Each manager and charge must have a matching entry in orgMemberList, because the
                // looked-up member is used without a null check.
                OrgMember om = getOrgMemberFromListById(orgMemberList, projectMember.getMemberId());
                displayName = Functions.showOrgEntities("Member|" + om.getId(), ",");
                ProjectMemberBo projectMemberBo = new ProjectMemberBo(om
                        .getId(), projectMember.getMemberType(), projectId, om
                        .getName());
                projectMemberBo.setShortCutName(displayName);
                projectLeader.add(projectMemberBo);
            } else if (ProjectRoleEnums.charge.getKey() == projectMember.getMemberType()) { // 负责人
                OrgMember om = getOrgMemberFromListById(orgMemberList, projectMember.getMemberId());
                displayName = Functions.showOrgEntities("Member|" + om.getId(), ",");
                ProjectMemberBo projectMemberBo = new ProjectMemberBo(om
                        .getId(), projectMember.getMemberType(), projectId, om
                        .getName());
                projectMemberBo.setShortCutName(displayName);
                projectCharges.add(projectMemberBo);
            } else if (!isManagerOrAssistant && ProjectRoleEnums.assistant.getKey() == projectMember.getMemberType()) { // 管理员
                isManagerOrAssistant = userId.equals(Long.valueOf(projectMember.getMemberId())) ? true : isManagerOrAssistant;
            }
        }
        
        resultMap.put("userInProjectMember", userInProjectMember);
        resultMap.put("projectLeader", projectLeader);
        resultMap.put("projectCharges", projectCharges);
        resultMap.put("isManagerOrAssistant", isManagerOrAssistant);
        // 项目阶段
        List<ProjectInfoPhase> phaseSet = projectInfoPhaseManager.findPhaseByProjectId(projectId);
        resultMap.put("phaseSet", phaseSet);
        // 当前阶段名称及起止日期
        for (ProjectInfoPhase projectInfoPhase : phaseSet) {
            // If no phase id matches, phaseName, phaseBeginDate and phaseEndDate are left out of
            // the map.
            if (projectInfoPhase.getId().equals(projectSummaryInfo.getPhaseId())) {
                resultMap.put("phaseName", projectInfoPhase.getPhaseName());
                resultMap.put("phaseBeginDate", df.format(projectInfoPhase.getPhaseBegintime()));
                resultMap.put("phaseEndDate", df.format(projectInfoPhase.getPhaseClosetime()));
            }
        }
        return resultMap;
    }

    
    /** 
     * @see com.rentedex.apps.project.manager.ProjectQueryManager#selectNavigationProjectMemberList(com.rentedex.ctp.util.FlipInfo, java.util.Map, boolean)
     */
    @Override
    public FlipInfo selectNavigationProjectMemberList(FlipInfo fi,
            Map<String, Object> params,boolean isAddAll) throws BusinessException {
        // With null params or fi nothing runs and fi comes back unchanged.
        if (params != null && fi != null) {
            List <Long> memberIdList = new ArrayList<Long>();
            // With isAddAll, -1 is placed first in the id list and kept there, since the
            // task-count reordering below is skipped.
            if(isAddAll){
                memberIdList.add(-1L);
            }
            // Pinned members are read before memberType is set, so that filter does not apply to
            // the pinned query.
            List<ProjectMemberTop> memberTopList = projectSummaryQueryDao.selectProjectMemberTop(params);
            // Restricts the member query to four role keys; create is not among them.
            params.put("memberType", MessageFormat.format("{0},{1},{2},{3}", ProjectRoleEnums.manager.getKey(),ProjectRoleEnums.charge.getKey(),ProjectRoleEnums.member.getKey(),ProjectRoleEnums.assistant.getKey()));
            List<ProjectMemberInfo> projectMemberList = projectSummaryQueryDao.selectProjectMemberList(params);
            if(CollectionUtils.isNotEmpty(memberTopList)){
                for (ProjectMemberTop memberTop:memberTopList) {
                    memberIdList.add(memberTop.getMemberId());
                }
            }
            if(CollectionUtils.isNotEmpty(projectMemberList)){
                for (ProjectMemberInfo memberInfo:projectMemberList) {
                    // Ids already taken from the pinned list are skipped, so each member appears
                    // once and pinned members keep their lead.
                    if(CollectionUtils.isNotEmpty(memberIdList) && memberIdList.contains(memberInfo.getMemberId())){
                        continue;
                    }else{
                        memberIdList.add(Long.valueOf(memberInfo.getMemberId()));
                    }
                }
            }
            // Without isAddAll, members with tasks move ahead of those with none, each group
            // keeping its order: counts A=0, B=3, C=1 turn [A, B, C] into [B, C, A].
            if(!isAddAll && CollectionUtils.isNotEmpty(memberIdList)){
                List <Long> memberIdNotNullList = new ArrayList<Long>();
                List <Long> memberIdNullList = new ArrayList<Long>();
                for (Long memberId: memberIdList) {
                    params.put("memberId", memberId);
                    int memberCount = 0;
                    // One task-count query runs per member id, with memberId overwritten each
                    // time.
                    memberCount = taskInfoManager.selectTaskCount(params);
                        
                    if (memberCount == 0) {
                        memberIdNullList.add(memberId);
                    } else {
                        memberIdNotNullList.add(memberId);
                    }
                }
                memberIdList.clear();
                memberIdList.addAll(memberIdNotNullList);
                memberIdList.addAll(memberIdNullList);
            }
            // Only the ordered id list is paged into fi, not member objects.
            DBAgent.memoryPaging(memberIdList,fi);
        }
        return fi;
    }
    
    
    @Override
    public ProjectSummaryInfo getProjectSummaryById(Long projectId) throws BusinessException {
        // A null id short-circuits to null without a query.
        return projectId == null ? null : projectSummaryQueryDao.selectProjectSummaryById(projectId);
    }

    @Override
    public ProjectSummaryInfo getProjectByName(String projectName, Long accountId) throws BusinessException {
        List<ProjectSummaryInfo> list = projectSummaryQueryDao.selectProjectByName(projectName, accountId);
        // Returns the first match when several projects share the name, and null when none do.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ProjectSummaryInfo getProjectSummaryInfoWithAuth(Long projectId, User user) throws BusinessException {
        ProjectSummaryInfo project = getProjectSummaryById(projectId);
        // Deleted projects are treated as not found.
        if (project == null || project.getProjectState() == ProjectSummary.state_delete.intValue()) {
            return null;
        }
        // A project is readable without membership when publicState is 0 and it belongs to the
        // user's login account; only otherwise is checkAccess called.
        boolean publicInAccount = project.getPublicState() == 0 && project.getDomainId() != null
                && project.getDomainId().equals(user.getLoginAccount());
        return publicInAccount || checkAccess(user.getId(), projectId) ? project : null;
    }

    @Override
    public List<ProjectSummaryInfo> findProjectSummaryInfoList(FlipInfo fi, Map<String, Object> params, User user,
            boolean onlyMarked) throws BusinessException {
        // Works on a copy, so the caller's map is not changed, and memberId is always forced to
        // the given user.
        Map<String, Object> query = new HashMap<String, Object>(params);
        query.put("memberId", user.getId());
        // The HQL builder reads comma lists: ids given as lists are joined.
        if (query.get("projectState") instanceof Collection) {
            query.put("projectState", StringUtils.join((Collection<?>) query.get("projectState"), ","));
        }
        if (query.get("projectTypeIds") instanceof Collection) {
            // projectTypeIds is removed and its joined value stored under projectType.
            query.put("projectType", StringUtils.join((Collection<?>) query.remove("projectTypeIds"), ","));
        }
        return onlyMarked ? projectSummaryQueryDao.selectMarkProjectSummaryList(fi, query)
                : projectSummaryQueryDao.selectProjectSummaryList(fi, query);
    }

    @Override
    public List<ProjectSummaryBO> converToProjectSummaryBOList(List<ProjectSummaryInfo> projects) throws BusinessException {
        return ConvertProjectUtil.converToProjectSummaryBOList(projects, this);
    }

    @Override
    public List<ProjectSummaryInfo> findSimpleProjectList(Long accountId) {
        // Same as the two-argument form with no user, so a null accountId returns null.
        return findSimpleProjectList(null, accountId);
    }

    @Override
    public List<ProjectSummaryInfo> findProjectList(List<Long> accountIds) throws BusinessException {
        return projectSummaryQueryDao.selectProjects("domainId", accountIds);
    }

    @Override
    public List<ProjectSummaryInfo> findProjectsByTypeId(Long projectTypeId) throws BusinessException {
        // Wraps the single type id in a one-element list for the shared selectProjects query.
        return projectSummaryQueryDao.selectProjects("projectTypeId", Collections.singletonList(projectTypeId));
    }

    @Override
    public List<ProjectSummaryInfo> findProjectByIds(List<Long> projectIds) throws BusinessException {
        return projectSummaryQueryDao.selectProjects("id", projectIds);
    }

    @Override
    public List<ProjectMemberInfo> findProjectMemberList(List<Long> projectIds, long memberId) throws BusinessException {
        List<ProjectMemberInfo> result = new ArrayList<ProjectMemberInfo>();
        // One member query per project id; results are concatenated in the order of projectIds.
        for (Long projectId : projectIds) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("projectId", projectId);
            params.put("memberId", memberId);
            result.addAll(selectProjectMemberList(params));
        }
        return result;
    }

    @Override
    public List<TaskPurviewEnums> findTaskPurviewInProject(Long projectId, Long memberId) throws BusinessException {
        List<TaskPurviewEnums> result = new ArrayList<TaskPurviewEnums>();
        // Results keep enum declaration order; the project's task purview list is fetched again
        // for each enum value.
        for (TaskPurviewEnums purview : TaskPurviewEnums.values()) {
            if (TaskPurviewUtil.getProjectPurviewInTask(this, projectId, memberId).contains(purview.key())) {
                result.add(purview);
            }
        }
        return result;
    }

    @Override
    public List<ProjectPurviewEnums> findProjectPurview(Long projectId, Long memberId) throws BusinessException {
        List<ProjectPurviewEnums> result = new ArrayList<ProjectPurviewEnums>();
        // LinkedHashSet drops repeated keys but keeps first-seen order, so keys [3, 1, 3] map to
        // two enums in the order 3, 1.
        for (Integer key : new LinkedHashSet<Integer>(ProjectPurviewUtil.getProjectPurview(this, projectId, memberId))) {
            result.add(ProjectPurviewEnums.valueOf(key.intValue()));
        }
        return result;
    }

    @Override
    public Map<String, Map<String, Object>> findTaskPurviewInProjects(List<Long> projectIds, long memberId) throws BusinessException {
        Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
        for (Long projectId : projectIds) {
            Map<String, Object> purview = new HashMap<String, Object>();
            // Each project id, as a string key, maps to its role list under "roles" and its task
            // purview list under "purviews".
            purview.put("roles", ProjectPurviewUtil.getProjectRoles(this, projectId, memberId));
            purview.put("purviews", TaskPurviewUtil.getProjectPurviewInTask(this, projectId, memberId));
            result.put(String.valueOf(projectId), purview);
        }
        return result;
    }

    @Override
    public List<Long> findProjectMemberTopList(Long projectId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectId", projectId);
        // Pinned members are looked up for the current user only.
        params.put("userId", AppContext.currentUserId());
        List<Long> memberIds = new ArrayList<Long>();
        for (ProjectMemberTop top : projectSummaryQueryDao.selectProjectMemberTop(params)) {
            memberIds.add(top.getMemberId());
        }
        return memberIds;
    }

    /**
     * 计算项目成员个数
     */
    public int selectProjectMemberCount(Map<String, Object> params) throws BusinessException{
        return projectSummaryQueryDao.selectProjectMemberCount(params);
    }

    private OrgMember getOrgMemberFromListById(List<OrgMember> orgMemberList, Long memberId) {
        // Linear scan; returns null when no member has the given id.
        for (OrgMember orgMember : orgMemberList) {
            if (memberId.equals(orgMember.getId()))
                return orgMember;
        }
        return null;
    }
    
    public ProjectSummaryQueryDao getProjectSummaryQueryDao() {
        return projectSummaryQueryDao;
    }

    public void setProjectSummaryQueryDao(ProjectSummaryQueryDao projectSummaryQueryDao) {
        this.projectSummaryQueryDao = projectSummaryQueryDao;
    }

    public ProjectTypeQueryDao getProjectTypeQueryDao() {
        return projectTypeQueryDao;
    }

    public void setProjectTypeQueryDao(ProjectTypeQueryDao projectTypeQueryDao) {
        this.projectTypeQueryDao = projectTypeQueryDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public void setProjectDao(ProjectDao projectDao) {
        this.projectDao = projectDao;
    }

    public void setProjectInfoLogDao(ProjectInfoLogDao projectInfoLogDao) {
        this.projectInfoLogDao = projectInfoLogDao;
    }

    public void setProjectInfoPhaseManager(ProjectInfoPhaseManager projectInfoPhaseManager) {
        this.projectInfoPhaseManager = projectInfoPhaseManager;
    }

	public TaskListAjaxManager getTaskListAjaxManager() {
		return taskListAjaxManager;
	}
	public void setTaskListAjaxManager(TaskListAjaxManager taskListAjaxManager) {
		this.taskListAjaxManager = taskListAjaxManager;
	}
	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

}
