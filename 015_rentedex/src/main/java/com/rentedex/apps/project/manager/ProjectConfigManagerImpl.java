/*
 * Manages a user's projects. It lists them, checks names and numbers for clashes, and carries out
 * create, update and delete across many collaborators. Creating saves the summary, members, phases
 * and a log row, then builds a project-type organisation team, a discussion board, document
 * folders, attachments, phase reminders and a portal space. Updating first reloads the stored
 * project so the pre-edit state can feed logs, document sync and events, then rebuilds the team's
 * role lists and prunes follow and sort rows for people who left. Deleting stops when documents
 * exist; otherwise it removes folders, marks the state, and drops the team and space. Every
 * collaborator is injected through a setter and must be set before use.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.dao.ProjectConfigDao;
import com.rentedex.apps.project.dao.ProjectInfoLogDao;
import com.rentedex.apps.project.dao.ProjectInfoPhaseDao;
import com.rentedex.apps.project.dao.ProjectMarkDeleteDao;
import com.rentedex.apps.project.dao.ProjectSummaryQueryDao;
import com.rentedex.apps.project.dao.ProjectTypeQueryDao;
import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.enums.ProjectPublicEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectConfigUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.space.manager.SpaceSecurityManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.domain.BbsConstants;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.project.domain.ProjectMember;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.event.ProjectEvent;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.rentedex.ctp.util.StringUtil;

/**
 * Holds no per-call state beyond the injected collaborators, so one instance can serve all
 * requests; each operation reads the caller from AppContext.
 */
public class ProjectConfigManagerImpl implements ProjectConfigManager{
	
	/**
	 * Used only when copying per-user project sort values fails, where the error is logged and
	 * swallowed.
	 */
	private static final Log logger = LogFactory.getLog(ProjectConfigManagerImpl.class);
	
	private ProjectConfigDao projectConfigDao;
	
	private ProjectTypeQueryDao projectTypeQueryDao;

	private ProjectQueryManager projectQueryManager;
	
	private ProjectSummaryQueryDao projectSummaryQueryDao;
	
	private ProjectInfoPhaseManager projectInfoPhaseManager;
	
	private DocHierarchyManager docHierarchyManager;
	
	/**
	 * In this class the read side of the organisation model: teams by id and accounts by id.
	 */
	private OrgManager orgManager;
	
	/**
	 * The write side of the organisation model: adding, updating and deleting teams, setting team
	 * scope and the duplicate-property checks.
	 */
	private OrgManagerDirect orgManagerDirect;
	
	private AppLogManager appLogManager;
	
	private ProjectInfoLogDao projectInfoLogDao;
	
	private ProjectInfoPhaseDao projectInfoPhaseDao;
	
	private TemplateManager templateManager;
	
	private CalEventManager calEventManager;
	
	private BbsBoardManager bbsBoardManager;
	
	private ProjectManager projectManager;
	
	private AttachmentManager attachmentManager;
	
	private SpaceManager spaceManager;
	
	private SpaceSecurityManager spaceSecurityManager;
	
	private ProjectMarkDeleteDao projectMarkDeleteDao;
	
	private ProjectMemberTopManager projectMemberTopManager;
	
	@Override
	public FlipInfo getMyProjectList(FlipInfo fi,
			Map<String, Object> params) throws BusinessException{
		
		// Overwrites any memberId the caller supplied, so the listing is always scoped to the
		// logged-in user; the caller's map is changed in place.
		params.put("memberId",AppContext.getCurrentUser().getId());
		projectConfigDao.getMyProjectList(fi, params);
		// The DAO fills the page with one map per row, holding a ProjectSummaryInfo under
		// "projectMemberInfo" and the user's member type under "memberType".
		List<Map<String,Object>> list  =(List<Map<String,Object>>)fi.getData();
		
		List<ProjectSummaryBO> displayList = new ArrayList<ProjectSummaryBO>();
		//处理显示页面需要显示数据
		for(Map<String,Object> row:list){
			
			ProjectSummaryInfo info = (ProjectSummaryInfo)row.get("projectMemberInfo");
			ProjectSummaryBO bo = ConvertProjectUtil.converToProjectSummaryBO(info, projectQueryManager);
			// The row's member type decides the edit and delete flags on the view object; a row
			// with no memberType throws NullPointerException here.
			bo.setCanEditorDelByMemberType(row.get("memberType").toString());
			displayList.add(bo);
		}
		// Replaces the raw rows with converted view objects, so the same FlipInfo returns both the
		// paging data and the display list.
		fi.setData(displayList);
		
		return fi;
	}
	
	@Override
	public FlipInfo getAllProjectList(FlipInfo fi,
			Map<String, Object> params) throws BusinessException {
		
		params.put("memberId",AppContext.getCurrentUser().getId());
		// Runs the same query as the personal listing, but keeps the raw ProjectSummaryInfo rows
		// with no conversion and no edit flags.
		projectConfigDao.getMyProjectList(fi, params);
		List<Map<String,Object>> list  =(List<Map<String,Object>>)fi.getData();
		List<ProjectSummaryInfo> displayList = new ArrayList<ProjectSummaryInfo>();
		//处理显示页面需要显示数据
		for(Map<String,Object> row:list){
			
			ProjectSummaryInfo info = (ProjectSummaryInfo)row.get("projectMemberInfo");
			displayList.add(info);
		}
		fi.setData(displayList);
		
		return fi;
	}
	

	@Override
	public List<ProjectType> selectProjectTypeList(
			Map<String, Object> params) throws BusinessException {
		return projectTypeQueryDao.selectProjectTypeList(params);
	}

