/*
 * Serves the task module's browser-side Ajax calls. Each public method takes string ids or
 * parameter maps sent from script, checks for blank input, delegates to the task DAOs, the task,
 * feedback and statistics managers or the project manager, and returns a boolean, count, JSON
 * string or HTML fragment. All collaborators are fields injected through the setters at the end
 * and shared by every method; no per-call state is kept in fields. Comma-separated id strings are
 * turned into id lists with CommonTools.parseStr2Ids, and checkTaskProject reuses
 * checkIfChildExist for its child-task test.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.dao.TaskStatisticsDao;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskUserRoles;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description: 与js交互方法接口实现类
 */
public class TaskAjaxManagerImpl implements TaskAjaxManager {
	/**
	 * Used only to record parse and lookup failures that checkChildTaskTime and checkTaskProject
	 * catch and swallow.
	 */
	private static final Log logger = LogFactory.getLog(TaskAjaxManagerImpl.class);
	/**
	 * Collaborators are assigned only through the setters below. Each one a method uses must be
	 * set before that method runs, or the call fails with a NullPointerException.
	 */
	private TaskInfoDao taskInfoDao;
	private TaskStatisticsDao taskStatisticsDao;
	private TaskInfoManager taskInfoManager;
	private TaskFeedbackManager taskFeedbackManager;
	private OrgManager orgManager;
	private TaskStatisticsManager taskStatisticsManager;
	private ProjectManager projectManager;
	private ProjectQueryManager projectQueryManager;
	/**
	 * 功能:根据父任务的任务路径，查询子任务的层级
	 * @param taskIds
	 * @return
	 */
	public String getChildTaskLevel(String taskIds) throws BusinessException {
		// Stays "0" when no task matches the path query or the first match has an empty logical
		// path.
		String logicalDepth = "0";
		List<TaskInfo> taskList = this.taskInfoDao.selectTaskByLogicalPath(taskIds);
		if(CollectionUtils.isNotEmpty(taskList)){
			TaskInfo taskInfo = taskList.get(0);
			String logicalPath = "";
			String logicalPathTemp = "";
			if(taskInfo!=null){
				logicalPath = taskInfo.getLogicalPath();
				if(!StringUtil.checkNull(logicalPath)){
					// Only the first matching task is used. The path is cut from the first
					// occurrence of taskIds to its end, and the dot-separated segments are
					// counted; for example, path "1.5.9" with taskIds "5" gives "5.9", which is
					// depth 2.
					logicalPathTemp = logicalPath.substring(logicalPath.indexOf(taskIds), logicalPath.length());
					String[] logicalPathes = logicalPathTemp.split("[.]");
					int levelCount = logicalPathes.length;					
					logicalDepth = String.valueOf(levelCount);
				}
			}
		}
		return logicalDepth;
	}
	/**
	 * 功能：勾选删除的任务时，判断该任务是否有子任务，如果有子任务，那么提示用户不能删除，反之，可以删除
	 * @param taskIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkIfChildExist(String taskIds) throws BusinessException {
		boolean bool = false;
		// Null or empty input answers false without a query; otherwise true once the DAO counts at
		// least one child under any of the parsed ids.
		if(taskIds!=null && taskIds.length()>0){
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			int count = this.taskInfoDao.selectChildTaskCount(idList);
			if(count>0){
				bool = true;
			}else{
				bool = false;
			}
		}else{
			bool = false;
		}
		return bool;
	}
	
	/**
	 * 功能:删除选中的任务
	 * @param taskIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteTask(String taskIds) throws BusinessException{
		boolean bool = false;
		// A blank id string returns false without calling the manager; otherwise the manager's own
		// result is passed through.
		if(!StringUtil.checkNull(taskIds)){
			bool = this.taskInfoManager.deleteTask(taskIds);
		}else{
			bool = false;
		}
		return bool;
	}
	/**
	 * 功能:删除选中的任务反馈
	 * @param feedbackIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteTaskFeedback(String feedbackIds) throws BusinessException {
		boolean bool = false;
		// Same guard as deleteTask: a blank id string never reaches the feedback manager.
		if(!StringUtil.checkNull(feedbackIds)){
			bool = taskFeedbackManager.deleteTaskFeedbackListById(feedbackIds);
		}else{
			bool = false;
		}
		return bool;
	}
	/**
	 * 根据父任务的ID，查询出子任务集合
	 * @param taskIds
	 * @return
	 * @throws BusinessException
	 */
	public String selectChildTaskInfoes(String taskIds) throws BusinessException {
		String jsonStr = null;
		// Returns null both for blank ids and when none of the parents has children, so the caller
		// must handle a null response.
		if(!StringUtil.checkNull(taskIds)){
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(idList);
			List<TaskInfoBO> taskboes = null;
			if(CollectionUtils.isNotEmpty(childTasks)){
				// Children are converted to tree-shaped BOs for the current user before
				// serializing.
				taskboes = ConvertUtil.converToTaskInfoBOTreeList(childTasks,taskInfoDao, projectQueryManager, true, AppContext.currentUserId());
				// Wrapped under the key "rows", giving JSON of the form {"rows":[...]}.
				Map rmap = new HashMap();
				rmap.put("rows", taskboes);
				jsonStr = JSONUtil.toJSONString(rmap);
			}
		}
		return jsonStr;
	}
	

