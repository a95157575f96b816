/*
 * Serves project data to other modules by calling the query, project, phase and member-top
 * managers and converting their persistence objects into BO types through ConvertProjectUtil,
 * usually one at a time into a new list. Many methods first reject null arguments with a
 * BusinessException built from the localized parameterNull message. Member-based project lists
 * pass the query manager a FlipInfo(-1,-1) with needTotal off and a User that holds only the
 * member id. Phase event writes go unchanged to ProjectPhaseEventManager and from there to its
 * DAO. Every collaborator is injected by a setter and must be set before the first call.
 */
package com.rentedex.apps.project.api;

import com.rentedex.apps.common.projectphaseevent.manager.ProjectPhaseEventManager;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.bo.ProjectTypeBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.manager.ProjectInfoPhaseManager;
import com.rentedex.apps.project.manager.ProjectMemberTopManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ProjectApiImpl extends AbstractProjectApi implements ProjectApi {

    /**
     * None of these collaborators is checked for null anywhere in the class, so a missing
     * injection only shows up as a NullPointerException when a method first uses it.
     */
    private ProjectQueryManager projectQueryManager;
    private ProjectManager projectManager;
    private ProjectInfoPhaseManager projectInfoPhaseManager;
    private ProjectMemberTopManager projectMemberTopManager;
    private ProjectPhaseEventManager projectPhaseEventManager;

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public void setProjectInfoPhaseManager(ProjectInfoPhaseManager projectInfoPhaseManager) {
        this.projectInfoPhaseManager = projectInfoPhaseManager;
    }

    public void setProjectMemberTopManager(ProjectMemberTopManager projectMemberTopManager) {
        this.projectMemberTopManager = projectMemberTopManager;
    }

    public void setProjectPhaseEventManager(ProjectPhaseEventManager projectPhaseEventManager) {
        this.projectPhaseEventManager = projectPhaseEventManager;
    }

    // 通过项目类型ID得到项目类型
    @Override
    public ProjectTypeBO getProjectType(Long projectTypeId) throws BusinessException {
        // There is no null check on the id or on the result; whatever getProjectTypeById returns
        // for an unknown id goes to the converter as it is.
        ProjectType projectType = projectManager.getProjectTypeById(projectTypeId);
        return ConvertProjectUtil.convertProjectTypePoToBo(projectType);
    }

    // 获取项目类型列表
    @Override
    public List<ProjectTypeBO> findProjectTypes(Long accountId) throws BusinessException {
        // The loop reads the list directly, so this relies on getProjectTypes returning a list
        // rather than null; an empty list gives an empty result.
        List<ProjectType> projectTypes = projectManager.getProjectTypes(accountId);
        List<ProjectTypeBO> returnList = new ArrayList<ProjectTypeBO>();
        for(ProjectType type : projectTypes){
            returnList.add(ConvertProjectUtil.convertProjectTypePoToBo(type));
        }
        return returnList;
    }

    // 通过项目ID得到项目
    @Override
    public ProjectBO getProject(Long projectId) throws BusinessException {
        // The constant is on the left so that a null id gives false instead of throwing, and the
        // null is then passed on to getProjectSummaryById. Example: getProject(-1L) returns null
        // without querying, while getProject(5L) loads and converts project 5.
        if(!Long.valueOf(-1).equals(projectId)){
            ProjectSummaryInfo info = projectQueryManager.getProjectSummaryById(projectId);
            return ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(info);
        }
        return null;
    }

    @Override
    public ProjectBO getProjectByNameAndAccount(String name, Long accountId) throws BusinessException {
        // Both arguments are required; if either is null, the call stops before any query.
        if(name == null || accountId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        ProjectSummaryInfo project = projectQueryManager.getProjectByName(name, accountId);
        return ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(project);
    }

    /**
     * memberId is not checked here; findProjects4MemberId is the variant that adds the null guard
     * before calling this method.
     */
    public List<ProjectBO> findProjectsByMemberId(Long memberId) throws BusinessException {
        // This passes an empty params map, so unlike the private type query below, no
        // projectTypeIds entry reaches findProjectSummaryInfoList.
        Map<String,Object> params = new HashMap<String,Object>();
        FlipInfo fi = new FlipInfo(-1,-1);
        fi.setNeedTotal(false);
        User user = new User();
        // Only the id is set on this User, so no other user fields reach the query.
        user.setId(memberId);
        List<ProjectSummaryInfo> summaryList = projectQueryManager.findProjectSummaryInfoList(fi, params, user, false);
        List<ProjectBO> projectBOList = new ArrayList<ProjectBO>();
        // CollectionUtils.isNotEmpty also covers null, so a missing summary list yields an empty
        // result rather than null.
        if(CollectionUtils.isNotEmpty(summaryList)){
            for(ProjectSummaryInfo project : summaryList){
                projectBOList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(project));
            }
        }
        return projectBOList;
    }

    public List<ProjectSummaryBO> findMixProjectListByMemberId(Long memberId) throws BusinessException {
        User user = new User();
        user.setId(memberId);
        // The string "false" is passed as it is. The manager already returns ProjectSummaryBO
        // items, so no conversion step is needed.
        List<ProjectSummaryBO> resultList = projectQueryManager.getMixProjectList(user, "false");
        return resultList;
    }

    // 通过项目类型ID得到所拥有的项目
    @Override
    public List<ProjectBO> findProjectsByTypeId(Long typeId) throws BusinessException {
        // typeId is not null-checked, and the indexed loop keeps the manager's order.
        List<ProjectSummaryInfo> resultList = projectQueryManager.findProjectsByTypeId(typeId);
        List<ProjectBO> returnList = new ArrayList<ProjectBO>();
        for (int i = 0; i < resultList.size(); i++){
            returnList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(resultList.get(i)));
        }
        return returnList;
    }

    @Override
    public List<ProjectBO> findProjectsByTypeIdAndMemberId(Long memberId, Long typeId) throws BusinessException {
        // The same guard appears in findProjectIdsByMemberAndType, which runs the same private
        // query.
        if(memberId == null || typeId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // Because it shares findProjectSummarysByTypeAndMemberId with
        // findProjectIdsByMemberAndType, both methods see the same project set; this one converts
        // each summary to a BO instead of keeping only ids.
        List<ProjectSummaryInfo> summaryList = findProjectSummarysByTypeAndMemberId(memberId, typeId);
        List<ProjectBO> returnList = new ArrayList<ProjectBO>();
        if(CollectionUtils.isNotEmpty(summaryList)){
            for(ProjectSummaryInfo project : summaryList){
                returnList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(project));
            }
        }
        return returnList;
    }

    // 通过单位ID得到单位下所有项目
    @Override
    public List<ProjectBO> findProjectsByAccountId(Long accountId) throws BusinessException {
        // The loop assumes findSimpleProjectList returns a list, not null, and converts summaries
        // in the order returned.
        List<ProjectSummaryInfo> result = projectQueryManager.findSimpleProjectList(accountId);
        List<ProjectBO> boList = new ArrayList<ProjectBO>();
        for(ProjectSummaryInfo info : result){
            boList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(info));
        }
        return boList;
    }

    @Override
    public List<ProjectBO> findProjectsByAccountIds(List<Long> accountIds) throws BusinessException {
        // This does the same conversion as findProjectsByAccountId, but over several accounts,
        // through findProjectList.
        List<ProjectSummaryInfo> result = projectQueryManager.findProjectList(accountIds);
        List<ProjectBO> boList = new ArrayList<ProjectBO>();
        for(ProjectSummaryInfo info : result){
            boList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(info));
        }
        return boList;
    }

    // 通过单位员工ID得到有权限的所有项目
    @Override
    public List<ProjectBO> findProjects4MemberId(Long memberId) throws BusinessException {
        // A null memberId throws before any query; otherwise the result is exactly what
        // findProjectsByMemberId returns.
        if(memberId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        return findProjectsByMemberId(memberId);
    }

    // 项目组件是否有新建权限
    @Override
    public boolean hasProjectSectionNew(Long memberId, Long projectId) throws BusinessException {
        // The result is true only when the member's permission codes for this project include the
        // key of ProjectPurviewEnums.New.
        if(memberId == null || projectId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // 根据登陆者查询出来的角色的权限集合
        List<Integer> list = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, memberId);
        // 权限集合进行包含判断
        return list.contains(ProjectPurviewEnums.New.key());
    }

    // 通过登陆者与项目权限判断登陆者是否有权限查看该项目
    public boolean hasViewPermission(Long memberId, Long projectId) throws BusinessException{
        if(memberId == null || projectId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // Access is decided entirely by checkAccess in the query manager; this method only guards
        // the arguments.
        return projectQueryManager.checkAccess(memberId, projectId);
    }

    // 项目管理者判断
    public boolean isManager(Long memberId,Long projectId)throws BusinessException{
        if(memberId == null || projectId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // The permission codes are reduced to one int by getManagerFlag, and only the value 1
        // counts as manager, so a flag of 0 or any other value returns false.
        List<Integer> roles = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, memberId);
        int managerFlag = ProjectPurviewUtil.getManagerFlag(roles);
        return managerFlag==1;
    }

    //通过项目ID得到项目成员列表
    @Override
    public List<ProjectMemberInfoBO> findProjectMembers(Long projectId) throws BusinessException {
        // Only projectId goes into the filter, so the member query gets no memberType restriction,
        // unlike findInterfixMemberIds.
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("projectId", projectId);

        List<ProjectMemberInfo> projectMemberList = projectQueryManager.selectProjectMemberList(params);
        List<ProjectMemberInfoBO> boList = new ArrayList<ProjectMemberInfoBO>();
        for(int i=0;i<projectMemberList.size();i++){
                boList.add(ConvertProjectUtil.convertProjectMemberPoToBo(projectMemberList.get(i)));
        }
        return boList;
    }

    // 通过项目ID得到接口人ID列表
    @Override
    public List<Long> findInterfixMemberIds(Long projectId) throws BusinessException {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("projectId", projectId);
        // The memberType entry narrows the same member query to the interfix role key.
        params.put("memberType", ProjectRoleEnums.interfix.getKey());
        List<ProjectMemberInfo> memberList = projectQueryManager.selectProjectMemberList(params);
        List<Long> memberIdList = new ArrayList<Long>();
        // Ids are collected in query order without removing duplicates, so a member listed twice
        // appears twice.
        for(ProjectMemberInfo member : memberList){
            memberIdList.add(member.getMemberId());
        }
        return memberIdList;
    }

    // 通过项目ID得到所有的项目阶段
    @Override
    public List<ProjectPhaseBO> findProjectPhases(Long projectId) throws BusinessException {
        // The manager's result is copied into an ArrayList so it can be read by index whatever
        // collection type findPhaseByProjectId returns; a null result would make this constructor
        // throw a NullPointerException.
        List<ProjectInfoPhase> phaseList = new ArrayList<ProjectInfoPhase>(projectInfoPhaseManager.findPhaseByProjectId(projectId));
        List<ProjectPhaseBO> returnList = new ArrayList<ProjectPhaseBO>();
        for(int i=0;i<phaseList.size();i++){
            returnList.add(ConvertProjectUtil.convertPhasePoToBo(phaseList.get(i)));
        }
        return returnList;
    }

    @Override
    public List<ProjectPhaseBO> findPhases(Collection<Long> phaseIds) throws BusinessException {
        // Unlike findProjectPhases, the manager's list is indexed directly, with no copy.
        List<ProjectInfoPhase> phaseList = projectInfoPhaseManager.getProjectPhaseList(phaseIds);
        List<ProjectPhaseBO> returnList = new ArrayList<ProjectPhaseBO>();
        for(int i=0;i<phaseList.size();i++){
            returnList.add(ConvertProjectUtil.convertPhasePoToBo(phaseList.get(i)));
        }
        return returnList;
    }

    // 通过项目阶段ID得到项目阶段
    @Override
    public ProjectPhaseBO getProjectPhase(Long phaseId) throws BusinessException {
        ProjectInfoPhase phase = projectInfoPhaseManager.getProjectPhase(phaseId);
        // The converter receives whatever getProjectPhase returns, including null for an unknown
        // id.
        return ConvertProjectUtil.convertPhasePoToBo(phase);
    }

    // 通过项目的ID和用户对应的ID查询出项目分配的权限
    public List<TaskPurviewEnums> findTaskPurviewInProject(Long projectId, Long memberId) throws BusinessException
    {
        // After the null guard, the list from the query manager is returned without conversion or
        // filtering.
        if(projectId==null||memberId==null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        return projectQueryManager.findTaskPurviewInProject(projectId, memberId);
    }

    @Override
    public List<ProjectPurviewEnums> findProjectPurview(Long projectId, Long memberId) throws BusinessException {
        if(projectId==null||memberId==null){
            // This guard matches findTaskPurviewInProject; the enum list comes back from the query
            // manager unchanged.
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        return projectQueryManager.findProjectPurview(projectId, memberId);
    }

    // 获取登陆者在该项目中的所有角色
    @Override
    public List<Byte> getProjectRoles(Long projectId, Long memberId) throws BusinessException {
        if(projectId==null||memberId==null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // Each role code is narrowed with byteValue, which keeps only the low 8 bits: a code of 3
        // stays 3, but 200 would become -56.
        List<Integer> roles = ProjectPurviewUtil.getProjectRoles(projectQueryManager, projectId, memberId);
        List<Byte> roleByte =new ArrayList<Byte>();
        for(int i=0;i<roles.size();i++){
        	roleByte.add(roles.get(i).byteValue());
        }
        return roleByte;
    }

    /**
     * 分页查询导航中的项目成员信息
     * @param fi
     * @param params
     * @param isAddAll
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findNavigationProjectMemberList(FlipInfo fi, Map<String,Object> params,boolean isAddAll) throws BusinessException {
        // Both the paging object and the filter map are required. isAddAll is passed through
        // untouched, and the manager's FlipInfo is returned as it is.
        if(fi==null||params==null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        return projectQueryManager.selectNavigationProjectMemberList(fi, params,isAddAll);
    }

    @Override
    public Map<Long, ProjectTypeBO> findProjectTypesByProjectId(List<Long> projectIds) throws BusinessException {
        // Each key is copied unchanged and each value is converted, so the returned map has the
        // same project ids as the manager's map.
        Map<Long, ProjectType> resultMap = projectManager.findProjectTypeByProjectIds(projectIds);
        Map<Long, ProjectTypeBO> returnMap = new HashMap<Long,ProjectTypeBO>();
        for(Map.Entry<Long, ProjectType> entry : resultMap.entrySet()){
            Long id = entry.getKey();
            ProjectType type = entry.getValue();
            returnMap.put(id, ConvertProjectUtil.convertProjectTypePoToBo(type));
        }
        return returnMap;
    }

    @Override
    public List<ProjectBO> findProjectByIds(List<Long> projectIds) throws BusinessException {
        // A null list is an error, but an empty list returns an immutable empty list without
        // querying, so callers must not add to that result.
        if(projectIds==null)
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        if(projectIds.size()==0) return Collections.emptyList();
        List<ProjectSummaryInfo> projectList = projectQueryManager.findProjectByIds(projectIds);
        List<ProjectBO> projectBOList = new ArrayList<ProjectBO>();
        if(CollectionUtils.isNotEmpty(projectList)){
            for(ProjectSummaryInfo project : projectList){
                projectBOList.add(ConvertProjectUtil.convertProjectSummaryInfoToProjectBO(project));
            }
        }
        return projectBOList;
    }

	/**
	 * userId is a primitive long, so it cannot be null and needs no guard.
	 */
	@Override
	public List<ProjectMemberInfoBO> findProjectMembers(List<Long> projectIds, long userId) throws BusinessException {
		// Here null and empty id lists are treated alike and return an immutable empty list,
		// whereas findProjectByIds throws on null.
		if(CollectionUtils.isEmpty(projectIds)){
			return Collections.emptyList();
		}
		List<ProjectMemberInfo> projectMemberInfos = projectQueryManager.findProjectMemberList(projectIds,userId);
		List<ProjectMemberInfoBO> list = new ArrayList<ProjectMemberInfoBO>();
		if(CollectionUtils.isNotEmpty(projectMemberInfos)){
			for(ProjectMemberInfo projectMemberInfo : projectMemberInfos){
				list.add(ConvertProjectUtil.convertProjectMemberPoToBo(projectMemberInfo));
			}
		}
		return list;
	}

    @Override
    public Map<String, Map<String, Object>> findTaskPurviewInProjects(List<Long> projectIds, long userId) throws BusinessException {
        // The nested map is returned exactly as the query manager builds it; projectIds gets no
        // null or empty check here.
        return projectQueryManager.findTaskPurviewInProjects(projectIds,userId);
    }

    @Override
    public List<Long> findProjectMemberTopList(Long projectId) throws BusinessException {
        // The id is passed on as given, with no null guard.
        return projectQueryManager.findProjectMemberTopList(projectId);
    }

    @Override
    public Long createProjectMemberTop(Map<String, Object> params) throws BusinessException {
        // Whatever deleteProjectMemberTop matches for these params is removed before the new
        // record is inserted, so the delete has to come first.
        projectMemberTopManager.deleteProjectMemberTop(params);
        ProjectMemberTop projectMemberTop = new ProjectMemberTop();
        // The id is assigned before saving, which lets the method return it after
        // createProjectMemberTop.
        projectMemberTop.setNewId();
        // The map must hold Long values under userId, memberId and projectId; any other type makes
        // these casts throw ClassCastException, and a missing key stores null.
        projectMemberTop.setUserId((Long) params.get("userId"));
        projectMemberTop.setMemberId((Long) params.get("memberId"));
        projectMemberTop.setProjectId((Long) params.get("projectId"));
        // The creation time is the server's current time when this record is built.
        projectMemberTop.setCreateTime(new Date());
        projectMemberTopManager.createProjectMemberTop(projectMemberTop);
        return projectMemberTop.getId();
    }

	@Override
	public List<Long> findPhaseIds(List<Long> projectIds)
			throws BusinessException {
		// This is a pass-through to the phase manager, with no guard on projectIds.
		return projectInfoPhaseManager.findPhaseIds(projectIds);
	}

    @Override
    public List<Long> findProjectIdsByMemberAndType(Long memberId, Long typeId) throws BusinessException {
        if(memberId == null || typeId == null){
            throw new BusinessException(ResourceUtil.getString("project.message.exception.parameterNull"));
        }
        // Only ids are kept, in the order the shared type-and-member query returns them.
        List<ProjectSummaryInfo> list = findProjectSummarysByTypeAndMemberId(memberId, typeId);
        List<Long> projectIds = new ArrayList<Long>();
        if(CollectionUtils.isNotEmpty(list)){
            for(ProjectSummaryInfo ps : list){
                projectIds.add(ps.getId());
            }
        }
        return projectIds;
    }

    /**
     * The single type id goes into a one-element list under projectTypeIds; apart from that
     * filter, the call matches the one in findProjectsByMemberId.
     */
    private List<ProjectSummaryInfo> findProjectSummarysByTypeAndMemberId(Long memberId, Long typeId) throws BusinessException {
        Map<String,Object> params = new HashMap<String,Object>();
        List<Long> projectTypeIds = new ArrayList<Long>();
        projectTypeIds.add(typeId);
        params.put("projectTypeIds", projectTypeIds);
        // This uses the same FlipInfo(-1,-1) with needTotal false as findProjectsByMemberId.
        FlipInfo fi = new FlipInfo(-1,-1);
        fi.setNeedTotal(false);
        User user = new User();
        user.setId(memberId);
        List<ProjectSummaryInfo> summaryList = projectQueryManager.findProjectSummaryInfoList(fi, params, user, false);
        return summaryList;
    }

    @Override
    public void saveProjectPhaseEvent(ProjectPhaseEvent projectPhaseEvent) throws BusinessException {
        // Phase event writes pass through the manager to the DAO with no checks at this level.
        projectPhaseEventManager.save(projectPhaseEvent);
    }

    @Override
    public void saveAllProjectPhaseEvent(List<ProjectPhaseEvent> projectPhaseEventId) throws BusinessException {
        // The list reaches the DAO's savePatchAll through ProjectPhaseEventManager.saveAll.
        projectPhaseEventManager.saveAll(projectPhaseEventId);
    }

    @Override
    public void deleteAllProjectPhaseEvent(List<Long> projectPhaseEventId) throws BusinessException {
        // The list holds event ids; the DAO deletes every phase event whose eventId is in it.
        projectPhaseEventManager.deleteAll(projectPhaseEventId);
    }

}