	@Override
	public String isExsitSameProjectNameOrNumber(String projectName,
			String projectNumber,String projectId) throws BusinessException {
		
		// Returns an empty string when there is no clash. Otherwise it returns an HTML-escaped
		// localized message, and a name clash is reported before a number clash.
		Map<String,Object> map = new HashMap<String, Object>();
		ProjectSummary projectSummary = null;
		map.put("projectName", projectName);
		if(StringUtil.isNotEmpty(projectNumber)){
			map.put("projectNumber", projectNumber);
		}
		if(StringUtil.isNotEmpty(projectId)){
			// A non-numeric projectId throws NumberFormatException here; a valid one is passed to
			// the query and also used to load the stored project.
			map.put("projectId", Long.parseLong(projectId));
			projectSummary = projectManager.getProject(Long.parseLong(projectId));
		}
		//已有项目按其所属单位查重，否则按当前登录单位
		if(projectSummary!=null){
			map.put("accountId", projectSummary.getDomainId());
		}else{
			map.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		}
		List<ProjectSummaryInfo> list = projectConfigDao.findProjectByName(map);
		
		//校验名称
		if(CollectionUtils.isNotEmpty(list)){
			
			for(ProjectSummaryInfo info:list){
				// Only an exact, case-sensitive name match counts; other rows returned by the
				// query are ignored by this loop.
				if(info.getProjectName().equals(projectName)){
					return StringEscapeUtils.escapeHtml(ResourceUtil.getString("project.name.repeat"));
				}
			}
			for(ProjectSummaryInfo info:list){
				// When projectNumber is empty it is left out of the query, and a null
				// projectNumber never equals a stored number, so only the name check can hit.
				if(info.getProjectNumber().equals(projectNumber)){
					return StringEscapeUtils.escapeHtml(ResourceUtil.getString("project.number.repeat")+info.getProjectName());
				}
			}
		}
		return "";
	}

	@Override
	public Map getUUID() throws BusinessException {
		
		Map map = new HashMap();
		// Returns a new map with one freshly generated long id under the key "uuid".
		map.put("uuid", UUIDLong.longUUID());
		return map;
	}

	@Override
	public void updateProjectOrder(String[] projectIds, Long userId) {
		
		// A null or empty array is a no-op, so existing sort values stay as they are.
		if(projectIds==null||projectIds.length==0){
			return;
		}
		// Positions start at 1 and follow array order. Example: ["7","3"] stores 1 for project 7
		// and 2 for project 3. A non-numeric id throws after the earlier ids were already updated.
		int sortOrder = 0;
		for(String proId:projectIds){
			sortOrder++;
			projectConfigDao.updateUserProjectSort(Long.parseLong(proId), userId, sortOrder);
		}
		
	}