	@Override
	public List<TaskInfoBO> findChildTaskInfoBOList(Long taskId) throws BusinessException {
		// The single id is wrapped in a list so the same multi-parent DAO query can be reused; an
		// empty list, never null, is returned when there are no children.
		List<Long> ids = new ArrayList<Long>();
		ids.add(taskId);
		
		List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(ids);
		List<TaskInfoBO> taskboes = new ArrayList<TaskInfoBO>();
		if(CollectionUtils.isNotEmpty(childTasks)){
			taskboes = ConvertUtil.converToTaskInfoBOTreeList(childTasks,taskInfoDao, projectQueryManager, true, AppContext.currentUserId());
		}
		
		return taskboes;
	}
	/**
	 * 新建编辑子任务时，验证子任务时间范围与父任务时间范围的有效性
	 * @param startTime
	 * @param endTime
	 * @param taskIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkChildTaskTime(String startTime,String endTime,String taskIds) throws BusinessException {
		// True means a child of the given parent conflicts with the proposed range; the method
		// returns on the first conflicting child.
		boolean bool = false;		
		if(!StringUtil.checkNull(taskIds)){
			List<Long> idList = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(idList);
			if(CollectionUtils.isNotEmpty(childTasks)){
				for(TaskInfo childTask :childTasks){
					try {
						// The child's stored start is formatted and re-parsed so both sides go
						// through the same DateUtil format before compareDate. The child's start
						// is passed first and the proposed start second; for the end check below,
						// the argument order is reversed.
						if(TaskUtils.compareDate(DateUtil.parse(DateUtil.formatDateTime(childTask.getPlannedStartTime())), DateUtil.parse(startTime)) == true){
							bool = true;
							return bool;
						}
						if(TaskUtils.compareDate(DateUtil.parse(endTime),DateUtil.parse(DateUtil.formatDateTime(childTask.getPlannedEndTime()))) ==true){
							bool = true;
							return bool;
						}
					} catch (ParseException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		}
		return bool;
	}
	/**
	 * 根据taskId，获取TaskInfo对象，并将其转换为json格式的字符串
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public String taskInfoDetailed(String taskId) throws BusinessException {
		String jsonStr = null;
		TaskInfoBO taskInfo = null;
		if(!StringUtil.checkNull(taskId)){
			// NumberUtils.toLong gives 0 for non-numeric text instead of throwing, so bad input
			// looks up id 0; null is returned when no task is found.
			Long id = NumberUtils.toLong(taskId);
			taskInfo = this.taskInfoManager.selectTaskInfoById(id);
			if(taskInfo!=null){
				jsonStr = JSONUtil.toJSONString(taskInfo);
			}
		}
		return jsonStr;
	}
	/**
	 * 计算待分解子任务集合里的子任务的权重之和是否超出100
	 * @param parentTaskId(选择父节点时的任务id)
	 * @param weight
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkChildTaskWeightSum(String parentTaskId,String weight, String taskId) throws BusinessException {		
		boolean bool = false;
		float sum = 0f;
		// A blank parent id or the value "-1" skips the sum entirely, leaving it at 0, so the
		// result is false.
		if(!StringUtil.checkNull(parentTaskId)){
			if(!"-1".equals(parentTaskId)){
				List<Long> idList = CommonTools.parseStr2Ids(parentTaskId);
				List<TaskInfo> childTasks = this.taskInfoDao.selectChildTaskInfoList(idList);
				if(CollectionUtils.isNotEmpty(childTasks)){
					for(TaskInfo task : childTasks){
						// When an existing task is edited, its id is given and its stored weight
						// is skipped so the new weight is not counted twice. For example, siblings
						// weighing 30 and 50 plus the edited task stored at 20, with a new weight
						// of 25, give 30+50+25 = 105, which is over 100 and returns true.
						if(StringUtil.checkNull(taskId)){
							sum = TaskUtils.addOperation(sum, task.getWeight());
						}else{
							if(!taskId.equals(task.getId().toString())){
								sum = TaskUtils.addOperation(sum, task.getWeight());
							}
						}
					}
				}
				// The new weight is parsed with Float.parseFloat, which throws
				// NumberFormatException for null or non-numeric text.
				sum = TaskUtils.addOperation(sum, Float.parseFloat(weight));
			}
		}
		// A total of exactly 100 is accepted; only sums strictly above 100 report true.
		if(sum>100f){
			bool = true;
		}
		return bool;
	}
	/**
	 * 判断是否有分解子任务的权限
	 * @param taskId
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkDecomposePurview(String taskId,String userId) throws BusinessException {
		boolean isDecompose = false;
		// Both ids must be non-blank to check; they must also be numeric, since Long.parseLong
		// throws otherwise. Blank input answers false.
		if(!StringUtil.checkNull(taskId)){
			if(!StringUtil.checkNull(userId)){
				TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
				isDecompose = TaskUtils.authCheck(task, Long.parseLong(userId), TaskConstants.TaskAclEnum.Decompose);
			}
		}
		return isDecompose;
	}
	/**
	 * 根据用户ids，获取用户的名字字符串
	 * @param userIds  形式：Member|2584550531335310|Member|5191369660369891
	 * @return
	 * @throws BusinessException
	 */
	public String findMemberNames(String userIds) throws BusinessException {
		String names = null;
		if(!StringUtil.checkNull(userIds)){
			// The call runs outside any JSP page, so the page context argument is null; the ids
			// use the type|id form shown in the doc comment.
			PageContext pageContext = null;
			names = Functions.showOrgEntities(userIds,"Member", pageContext);
		}
		return names;
	}
	
