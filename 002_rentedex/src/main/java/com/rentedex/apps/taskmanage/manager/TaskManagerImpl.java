/*
 * Builds per-user permission objects for tasks, and uses them to serve task lists, trees,
 * sections, counts, audit decisions, status feedback, manager changes and per-account task types.
 * Permissions are TaskAuthVO values built by merging role grants in layers: the user's own roles
 * on the task, then the roles held on ancestor tasks (read from the dot-separated logical path),
 * then the roles in the owning project. Most paths stop merging once hasAllAuth or canFeedback is
 * true, and many then adjust the result by task source and audit state through
 * TaskUtils.processTaskSourceAndAudit. List and section methods first collect ancestor ids and
 * project ids, so grants can be fetched in batches before each row is converted. A project id of
 * -1 marks a task with no project throughout.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskAuditType;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskListType;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskRoleType;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.apps.taskmanage.dao.TaskDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskLog;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.apps.taskmanage.vo.TaskTreeVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class TaskManagerImpl implements TaskManager{

	/**
	 * Used only by getProjectAuths, to log a failed project role lookup.
	 */
	private static final Log logger = CtpLogFactory.getLog(TaskManagerImpl.class);
	/**
	 * Each collaborator below is set through its setter and stays null until then. taskDao serves
	 * the list, tree, count and type queries; taskInfoDao loads rows by id and persists updates.
	 */
	private TaskDao taskDao;
	private ProjectApi projectApi;
	private TaskAuthManager taskAuthManager;
	private TaskInfoDao taskInfoDao;
	private AppLogManager appLogManager;
	private TaskLogManager taskLogManager;
	private TaskRoleManager taskRoleManager;
	private TaskAjaxManager taskAjaxManager;
	private ETagCacheManager eTagCacheManager;

	public void setTaskDao(TaskDao taskDao) {
		this.taskDao = taskDao;
	}
	
	public void setTaskAjaxManager(TaskAjaxManager taskAjaxManager) {
		this.taskAjaxManager = taskAjaxManager;
	}

	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
		this.taskAuthManager = taskAuthManager;
	}
	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}

	public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
		this.taskRoleManager = taskRoleManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public TaskInfo getTaskInfo(Long taskId) throws BusinessException {
		return taskDao.getTaskInfo(taskId);
	}
	@Override
	public boolean hasChildTaskInfo(TaskInfo taskInfo)
			throws BusinessException {
		// Only the task's id is read; any count above zero counts as having children.
		return taskDao.countChildTaskInfo(taskInfo.getId())>0;
	}

	@Override
	public List<Map<String, Object>> findTaskTree(Long userId, String rootPath) throws BusinessException {
		// The loop relies on ancestors coming before descendants, because an ancestor's grant
		// enters parentAuths only after its own row has been processed.
		List<TaskInfo> tasks = taskDao.findTaskTree(rootPath);
		List<Map<String,Object>> bos = new ArrayList<Map<String, Object>>(tasks.size()); 
		// Returning here also keeps the last-element access below from running on an empty list.
		if(CollectionUtils.isEmpty(tasks)) return bos;
		// Maps a task id to the grant the user inherits from that task as an ancestor. It fills as
		// the loop walks down the tree.
		Map<Long,TaskAuthVO> parentAuths = new HashMap<Long, TaskAuthVO>();
		//整个树中只需要取一次项目权限
		TaskAuthVO projectAuth = null;
		
		//取最后一个节点的深度作为最底层深度
		int bottomPath = tasks.get(tasks.size()-1).getLogicalDepth();
		
		// bottomPath, taken from the last row, is treated as the deepest level. Rows at that depth
		// can't be ancestors of anything in the list, so their grants are not stored.
		for(TaskInfo taskInfo:tasks){
			//先取自己的权限
			TaskAuthVO thisTaskAuth = getTaskOwnAuthVO(userId, taskInfo);
			//在没有查看权限的情况下，取项目的权限并合并已有的权限
			if(!thisTaskAuth.canView() 
					&& taskInfo.getProjectId().longValue()!=-1L
					){
				// The project grant is fetched on the first row that needs it and reused for every
				// later row, so there is one project lookup per call.
				if(projectAuth==null){
					projectAuth = this.getProjectTaskAuthVO(taskInfo.getProjectId(), userId);
				}
				// Project roles are consulted only when the user's own roles don't already allow
				// viewing.
				thisTaskAuth.mergeOfThis(projectAuth);
			}
			//在没有查看权限且有上级任务的情况下，取树中已记录的上级任务权限并合并
			//解析所有的上级任务，逐个取权限并合并
			if(!thisTaskAuth.canView() 
					&& taskInfo.getParentTaskId().longValue()!=-1L){
				// The logical path lists ancestor ids and then the task's own id. For example
				// "10.25.31" parses to [10, 25, 31], and dropping the last element leaves
				// ancestors 10 and 25.
				List<Long> parentTaskIds = CommonTools.parseStr2Ids(taskInfo.getLogicalPath(), "\\.");
				if(parentTaskIds.size()>=2){
					//移除自己的id
					parentTaskIds.remove(parentTaskIds.size()-1);
					for(Long parenttaskId:parentTaskIds){
						TaskAuthVO parentTaskAuthVo = parentAuths.get(parenttaskId);
						// Ancestors above rootPath are not in the fetched rows, so they have no
						// entry and add nothing.
						if(parentTaskAuthVo!=null){
							thisTaskAuth.mergeOfThis(parentTaskAuthVo);
						}
					}
				}
			}
			//如果此任务不在最底层，则记录此任务的权限
			if(bottomPath > taskInfo.getLogicalDepth()){
				// The stored value is the grant from the user's roles on this task as an ancestor,
				// not the merged result computed above. Project grants are therefore not carried
				// down through it.
				parentAuths.put(taskInfo.getId(), getParentTaskAuthVO(userId, taskInfo));
			}
			Map<String, Object> bo = new HashMap<String, Object>();
			bo.put("id", taskInfo.getId());
			// Levels are zero-based for the tree widget; depth 1 becomes "0".
			bo.put("level", String.valueOf(taskInfo.getLogicalDepth()-1));
			// The label carries a hidden viewAuth input holding the computed view flag, followed
			// by the HTML-escaped subject, so the flag travels with each node.
			bo.put("name", "<input type='hidden' name='viewAuth' value='"+thisTaskAuth.canView()+"'></input>" + Functions.toHTML(taskInfo.getSubject()));
			bo.put("pId", taskInfo.getParentTaskId());
			bo.put("title", Functions.toHTML(taskInfo.getSubject()));
			bos.add(bo);
		}
		return bos;
	}

	@Override
	public FlipInfo findRootTask(FlipInfo fi, Map<String, Object> params, Long userId)
			throws BusinessException {
		// listType must be the exact name of a TaskListType constant; valueOf throws for any other
		// text.
		TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf(params.get("listType").toString());
		//项目任务查询，会先对项目进行授权判断
		TaskAuthVO projectAuthVO = TaskAuthVO.empty();
		// The query runs as the caller unless this is the Manage view, where the managed member's
		// id from memberId takes its place.
		params.put("userId", userId);
		if(TaskConstants.TaskListType.Manage.equals(listType)){
			//管理视图，使用被管理者的权限
			params.put("userId", MapUtils.getLong(params, "memberId"));
		}else if(TaskConstants.TaskListType.ProjectTask.equals(listType)){
			// Putting projectId back as a Long gives the DAO a consistent value type.
			Long projectId = MapUtils.getLong(params, "projectId");
			params.put("projectId", projectId);
			// Only ProjectTask lists get a project grant. Its view flag goes to the DAO at the
			// query below; for other list types the empty grant yields false.
			projectAuthVO.mergeOfThis(getProjectTaskAuthVO(projectId, userId));
		}else if(TaskConstants.TaskListType.MeetingTask.equals(listType)){
			Long meetingId = MapUtils.getLong(params, "meetingId");
			params.put("meetingId", meetingId);
		}
		if(params.containsKey("orders")){
			String orders = (String)params.get("orders");
			if(StringUtils.isNotBlank(orders)){				
				// Sort keys use an underscore before the direction. For example
				// "subject_asc,status_desc" becomes ["subject asc", "status desc"] under
				// orderItems.
				String[] orderItemss = orders.split("\\,");
				for(int i=0;i<orderItemss.length;i++){
					orderItemss[i] = orderItemss[i].replace("_", " ");
				}
				params.put("orderItems", orderItemss);
			}
			
		}
		List<TaskInfo> tasks = taskDao.findRootTask(fi, params, listType, projectAuthVO.canView());
		if(CollectionUtils.isNotEmpty(tasks)){
			List<Long> projectIs = new ArrayList<Long>();
			List<Long> taskIds = new ArrayList<Long>();
			for(TaskInfo taskInfo:tasks){
				if(taskInfo.getProjectId().longValue()!=-1L){
					projectIs.add(taskInfo.getProjectId());
				}
				taskIds.add(taskInfo.getId());
			}
			// Child counts for the whole page come from one query and are read when each row is
			// converted.
			Map<Long,Integer> hasChildMap = taskDao.countChildTask(taskIds);
			//key ProjectId value ProjectName
			Map<Long,String> projectNames = new HashMap<Long,String>();
			//key ProjectId Value projectAuthVO
			Map<Long,TaskAuthVO> projectAuthVOs = new HashMap<Long,TaskAuthVO>();
			// One batched call resolves the project names and the user's role types for every
			// project on the page. Repeated ids collapse into a single key of the map.
			Map<Long,Map<String,Object>> projectInfos  = findProjectRoleType(projectIs, userId);
			
			if(MapUtils.isNotEmpty(projectInfos)){
				for(Entry<Long,Map<String,Object>> entry:projectInfos.entrySet()){
					Map<String,Object> projectInfo = entry.getValue();
					projectNames.put(entry.getKey(), (String)projectInfo.get("projectName"));
					List<Integer> roletypes = (List<Integer>)projectInfo.get("roletypes");
					TaskAuthVO vo = TaskAuthVO.empty();
					// A project grant is the union of the project-level grants for each role the
					// user holds there.
					for(Integer roleTye:roletypes){
						vo.mergeOfThis(taskAuthManager.getTaskAuth("project", roleTye));
					}
					projectAuthVOs.put(entry.getKey(), vo);
				}
			}
			
			List<TaskTreeVo> taskTreeVos = new ArrayList<TaskTreeVo>(tasks.size());
			for(TaskInfo taskInfo:tasks){
				TaskTreeVo taskInfoVO = new TaskTreeVo();
				TaskUtils.covertTaskPO2VO(taskInfo, taskInfoVO);
				
				// Each row starts from the user's own roles and then gains the project grant, but
				// only when the project came back from the lookup.
				TaskAuthVO vo = getTaskOwnAuthVO(userId, taskInfo);
				//合并项目权限
				if(taskInfo.getProjectId()!=-1L &&
						projectInfos.containsKey(taskInfo.getProjectId())){
					vo.mergeOfThis(projectAuthVOs.get(taskInfo.getProjectId()));
					//项目任务列表不返回项目信息
					if(!TaskConstants.TaskListType.ProjectTask.equals(listType)){
						taskInfoVO.setProjectId(taskInfo.getProjectId());
						taskInfoVO.setProjectName(projectNames.get(taskInfo.getProjectId()));
						List<Integer> roletypes = (List<Integer>) projectInfos.get(taskInfo.getProjectId()).get("roletypes");
						// Role types are sent as a comma string; [1, 3] becomes "1,3".
						taskInfoVO.setProjectRoletypes(StringUtils.join(roletypes,","));
					}
				}
				
				taskInfoVO.setLogicalDepth(taskInfo.getLogicalDepth());
				taskInfoVO.setParentId(taskInfo.getParentTaskId());
				// hasChildren reads the count fetched for this id; any count above zero sets it.
				taskInfoVO.setHasChildren(hasChildMap.get(taskInfo.getId())>0);
				TaskUtils.processTaskSourceAndAudit(taskInfo, vo);
				taskInfoVO.setAuth(vo);
				taskTreeVos.add(taskInfoVO);
			}
			// Data is replaced only when rows came back; otherwise the FlipInfo is returned as the
			// DAO left it.
			fi.setData(taskTreeVos);
		}
		return fi;
	}
	
	@Override
	public List<TaskInfoVO> findChildTask(String parentTaskId, long currentUserId)
	{
		List<TaskInfoVO> children = new ArrayList<TaskInfoVO>();
		// The id arrives as text; text that is not a number throws NumberFormatException.
		Long currentTaskId = Long.parseLong(parentTaskId);
		TaskInfo currentTask = taskDao.getTaskInfo(currentTaskId);
		// An unknown parent yields an empty list rather than an error.
		if (currentTask == null)
			return children;
		// Rows fall into three bands. Rows shallower than the child depth add inherited grants,
		// rows exactly at it become results, and deeper rows only mark a result as having
		// children.
		List<TaskInfo> tasks = taskDao.findChildTask(currentTask);
		// Insertion order keeps the DAO's ordering in the result. Keying by id also lets deeper
		// rows find their parent among the children.
		Map<Long, TaskTreeVo> childrenMap = new LinkedHashMap<Long, TaskTreeVo>();
		//只用处理父节点和子节点, 之后的孙节点忽略
		int childeDepth = currentTask.getLogicalDepth() + 1;
		
		//暂时认为查询出来的节点已经按logicaldepath排序
		TaskAuthVO addAuths = TaskAuthVO.empty();
		
		// BusinessException is wrapped in a RuntimeException because this method declares no
		// checked exceptions.
		if (currentTask.getProjectId() != -1L){
			try
			{
				addAuths.mergeOfThis(this.getProjectTaskAuthVO(currentTask.getProjectId(), currentUserId));
			}
			catch (BusinessException e)
			{
				throw new RuntimeException(e);
			}
		}
		for (TaskInfo taskInfo : tasks){
			if (taskInfo.getLogicalDepth() < childeDepth){
				// Once the inherited grant is full, the remaining shallower rows can add nothing,
				// so they are skipped.
				if (addAuths.hasAllAuth()){
					continue;
				}
				 // Shallower rows contribute the grant for the user's roles on that task as an
				 // ancestor.
				 addAuths.mergeOfThis(getParentTaskAuthVO(currentUserId, taskInfo));
			}else if (taskInfo.getLogicalDepth() == childeDepth){
				TaskAuthVO authVo = TaskAuthVO.empty();
				TaskTreeVo taskInfoVO = new TaskTreeVo();
				// Each child gets its own copy of the inherited grant, so one child's own roles
				// never leak into a sibling.
				authVo.mergeOfThis(addAuths);
				if (!authVo.hasAllAuth()){
					// Own roles are looked up only when inheritance has not already granted
					// everything.
					authVo.mergeOfThis(this.getTaskOwnAuthVO(currentUserId,taskInfo));
				}
				
				TaskUtils.covertTaskPO2VO(taskInfo, taskInfoVO);
				TaskUtils.processTaskSourceAndAudit(taskInfo, authVo);
				taskInfoVO.setAuth(authVo);
				taskInfoVO.setLogicalDepth(taskInfo.getLogicalDepth());
				taskInfoVO.setParentId(taskInfo.getParentTaskId());
				
				childrenMap.put(taskInfo.getId(), taskInfoVO);
			}else if (taskInfo.getLogicalDepth() > childeDepth){
				// The row's parent id picks the child result that gets marked as having children.
				TaskTreeVo parentTask = childrenMap.get(taskInfo.getParentTaskId());
				parentTask.setHasChildren(true);
			}
		}
		for (Entry<Long, TaskTreeVo> entry : childrenMap.entrySet()){
			children.add(entry.getValue());
		}
		return children;
	}
	
	@Override
	public FlipInfo findParentTasks(FlipInfo fi, Map<String, Object> params) throws BusinessException
	{
		// The user always comes from the current context, replacing any userId already in params.
		Long userId = AppContext.currentUserId();
		params.put("userId", userId);
		String listType = ParamUtil.getString(params, "listType");
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		// The list type here is a plain lower camel string, not a TaskListType name, so these
		// values differ from the other list methods.
		if ("projectTask".equals(listType))
		{
			Long projectId = ParamUtil.getLong(params, "projectId");
			Long projectPhaseId = ParamUtil.getLong(params, "projectPhaseId");
			TaskAuthVO projectAuth = this.getProjectTaskAuthVO(projectId, userId);
			// If the user's project roles allow decomposing, no role filter is passed (null).
			// Otherwise the query is limited to the role types whose task grant allows
			// decomposing.
			boolean canDecompose = projectAuth.canDecompose();
			if (canDecompose)
			{
				result = taskDao.findParentTask4ProjectTask(params, projectId, projectPhaseId, null, fi);
			}
			else
			{
				List<Integer> roleTypes = new ArrayList<Integer>();
				// findAllTaskAuth maps each role type to its grant. If no role can decompose, no
				// query runs and the result stays empty.
				for (Entry<Integer, TaskAuthVO> vo : taskAuthManager.findAllTaskAuth().entrySet())
				{
					if (vo.getValue().canDecompose())
						roleTypes.add(vo.getKey());
				}
				if (CollectionUtils.isNotEmpty(roleTypes))
				{
					result = taskDao.findParentTask4ProjectTask(params, projectId, projectPhaseId, roleTypes, fi);
				}
				
			}
		}
		else if ("myTask".equals(listType))
		{
			// The decompose flags of the manager, participator and creator grants decide the two
			// role arrays. Manager and participator both allowed puts both in the first array.
			// Creator alone puts both in the second. Creator plus exactly one of the others puts
			// that role first and the other second. One of them without creator puts it first
			// alone. With all three denied, no query runs.
			TaskAuthVO participator = taskAuthManager.getTaskAuth(TaskRoleType.Participator.key());
			TaskAuthVO creator = taskAuthManager.getTaskAuth(TaskRoleType.Creator.key());
			TaskAuthVO manager = taskAuthManager.getTaskAuth(TaskRoleType.Manager.key());
			if (manager.canDecompose() && participator.canDecompose())
				result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.Manager.key(), TaskRoleType.Participator.key()}, new Integer[]{}, fi);
			else if (creator.canDecompose() && !manager.canDecompose() && !participator.canDecompose())
				result = taskDao.findParentTask4MyTask(params, new Integer[]{}, new Integer[]{TaskRoleType.Manager.key(), TaskRoleType.Participator.key()}, fi);
			else if ((!manager.canDecompose() && !participator.canDecompose()) || creator.canDecompose())
			{
				if ((manager.canDecompose() || participator.canDecompose()) && creator.canDecompose())
				{
					if (manager.canDecompose())
					{
						result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.Manager.key()}, new Integer[]{TaskRoleType.Participator.key()}, fi);
					}
					else
					{
						result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.Participator.key()}, new Integer[]{TaskRoleType.Manager.key()}, fi);
					}
				}
			}
			else if (manager.canDecompose())
			{
				result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.Manager.key()}, new Integer[]{}, fi);
			}
			else
				result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.Participator.key()}, new Integer[]{}, fi);
		}
		else if ("tellMe".equals(listType))
		{
			// An inspector grant that can decompose puts the inspector role in the first array.
			// Failing that, a creator grant that can decompose puts it in the second array. If
			// neither can, the result stays empty.
			if (taskAuthManager.getTaskAuth(TaskRoleType.inspector.key()).canDecompose())
				result = taskDao.findParentTask4MyTask(params, new Integer[]{TaskRoleType.inspector.key()}, new Integer[]{}, fi);
			else if (taskAuthManager.getTaskAuth(TaskRoleType.Creator.key()).canDecompose())
				result = taskDao.findParentTask4MyTask(params, new Integer[]{}, new Integer[]{TaskRoleType.inspector.key()}, fi);
		}
		else if ("assign".equals(listType))
		{
			// Tasks the user assigned are listed only when the creator grant can decompose.
			if (taskAuthManager.getTaskAuth(TaskRoleType.Creator.key()).canDecompose())
				result = taskDao.findParentTaskOfMyAssign(params, fi);
		}
		if (CollectionUtils.isNotEmpty(result))
		{
			List<Map<String, Object>> taskInfoBOs = new ArrayList<Map<String, Object>>();
			for (TaskInfo taskInfo : result)
			{
				Map<String, Object> bo = new HashMap<String, Object>();
				bo.put("id", taskInfo.getId());
				bo.put("subject", taskInfo.getSubject());
				bo.put("status", taskInfo.getStatus());
				bo.put("finishRate", taskInfo.getFinishRate());
				// Full-day tasks show only the DateUtil default format. Others are formatted to
				// the minute with "yyyy-MM-dd HH:mm".
				if (taskInfo.isFullTime())
				{
					bo.put("plannedStartTime", DateUtil.format(taskInfo.getPlannedStartTime()));
					bo.put("plannedEndTime", DateUtil.format(taskInfo.getPlannedEndTime()));
				}
				else
				{
					bo.put("plannedStartTime", DateUtil.format(taskInfo.getPlannedStartTime(), "yyyy-MM-dd HH:mm"));
					bo.put("plannedEndTime", DateUtil.format(taskInfo.getPlannedEndTime(), "yyyy-MM-dd HH:mm"));
				}
				bo.put("importantLevel", taskInfo.getImportantLevel());
				bo.put("milestone", taskInfo.getMilestone());
				bo.put("riskLevel", taskInfo.getRiskLevel());
				bo.put("hasAttachments", taskInfo.isHasAttachments());
				// managers is a comma-joined string, rendered as member names.
				bo.put("managerNames", OrgHelper.showOrgEntities(taskInfo.getManagers(), "Member", ","));
				taskInfoBOs.add(bo);
			}
			fi.setData(taskInfoBOs);
		}
		return fi;
	}
	
	@Override
	public Map<Long, Map<String,Object>> findProjectRoleType(List<Long> projectIds, long memberId)
			throws BusinessException {
		Map<Long,Map<String,Object>> map = new HashMap<Long, Map<String,Object>>();
		// A copy of the id list is passed to the project lookup.
		List<ProjectBO> projectBOs = projectApi.findProjectByIds(new ArrayList<Long>(projectIds));
		List<ProjectMemberInfoBO> projectMemberInfoBOs = projectApi.findProjectMembers(projectIds,memberId);
		//存放projectId-List<memberType>
		Map<Long,List<Integer>> projectMemberMap = new HashMap<Long,List<Integer>>();
		// Member rows are grouped by project because a user may hold several types in one project.
		// For example, rows (p1, 2) and (p1, 5) give p1 → [2, 5].
		if(CollectionUtils.isNotEmpty(projectMemberInfoBOs)){
			for (ProjectMemberInfoBO projectMemberInfoBO : projectMemberInfoBOs) {
				Long projectId = projectMemberInfoBO.getProjectId();
				if(!projectMemberMap.containsKey(projectId)){
					projectMemberMap.put(projectId, new ArrayList<Integer>());
				}
				projectMemberMap.get(projectId).add(projectMemberInfoBO.getMemberType());
			}
		}
		// Only projects returned by findProjectByIds appear in the result, and a project where the
		// user holds no role gets an empty roletypes list.
		if(CollectionUtils.isNotEmpty(projectBOs)){
			for(ProjectBO projectBO:projectBOs){
				Map<String,Object> m = new HashMap<String, Object>();
				List<Integer> roletypes = new ArrayList<Integer>();
				Long projectId = projectBO.getId();
				if(projectMemberMap.containsKey(projectId)){
					roletypes.addAll(projectMemberMap.get(projectId));
				}
				//如果是项目创建人,则加上创建人的角色
				if(projectBO.getProjectCreator() == memberId){
					roletypes.add(ProjectRoleEnums.create.getKey());
				}
				// Callers read these two keys, roletypes (a List<Integer>) and projectName, from
				// each project's map.
				m.put("roletypes", roletypes);
				m.put("projectName", projectBO.getProjectName());
				map.put(projectId, m);
			}
		}
		return map;
	}
	
	@Override
	public TaskAuthVO getTaskAuth(long userId, TaskInfo task) throws BusinessException
	{
		// Layers are merged in order: own roles, then ancestors, then project. Each later layer is
		// skipped once the grant is complete.
		TaskAuthVO vo = TaskAuthVO.empty();
		//先看自己
		TaskAuthVO ownTaskAuthVO = getTaskOwnAuthVO(userId, task);
		vo.mergeOfThis(ownTaskAuthVO);
		if(!vo.hasAllAuth()){
			//再看上级
			List<Long> parentTaskIds = TaskUtils.getParentTaskIds(task);
			if(CollectionUtils.isNotEmpty(parentTaskIds)){
				// Ancestors are loaded in one batch, and merging stops at the first one that
				// completes the grant.
				List<TaskInfo> tasks = taskInfoDao.findByIds(parentTaskIds);
				for(TaskInfo taskInfo:tasks){
					vo.mergeOfThis(getParentTaskAuthVO(userId, taskInfo));
					//如果有最大权限，不在进行下一步的合并
					if(vo.hasAllAuth())break;
				}
			}
		}
		// For a task with project id -1, the project step returns an empty grant without querying
		// the project API.
		if(!vo.hasAllAuth()){
			//最后看项目
			vo.mergeOfThis(getProjectTaskAuthVO(task.getProjectId(), userId));
		}
		//根据任务来源和审核状态处理权限
		TaskUtils.processTaskSourceAndAudit(task, vo);
		// getTaskOwnAuthVO has already applied the source and audit adjustment to the own-role
		// part; here it is applied again to the merged grant.
		return vo;
	}

	@Override
	public TaskAuthVO getProjectTaskAuthVO(long projectId, long userId) throws BusinessException {
		TaskAuthVO vo = TaskAuthVO.empty();
		// Project id -1 short-circuits to an empty grant.
		if(projectId!=-1L){
			List<Byte> projectRoles = projectApi.getProjectRoles(projectId, userId);
			for(int i=0;i<projectRoles.size();i++){
				// Project role bytes map to project-level grants, and the loop stops once the
				// grant is complete.
				vo.mergeOfThis(taskAuthManager.getTaskAuth("project", projectRoles.get(i).intValue()));
				if(vo.hasAllAuth())break;
			}
		}
		return vo;
	}
	/**
	 * 获取用户从上级任务继承的权限
	 * @param userId
	 * @param task
	 * @return
	 */
	private TaskAuthVO getParentTaskAuthVO(long userId,TaskInfo task){
		// Roles are checked in order: creator, auditor (only when the task needs audit), manager,
		// participator, inspector. Each check stops once the grant is complete. Every role except
		// auditor uses the parent-task grant; the auditor uses the ordinary task grant.
		TaskAuthVO vo = TaskAuthVO.empty();
		//先看用户是否为创建人
		if(userId==task.getCreateUser().longValue()){
			vo.mergeOfThis(taskAuthManager.getParentTaskAuth(TaskRoleType.Creator.key()));
		}
		//检查审核人
		if((!vo.hasAllAuth())&&TaskUtils.needAudit(task)&&userId==task.getAuditor().longValue()){
			vo.mergeOfThis(taskAuthManager.getTaskAuth(TaskRoleType.auditor.key()));
		}
		if (!vo.hasAllAuth())
		{
			// Manager, participator and inspector ids are stored as comma-joined strings and
			// parsed on each check.
			List<Long> managers = CommonTools.parseStr2Ids(task.getManagers());
			if (CollectionUtils.isNotEmpty(managers) && managers.contains(userId))
				vo.mergeOfThis(this.taskAuthManager.getParentTaskAuth(TaskRoleType.Manager.key()));
		}
		if (!vo.hasAllAuth())
		{
			List<Long> participators = CommonTools.parseStr2Ids(task.getParticipators());
			if (CollectionUtils.isNotEmpty(participators) && participators.contains(userId))
				vo.mergeOfThis(this.taskAuthManager.getParentTaskAuth(TaskRoleType.Participator.key()));
		}
		if (!vo.hasAllAuth())
		{
			List<Long> inspectors = CommonTools.parseStr2Ids(task.getInspectors());
			if (CollectionUtils.isNotEmpty(inspectors) && inspectors.contains(userId))
				vo.mergeOfThis(this.taskAuthManager.getParentTaskAuth(TaskRoleType.inspector.key()));
		}
		return vo;
	}

	/**
	 * 获取用户在任务本身所担任角色的权限
	 * @param userId
	 * @param task
	 * @return
	 */
	@Override
	public TaskAuthVO getTaskOwnAuthVO(long userId,TaskInfo task){
		// Uses the same role order as getParentTaskAuthVO, but with the ordinary task grants, and
		// adjusts the result by source and audit state before returning it.
		TaskAuthVO vo = TaskAuthVO.empty();
		//先看用户是否为创建人
		if(userId==task.getCreateUser()){
			// The creator grant becomes the starting value; every later role is merged into it.
			vo = taskAuthManager.getTaskAuth(TaskRoleType.Creator.key());
		}
		if((!vo.hasAllAuth())&&TaskUtils.needAudit(task)&&userId==task.getAuditor()){
			vo.mergeOfThis(taskAuthManager.getTaskAuth(TaskRoleType.auditor.key()));
		}
		// Each role string is parsed twice, once for the emptiness test and once for the
		// membership test.
		if(!vo.hasAllAuth() && CollectionUtils.isNotEmpty(CommonTools.parseStr2Ids((task.getManagers()))) && 
				CommonTools.parseStr2Ids((task.getManagers())).contains(userId)){
			vo.mergeOfThis(taskAuthManager.getTaskAuth(TaskRoleType.Manager.key()));
		}
		if (!vo.hasAllAuth() && CollectionUtils.isNotEmpty(CommonTools.parseStr2Ids((task.getParticipators()))) && 
				CommonTools.parseStr2Ids((task.getParticipators())).contains(userId))
		{
			vo.mergeOfThis(this.taskAuthManager.getTaskAuth(TaskRoleType.Participator.key()));
		}
		
		if(!vo.hasAllAuth() && CollectionUtils.isNotEmpty(CommonTools.parseStr2Ids((task.getInspectors()))) && 
				CommonTools.parseStr2Ids((task.getInspectors())).contains(userId)){
			vo.mergeOfThis(taskAuthManager.getTaskAuth(TaskRoleType.inspector.key()));
		}
		TaskUtils.processTaskSourceAndAudit(task, vo);
		return vo;
	}
	
	@Override
	public int countTaskInfoByStatusAndListype(Map<String, Object> params,TaskConstants.TaskListType listType, TaskStatusCondition status, long userId) throws BusinessException {
		int count = 0;
		// The DAO count queries read the user id from params.
		params.put("userId", userId);
		//按列表类型分别计算count
		if (TaskConstants.TaskListType.TellMe.equals(listType)) {
			// Each list type has its own count query; Personal and Manage share one.
			count = taskDao.countTaskOfTellMe(params,status);
		} else if (TaskConstants.TaskListType.Sent.equals(listType)) {
			count = taskDao.countTaskOfSent(params,status);
		} else if (TaskConstants.TaskListType.Personal.equals(listType)||TaskConstants.TaskListType.Manage.equals(listType)) {
			count = taskDao.countTaskOfPersonal(params,status);
		} else if (TaskConstants.TaskListType.MeetingTask.equals(listType)) {
			count = taskDao.countTaskOfMeetingTask(params,status);
		} else if (TaskConstants.TaskListType.ProjectTask.equals(listType)) {
			count = taskDao.countTaskOfProjectTask(params,status);
		} else if(TaskConstants.TaskListType.TaskAudit.equals(listType)) {//审核任务
			count = taskDao.countTaskOfTaskAudit(params,status);
		
		} else {
			// Any other type, including null (equals on a constant returns false for null), ends
			// in an error.
			throw new BusinessException(ResourceUtil.getString("taskmanage.label.invalidQueryType"));
		}
		return count;
		
	}
	
	@Override
	public List<TaskListBO> findTaskListBOs(Map<String, Object> params) throws BusinessException {
		// Each group lists only its first page of childSize rows, but asks for the total so the
		// group can show its full count.
		FlipInfo fi = new FlipInfo(1, (Integer)params.get("childSize"));
		fi.setNeedTotal(true);
		TaskStatusCondition status = TaskStatusCondition.findByKey(ParamUtil.getInt(params,"status"));
		Long userId = (Long) params.get("userId");
		TaskConstants.TaskListType listType = TaskListType.valueOf(ParamUtil.getString(params,"listType"));
		List<TaskListBO> result = new ArrayList<TaskListBO>();
		//如果是按全部状态分布放置的
		if (TaskStatusCondition.all.equals(status)){
			for (TaskStatus taskAtatus : TaskStatus.values()){
				params.put("ft_status", new Integer[]{taskAtatus.getKey()});
				fi.setParams(params);
				fi = findTaskInfoStatusListByListype(fi,status,listType);
				List<TaskInfoBO> bos = covertPOs2BOs(userId, fi.getData());
				TaskListBO bo = new TaskListBO();
				bo.setSuffixList(bos);
				bo.setId((long) taskAtatus.getKey());
				// The count is the query total as text, not the size of the listed page.
				bo.setCount(String.valueOf(fi.getTotal()));
				bo.setName(taskAtatus.getText());
				result.add(bo);
			}
		}else{
			fi.setParams(params);
			fi = findTaskInfoStatusListByListype(fi,status,listType);
			List<TaskInfoBO> bos = covertPOs2BOs(userId, fi.getData());
			TaskListBO bo = new TaskListBO();
			bo.setSuffixList(bos);
			// For any other condition there is one group, keyed and named by that condition.
			bo.setId((long) status.getKey());
			bo.setCount(String.valueOf(fi.getTotal()));
			bo.setName(status.getText());
			result.add(bo);
		}
		return result;
	}
	
	/**
	 * 按同一状态的方式划列表
	 * @param fi
	 * @param status
	 * @param listType
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo findTaskInfoStatusListByListype(FlipInfo fi, TaskStatusCondition status, TaskConstants.TaskListType listType) throws BusinessException {
		// Dispatch mirrors countTaskInfoByStatusAndListype, so a list type added to one must also
		// be added to the other. An unknown type puts its name into the error message.
		if (TaskConstants.TaskListType.TellMe.equals(listType)) {
			fi = taskDao.findTaskOfTellMe(fi, status);
		} else if (TaskConstants.TaskListType.Sent.equals(listType)) {
			fi = taskDao.findTaskOfSent(fi, status);
		} else if (TaskConstants.TaskListType.Personal.equals(listType)||TaskConstants.TaskListType.Manage.equals(listType)) {
			fi = taskDao.findTaskOfPersonal(fi, status);
		} else if (TaskConstants.TaskListType.ProjectTask.equals(listType)) {
			fi = taskDao.findTaskOfProjectTask(fi, status);
		} else if (TaskConstants.TaskListType.MeetingTask.equals(listType)) {
			fi =  taskDao.findTaskOfMeetingTask(fi, status);
		} else if(TaskConstants.TaskListType.TaskAudit.equals(listType)) {//审核任务
			fi = taskDao.findTaskOfTaskAudit(fi, status);
		} else {
			throw new BusinessException(ResourceUtil.getString("taskmanage.label.invalidListType") + listType);
		}
		return fi;
	}
	
	@Override
	public FlipInfo findTasksByMemberInProject(FlipInfo fi, Long projectId, Long memberId) throws BusinessException {
		
		// Paging and filtering are left entirely to the DAO query.
		return taskDao.findProjectTaskList(fi, projectId, memberId);
	}
	
	@Override
	public FlipInfo findTasksByPlan(FlipInfo fi, Map<String, Object> params) {
		return taskDao.findTasksByPlan(fi, params);
	}

	@Override
	public FlipInfo findAccountTasks(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// The page rows are TaskInfo objects; the loop swaps them for plain maps on the same
		// FlipInfo.
		FlipInfo retFi = taskDao.findAccountTasks(fi, params);
		List<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>();
		for (Object obj : retFi.getData()) {
			TaskInfo taskInfo = (TaskInfo)obj;
			Map<String, Object> taskMap = new HashMap<String, Object>();
			String plannedStartTimeStr = null;
			String plannedEndTimeStr = null;
			
			// Full-day tasks are formatted as dates, others as date-times.
			if (taskInfo.isFullTime()) {
				plannedStartTimeStr = DateUtil.format(taskInfo.getPlannedStartTime());
				plannedEndTimeStr = DateUtil.format(taskInfo.getPlannedEndTime());
			} else {
				plannedStartTimeStr = DateUtil.formatDateTime(taskInfo.getPlannedStartTime());
				plannedEndTimeStr = DateUtil.formatDateTime(taskInfo.getPlannedEndTime());
			}
	
			// The separator between manager names comes from the resource bundle.
			String managerNames = Functions.showOrgEntities(taskInfo.getManagers(),"Member", ResourceUtil.getString("common.separator.label"));

			taskMap.put("id", taskInfo.getId());
			taskMap.put("subject", taskInfo.getSubject());
			taskMap.put("status", taskInfo.getStatus());
			taskMap.put("finishRate", TaskUtils.getFinishRate(taskInfo.getFinishRate()));
			taskMap.put("plannedStartTime", plannedStartTimeStr);
			taskMap.put("plannedEndTime", plannedEndTimeStr);
			taskMap.put("managerNames", managerNames);
			taskMap.put("managers", TaskUtils.toMemberIds(taskInfo.getManagers()));
			taskMap.put("participators", TaskUtils.toMemberIds(taskInfo.getParticipators()));
			taskMap.put("inspectors", TaskUtils.toMemberIds(taskInfo.getInspectors()));
			taskMap.put("weight", taskInfo.getWeight());
			taskMap.put("importantLevel", taskInfo.getImportantLevel());
			taskMap.put("riskLevel", taskInfo.getRiskLevel());
			taskMap.put("hasAttachments", taskInfo.isHasAttachments());
			taskMap.put("milestone", taskInfo.getMilestone());
			taskMap.put("sourceType", taskInfo.getSourceType());
			if(TaskUtils.needAudit(taskInfo)){
				// The stored audit status is used as an index into TaskAuditStatus declaration
				// order, so 0 selects the first constant. A null status shows as empty text.
				taskMap.put("auditStatus_text",taskInfo.getAuditStatus() == null ? "" : (TaskAuditStatus.values()[taskInfo.getAuditStatus()]).getText());
				taskMap.put("auditStatus",taskInfo.getAuditStatus());
			}
			taskList.add(taskMap);
		}
		retFi.setData(taskList);
		return retFi;
	}
	
	@Override
	public Map<String, Object> updateTaskById(Map<String, Object> params)	throws BusinessException {
		Map<String, Object> ret = new HashMap<String, Object>();
		
		// Each entry is expected as "Member|<id>". After trimming, the prefix length is cut off,
		// so "Member|123" gives "123".
		String[] managerStr = ParamUtil.getString(params, "managers").split(",");
		StringBuilder managerIds = new StringBuilder();
		Long taskId = ParamUtil.getLong(params, "id");
		TaskInfo task = taskInfoDao.getById(taskId);
		if (null != task) {
			boolean canModify = true;
			
			for (int i = 0; i < managerStr.length; i++) {
				String idStr = managerStr[i].trim().substring("Member|".length());
				// Ids are collected with a leading comma, which deleteCharAt(0) removes before
				// saving; "123" and "456" become "123,456".
				managerIds.append(",").append(idStr);
				// A new manager who is already a participant or an inspector rejects the whole
				// change. The first conflict stops the loop and its message names that member.
				if(StringUtils.isNotBlank(task.getParticipators()) && CommonTools.parseStr2Ids(task.getParticipators()).contains(Long.valueOf(idStr))){
					ret.put("success", false);
					ret.put("msg", ResourceUtil.getString("taskmanage.message.taskParticipant", Functions.showMemberNameOnly(Long.valueOf(idStr))));
					canModify = false;
					break;
				}
				if(StringUtils.isNotBlank(task.getInspectors()) && CommonTools.parseStr2Ids(task.getInspectors()).contains(Long.valueOf(idStr))){
					ret.put("success", false);
					ret.put("msg", ResourceUtil.getString("taskmanage.message.informingPeople", Functions.showMemberNameOnly(Long.valueOf(idStr))));
					canModify = false;
					break;
				}
			}
			if(canModify){
				// The acting user must be supplied in params under "user".
				User user = (User) params.get("user");
				task.setUpdateUser(user.getId());
				task.setUpdateTime(new Date());
				task.setManagers(managerIds.deleteCharAt(0).toString());
				// The task row is saved first, then the role table, the task log and the
				// application log. The returned success comes from the role table update.
				taskInfoDao.update(task);
				//更新任务角色表
				boolean  bool = taskRoleManager.updateTaskRoles(task);
				
				//任务日志
				taskLogManager.save(OperLogTypeEnum.updateManager, task, user.getId());
				//应用日志
				appLogManager.insertLog(user, 635, new String[]{user.getName(),task.getSubject()});
				ret.put("success", bool);
			}
		} else {
			// A missing task is reported as deleted, not thrown.
			ret.put("success", false);
			ret.put("msg", ResourceUtil.getString("taskmanage.message.taskDeleted"));
		}
		return ret;
	}
	
	/**
	 * Fills the given collections in place. It adds ancestor ids from each logical path (every
	 * element but the last, so "3.7.12" adds 3 and 7), adds project ids other than -1, and adds
	 * task ids only when a list is passed.
	 */
	private void getProjectIdsAndParentTaskids(List<TaskInfo> tasks,Set<Long> parentTasks,Set<Long> projectIds,List<Long> taskIds)
	{
		for(TaskInfo task:tasks){
			String logicalPath = task.getLogicalPath();
			String[] ids = logicalPath.split("\\.");
			if(ids.length>=2){
				for(int i=0;i<ids.length-1;i++){
					parentTasks.add(Long.parseLong(ids[i]));
				}
			}
			if(task.getProjectId()!=-1L){
				projectIds.add(task.getProjectId());
			}
			if(taskIds!=null){
				taskIds.add(task.getId());
			}
		}
	}

	@Override
	public List<TaskInfoVO> findTask4Section(Map<String, Object> params) {
		// Only the first page of the requested size is read, and no total is computed.
		FlipInfo flipInfo = new FlipInfo(1, (Integer)params.get("size"));
		flipInfo.setNeedTotal(false);
		List<TaskInfo> tasks = taskDao.findTask4Section(params,flipInfo);
		TaskConstants.TaskListType listType = TaskConstants.TaskListType.valueOf((String)params.get("listType"));
		Long userId = (Long) params.get("userId");
		TaskAuthVO vo = TaskAuthVO.empty();
		boolean canFeedback = false;
		// For project lists the caller supplies the project grant under taskAuthVO. If that grant
		// allows feedback, every row reuses it with no per-task lookups.
		if(TaskConstants.TaskListType.ProjectTask.equals(listType)){
			vo = (TaskAuthVO)params.get("taskAuthVO");
			canFeedback = vo.canFeedback();
		}
		List<TaskInfoVO> vos = new ArrayList<TaskInfoVO>(tasks.size());
		if(canFeedback){
			for(TaskInfo task:tasks){
				TaskInfoVO taskInfoVO = new TaskInfoVO();
				TaskUtils.covertTaskPO2VO(task, taskInfoVO);
				//所有任务使用传入的项目授权
				TaskAuthVO taskVo = TaskAuthVO.empty();
				taskVo.mergeOfThis(vo);
				TaskUtils.processTaskSourceAndAudit(task, taskVo);
				taskInfoVO.setAuth(taskVo);
				vos.add(taskInfoVO);
			}
		}else{
			// In this branch the project grant is not merged. Own roles are tried first, then
			// ancestor grants fetched in one batch.
			if(TaskConstants.TaskListType.ProjectTask.equals(listType)){
				Set<Long> parentTasks = new HashSet<Long>();
				for(TaskInfo task:tasks){
					parentTasks.addAll(TaskUtils.getParentTaskIds(task));
				}
				Map<Long,TaskAuthVO> parentTaskAuths = getParentTaskAuths(userId, parentTasks);
				TaskAuthVO thisTaskAuthVO;
				for(TaskInfo task:tasks){
					TaskInfoVO taskInfoVO = new TaskInfoVO();
					TaskUtils.covertTaskPO2VO(task, taskInfoVO);
					//优先取自己，如果自己有权限，就跳过下一步循环
					thisTaskAuthVO = getTaskOwnAuthVO(userId, task);
					if(!thisTaskAuthVO.canFeedback()){
						//再看上级
						List<Long> pids = TaskUtils.getParentTaskIds(task);
						for(Long pid:pids){
							thisTaskAuthVO.mergeOfThis(parentTaskAuths.get(pid));
							// Section rows only need feedback rights, so the loop stops at the
							// first ancestor that grants feedback rather than waiting for a
							// complete grant.
							if(thisTaskAuthVO.canFeedback())break;
						}
					}
					
					//根据任务来源和审核状态处理权限
					TaskUtils.processTaskSourceAndAudit(task, thisTaskAuthVO);
					taskInfoVO.setAuth(thisTaskAuthVO);
					vos.add(taskInfoVO);
				}
			} else{
				// Other list types merge own roles, then the project grant, then ancestors, each
				// step running only while feedback is still denied.
				Set<Long> parentTasks = new HashSet<Long>();
				Set<Long> projectIds = new HashSet<Long>();
				this.getProjectIdsAndParentTaskids(tasks, parentTasks, projectIds,null);
				Map<Long,TaskAuthVO> parentTaskAuths = getParentTaskAuths(userId, parentTasks);
				Map<Long,TaskAuthVO> projectTaskAuths = getProjectAuths(userId, projectIds);
				
				TaskAuthVO thisTaskAuthVO;
				for(TaskInfo task:tasks){
					TaskInfoVO taskInfoVO = new TaskInfoVO();
					TaskUtils.covertTaskPO2VO(task, taskInfoVO);
					//优先取自己，如果自己有权限，就跳过下一步循环
					thisTaskAuthVO = getTaskOwnAuthVO(userId, task);
					if(!thisTaskAuthVO.canFeedback()){
						//取项目权限
						if (!thisTaskAuthVO.canFeedback() && task.getProjectId() != -1){
							thisTaskAuthVO.mergeOfThis(projectTaskAuths.get(task.getProjectId()));
						}
						if (!thisTaskAuthVO.canFeedback()){
							List<Long> pids = TaskUtils.getParentTaskIds(task);
							for(Long pid:pids){
								thisTaskAuthVO.mergeOfThis(parentTaskAuths.get(pid));
								if(thisTaskAuthVO.canFeedback())break;
							}
						}
					}
					//根据任务来源和审核状态处理权限
					TaskUtils.processTaskSourceAndAudit(task, thisTaskAuthVO);
					taskInfoVO.setAuth(thisTaskAuthVO);
					vos.add(taskInfoVO);
				}
			}
		}
		return vos;
	}
	
	@Override
    public List<TaskInfoVO> findMyTaskSection(Map<String, Object> params) {
		// Same steps as the non-project branch of findTask4Section, fed by the my-task section
		// query.
		FlipInfo flipInfo = new FlipInfo(1, (Integer)params.get("size"));
        flipInfo.setNeedTotal(false);
        List<TaskInfo> tasks = taskDao.findMyTaskSection(params, flipInfo);
        Long userId = (Long) params.get("userId");
        List<TaskInfoVO> vos = new ArrayList<TaskInfoVO>(tasks.size());
        
        Set<Long> parentTasks = new HashSet<Long>();
        Set<Long> projectIds = new HashSet<Long>();
        this.getProjectIdsAndParentTaskids(tasks, parentTasks, projectIds,null);
        Map<Long,TaskAuthVO> parentTaskAuths = getParentTaskAuths(userId, parentTasks);
        Map<Long,TaskAuthVO> projectTaskAuths = getProjectAuths(userId, projectIds);
        
        TaskAuthVO thisTaskAuthVO;
        for(TaskInfo task:tasks){
            TaskInfoVO taskInfoVO = new TaskInfoVO();
            TaskUtils.covertTaskPO2VO(task, taskInfoVO);
            //优先取自己，如果自己有权限，就跳过下一步循环
            thisTaskAuthVO = getTaskOwnAuthVO(userId, task);
            if(!thisTaskAuthVO.canFeedback()){
                //取项目权限
                if (!thisTaskAuthVO.canFeedback() && task.getProjectId() != -1){
                    thisTaskAuthVO.mergeOfThis(projectTaskAuths.get(task.getProjectId()));
                }
                if (!thisTaskAuthVO.canFeedback()){
                    List<Long> pids = TaskUtils.getParentTaskIds(task);
                    for(Long pid:pids){
                        thisTaskAuthVO.mergeOfThis(parentTaskAuths.get(pid));
                        if(thisTaskAuthVO.canFeedback())break;
                    }
                }
            }
            //根据任务来源和审核状态处理权限
            TaskUtils.processTaskSourceAndAudit(task, thisTaskAuthVO);
            taskInfoVO.setAuth(thisTaskAuthVO);
            vos.add(taskInfoVO);
        }
        return vos;

	}
	
	/**
	 * A single query returns the user's role types on every given ancestor. Each id that comes
	 * back maps to the union of its parent-task grants.
	 */
	private Map<Long,TaskAuthVO> getParentTaskAuths(Long userId,Collection<Long> parentTasks){
		Map<Long,TaskAuthVO> parentTaskAuths = new HashMap<Long, TaskAuthVO>();
		if(CollectionUtils.isNotEmpty(parentTasks)){
			Map<Long,List<Integer>> parentTaskRoles = taskDao.findTaskRoleTypes(new ArrayList<Long>(parentTasks), userId);
			for(Entry<Long,List<Integer>> entry:parentTaskRoles.entrySet()){
				Long thisTaskId = entry.getKey();
				TaskAuthVO thisTaskAuthVO = TaskAuthVO.empty();
				for(int i=0;i<entry.getValue().size();i++){
					thisTaskAuthVO.mergeOfThis(taskAuthManager.getParentTaskAuth(entry.getValue().get(i)));
				}
				parentTaskAuths.put(thisTaskId, thisTaskAuthVO);
			}
		}
		return parentTaskAuths;
	}
	
	/**
	 * Builds one grant per project from findProjectRoleType. A BusinessException is logged and an
	 * empty map is returned, so section rendering carries on without project grants.
	 */
	private Map<Long,TaskAuthVO> getProjectAuths(Long userId,Collection<Long> projectIds){
		Map<Long,TaskAuthVO> projectTaskAuths = new HashMap<Long, TaskAuthVO>();
		if(CollectionUtils.isNotEmpty(projectIds)){
			try {
				Map<Long,Map<String,Object>> projectRoles = findProjectRoleType(new ArrayList<Long>(projectIds), userId);
				for(Entry<Long,Map<String,Object>> pr:projectRoles.entrySet()){
					Long projectId = pr.getKey();
					List<Integer> roleTypes = (List<Integer>) pr.getValue().get("roletypes");
					TaskAuthVO thisProjectAuthVO = TaskAuthVO.empty();
					for(Integer integer:roleTypes){
						thisProjectAuthVO.mergeOfThis(taskAuthManager.getTaskAuth("project", integer));
					}
					projectTaskAuths.put(projectId, thisProjectAuthVO);
				}
			} catch (BusinessException e) {
				logger.error("任务栏目获取项目权限出错！",e);
			}
		}
		return projectTaskAuths;
	}
	
	@Override
	public List<TaskInfoBO> findTasks(Map<String, Object> params) throws BusinessException{
		List<TaskInfo> tasks = taskDao.findTasks(params);
		// The user whose permissions are computed comes from params under userId.
		return this.covertPOs2BOs((Long) params.get("userId"), tasks);
	}

	/**
	 * 支持批量处理权限
	 * @param userId
	 * @param tasks
	 * @return
	 * @throws BusinessException
	 */
	private List<TaskInfoBO> covertPOs2BOs(Long userId, List<TaskInfo> tasks)
			throws BusinessException {
		// Null or empty input returns an immutable empty list. Otherwise ancestors, projects and
		// bodies are fetched in batches before each task is converted.
		if(CollectionUtils.isNotEmpty(tasks)){
			//找出所有父任务、项目和任务id
			Set<Long> parentTasks = new HashSet<Long>();
			Set<Long> projectIds = new HashSet<Long>();
			List<Long> taskIds = new ArrayList<Long>(tasks.size());
			this.getProjectIdsAndParentTaskids(tasks, parentTasks, projectIds,taskIds);
			Map<Long,TaskAuthVO> parentAuths = getParentTaskAuths(userId, parentTasks);
			Map<Long,TaskAuthVO> projectAuths = getProjectAuths(userId, projectIds);
			
			List<TaskInfoBody> bodys = taskDao.findTaskBody(taskIds);
			Map<Long,TaskInfoBody> taskBodys = new HashMap<Long, TaskInfoBody>();
			// Bodies are keyed by task id, so each task finds its content without another query.
			for(TaskInfoBody taskInfoBody:bodys){
				taskBodys.put(taskInfoBody.getId(), taskInfoBody);
			}
			List<TaskInfoBO> bos = new ArrayList<TaskInfoBO>(tasks.size());
			for(TaskInfo task:tasks){
				TaskInfoBO bo = new TaskInfoBO();
				TaskUtils.covertTaskPO2BO(task, bo);
				TaskInfoBody body = taskBodys.get(task.getId());
				// A null body content becomes an empty string.
				bo.setContent(body.getContent()!=null?body.getContent():"");
				
				// Starts from the full per-task permission and tops it up from the batched
				// ancestor and project grants only while it is still incomplete.
				TaskAuthVO vo = getTaskAuth(userId, task);
				if(!vo.hasAllAuth()){
					List<Long> parentTaskIds = TaskUtils.getParentTaskIds(task);
					for(Long parentTaskId:parentTaskIds){
						vo.mergeOfThis(parentAuths.get(parentTaskId));
						if(vo.hasAllAuth())break;
					}
				}
				if(!vo.hasAllAuth()){
					if(task.getProjectId()!=-1L
							&&projectAuths.containsKey(task.getProjectId())){
						vo.merge(projectAuths.get(task.getProjectId()));
					}
				}
				// Only these six flags are copied onto the business object.
				bo.setCanDelete(vo.canDelete());
				bo.setCanFeedback(vo.canFeedback());
				bo.setCanHasten(vo.canHasten());
				bo.setCanUpdate(vo.canUpdate());
				bo.setCanView(vo.canView());
				bo.setCanDecompose(vo.canDecompose());
				bos.add(bo);
			}
			return bos;
		}
		return Collections.emptyList();
	}

	@Override
	public List<TaskInfoBO> findTaskBySourceId(FlipInfo flipInfo, Long id) throws BusinessException {
		List<TaskInfo> tasks = taskDao.findTaskBySourceId(flipInfo, id);
		// Permissions are computed for the current user from the context.
		return this.covertPOs2BOs(AppContext.currentUserId(), tasks);
	}

	@Override
	public List<TaskInfo> findTaskBySourceId(Long sourceId) throws BusinessException{
		FlipInfo flipInfo = new FlipInfo();
		// Page and size are both set to -1 before this query, unlike the paged overload above.
		flipInfo.setPage(-1);
		flipInfo.setSize(-1);
		List<TaskInfo> tasks = taskDao.findTaskBySourceId(flipInfo, sourceId);
		return tasks;
	}

	@Override
	public TaskStatisticsPrompt getTaskStatisticsPromptByUserId(Long userId) throws BusinessException {
		return taskDao.getTaskStatisticsPromptByUserId(userId);
	}

	@Override
	public void saveTaskStatisticsPrompt(TaskStatisticsPrompt prompt) throws BusinessException {
		taskDao.saveTaskStatisticsPrompt(prompt);
		
	}

	@Override
	public Map<Long, TaskAuthVO> findTaskAuthVOList(List<TaskInfo> taskInfoList, long userId) throws BusinessException {
		// Three batched lookups replace per-task queries: own role types for all tasks, role types
		// on all ancestors, and project roles.
		List<Long> taskIds = new ArrayList<Long>();
		Set<Long> parentTaskIds = new HashSet<Long>();
		Set<Long> projectIds = new HashSet<Long>();
		
		//找出所有任务、其所有上级任务及所属项目
		for(TaskInfo taskInfo:taskInfoList){
			taskIds.add(taskInfo.getId());
			parentTaskIds.addAll(TaskUtils.getParentTaskIds(taskInfo));
			if(TaskUtils.isProjectTask(taskInfo))projectIds.add(taskInfo.getProjectId());
		}
		//找出每个任务的用户权限以及任务关联的项目的用户权限
		Map<Long,List<Integer>> ownTaskRoletypeMap = taskDao.findTaskRoleTypes(taskIds, userId);
		// With no ancestors the query is skipped and an immutable empty map is used.
		Map<Long,List<Integer>> parentTaskroletypesMap = Collections.emptyMap();
		if(CollectionUtils.isNotEmpty(parentTaskIds))parentTaskroletypesMap = taskDao.findTaskRoleTypes(new ArrayList<Long>(parentTaskIds), userId);
		Map<Long,Map<String, Object>> projectTaskRoletypeMap = findProjectRoleType(new ArrayList<Long>(projectIds), userId);
		Map<Long,TaskAuthVO> map = new HashMap<Long, TaskAuthVO>();
		//收集权限正式产生
		for(TaskInfo taskInfo:taskInfoList){
			TaskAuthVO taskAuthVO = TaskAuthVO.empty();
			// Own role types map to task grants; the loop stops as soon as the grant is complete.
			if(ownTaskRoletypeMap.containsKey(taskInfo.getId())){
				for(Integer roletype:ownTaskRoletypeMap.get(taskInfo.getId())){
					taskAuthVO.mergeOfThis(taskAuthManager.getTaskAuth(roletype));
					if(taskAuthVO.hasAllAuth()){
						break;
					}
				}
			}
			// Ancestors use parent-task grants. The inner break leaves the role loop, and the
			// check after it leaves the ancestor loop.
			if(!taskAuthVO.hasAllAuth() && TaskUtils.hasParentTaskInfo(taskInfo)){
				for(Long parentTaskId:TaskUtils.getParentTaskIds(taskInfo)){
					if(parentTaskroletypesMap.containsKey(parentTaskId)){
						for(Integer roletype:parentTaskroletypesMap.get(parentTaskId)){
							taskAuthVO.mergeOfThis(taskAuthManager.getParentTaskAuth(roletype));
							if(taskAuthVO.hasAllAuth()){
								break;
							}
						}
						if(taskAuthVO.hasAllAuth()){
							break;
						}
					}
				}
			}
			// Project grants are used only for project tasks whose project came back from the
			// lookup.
			if(!taskAuthVO.hasAllAuth() && TaskUtils.isProjectTask(taskInfo)&&projectTaskRoletypeMap.containsKey(taskInfo.getProjectId())){
				List<Integer> projectRoletypes = (List<Integer>) projectTaskRoletypeMap.get(taskInfo.getProjectId()).get("roletypes");
				for(Integer projectRoletype:projectRoletypes){
					taskAuthVO.mergeOfThis(taskAuthManager.getTaskAuth("project", projectRoletype));
					if(taskAuthVO.hasAllAuth())break;
				}
			}
			//根据任务来源和审核状态处理权限
			TaskUtils.processTaskSourceAndAudit(taskInfo, taskAuthVO);
			// Results are keyed by task id, so a task listed twice keeps one entry.
			map.put(taskInfo.getId(), taskAuthVO);
		}
		return map;
	}

	@Override
	public int countTaskSource(int sourceType, Long sourceId, Long sourceRecordId, Map<String, Object> params) throws BusinessException {
		return taskDao.countTaskSource(sourceType, sourceId, sourceRecordId, params);
	}

	@Override
	public Map<Long, Long> countTaskSources(int sourceType, List<Long> sourceIds,
			Map<String, Object> params) throws BusinessException {
		// Each row carries sourceId and countId as Long values.
		List<Map<String, Object>> countList = taskDao.countTaskSources(sourceType, sourceIds, params);
		Map<Long, Long> result = new HashMap<Long, Long>();
		for (Map<String, Object> map : countList) {
			Long sourceId = (Long) map.get("sourceId");
			Long countId = (Long) map.get("countId");
			result.put(sourceId, countId);
		}
		// Requested ids with no row get a zero count; ids [5, 9] with one row (5, 3) give {5: 3,
		// 9: 0}.
		if(CollectionUtils.isNotEmpty(sourceIds)){
			for(Long sourceId:sourceIds){
				if(!result.containsKey(sourceId)){
					result.put(sourceId, 0l);
				}
			}
		}
		return result;
	}

	@Override
	public void saveAudit(Map<String, Object> params) throws BusinessException {
		// A missing taskId or auditor defaults to -1.
		Long taskId = MapUtils.getLong(params, "taskId", -1L);
		TaskInfo taskInfo = taskDao.getTaskInfo(taskId);
		if(taskInfo==null){
			throw new RuntimeException("任务不存在！");
		}
		Long auditor = MapUtils.getLong(params, "auditor", -1L);
		// Only the task's recorded auditor may decide, and only on a task that needs audit.
		// Violations surface as RuntimeException.
		if(!TaskUtils.needAudit(taskInfo)||!taskInfo.getAuditor().equals(auditor)){
			throw new RuntimeException(ResourceUtil.getString("taskmanage.notauditor"));
		}
		String auditStatus = MapUtils.getString(params, "auditStatus", "");
		// auditStatus must match a TaskAuditStatus constant name exactly, or valueOf throws.
		TaskAuditStatus taskAuditStatus = TaskAuditStatus.valueOf(auditStatus);
		taskInfo.setAuditStatus(taskAuditStatus.getKey());
		String auditComment = MapUtils.getString(params, "auditComment","");
		// The new status is set on the object before this check, but it is persisted only after a
		// NotPass decision is shown to carry a comment.
		if(StringUtils.isBlank(auditComment) && TaskAuditStatus.NotPass.equals(taskAuditStatus)){
			throw new RuntimeException(ResourceUtil.getString("taskmanage.auditstatuscommentalert.js"));
		}
		taskInfoDao.update(taskInfo);
		//日志记录
		TaskConstants.TaskAuditType taskAuditType = TaskAuditType.values()[taskInfo.getAuditType()];
		// The audit type was taken by index into TaskAuditType declaration order. The log stores
		// the comment in ext1, the type name in ext3 and the status name in ext4.
		TaskLog log = TaskLog.valueOf(OperLogTypeEnum.auditTask,taskInfo,auditor);
		log.setExt1(auditComment);
		log.setExt3(taskAuditType.name());
		log.setExt4(auditStatus);
		taskLogManager.save(log);
		MessageContent msgContent = null;
		// The message key joins the type name and the status, for example
		// "taskmanage.msg.CreateTask.NotPass".
		String msgkey = MessageFormat.format("taskmanage.msg.{0}.{1}", taskAuditType.name(),auditStatus);
		// The name in the message is the creator for create audits, the applicant for update
		// audits and the auditor for cancel or finish audits. Other types send no message.
		if(TaskAuditType.CreateTask.equals(taskAuditType)){
			msgContent = MessageContent.get(msgkey,
					OrgHelper.showMemberNameOnly(taskInfo.getCreateUser()),
					taskInfo.getSubject(),
					auditComment);
		}else if(TaskAuditType.UpdateTask.equals(taskAuditType)){
			msgContent = MessageContent.get(msgkey,
					OrgHelper.showMemberNameOnly(taskInfo.getAuditApplicant()),
					taskInfo.getSubject(),
					auditComment);
		}else if(TaskAuditType.CancelTask.equals(taskAuditType)||TaskAuditType.FinishTask.equals(taskAuditType)){
			msgContent = MessageContent.get(msgkey,
					OrgHelper.showMemberNameOnly(taskInfo.getAuditor()),
					taskInfo.getSubject(),
					auditComment);
		}
		if(msgContent!=null){
			TaskMsgUtils.sendMsg4Audit(taskInfo, msgContent);
		}
		
		// Refreshing the my-task ETag lets cached task lists notice the change.
		eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG","MYTASK_CHANGE_ETAG");
		
	}

	@Override
	public boolean updateTaskStatus(Map<String, Object> params)
			throws BusinessException {
		String taskId = ParamUtil.getString(params, "task_id");
		Object statusObj = params.get("status");
		Object finishRateObj = params.get("finishrate_text");
		// Both values start at -1 for the case where neither is supplied.
		int status = -1;
		float finishRate = -1;
		if (statusObj != null) {
			status = Integer.valueOf(statusObj.toString());
			TaskStatus st = TaskStatus.findByKey(status);
			// A status implies a rate: not started, in progress and canceled give 0, finished
			// gives 100, and other statuses leave -1.
			if (TaskStatus.notstarted.equals(st)
					|| TaskStatus.marching.equals(st)
					|| TaskStatus.canceled.equals(st)) {
				finishRate = 0;
			} else if (TaskStatus.finished.equals(st)) {
				finishRate = 100;
			}
		}
		// A supplied rate overrides the status. Values strictly between 0 and 100 mean in
		// progress, exactly 0 means not started, and exactly 100 means finished, so "45" gives in
		// progress. Values outside 0 to 100 keep the previous status.
		if (finishRateObj != null) {
			finishRate = Float.valueOf(finishRateObj.toString());
			if (finishRate > 0 && finishRate < 100) {
				status = TaskStatus.marching.getKey();
			} else if (new BigDecimal(finishRate).compareTo(new BigDecimal(0)) == 0) {
				status = TaskStatus.notstarted.getKey();
			} else if (new BigDecimal(finishRate).compareTo(new BigDecimal(100)) == 0) {
				status = TaskStatus.finished.getKey();
			}
		}
		// Both values are forwarded as strings; a rate of 45 becomes "45.0".
		Map<String, Object> pm = new HashMap<String, Object>();
		pm.put("task_id", taskId);
		pm.put("status", String.valueOf(status));
		pm.put("finishrate_text", String.valueOf(finishRate));
		Map<String,Object> rt = taskAjaxManager.addTaskFeedBack(pm);
		// The outcome is whatever success flag the feedback call returns.
		return Boolean.valueOf(rt.get("success").toString());
	}

	@Override
	public TaskTypeConfig saveTaskType(String name, String desc,
			Long accountId) throws BusinessException {
		TaskTypeConfig taskTypeConfig = new TaskTypeConfig(name,desc,accountId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		// Stored type names pass through ResourceUtil first. Default types hold resource keys, so
		// a new name that matches a default type's displayed text counts as a duplicate.
		List<TaskTypeConfig> typeList = taskDao.findTaskTypeList(null,params);
		boolean flag = false;
		if(CollectionUtils.isNotEmpty(typeList)){
        	for(TaskTypeConfig cfg : typeList){
        		if(name.equals(ResourceUtil.getString(cfg.getTypeName()))){
        			flag = true;
        			break;
        		}
        	}
        }
		if(flag){
			throw new BusinessException(ResourceUtil.getString("taskmanage.tasktype.error.nameexists"));

		}
		// The id is assigned only when the object has none, right before saving.
		taskTypeConfig.setIdIfNew();
		taskDao.saveTaskType(taskTypeConfig);
		return taskTypeConfig;
	}

	@Override
	public TaskTypeConfig updateTaskType(Map<String, Object> params)
			throws BusinessException {
		// The name is required and trimmed before the duplicate check.
		String name = ParamUtil.getString(params, "name",true).trim();
		String desc = ParamUtil.getString(params,"desc");
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		Long taskTypeId = ParamUtil.getLong(params, "taskTypeId");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		hqlParams.put("accountId", accountId);
		List<TaskTypeConfig> typeList = taskDao.findTaskTypeList(null, hqlParams);
		boolean flag = false;
		if(CollectionUtils.isNotEmpty(typeList)){
        	for(TaskTypeConfig cfg : typeList){
        		// The type being edited is skipped, so keeping its current name is not a conflict.
        		if(cfg.getId().equals(taskTypeId)){
        			continue;
        		}
        		if(name.equals(ResourceUtil.getString(cfg.getTypeName()))){
        			flag = true;
        			break;
        		}
        	}
        }
		if(flag){
			throw new BusinessException(ResourceUtil.getString("taskmanage.tasktype.error.nameexists"));
		}
		// A new object carrying the id is passed to the update instead of a loaded row, so name,
		// description and account are all written from these values.
		TaskTypeConfig updateType = new TaskTypeConfig(name,desc,accountId);
		updateType.setId(taskTypeId);
		taskDao.updateTaskType(updateType);
		return updateType;
	}

	@Override
	public void deleteTaskType(List<Long> taskTypeIds)
			throws BusinessException {
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		// Lookup is restricted to the current login account, so ids belonging to other accounts
		// are not found and not deleted.
		hqlParams.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		hqlParams.put("ids", taskTypeIds);
		List<TaskTypeConfig> deleteTcs = taskDao.findTaskTypeList(null, hqlParams);
		if(deleteTcs!=null){
			taskDao.deleteTaskType(deleteTcs);
		}
	}

	@Override
	public void initTaskType(List<V3xOrgAccount> accounts)
			throws BusinessException {
		if(CollectionUtils.isEmpty(accounts)){
			return;
		}
		List<Long> accountIds = new ArrayList<Long>();
		for (V3xOrgAccount v3xOrgAccount : accounts) {
			// Group accounts never receive default types.
			if(!v3xOrgAccount.isGroup()){
				accountIds.add(v3xOrgAccount.getId());
			}
		}
		if(CollectionUtils.isEmpty(accountIds)){
			return;
		}
		List<Long> usedAccounts = taskDao.findTaskTypeUsedAccount(accountIds);
		// If every remaining account already has types, nothing is saved; the check compares the
		// number of accounts returned with the number asked about.
		if(usedAccounts.size()==accountIds.size()){
			return;
		}
		List<TaskTypeConfig> saveList = new ArrayList<TaskTypeConfig>();
		for(Long accountId:accountIds){
			// Each account without types gets three defaults whose names are resource keys,
			// resolved for display elsewhere. All of them are saved in one call.
			if(!usedAccounts.contains(accountId)){
				TaskTypeConfig t1 = new TaskTypeConfig("taskmanage.tasktype.default1","",accountId);
				t1.setIdIfNew();
				saveList.add(t1);
				TaskTypeConfig t2 = new TaskTypeConfig("taskmanage.tasktype.default2","",accountId);
				t2.setIdIfNew();
				saveList.add(t2);
				TaskTypeConfig t3 = new TaskTypeConfig("taskmanage.tasktype.default3","",accountId);
				t3.setIdIfNew();
				saveList.add(t3);
			}
		}
		taskDao.saveTaskTypes(saveList);
	}

}