	@Override
	public int checkMemberAuth(Long projectId, Long userId) {
		
		// Collects the user's roles in the project and reduces them to the single integer flag the
		// caller receives.
		List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, userId);
		return ProjectPurviewUtil.getManagerFlag(roleList);

	}

	@Override
	public boolean deleteProject(String projectIds, User user) throws Exception {
	
		// Ids are comma separated, e.g. "4,9" deletes projects 4 and 9 in turn; an empty segment
		// such as in "4,,9" throws NumberFormatException.
		String[] projectIdsArray = projectIds.split(",");
		ProjectInfoLog plog = null;
		List<String[]> labelsList = new ArrayList<String[]>();
		for(String projectId:projectIdsArray){
			// A fresh log object per project is handed to the draft-record cleanup and the state
			// update below.
			plog = new ProjectInfoLog();
			plog.setIdIfNew();
			plog.setOptionDate(new Timestamp(System.currentTimeMillis()));
			plog.setProjectId(new Long(projectId));
			plog.setUserid(user.getId());
			plog.setProjectDesc("delete");
			ProjectSummaryInfo project = projectSummaryQueryDao.selectProjectSummaryById(new Long(projectId));
			// The project must exist; a missing id makes project null and the next call throws.
			List<ProjectInfoPhase> projectPhaseList = projectInfoPhaseManager.findPhaseByProjectId(project.getId());
			//阶段下有文档则不能删除
			if(projectPhaseList!=null&&projectPhaseList.size()>0){
				for(ProjectInfoPhase pp:projectPhaseList){
					if(docHierarchyManager.hasDocsInProject(pp.getId())){
						return false;
					}
				}
			}
			
			// The project-level folder is checked only after every phase folder was found empty.
			boolean projectDoc = docHierarchyManager.hasDocsInProject(Long.valueOf(projectId));
			
		
			//删除项目下的文档目录
			if(projectDoc){
				return false;
			}
			else{
				// Phase folders are removed before the project folder itself.
				if(projectPhaseList!=null&&projectPhaseList.size()>0){
					for(ProjectInfoPhase pp:projectPhaseList){
						docHierarchyManager.removeProjectFolderWithoutAcl(pp.getId());
					}
				}
				
				docHierarchyManager.removeProjectFolderWithoutAcl(Long.valueOf(projectId));
				
				//如果项目处于创建中，先删除此次项目的流程拟稿记录
				if(String.valueOf(project.getProjectState())!=null&&(project.getProjectState()==ProjectSummary.state_create.byteValue())){
					projectQueryManager.removeProjectSummaryRecordLog(project,plog);
				}
				projectQueryManager.updateProjectSummaryState(project,plog);
			}
			
			// Removes the project on the document side using the deleting user's id.
			docHierarchyManager.deleteProject(new Long(projectId), user.getId());//文档同步删除项目
			// The team shares the project's id because saveProject creates it with that id; a
			// project with no team skips the team delete.
			V3xOrgTeam team = orgManager.getTeamById(new Long(projectId));
			
			if(team!=null){
				orgManagerDirect.deleteTeam(team);
			}
			// Each label pair is the deleting user's name and the project name, for the batch log
			// entry.
			String[] label = new String[2];
			label[0] = user.getName();
			label[1] = project.getProjectName();
			//记录日志
			labelsList.add(label);

			//删除项目后关联删除项目空间
			deleteProjectSpace(projectId);
	}
		
		// One log call covers the whole batch and is reached only when every project was deleted.
		appLogManager.insertLogs(AppContext.getCurrentUser(), AppLogAction.Project_Delete,labelsList);
		
		return true;
	}

	@Override
	public boolean isExsitProjectTypeById(Long typeId) throws BusinessException {
		
		// True only when a type row with this id exists.
		ProjectType type = projectTypeQueryDao.selectProjectTypeById(typeId);
		if(type==null){
			return false;
		}
		return true;
	}

	@Override
	public void saveProjectSummary(ProjectSummaryInfo summary,
			List<ProjectMemberInfo> memberList, List<ProjectInfoPhase> phaseList,
			ProjectInfoLog log) throws BusinessException {
		
		// The summary is saved first; each phase is then stamped with the summary's id, replacing
		// any project id it had. Null member or phase lists are not handled.
		projectConfigDao.saveProjectSummaryInfo(summary);
		projectConfigDao.saveProjectMemberInfo(memberList);
		for(ProjectInfoPhase phase:phaseList){
			phase.setProjectId(summary.getId());
		}
		projectInfoPhaseDao.saveProjectInfoPhase(phaseList);
		projectInfoLogDao.saveProjectLog(log);
	}

	
	@Override
	public void updateProjectSummary(ProjectSummaryInfo summary,
			List<ProjectMemberInfo> memberList,
			List<ProjectInfoPhase> phaseAddList,
			List<ProjectInfoPhase> phaseUpdateList,
			List<Long> phaseDelList, ProjectInfoLog log)
			throws BusinessException {
			
			//先删除项目成员和阶段数据
			projectConfigDao.deleteProjectMemberInfoByProjectId(summary.getId());
			// Phases are changed as a diff instead: listed ids are deleted, new phases are added
			// under the summary's id, and existing ones are updated.
			if(CollectionUtils.isNotEmpty(phaseDelList)){
				projectInfoPhaseDao.deleteProjectInfoPhase(phaseDelList);
			}
			//删除后再重新增加
			projectConfigDao.updateProjectSummaryInfo(summary);
			projectConfigDao.saveProjectMemberInfo(memberList);
			for(ProjectInfoPhase phase:phaseAddList){
				phase.setProjectId(summary.getId());
			}
			projectInfoPhaseDao.saveProjectInfoPhase(phaseAddList);
			projectInfoPhaseDao.updateProjectInfoPhase(phaseUpdateList);
			projectInfoLogDao.saveProjectLog(log);
			
	}

	@Override
	public void getProjectSummaryAllMessage(Long projectId,	Map<String, Object> params) throws BusinessException {
		
		//获得项目信息
		ProjectSummaryInfo info = projectSummaryQueryDao.selectProjectSummaryById(projectId);
		//获得项目成员信息
		Map<String,Object> condition = new HashMap<String, Object>();
		// One condition map is reused; each role query overwrites memberType before running.
		condition.put("projectId", projectId);
		
		//获得项目经理
		condition.put("memberType", ProjectRoleEnums.manager.getKey());
		List<OrgMember> managerList = projectSummaryQueryDao.selectMemberList(condition);
		
		//获得项目助理
		condition.put("memberType", ProjectRoleEnums.assistant.getKey());
		List<OrgMember> assistantList = projectSummaryQueryDao.selectMemberList(condition);
		
		//获得项目负责人
		condition.put("memberType", ProjectRoleEnums.charge.getKey());
		List<OrgMember> chargeList = projectSummaryQueryDao.selectMemberList(condition);
		
		//获得项目成员
		condition.put("memberType", ProjectRoleEnums.member.getKey());
		List<OrgMember> memberList = projectSummaryQueryDao.selectMemberList(condition);
		
		//获得项目相关人员
		condition.put("memberType", ProjectRoleEnums.interfix.getKey());
		List<OrgMember> interfixList = projectSummaryQueryDao.selectMemberList(condition);
		
		//获得该项目下的阶段
		List<ProjectInfoPhase> set = projectInfoPhaseDao.findPhaseListByProjectId(projectId);
		
		//获得项目类型列表
		condition.remove("projectId");
		condition.remove("memberType");
		condition.put("accountId", AppContext.getCurrentUser().getLoginAccount().toString());
		List<ProjectType> projectTypeList = this.selectProjectTypeList(condition);
		

		// The project must exist; a null info throws here, after all the queries have run.
		params.put("projectId", info.getId());
		params.put("projectName", info.getProjectName());
		params.put("projectNum", info.getProjectNumber());
		params.put("begintime", DateUtil.format(info.getBeginTime()));
		params.put("closetime", DateUtil.format(info.getCloseTime()));
		params.put("projectState", info.getProjectState());
		params.put("publicGroup", info.getPublicState());
		params.put("projectProcess", info.getProjectProcess());
		params.put("projectDesc", info.getProjectDesc());
		params.put("projectType", info.getProjectTypeId());
		params.put("projectTypeName", info.getProjectTypeName());
		params.put("backGround", info.getBackGround());
		// templates is a comma-separated id list; templatesWeb gets the matching template subjects
		// for display.
		if(StringUtil.isNotEmpty(info.getTemplates())){
			params.put("templates", info.getTemplates());
			params.put("templatesWeb", getTemplateNameByIds(info.getTemplates()));
		}
		params.put("currentPhaseId", info.getPhaseId());
		params.put("projectTypeList", projectTypeList);
		
		// The converter returns two strings: index 0 goes to the *_text key and index 1 to the
		// plain key. A role with no people leaves both keys absent.
		if(CollectionUtils.isNotEmpty(managerList)){
			List<String> list = ProjectConfigUtil.converToSelectPersonString(managerList);
			params.put("managers_text", list.get(0));
			params.put("managers", list.get(1));
		}
		if(CollectionUtils.isNotEmpty(assistantList)){
			List<String> list = ProjectConfigUtil.converToSelectPersonString(assistantList);
			params.put("assistant_text", list.get(0));
			params.put("assistant", list.get(1));
		}
		if(CollectionUtils.isNotEmpty(chargeList)){
			List<String> list = ProjectConfigUtil.converToSelectPersonString(chargeList);
			params.put("charges_text", list.get(0));
			params.put("charges", list.get(1));
		}
		if(CollectionUtils.isNotEmpty(memberList)){
			List<String> list = ProjectConfigUtil.converToSelectPersonString(memberList);
			params.put("members_text", list.get(0));
			params.put("members", list.get(1));
		}
		
		if(CollectionUtils.isNotEmpty(interfixList)){
			List<String> list = ProjectConfigUtil.converToSelectPersonString(interfixList);
			params.put("related_text", list.get(0));
			params.put("related", list.get(1));
		}
		params.put("projectPhaseSet", set);
	}

	@Override
	public void getProjectSummaryMemberPhase(Map<String, Object> params)
			throws BusinessException {
		
		// params must hold a Long under "projectId"; a String there throws ClassCastException. The
		// whole map is also passed as the member-query condition.
		Long projectId = (Long)params.get("projectId");
		//获得项目信息
		ProjectSummaryInfo info = projectSummaryQueryDao.selectProjectSummaryById(projectId);
		//获得该项目下的阶段
		List<ProjectInfoPhase> phaseList = projectInfoPhaseDao.findPhaseListByProjectId(projectId);
		List<ProjectMemberInfo> memberList = projectSummaryQueryDao.selectProjectMemberList(params);
		// The results are written back into the caller's map. updateProject relies on this to
		// capture the pre-edit project.
		params.put("info", info);
		params.put("phaseList", phaseList);
		params.put("memberList", memberList);
	}

	@Override
	public int getAccountProjectTotalNum(Long accountId)
			throws BusinessException {
		return projectConfigDao.getAccountProjectTotalNum(accountId);
	}

	@Override
	public void restarteProject(String projectId) throws BusinessException {
		// Passes the id string straight to the DAO.
		projectConfigDao.restarteProject(projectId);
	}

	private String getTemplateNameByIds(String templateIds) throws BusinessException{
		
		List<Long> ids = new ArrayList<Long>();
		// Example: "11,12" gives ids [11,12] and a result such as "S1,S2". The order follows what
		// the template manager returns, and an empty segment throws NumberFormatException.
		for(String s:templateIds.split(",")){
			ids.add(Long.valueOf(s));
		}
		List<CtpTemplate> templates = templateManager.getCtpTemplateListByIds(ids);
		String result = "";
		for(CtpTemplate t:templates){
			result += (t.getSubject()+",");
		}
		
		// Strips the trailing comma; when no template is found the result stays empty.
		if (!"".equals(result))
		{
			result = result.substring(0,result.length()-1);
		}
		
		return result;
	}
	
	/**
	 * Plain accessors used for setter injection of the collaborators.
	 */
	public ProjectConfigDao getProjectConfigDao() {
		return projectConfigDao;
	}

	public void setProjectConfigDao(ProjectConfigDao projectConfigDao) {
		this.projectConfigDao = projectConfigDao;
	}

	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}

	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}
	
	public ProjectTypeQueryDao getProjectTypeQueryDao() {
		return projectTypeQueryDao;
	}

	public void setProjectTypeQueryDao(ProjectTypeQueryDao projectTypeQueryDao) {
		this.projectTypeQueryDao = projectTypeQueryDao;
	}

	public void setProjectSummaryQueryDao(
			ProjectSummaryQueryDao projectSummaryQueryDao) {
		this.projectSummaryQueryDao = projectSummaryQueryDao;
	}

	
	@Override
	public boolean isRepeatTeam(String teamName) throws BusinessException {
		boolean isRepeat = false;
		// A null or blank name returns false without querying.
		if(!com.rentedex.ctp.util.StringUtil.checkNull(teamName)){
			// The name check and the type check each run separately against the login account, and
			// only when both report a duplicate is true returned.
			boolean isRepeatName = orgManagerDirect.isPropertyDuplicated(V3xOrgTeam.class.getSimpleName(), "name", teamName, AppContext.getCurrentUser().getLoginAccount());//true表示重复了
			boolean isRepeatType = orgManagerDirect.isPropertyDuplicated(V3xOrgTeam.class.getSimpleName(), "type", OrgConstants.TEAM_TYPE.PROJECT.ordinal(), AppContext.getCurrentUser().getLoginAccount());
			if(isRepeatName&&isRepeatType){
				isRepeat = true;
			}
		}
		return isRepeat;
	}
	
	@Override
	public void saveProject(Map<String, Object> params,
			HttpServletRequest request) throws BusinessException {
		
		// phaseAddList is required; a missing key throws NullPointerException before the JSON
		// array is parsed into string maps.
		String jsonAdd = (String)params.get("phaseAddList").toString();
		List<Map<String,String>> addPhaseList = (List<Map<String,String>>)JSONUtil.parseJSONString(jsonAdd);
		
		User user = AppContext.getCurrentUser();
		
		// This summary's id is reused as the team id, board id, log project id, attachment
		// reference and space project key, which keeps these records linked.
		ProjectSummaryInfo projectSummary = ProjectConfigUtil.converToProjectSummaryInfo(params);
		
		//保存阶段日志
		ProjectInfoLog plog = new ProjectInfoLog();
		plog.setIdIfNew();
		plog.setOptionDate(new Timestamp(System.currentTimeMillis()));
		plog.setProjectId(projectSummary.getId());
		plog.setUserid(user.getId());
		plog.setProjectDesc("add");
		
		
		
		// 项目成员列表
		List<ProjectMemberInfo> projectMemberList = new ArrayList<ProjectMemberInfo>();
		Map<String,Object> map = new HashMap<String, Object>();
		V3xOrgTeam team = new V3xOrgTeam();
		team.setId(projectSummary.getId());
		team.setName(projectSummary.getProjectName());
		team.setDepId(projectSummary.getDepartment());
		team.setOrgAccountId(user.getLoginAccount());
		team.setType(OrgConstants.TEAM_TYPE.PROJECT.ordinal());
		
		// One map is shared by the role calls, and projectRole is overwritten for each role. Every
		// call appends to projectMemberList, the log and the team.
		map.put("projectId", projectSummary.getId());
		map.put("jsonParams", params);
		map.put("projectRole", "managers");
		// Only the manager ids and assistant ids are kept; they feed the board and the space
		// managers.
		List<Long> leaderIdList = ProjectConfigUtil.doProjectRoleOperation(map, projectMemberList,plog,team);
		map.put("projectRole", "members");
		ProjectConfigUtil.doProjectRoleOperation(map, projectMemberList,plog,team);
		map.put("projectRole", "assistant");
		List<Long> assistantIdList = ProjectConfigUtil.doProjectRoleOperation(map, projectMemberList,plog,team);
		map.put("projectRole", "charges");
		ProjectConfigUtil.doProjectRoleOperation(map, projectMemberList,plog,team);
		map.put("projectRole", "related");
		ProjectConfigUtil.doProjectRoleOperation(map, projectMemberList,plog,team);
		
		//设置项目是否公开选择
		orgManagerDirect.addTeam(team);
		// When the public state is 0, the login account is added as the team's scope; any other
		// value adds no scope.
		if(projectSummary.getPublicState() == 0){
			List<V3xOrgAccount> scopeList = new ArrayList<V3xOrgAccount>();
			V3xOrgAccount account = orgManager.getAccountById(user.getLoginAccount());
			scopeList.add(account);
			orgManagerDirect.addTeamScope(scopeList,team);
		}

		//记录日志
		appLogManager.insertLog(user, AppLogAction.Project_New,new String[]{user.getName(),projectSummary.getProjectName()});
		
		V3xBbsBoard bbsBoard= new V3xBbsBoard();
		
		// The board takes the project id so updateProject can later fetch it by that id.
		bbsBoard.setId(projectSummary.getId());
		
		// 板块名称
		bbsBoard.setName(projectSummary.getProjectName());
		
		// 板块类型 个人板块或单位板块
		bbsBoard.setAffiliateroomFlag(BbsConstants.BBS_BOARD_AFFILITER.PROJECT.getOrder());
		
		// 是否相许匿名
		bbsBoard.setAnonymousFlag((byte)1);
		
		//banner每次显示话题数
		bbsBoard.setTopNumber(3);
		
		//描述
		bbsBoard.setDescription(projectSummary.getProjectName());

		//所属单位
		bbsBoard.setAccountId(user.getLoginAccount());                 
		
		//是否允许匿名回复
		bbsBoard.setAnonymousReplyFlag((byte)1); 
		
		//创建时间
		bbsBoard.setBoardTime(new Timestamp(new Date().getTime()));     
		// The ids returned for the "managers" role are passed along with the new board.
		bbsBoardManager.createV3xBbsBoard(bbsBoard, leaderIdList);
		
		//项目关联文档新建文件夹
		List<ProjectInfoPhase> phaseList = ProjectConfigUtil.convertToProjectPhaseInf(addPhaseList);
		// Builds a domain ProjectSummary from the new summary, members and phases. This object
		// feeds the creation event and the document folder creation below.
		ProjectSummary oldProjectSummary = ProjectConfigUtil.convertToProjectSummary(projectSummary,projectMemberList, phaseList);
		
		//保存项目阶段,成员,记录log
		saveProjectSummary(projectSummary,projectMemberList,phaseList,plog);
		
		
		ProjectEvent event = new ProjectEvent(this,projectManager.detailProject(oldProjectSummary, false));
		EventDispatcher.fireEvent(event);
		
		docHierarchyManager.createNewProject(oldProjectSummary, user.getId());
		
		// Attachment errors of any type are rethrown as BusinessException.
		try {
			attachmentManager.create(ApplicationCategoryEnum.project, projectSummary.getId(), projectSummary.getId(), request);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		
		// Each added phase triggers its own creation reminder.
		for(ProjectInfoPhase projectPhase : phaseList){
			//发送提醒
			ProjectConfigUtil.remind4Create(projectPhase);
		}
		//项目创建时 创建项目空间数据
		List<Long> spaceManagers = new ArrayList<Long>();
		// Space managers are the managers plus any assistants. A null assistant list is tolerated,
		// but the manager list is not null-checked.
		spaceManagers.addAll(leaderIdList);
		if(assistantIdList!=null){
			spaceManagers.addAll(assistantIdList);
		}
		saveOrUpdateProjectSpace(projectSummary,team,spaceManagers);
	}
	
	/**
	 * Does nothing when no space is returned. Otherwise every security row of the space is deleted
	 * and rebuilt from the lists, so rows from earlier edits are fully replaced.
	 */
	private void saveOrUpdateProjectSpace(ProjectSummaryInfo projectSummary, V3xOrgTeam projectTeam,List<Long> spaceManagers) throws BusinessException {
		//创建的项目空间同步
		PortalSpaceFix spaceFix = spaceManager.transCreateRelateProjectSpace(
				projectTeam.getOrgAccountId(),
				projectSummary.getId());
		if (spaceFix != null) {

			//先全部删除项目空间权限表
			spaceSecurityManager.deleteSecurityBySpaceId(spaceFix.getId());
			//重新获取人员信息
			List<PortalSpaceSecurity> spaceSecurityList = new ArrayList<PortalSpaceSecurity>();
			for (Long managerId : spaceManagers) {
				PortalSpaceSecurity spaceSecurity = new PortalSpaceSecurity();
				spaceSecurity.setIdIfNew();
				spaceSecurity.setEntityId(managerId);
				spaceSecurity.setEntityType(OrgConstants.ORGENT_TYPE.Member.name());
				//项目管理员权限
				spaceSecurity.setSecurityType(1);
				spaceSecurity.setSpaceId(spaceFix.getId());
				spaceSecurityList.add(spaceSecurity);
			}
			
			// People are gathered from the team's relatives, members and supervisors. A person in
			// several lists, or also a manager, gets one row per occurrence. Example: manager 5
			// who is also a member gets rows of type 1 and type 0.
			List<Long> allProjectMembers = new ArrayList<Long>();
			//获取项目相关人员
			List<Long> relatives = projectTeam.getRelatives();
			if (CollectionUtils.isNotEmpty(relatives)) {
				allProjectMembers.addAll(relatives);
			}
			
			//获取项目成员
			List<Long> members = projectTeam.getMembers();
			if (CollectionUtils.isNotEmpty(members)) {
				allProjectMembers.addAll(members);
			}
			
			//获取项目负责人
			List<Long> charges = projectTeam.getSupervisors();
			if (CollectionUtils.isNotEmpty(charges)) {
				allProjectMembers.addAll(charges);
			}
			
			if(CollectionUtils.isNotEmpty(allProjectMembers)){
				for(Long pm : allProjectMembers){
					PortalSpaceSecurity spaceSecurity = new PortalSpaceSecurity();
					spaceSecurity.setIdIfNew();
					spaceSecurity.setEntityId(pm);
					spaceSecurity.setEntityType(OrgConstants.ORGENT_TYPE.Member.name());
					//普通用户权限
					spaceSecurity.setSecurityType(0);
					spaceSecurity.setSpaceId(spaceFix.getId());
					spaceSecurityList.add(spaceSecurity);
				}
			}
			spaceManager.transSavePorjectSecurity(spaceSecurityList);
		}
	}

	private void deleteProjectSpace(String projectId) throws BusinessException{
		// The space is looked up first so its id is still known for the security cleanup after the
		// space row is gone.
		PortalSpaceFix spaceFix = spaceManager.selectProjectSpace(Long.valueOf(projectId));
		if (spaceFix != null) {
			spaceManager.deletePorjectSpaceByProjectId(Long.valueOf(projectId));
			spaceSecurityManager.deleteSecurityBySpaceId(spaceFix.getId());
		}
	}
	
	@Override
	public void updateProject(Map<String, Object> params,
			HttpServletRequest request) throws BusinessException {
		User user = AppContext.getCurrentUser();
		//新增阶段数据
		String jsonAdd = (String)params.get("phaseAddList").toString();
		List<Map<String,String>> addPhaseList = (List<Map<String,String>>)JSONUtil.parseJSONString(jsonAdd);
		//更新阶段数据
		String jsonUpdate = (String)params.get("phaseUpdateList").toString();
		List<Map<String,String>> updatePhaseList = (List<Map<String,String>>)JSONUtil.parseJSONString(jsonUpdate);
		//删除阶段数据
		String jsonDelete = (String)params.get("phaseDeleteList").toString();
		List<String> deletePhaseList = (List<String>)JSONUtil.parseJSONString(jsonDelete);
        
		Map<String,Object> returnParams = new HashMap<String, Object>();
		//获得编辑前原来的项目信息，用于保存日志记录新旧数据
		Long projectId = Long.parseLong(ParamUtil.getString(params, "projectId"));
		returnParams.put("projectId",projectId);
		this.getProjectSummaryMemberPhase(returnParams);
		ProjectSummary oldProjectSummary = ProjectConfigUtil.convertToProjectSummary((ProjectSummaryInfo)returnParams.get("info"), (List<ProjectMemberInfo>)returnParams.get("memberList"), (List<ProjectInfoPhase>)returnParams.get("phaseList"));
		if(oldProjectSummary!=null){
			// The stored domainId is copied into params so the converted summary keeps the
			// project's original owning account.
			params.put("domainId", oldProjectSummary.getDomainId());
		}
		
		ProjectSummaryInfo projectSummary = ProjectConfigUtil.converToProjectSummaryInfo(params);
		
		//保存阶段日志
		ProjectInfoLog plog = new ProjectInfoLog();
		plog.setIdIfNew();
		plog.setOptionDate(new Timestamp(System.currentTimeMillis()));
		plog.setProjectId(projectSummary.getId());
		plog.setUserid(user.getId());
		plog.setProjectDesc("update");
		
		//编辑时更新日历中的项目名称
		calEventManager.updateCalProName(projectSummary.getId(), projectSummary.getProjectName());
		
		
		// The team is fetched by the project id and must exist. All four lists are cleared so the
		// role passes below rebuild them from the submitted data.
		V3xOrgTeam team = orgManager.getTeamById(projectSummary.getId());
		team.setLeaders(new ArrayList<Long>());
		team.setMembers(new ArrayList<Long>());
		team.setRelatives(new ArrayList<Long>());
		team.setSupervisors(new ArrayList<Long>());
		// 项目成员列表
		List<ProjectMemberInfo> projectMemberList = new ArrayList<ProjectMemberInfo>();
		Map<String,Object> map = new HashMap<String, Object>();
		
		// 本次编辑删除的办公室人员id,用于迅速定位删除关注和排序表的人员
		Set<Long> deleteUserIds = new HashSet<Long>();
		// 避免多次重复查询,获取数据库保存的数据
		map.put("projectId", projectSummary.getId());
		// The stored members are passed to every role pass so they can compare old and new
		// membership.
		map.put("oldMemberList", (List<ProjectMemberInfo>)returnParams.get("memberList"));
		map.put("jsonParams", ParamUtil.getString(params, "managers"));
		map.put("projectRole", ProjectRoleEnums.manager.getKey());
		// 项目经理逻辑处理，同时往办公室团队中加人员
		List<Long> leaderIdList = ProjectConfigUtil.doUpdateProjectRoleOperation(map, projectMemberList,plog,team,deleteUserIds);
		
		map.put("jsonParams", ParamUtil.getString(params, "members"));
		map.put("projectRole", ProjectRoleEnums.member.getKey());
		List<Long> membersIdList = ProjectConfigUtil.doUpdateProjectRoleOperation(map, projectMemberList,plog,team,deleteUserIds);
		
		map.put("jsonParams", ParamUtil.getString(params, "assistant"));
		map.put("projectRole", ProjectRoleEnums.assistant.getKey());
		List<Long> assistantIdList = ProjectConfigUtil.doUpdateProjectRoleOperation(map, projectMemberList,plog,team,deleteUserIds);
		
		map.put("jsonParams", ParamUtil.getString(params, "charges"));
		map.put("projectRole", ProjectRoleEnums.charge.getKey());
		List<Long> chargesIdList = ProjectConfigUtil.doUpdateProjectRoleOperation(map, projectMemberList,plog,team,deleteUserIds);
		
		map.put("jsonParams", ParamUtil.getString(params, "related"));
		map.put("projectRole", ProjectRoleEnums.interfix.getKey());
		List<Long> relatedIdList = ProjectConfigUtil.doUpdateProjectRoleOperation(map, projectMemberList,plog,team,deleteUserIds);
		
		// 删除集合除去所有项目成员，剩下的用户位被删除的，则需要删除关注和排序表信息   关注可见范围表数据保留
		deleteUserIds.removeAll(leaderIdList);
		deleteUserIds.removeAll(membersIdList);
		deleteUserIds.removeAll(assistantIdList);
		deleteUserIds.removeAll(chargesIdList);
		deleteUserIds.removeAll(relatedIdList);
		if(deleteUserIds.size()>0){
			// 关注表信息删除  
			projectMarkDeleteDao.deleteProjectMarkByUserIdsAndProjectId(projectSummary.getId(),deleteUserIds);
			//排序表信息删除
			deleteProjectMemberTop(projectSummary.getId(),deleteUserIds);
		}

		// Only a project in the begin state gets the rebuilt team saved; a finished project has
		// its team deleted, and other states leave the stored team as it was.
		if(projectSummary.getProjectState() == (Project2StateEnums.isBegin.getKey())){
			team.setName(projectSummary.getProjectName());
			team.setDepId(projectSummary.getDepartment());
			team.setOrgAccountId(user.getLoginAccount());
			team.setType(OrgConstants.TEAM_TYPE.PROJECT.ordinal());
			
			//设置项目是否公开选择
			if(projectSummary.getPublicState() == (ProjectPublicEnums.isPublic.getKey())){
				List<V3xOrgAccount> scopeList = new ArrayList<V3xOrgAccount>();
				V3xOrgAccount account = orgManager.getAccountById(user.getLoginAccount());
				scopeList.add(account);
				orgManagerDirect.addTeamScope(scopeList,team);
			}else{
				//清空设置可见范围数据
				List<V3xOrgAccount> emptyList = new ArrayList<V3xOrgAccount>();
				orgManagerDirect.addTeamScope(emptyList,team);
			}
			
			orgManagerDirect.updateTeam(team);
		}else if(projectSummary.getProjectState() == Project2StateEnums.isOver.getKey()){
			//如果项目已经结束，更新项目状态后将该项目删除
			orgManagerDirect.deleteTeam(team);
		}
		
		//开始更新billboard。 
		V3xBbsBoard bbsBoard;
		try {
			// The board was created with the project id when the project was saved; lookup errors
			// are rethrown as BusinessException.
			bbsBoard = bbsBoardManager.getBoardById(projectSummary.getId());
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		
		// 板块名称
		bbsBoard.setName(projectSummary.getProjectName());
		
		// 板块类型 个人板块或单位板块
		bbsBoard.setAffiliateroomFlag(BbsConstants.BBS_BOARD_AFFILITER.PROJECT.getOrder());
		
		// 是否相许匿名
		bbsBoard.setAnonymousFlag((byte)1);
		
		//banner每次显示话题数
		bbsBoard.setTopNumber(3);
		
		//描述
		bbsBoard.setDescription(projectSummary.getProjectName());

		//所属单位
		bbsBoard.setAccountId(user.getLoginAccount());                 
		
		//是否允许匿名回复
		bbsBoard.setAnonymousReplyFlag((byte)1); 
		
		//创建时间
		bbsBoard.setBoardTime(new Timestamp(new Date().getTime()));     
		
		// The manager ids from this edit are passed with the updated board.
		bbsBoardManager.updateV3xBbsBoard(bbsBoard,leaderIdList);
		
		//记录报表跟新日志
		appLogManager.insertLog(user,AppLogAction.Project_Update,new String[]{user.getName(), projectSummary.getProjectName()});
		
		//删除阶段
		List<Long> phaseDelList = new ArrayList<Long>();
		// The deleted phase ids are kept twice: as Longs for the phase table and as strings for
		// the document update. A non-numeric id throws NumberFormatException.
		String[] delArray = {};
		if(CollectionUtils.isNotEmpty(deletePhaseList)){
			delArray = new String[deletePhaseList.size()];
			for(int i =0; i<deletePhaseList.size();i++){
				String id = deletePhaseList.get(i);
		    	phaseDelList.add(Long.valueOf(Long.parseLong(id)));
				delArray[i] = id;
			}
		}
				
		List<ProjectInfoPhase> listAddPhase = ProjectConfigUtil.convertToProjectPhaseInf(addPhaseList);
		List<ProjectInfoPhase> listUpdatePhase = ProjectConfigUtil.convertToProjectPhaseInf(updatePhaseList);

		// 更新project前先更改project_member表，这个表目前存储项目排序信息，此处需要把原有项目排序保存并更新到最新项目信息上去
		transProjectMemberSort(projectSummary,projectMemberList);
		
		//更新project和阶段信息，保存阶段log
		updateProjectSummary(projectSummary,projectMemberList,listAddPhase,listUpdatePhase,phaseDelList,plog);
		List<ProjectInfoPhase> allPhaseList = new ArrayList<ProjectInfoPhase>();
		allPhaseList.addAll(listAddPhase);
		allPhaseList.addAll(listUpdatePhase);
		// Reminders go only to updated phases, not to the ones just added.
		for(ProjectInfoPhase projectPhase : listUpdatePhase){
			//发送提醒
			ProjectConfigUtil.remind4Update(projectPhase);
		}

		//保存项目成员
		List<ProjectMemberInfo> projectMembers = (List<ProjectMemberInfo>)returnParams.get("memberList");
		// The original member ids are recorded first. After that the object's members and name are
		// replaced with the new values for the document update.
		List<Long> oldProjectMemberIds = CommonTools.collectProperty(projectMembers, "memberId");
		oldProjectSummary.setOldMemberIds(oldProjectMemberIds);
		
		Set<ProjectMember> newProjectMembers = new HashSet<ProjectMember>();
		if(CollectionUtils.isNotEmpty(projectMemberList)){
			for(ProjectMemberInfo projectMemberInfo : projectMemberList){
				ProjectMember projectMember = new ProjectMember();
				projectMember.setId(projectMemberInfo.getId());
				projectMember.setMemberid(projectMemberInfo.getMemberId());
				projectMember.setMemberSort(projectMemberInfo.getMemberSort());
				// The member type goes through its string form into a byte, so it must lie in
				// -128..127.
				projectMember.setMemberType(Byte.parseByte(String.valueOf(projectMemberInfo.getMemberType())));
				newProjectMembers.add(projectMember);
			}
		}
		oldProjectSummary.setProjectMembers(newProjectMembers);
		oldProjectSummary.setProjectName(projectSummary.getProjectName());
		
		
		docHierarchyManager.updateProject(oldProjectSummary,ProjectConfigUtil.convertToProjectPhase(listAddPhase), ProjectConfigUtil.convertToProjectPhase(listUpdatePhase), delArray, user.getId());
		
		try {
			// Attachment errors are rethrown as BusinessException.
			attachmentManager.update(ApplicationCategoryEnum.project, projectSummary.getId(), projectSummary.getId(), request);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		

		// Same manager-plus-assistant rule as at creation, using the ids from this edit.
		List<Long> spaceManagers = new ArrayList<Long>();
		spaceManagers.addAll(leaderIdList);
		if(assistantIdList!=null){
			spaceManagers.addAll(assistantIdList);
		}
		saveOrUpdateProjectSpace(projectSummary,team,spaceManagers);
		
		// The event carries the new summary reloaded from storage after all writes, and the old
		// side built from oldProjectSummary as it stands at this point.
		ProjectEvent event = new ProjectEvent(this);
		ProjectCompose oldPc = projectManager.detailProject(oldProjectSummary, true);
		event.setSummary(projectManager.detailProject(projectManager.getProject(projectSummary.getId()), false));
		event.setOldSummary(oldPc);
		EventDispatcher.fireEvent(event);
		
	}

	private void deleteProjectMemberTop(Long projectId, Set<Long> deleteUserIds) throws BusinessException {
		// Passes the set of removed user ids under "memberIdList" for the sort-table delete.
		Map params = new HashMap();
		params.put("projectId", projectId);
		params.put("memberIdList", deleteUserIds);
		projectMemberTopManager.deleteProjectMemberTop(params);
	}

	/**
	 * 更新project前先更改project_member表，这个表目前存储项目排序信息，此处需要把原有项目排序保存并更新到最新项目信息上去
	 */
	private void transProjectMemberSort(ProjectSummaryInfo projectSummary,List<ProjectMemberInfo> projectMemberList) {
		try{
			// The stored rows are read before the member rows are replaced, which is why the
			// caller runs this step first.
			List<ProjectMemberInfo> oldMemberList = projectConfigDao.findProjectMemberByProjectId(projectSummary.getId());
			if(CollectionUtils.isNotEmpty(oldMemberList)){
				Map<Long,Integer> memberIdMap = new HashMap<Long,Integer>();
				for(ProjectMemberInfo info : oldMemberList){
					// Maps member id to that user's project sort; if a member appears twice, the
					// last row wins.
					memberIdMap.put(info.getMemberId(), info.getUserProjectSort());
				}
				if(CollectionUtils.isNotEmpty(projectMemberList)){
					for(ProjectMemberInfo newInfo : projectMemberList){
						// Example: stored {5:3} and new members [5,8] give 5 the sort 3 and 8 the
						// sort 0. With no stored rows the new list is left as it is.
						if(memberIdMap.containsKey(newInfo.getMemberId())){
							newInfo.setUserProjectSort(memberIdMap.get(newInfo.getMemberId()));
						}else{
							newInfo.setUserProjectSort(0);
						}
					}
				}
			}
		}catch(Exception e){
			// Any failure is logged and swallowed, so the update goes on with whatever sorts were
			// already set.
			logger.error("获取项目人员排序信息异常",e);
		}
		
	}

	@Override
	public void transCreateProjectSpace(long projectId,long accountId) throws BusinessException{
		// The space is created only when it is missing; an existing space and its security rows
		// are left untouched.
		PortalSpaceFix spaceFix = spaceManager.selectProjectSpace(projectId);
		if(spaceFix==null){
			ProjectSummaryInfo projectSummary = projectSummaryQueryDao.selectProjectSummaryById(projectId);
			// Managers come from the stored manager and assistant rows, and the team with its
			// member lists comes from the organisation model.
			List<Long> spaceManagers = getProjectSpaceManager(projectId);
			V3xOrgTeam projectTeam=  orgManager.getTeamById(projectSummary.getId());
			saveOrUpdateProjectSpace(projectSummary,projectTeam,spaceManagers);
		}
	}
 	
	/**
	 * 获取项目下的项目经理 及助理
	 * @param projectId
	 * @return
	 * @throws BusinessException 
	 */
	private List<Long> getProjectSpaceManager(long projectId) throws BusinessException{
		List<Long> spaceManagers=new ArrayList<Long>();
		
		Map<String,Object> condition = new HashMap<String, Object>();
		// One condition map is reused and memberType is overwritten between the two queries.
		condition.put("projectId", projectId);
		
		//获得项目经理
		condition.put("memberType", ProjectRoleEnums.manager.getKey());
		List<OrgMember> managerList = projectSummaryQueryDao.selectMemberList(condition);
		
		// Managers are listed first, then assistants; someone holding both roles appears twice in
		// the result.
		if(CollectionUtils.isNotEmpty(managerList)){
			for(OrgMember orgMember : managerList){
				spaceManagers.add(orgMember.getId());
			}
		}
		
		//获得项目助理
		condition.put("memberType", ProjectRoleEnums.assistant.getKey());
		List<OrgMember> assistantList = projectSummaryQueryDao.selectMemberList(condition);
		
		if(CollectionUtils.isNotEmpty(assistantList)){
			for(OrgMember orgMember : assistantList){
				spaceManagers.add(orgMember.getId());
			}
		}
		return spaceManagers;
	}
	
	/**
	 * Setter injection points; each collaborator must be set before the operations above use it.
	 */
	public void setProjectInfoPhaseManager(ProjectInfoPhaseManager projectInfoPhaseManager) {
		this.projectInfoPhaseManager = projectInfoPhaseManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setProjectInfoLogDao(ProjectInfoLogDao projectInfoLogDao) {
		this.projectInfoLogDao = projectInfoLogDao;
	}

	public void setProjectInfoPhaseDao(ProjectInfoPhaseDao projectInfoPhaseDao) {
		this.projectInfoPhaseDao = projectInfoPhaseDao;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}


	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
	
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}

	public void setSpaceSecurityManager(SpaceSecurityManager spaceSecurityManager) {
		this.spaceSecurityManager = spaceSecurityManager;
	}
	
	public ProjectMarkDeleteDao getProjectMarkDeleteDao() {
		return projectMarkDeleteDao;
	}

	public void setProjectMarkDeleteDao(ProjectMarkDeleteDao projectMarkDeleteDao) {
		this.projectMarkDeleteDao = projectMarkDeleteDao;
	}

	public void setProjectMemberTopManager(
			ProjectMemberTopManager projectMemberTopManager) {
		this.projectMemberTopManager = projectMemberTopManager;
	}

}