	/**
	 * 判断任务（可为逗号分隔的多个任务）中是否有已完成或已取消的任务
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkTaskIsFinished(String taskId) throws BusinessException {
		boolean bool = false;
		if(!StringUtil.checkNull(taskId)){
			// A comma switches to a batch lookup that returns true at the first finished or
			// canceled task; a single id goes through a direct lookup, where a missing task gives
			// false.
			if(taskId.indexOf(",")>-1){
				List<TaskInfo> taskInfos = null;
				List<Long> idList = new ArrayList<Long>();
				idList = CommonTools.parseStr2Ids(taskId);
				taskInfos = this.taskInfoDao.selectTaskInfoByIds(idList);
				if(CollectionUtils.isNotEmpty(taskInfos)){
					for(TaskInfo task : taskInfos){
						if(task.getStatus().equals(StatusEnums.finished.getKey()) || task.getStatus().equals(StatusEnums.canceled.getKey())){
							bool = true;
							return bool;
						}
					}
				}
			}else{
				TaskInfo taskInfo = this.taskInfoDao.selectTaskInfoById(Long.parseLong(taskId));
				if(taskInfo!=null && (taskInfo.getStatus().equals(StatusEnums.finished.getKey())|| taskInfo.getStatus().equals(StatusEnums.canceled.getKey()))){
					bool = true;
				}
			}
		}
		return bool;
	}
	/**
	 * 获取周期
	 * @param isDateType
	 * @return
	 * @throws BusinessException
	 */
	public String receiveWeekOrMonth(String isDateType) throws BusinessException{
		String dateStr = "";
		Date now = new Date(System.currentTimeMillis());
		// Any value other than "week", including null, yields the current month. The result is
		// "start,end", with both dates formatted by DateUtil.format.
		if("week".equals(isDateType)){
			Date weekStart = Datetimes.getFirstDayInWeek(now);
			Date weekEnd = Datetimes.getLastDayInWeek(now);
			dateStr = DateUtil.format(weekStart)+","+DateUtil.format(weekEnd);
		}else{
			Date monthStart = Datetimes.getFirstDayInMonth(now);
			Date monthEnd = Datetimes.getLastDayInMonth(now);
			dateStr = DateUtil.format(monthStart)+","+DateUtil.format(monthEnd);
		}
		return dateStr;
	}
	
	public String searchStatistics(Map condMap) throws BusinessException {		
		String statisticsDataStr = "";
		// The statistics manager is called with mode 1.
		List<String> resultList = this.taskStatisticsManager.selectTaskStatisticsData(condMap,1);		
		if(CollectionUtils.isNotEmpty(resultList)){
			// Expects a non-empty result to hold at least two entries; the first two are joined
			// with "*" for the script to split.
			statisticsDataStr = resultList.get(0)+"*"+resultList.get(1);
		}
		return statisticsDataStr;
	}
	
	/**
	 * 根据id删除选中的个性化统计
	 * @param idStr
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteTaskStatistics(String idStr) throws BusinessException{
		boolean bool = false;
		// A blank id returns false; a non-numeric id throws from Long.parseLong.
		if(!StringUtil.checkNull(idStr)){
			bool = this.taskStatisticsManager.deleteStatistics(Long.parseLong(idStr));
		}
		return bool;
	}
	
	//除项目栏目外的所有栏目的单个任务的查看权限的判断
	public boolean validateTask(String taskId) throws BusinessException {
		// Only existence is checked: true when the id resolves to a task, false when the manager
		// returns null. The id must be numeric.
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		if(task==null){
			bool = false;
		}
		return bool;
	}
	/**
	 * 除了项目栏目外，其他栏目点击子任务图标，打开查看子任务时，对该任务的查看权限的判断
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean validateTaskView(String taskId) throws BusinessException {
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		// A task that cannot be found still yields true; false comes only from an existing task
		// whose ACL for the current user lacks view rights.
		if(task!=null){
			TaskUserRoles roles = TaskUtils.getTaskAcl(task, AppContext.currentUserId());
			if(!roles.isTaskView()){
				bool = false;
			}
		}
		return bool;
	}
	
	//无查看权限时，按子任务树或根任务的树形详情权限判断
	public boolean validateTreeTaskDetails(String taskId) throws BusinessException {
		boolean bool = true;
		TaskInfo task = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(taskId));
		if(task!=null){
			TaskUserRoles roles = TaskUtils.getTaskAcl(task, AppContext.currentUserId());
			if(!roles.isTaskView()){
				// Reached only when direct view is denied. A parent id of -1 marks a root task:
				// child tasks are checked against the tree-detail rules for the current user, and
				// root tasks against the TreeTaskDetails ACL.
				if(task.getParentTaskId()!=-1L){
					if(!TaskUtils.checkTreeChildTaskDetails(task,this.taskInfoDao,AppContext.getCurrentUser())){
						bool = false;
					}
				}else{
					if(!TaskUtils.authCheck(task, AppContext.currentUserId(), TaskConstants.TaskAclEnum.TreeTaskDetails)){
						bool = false;
					}
				}
				
			}
		}
		return bool;
	}
	
	/**
	 * 判断数据库中是否存在同名单个任务统计
	 * @param condParams
	 * @return
	 * @throws BusinessException
	 */
	public boolean isTaskStatisticsExist(Map condParams) throws BusinessException{
		boolean bool = false;
		int count = 0;
		// A blank name answers false without touching the database.
		if(!StringUtil.checkNull((StringUtil.filterNullObject(condParams.get("name"))))){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", StringUtil.filterNullObject(condParams.get("name")));
			// The statistics id is passed to the DAO as "id" only when it is present.
			if(!StringUtil.checkNull(StringUtil.filterNullObject(condParams.get("statisticsId")))){
				params.put("id", StringUtil.filterNullObject(condParams.get("statisticsId")));
			}
			count = this.taskStatisticsDao.selectTaskStatisticsCount(params);
			if(count>0){
				bool = true;
			}
		}
		return bool;
	}
	
	@Override
	public String selectPesonInfo(String name, Long selectId) throws BusinessException {
		String resultStr = null;
		StringBuffer appendStr = null;
		List<MemberBO> tempMemberList = null;
		// Candidates come from the workspace member list; a blank name keeps all of them.
		List<MemberBO> memberBOList = this.taskStatisticsManager.findWorkSpaceMember();
		if(CollectionUtils.isNotEmpty(memberBOList)){
			if(!StringUtil.checkNull(name)){
				tempMemberList = new ArrayList<MemberBO>();
				for(MemberBO memberBO : memberBOList){
					// Plain String.indexOf, so the name filter is a case-sensitive substring
					// match.
					if(memberBO.getUserName().indexOf(name) > -1){
						tempMemberList.add(memberBO);
					}
				}
			}else{
				tempMemberList = new ArrayList<MemberBO>();
				tempMemberList.addAll(memberBOList);
			}
		}
		// Returns null when there are no members or none match the name.
		if(CollectionUtils.isNotEmpty(tempMemberList)){
			appendStr = new StringBuffer();
			appendStr.append("<table class='only_table edit_table' border='0' cellSpacing='0' cellPadding='0' width='100%'>");
			for(MemberBO memberBO:tempMemberList){
				appendStr.append("<tr>");
				// selectId must be non-null, since it is unboxed here; the matching row's radio
				// button is pre-checked.
				if(memberBO.getId()==selectId.longValue()){
					appendStr.append("<td width='8%'><input type='radio' id='chk_person_id' name='chk_person_id' checked='checked' value='"+memberBO.getId()+"'/></td>");
				}else{
					appendStr.append("<td width='8%'><input type='radio' id='chk_person_id' name='chk_person_id' value='"+memberBO.getId()+"'/></td>");
				}				
				// User and department names are HTML-escaped before being inserted into the cells.
				appendStr.append("<td width='40%'>"+StringEscapeUtils.escapeHtml(memberBO.getUserName())+"</td>");
				appendStr.append("<td width='52%'>"+StringEscapeUtils.escapeHtml(memberBO.getDepartmentName())+"</td>");
				appendStr.append("</tr>");
			}
			appendStr.append("</table>");
			resultStr = appendStr.toString();
			return resultStr;
		}
		return resultStr;
	}
	
	/**
	 * 保存个性化统计方案
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveTaskStatisticsView(Map params) throws BusinessException{
		boolean bool = false;
		// Delegates directly; the manager's boolean result is returned unchanged.
		bool = this.taskStatisticsManager.saveTaskStatisticsView(params);
		return bool;
	}
	
	
	/**
	 * 新建任务中 ：选中从父任务那列表中选中子任务时，判断该子任务是否包含“当前任务”的逻辑路径
	 * @param selectedId:被父任务选中的子任务
	 * @param currentId:当前的任务Id
	 * @return
	 * @throws BusinessException
	 */
	public boolean isContainCurrentTask(String selectedId,String currentId) throws BusinessException {
		boolean bool = false;
		if(!StringUtil.checkNull(currentId)){
			String logicalPath = "";
			TaskInfo taskInfo = this.taskInfoManager.selectTaskInfoByTaskId(Long.parseLong(currentId));
			if(taskInfo!=null){
				logicalPath = taskInfo.getLogicalPath();
				// The current task's logical path is split on dots, and the method returns true
				// when any segment occurs as a substring of selectedId. For example, path "3.17"
				// with selectedId "17" returns true. selectedId must be non-null.
				String[] logicalPathes = logicalPath.split("[.]");
				for(int i=0; i<logicalPathes.length; i++){	
					if(selectedId.indexOf(logicalPathes[i])>-1){
						bool = true;
						return bool;
					}
				}
			}
		}
		return bool;
	}


	@Override
	public boolean isTaskFeedbackExist(String taskFeedbackId) throws BusinessException {
		boolean bool = false;
		// The id must be numeric; true only when the feedback manager finds a record.
		TaskFeedback taskFeedback = taskFeedbackManager.selectTaskFeedbackById(Long.parseLong(taskFeedbackId));
		if(taskFeedback != null){
			bool = true;
		}
		return bool;
	}


	@Override
	public int findTaskCount(Map<String, Object> params) throws BusinessException {
		int count = 0;
		// The parameter map is passed to the manager unchanged.
		count = taskInfoManager.selectTaskCount(params);
		return count;
	}


	@Override
	public String findTaskDetail(String taskId) throws BusinessException {
		// A blank id falls back to -1 for the lookup; an empty string, not null, is returned when
		// no task is found.
		Long tId = -1L;
		if(!StringUtil.checkNull(taskId)){
			tId = Long.parseLong(taskId);			
		}
		TaskInfoBO taskInfo = this.taskInfoManager.selectTaskInfoById(tId);
		Map<String,String> result = new HashMap<String, String>();
		String jsonStr = "";
		if(taskInfo!=null){
			// convertField supplies the display strings read here under taskName, statusStr and
			// finishRateStr; the remaining values come straight from the BO, with null filtered
			// through filterNull.
			Map<String,String> fieldResult = ConvertUtil.convertField(taskInfo,true);
			result.put("head_task_name", StringUtil.filterNull(fieldResult.get("taskName")));
			// The status label gets a trailing full-width colon appended.
			result.put("status_text", StringUtil.filterNull(fieldResult.get("statusStr"))+"：");
			result.put("finish_rate", StringUtil.filterNull(taskInfo.getFinishRate()));
			result.put("finish_rate_text", StringUtil.filterNull(fieldResult.get("finishRateStr")));
			result.put("manager_name_text", StringUtil.filterNull(taskInfo.getManagerNames()));
			result.put("actual_tasktime_text", StringUtil.filterNull(taskInfo.getActualTaskTime()));
			result.put("inspectors_name_text", StringUtil.filterNull(taskInfo.getInspectorsName()));
			jsonStr = JSONUtil.toJSONString(result);
		}
		return jsonStr;
	}


	@Override
	public String getProjectPhase(String projectId) throws BusinessException {
		StringBuilder jsonStrResult = new StringBuilder();
		jsonStrResult.append("[");
		// A blank project id is replaced by -1 before getProject is called.
		Long id = -1L;
		if(!StringUtil.checkNull(projectId)){
			id = Long.parseLong(projectId);
		}
		String jsonStr = "";
		// One map is reused for every phase; both keys are overwritten before each serialization,
		// so no value carries over between phases.
		Map<String,String> result = new HashMap<String, String>();
		ProjectSummary projectSummary = projectManager.getProject(id);
		if(projectSummary != null){
			//从数据库中获取的项目阶段
			Set<ProjectPhase> projectPhases = projectSummary.getProjectPhases();
			if(projectPhases!=null){
				StringBuilder jsonStrTemp = new StringBuilder("");
				Iterator<ProjectPhase> it = (Iterator<ProjectPhase>) projectPhases.iterator();
				while(it.hasNext()){
					ProjectPhase phase=(ProjectPhase)it.next();
					if(phase!=null){
						result.put("text", StringUtil.filterNull(phase.getPhaseName()));
						result.put("value", StringUtil.filterNullObject(phase.getId()));
						// Each phase becomes one JSON object followed by a comma; order follows
						// the set's iteration order.
						jsonStrTemp.append(JSONUtil.toJSONString(result)+",");
					}
				}
				jsonStr = jsonStrTemp.toString();
			}
		}
		// Strips the trailing comma. For example, two phases build "{a},{b}," and become
		// "[{a},{b}]"; with no phases the result is "[]".
		if(jsonStr.lastIndexOf(",")>0){
			jsonStr = jsonStr.substring(0, jsonStr.length()-1);
		}
		jsonStrResult.append(jsonStr);
		jsonStrResult.append("]");
		return jsonStrResult.toString();
	}
	
	public String getOtherPeopleTaskCard(Map param) throws BusinessException {
		// Builds one card per member and concatenates them; an empty string is returned when there
		// are none.
		List<OtherPeopleTaskBO> otherMember = taskInfoManager.findOtherPeopleTaskBO(param);
		StringBuilder html = new StringBuilder();
		if(CollectionUtils.isNotEmpty(otherMember)){
			for (OtherPeopleTaskBO otherPeopleTaskBO : otherMember) {
				html.append(this.getOtherPeopleTaskHtml(otherPeopleTaskBO));
			}
		}
		return html.toString();
	}
	
	
	private String getOtherPeopleTaskHtml(OtherPeopleTaskBO bo){
		// Only the avatar URL fills the {0} slot. The patterns use double quotes, which
		// MessageFormat passes through as they stand.
		String peopleImg = MessageFormat.format("<div style=\"width:100%;text-align:center;\"><img class=\"pic\" src=\"{0}\"></div>", Functions.getAvatarImageUrl(bo.getMemberId()), bo.getMemberName());
		String peopleName = MessageFormat.format("<div class=\"name\" style=\"text-overflow:ellipsis;white-space:nowrap;width:180px;overflow:hidden;display:inline-block;\">{0}</div>", StringEscapeUtils.escapeHtml(bo.getMemberName()));
		
		StringBuilder html = new StringBuilder();
		// The id is converted with toString first because MessageFormat would otherwise format a
		// number with grouping separators, for example 1234567 as "1,234,567".
		html.append(MessageFormat.format("<li class=\"cardHoverAnimate\" id=\"{0}\">",bo.getMemberId().toString()));
		html.append(peopleImg);
		html.append(peopleName);
		
		html.append("<div class=\"taskNumArea\">");
		html.append("<span class=\"font_size14\">").append(ResourceUtil.getString("taskmanage.status.unfinished")).append("</span>");
		// Index 0 of the status counts holds the unfinished count, shown as 0 when blank; index 1
		// holds the overdue count, whose label and number are added only when non-blank.
		if(StringUtils.isNotBlank(bo.getStatuCount()[0])){
			html.append("<span class=\"unfinished_num\">").append(bo.getStatuCount()[0]).append("</span>");
		}else{
			html.append("<span class=\"unfinished_num\">").append(0).append("</span>");
		}
		
		if(StringUtils.isNotBlank(bo.getStatuCount()[1])){
			html.append(ResourceUtil.getString("taskmanage.overdue.yes")).append("<span class=\"overdue_num\">").append(bo.getStatuCount()[1]).append("</span>");
		}
		html.append("</div>");
		html.append("</li>");
		
		return html.toString();
	}


	@Override
	public Map<String, Object> checkTaskProject(Map<String, Object> param) {
		Map<String,Object> resultMap = new HashMap<String,Object>();
		boolean canModify = true;
		boolean giveTips = false;
		// -1 is the default for any missing parent, project or task id parameter.
		Long emptyId = -1L ;
		Long prantTaskId = ParamUtil.getLong(param, "prantTaskId", emptyId);
		Long currentTaskProjectId = ParamUtil.getLong(param, "projectId", emptyId);
		TaskInfo prantTaskInfo = null;
		// A parent lookup that throws is logged and treated as no parent, which leaves canModify
		// true.
		if(!emptyId.equals(prantTaskId)){
			try {
				if(!emptyId.equals(prantTaskId)){
					prantTaskInfo = taskInfoDao.getById(prantTaskId);
				}
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			//点击页面选择父节点 后对比新建的时候的任务 和选择的父节点的项目是否一致，一致则通过，不一致则不许选中必须重新选中和自己项目一样的项目的父节点
			if(prantTaskInfo != null && !currentTaskProjectId.equals(prantTaskInfo.getProjectId())){
				canModify = false;
			}
		}

		// The edit checks run only when a task id is supplied, which is the case when editing an
		// existing task.
		if(Strings.isNotEmpty(ParamUtil.getString(param, "taskId"))){
			Long taskId = ParamUtil.getLong(param, "taskId", emptyId);
			TaskInfo taskInfo = null;
			boolean hasChildTask = false;
			try {
				taskInfo = taskInfoDao.getById(taskId);
				// Reuses checkIfChildExist with the raw id text; a lookup failure leaves taskInfo
				// null and hasChildTask false.
				hasChildTask = this.checkIfChildExist(ParamUtil.getString(param, "taskId"));
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
			//点击页面选择所属项目之前 判断父节点的项目与选中项目是否一致,子级的项目要和父级的一致
			boolean projectIsSame = true;
			if(!emptyId.equals(prantTaskId)){
				// A parent that could not be loaded counts as being in the same project.
				projectIsSame = prantTaskInfo == null || currentTaskProjectId.equals(prantTaskInfo.getProjectId());
			}
			if(!projectIsSame){
				canModify = false;
			}
			// True when the project is unchanged or the task is not stored. For example, a task
			// stored under project 5 that has children, submitted with projectId 7, sets giveTips
			// to true.
			boolean hasModifyProject = taskInfo == null || taskInfo.getProjectId().equals(currentTaskProjectId);
			if(!hasModifyProject && hasChildTask ){
				  giveTips = true;
			}
		}
		resultMap.put("canModify", canModify);
		resultMap.put("giveTips", giveTips);
		return resultMap;
	}

	/**
	 * These accessors are the injection points for the collaborator fields declared above.
	 */
	public TaskInfoDao getTaskInfoDao() {
		return taskInfoDao;
	}
	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}
	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}
	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	public TaskStatisticsManager getTaskStatisticsManager() {
		return taskStatisticsManager;
	}
	public void setTaskStatisticsManager(TaskStatisticsManager taskStatisticsManager) {
		this.taskStatisticsManager = taskStatisticsManager;
	}


	public TaskStatisticsDao getTaskStatisticsDao() {
		return taskStatisticsDao;
	}
	public void setTaskStatisticsDao(TaskStatisticsDao taskStatisticsDao) {
		this.taskStatisticsDao = taskStatisticsDao;
	}
	public ProjectManager getProjectManager() {
		return projectManager;
	}
	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}


	/**
	 * projectQueryManager has only a setter; it is used solely when converting child tasks to tree
	 * BOs.
	 */
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}
	
}
