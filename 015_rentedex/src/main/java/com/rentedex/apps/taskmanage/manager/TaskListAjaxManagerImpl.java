/*
 * Gathers tasks, grouped either by task status or by project member, through TaskInfoManager and
 * ProjectQueryManager, and renders them as HTML fragments: navigation items with counts, group
 * headers, and one row per task. The public entry points read paging and mode flags from the
 * caller's parameter map. That same map then serves as a shared query context: the search
 * condition is expanded into it, the status filter is rewritten, and memberId, status and
 * isOverdue are overwritten per group before each query. Smaller methods check project roles and
 * purviews, pin project members, add task feedback and record the statistics prompt per user.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.manager.ProjectMemberTopManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.bo.NavigationBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.apps.taskmanage.dao.TaskStatisticsPromptDao;
import com.rentedex.apps.taskmanage.enums.StatusCondEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.po.TaskStatisticsPrompt;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The collaborators below are injected through the setters at the end of the class. The query
 * methods dereference them directly, so all of them must be set before any call.
 */
public class TaskListAjaxManagerImpl implements TaskListAjaxManager {
	private TaskInfoManager taskInfoManager;
	private ProjectQueryManager projectQueryManager;
	private ProjectMemberTopManager projectMemberTopManager;
	private TaskFeedbackManager taskFeedbackManager;
	private TaskStatisticsPromptDao taskStatisticsPromptDao;
	
	@Override
	public String getTaskListData(final Map<String, Object> params) throws BusinessException {
		// Returns an empty string when no groups are found. Otherwise every group is rendered with
		// the "more" link allowed, because the flag passed to getParentHtml is fixed to true here.
		String htmlStr = "";
		List<TaskListBO> resultList = getTaskListBOList(params);
		if(CollectionUtils.isNotEmpty(resultList)){
			htmlStr = getParentHtml(resultList, true);
		}
		return htmlStr;
	}
	
	
	@Override
	public String getNavigationListHtml(final Map<String, Object> params) throws BusinessException {
		String htmlStr = "";
		// An empty string comes back both when no items exist and when params is null. In the null
		// case getsNavigationList yields null, which CollectionUtils.isNotEmpty treats as empty.
		List<NavigationBO> resultList = getsNavigationList(params);
		if(CollectionUtils.isNotEmpty(resultList)){
			htmlStr = getNavigationHtml(resultList);
		}
		return htmlStr;
	}
	
	
	@Override
	public List<TaskListBO> getTaskListBOList(final Map<String, Object> params) throws BusinessException {
		List<TaskListBO> taskListBOList = new ArrayList<TaskListBO>();
		// A null map yields an empty list. In member mode size, page and total page through the
		// members themselves. In status mode only childSize is read, and it limits how many tasks
		// each status group fetches.
		if(params != null){
			int size = ParamUtil.getInt(params, "size", 0);
			int page = ParamUtil.getInt(params, "page", 0);
			int total = ParamUtil.getInt(params, "total", 0);
			int isMemberSearch = ParamUtil.getInt(params, "isMemberSearch", 0);
			
			if(isMemberSearch == 1){
				FlipInfo memberFi = new FlipInfo();
				memberFi.setSize(size);
				memberFi.setPage(page);
				memberFi.setTotal(total);
				taskListBOList.addAll(getProjectTaskListByMember(memberFi, params));
			}else{
				FlipInfo childFi = new FlipInfo();
				int childSize = ParamUtil.getInt(params, "childSize", 0);
				childFi.setSize(childSize);
				taskListBOList.addAll(getStatusTaskList(childFi, params));
			} 
		}
		return taskListBOList;
	}
	
	
	public boolean isStatusCondEnumsRange(String statusStr) throws BusinessException {
		boolean result = false;
		// True only when the string equals the key of StatusCondEnums.all. Any other key, a blank
		// string or null gives false.
		if(!StringUtil.checkNull(statusStr)){
			if(String.valueOf(StatusCondEnums.all.getKey()).equals(statusStr)){
				result = true;
			}
		}
		
		return result;
	}
	
	
	public String getTaskListTitleHtml(final Map<String, Object> params) throws BusinessException {
		String resultStr = "";
		List<TaskListBO> taskListBOList = null;
		// isMoreList 0 means each group loads its first rows and the "more" link may be shown. Any
		// other value only counts each group, so the rendered groups have no child rows.
		int isMemberSearch = ParamUtil.getInt(params, "isMemberSearch", 0);
		int isMoreList = ParamUtil.getInt(params, "isMoreList", 0);
		
		// Unlike getTaskListBOList, this FlipInfo gets no size, page or total assigned here, and
		// the same object is handed to whichever grouping runs.
		FlipInfo fi = new FlipInfo();
		if(isMemberSearch == 1){
			taskListBOList = getProjectTaskListByMember(fi, params);
		}else{
			taskListBOList = getStatusTaskList(fi, params);
		} 
		
		if(CollectionUtils.isNotEmpty(taskListBOList)){
			resultStr = getParentHtml(taskListBOList, isMoreList == 0); 
		}
		
		return resultStr;
	}
	
	
	public String getTaskListMoreHtml(final Map<String, Object> params) throws BusinessException {
		String resultStr = "";
		// Renders only child rows for one group, with no header. Size, page and total position the
		// page, and getStatusMoreTaskList decides whether the group is a status or a member. A
		// null map gives an empty string.
		if(params != null){
			int size = ParamUtil.getInt(params, "size", 0);
			int page = ParamUtil.getInt(params, "page", 0);
			int total = ParamUtil.getInt(params, "total", 0);
			FlipInfo fi = new FlipInfo();
			fi.setSize(size);
			fi.setPage(page);
			fi.setTotal(total);
			List<TaskInfoBO> taskInfoBOList = getStatusMoreTaskList(fi, params);
			
			if(CollectionUtils.isNotEmpty(taskInfoBOList)){
				resultStr = getChildHtml(taskInfoBOList);
			}
		}
		return resultStr;
	}
	
	
	@Override
	public String getProjectListType(String proId, String memberId) throws BusinessException {
		// Starts from ProjectMember and switches to ProjectAll only when the user holds the
		// manager, assistant or charge role in the project. A blank id is replaced by -1 before
		// the lookup, while a non-numeric id makes Long.parseLong throw NumberFormatException.
		String listTypeName = TaskConstants.ListType.ProjectMember.name();
		Long projectId = -1L;
		Long userId = -1L;
		
		if(!StringUtil.checkNull(proId)){
			projectId = Long.parseLong(proId);
		}
		if(!StringUtil.checkNull(memberId)){
			userId = Long.parseLong(memberId);
		}
		
		List<Integer> roleList = ProjectPurviewUtil.getProjectRoles(projectQueryManager, projectId, userId);
		if(CollectionUtils.isNotEmpty(roleList)){
			if(roleList.contains(ProjectRoleEnums.manager.getKey()) || roleList.contains(ProjectRoleEnums.assistant.getKey()) || roleList.contains(ProjectRoleEnums.charge.getKey())){
				listTypeName = TaskConstants.ListType.ProjectAll.name();
			}
		}
		
		return listTypeName;
	}
	
	
	public int getSeachTaskCount(final Map<String, Object> params) throws BusinessException {
		int count = 0;
		// Order matters here. The search condition is expanded first, so any status key it carries
		// is seen by filterTaskStatus, which turns the numeric key into the comma-separated status
		// list used by the count query. Both steps write into the caller's map.
		setSeachConditionParam(params);
		filterTaskStatus(params);
		count = taskInfoManager.selectTaskCount(params);
		
		return count;
	}
	
	
	@Override
	public Map getSeachTaskCountMap(final Map<String, Object> params) throws BusinessException {
		// Same preparation as getSeachTaskCount, but the manager returns a map of counts instead
		// of a single number.
		setSeachConditionParam(params);
		filterTaskStatus(params);
		return taskInfoManager.selectTaskCountMap(params);
	}
	
	
	
	
	@Override
	public Map getSeachTaskCountMember(final Map<String, Object> params, final Map<String, Object> defaultParam) throws BusinessException {
		// Both maps are prepared identically and independently, so a status in defaultParam is
		// converted even when params carries none.
		setSeachConditionParam(params);
		filterTaskStatus(params);
		
		setSeachConditionParam(defaultParam);
		filterTaskStatus(defaultParam);
		return taskInfoManager.getSeachTaskCountMember(params, defaultParam);
	}


	@Override
	public int getProjectMemberCount(final Map<String, Object> params) throws BusinessException {
		// Delegates directly, with no search-condition expansion or status rewriting applied to
		// params.
		int count = projectQueryManager.selectProjectMemberCount(params);
		return count;
	}
	
	
	public boolean saveProjectMemberTop(final Map<String, Object> params) throws BusinessException {
		boolean result = false;
		if(params != null){
			// Replaces rather than adds. An existing pin record matching these params is deleted
			// first, and if that delete reports failure nothing is saved and false is returned. A
			// null map also returns false.
			int count = projectMemberTopManager.selectProjectMemberTopCount(params);
			boolean isSave = true;
			if(count > 0){
				isSave = projectMemberTopManager.deleteProjectMemberTop(params);
			}
			
			if(isSave){
				result = projectMemberTopManager.saveProjectMemberTop(params);
			}
		}
		
		return result;
	}
	
	
	public boolean validateProjectPurview(String proId, String uId) throws BusinessException {
		boolean result = false;
		Long projectId = -1L;
		Long userId = -1L;
		
		if(!StringUtil.checkNull(proId)){
			projectId = Long.parseLong(proId);
		}
		if(!StringUtil.checkNull(uId)){
			userId = Long.parseLong(uId);
		}
		
		// Gives true only when the user's project purviews include New. The menu check that
		// follows can only turn true into false, and it checks the logged-in user from AppContext,
		// not uId.
		List<Integer> purviewList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, userId);
		if(CollectionUtils.isNotEmpty(purviewList)){
			if(purviewList.contains(ProjectPurviewEnums.New.key())){
				result = true;
			}
		}
		User currentUser = AppContext.getCurrentUser();
		if(! MenuPurviewUtil.isHaveNewTask(currentUser)){
			result = false;
		}
		return result;
	}
	
	
	private void filterTaskStatus(Map<String, Object> params) throws BusinessException {
		// An explicit status other than 0 wins. When status is 0 or missing and this is not a
		// member search, the statuses navigation value is used instead; in member search, statuses
		// holds a member id, which is why it is not read then. A non-numeric value makes
		// Integer.parseInt throw.
		String statusesStr = ParamUtil.getString(params, "status", "0");
		if("0".equals(statusesStr)){
			int isMemberSearch = ParamUtil.getInt(params, "isMemberSearch", 0);
			if(isMemberSearch == 0){
				statusesStr = ParamUtil.getString(params, "statuses", "0");
			}
		}
		
		String statusStr = getStatusParam(Integer.parseInt(statusesStr));
		
		// Key 0 yields an empty string from getStatusParam, so params is left untouched and no
		// status filter is applied.
		if(Strings.isNotBlank(statusStr)){
			params.put("status", statusStr);
			// Overdue produces the same status list as unfinished in getStatusParam, so isOverdue
			// is the only entry in params that tells the two apart.
			if(Integer.parseInt(statusesStr) == StatusCondEnums.overdue.getKey()){
				params.put("isOverdue", "1");
			}
		}
	}
	
	private void setSeachConditionParam(Map<String, Object> params) {
		// Expands the seachCondition string into separate entries via ConvertUtil and merges them
		// into params, overwriting keys of the same name. A blank condition or a null result
		// leaves params unchanged.
		if(!StringUtil.checkNull(ParamUtil.getString(params, "seachCondition"))){
			Map<String, Object> seachCondParam = ConvertUtil.resolveSeachCondtion(ParamUtil.getString(params,"seachCondition"));
			if(seachCondParam != null){
				params.putAll(seachCondParam);
			}
		}
	}
	
	
	@Override
	public List<TaskInfoBO> getStatusMoreTaskList(final FlipInfo fi, final Map<String, Object> params) throws BusinessException {
		List<TaskInfoBO> resultList = new ArrayList<TaskInfoBO>();
		
		if(params != null){
			setSeachConditionParam(params);
			filterTaskStatus(params);
			// Read after filterTaskStatus, so status may already be rewritten. statuses, however,
			// is still the raw navigation value: a member id in member mode and a status key
			// otherwise.
			String statusesStr = ParamUtil.getString(params, "statuses", "0");;
			
			int isMemberSearch = ParamUtil.getInt(params, "isMemberSearch", 0);
			if(isMemberSearch == 1){
				params.put("memberId", statusesStr);
			}else{
				// In status mode, status is rebuilt from statuses. This replaces whatever
				// filterTaskStatus wrote from an explicit status, so the navigation value decides
				// the group.
				String statusStr = getStatusParam(Integer.parseInt(statusesStr));
				params.put("status", statusStr);
			}
			
			FlipInfo statusFi = null;
			String seachConditionStr = ParamUtil.getString(params, "seachCondition", "");
			// In member mode the unrestricted selectTaskListAll query with isAll=1 is used when
			// the search condition contains status:-1 or does not contain the text "status" at
			// all. This is a plain substring test on the raw condition string.
			if(isMemberSearch == 1 && (seachConditionStr.indexOf("status:-1") > -1 || seachConditionStr.indexOf("status") < 0)){
				params.put("isAll", "1");	
				statusFi = taskInfoManager.selectTaskListAll(fi, params);
			}else{
				statusFi = taskInfoManager.selectTaskList(fi, params);
			}
			
			// Entries in the page that are not TaskInfoBO are dropped. A null or empty page
			// returns the empty list.
			if(statusFi != null && CollectionUtils.isNotEmpty(statusFi.getData())){
				for(Object obj : statusFi.getData()){
					if(obj != null && obj instanceof TaskInfoBO){
						TaskInfoBO taskInfoBO = (TaskInfoBO) obj;
						resultList.add(taskInfoBO);
					}
				}
			}else{
				return resultList;
			}
		}
		
		return resultList;
	}

	
	@Override
	public boolean isRolePurview(String userId, String projectId) {
		// Returns false when the user has the member or interfix role, and true otherwise,
		// including when the user has no role in the project. Both ids go through Long.valueOf, so
		// a null or non-numeric id throws.
		List<Integer> roleList = ProjectPurviewUtil.getProjectRoles(projectQueryManager, Long.valueOf(projectId), Long.valueOf(userId));
		if(roleList.contains(ProjectRoleEnums.member.getKey()) || roleList.contains(ProjectRoleEnums.interfix.getKey())){
			return false;
		}
		return true;
	}


	@Override
	public boolean addTaskFeedBack(Map<String, Object> params) throws BusinessException {
		boolean result = false;
		// A null map returns false without calling the feedback manager.
		if(params != null){
			result = taskFeedbackManager.AddTaskFeedback(params);
		}
		
		return result;
	}

	
	@Override
	public boolean validateOtherPeopleTask(String userId) throws BusinessException {
		boolean result = false;
		// A blank userId returns false without querying the task manager.
		if(!StringUtil.checkNull(userId)){
			result =  taskInfoManager.checkOtherPeopleTask(Long.parseLong(userId));
		}
		return result;
	}
	
	
	@Override
	public int isDisplayPrompt(String userId) throws BusinessException {
		int result = 0;
		if(!StringUtil.checkNull(userId)){
			// The result is 1 only when the DAO counts no prompt record for this user. An existing
			// record or a blank userId gives 0.
			int count =  taskStatisticsPromptDao.selectTaskStatisticsPromptCountByUserId(Long.parseLong(userId));
			if(count == 0){
				result = 1;
			}
		}
		return result;
	}

	
	@Override
	public int saveTaskStatisticsPrompt(String userId) throws BusinessException {
		int result = 0;
		if(!StringUtil.checkNull(userId)){
			// Builds a record with a fresh id, the user id and the current date. The result is 1
			// unless the DAO returns -1 as the inserted id. A blank userId inserts nothing and
			// returns 0, and nothing here checks for an existing record before inserting.
			TaskStatisticsPrompt taskStatisticsPrompt = new TaskStatisticsPrompt();
			taskStatisticsPrompt.setNewId();
			taskStatisticsPrompt.setUserId(Long.parseLong(userId));
			taskStatisticsPrompt.setCreateDate(DateUtil.currentDate());
			Long id = taskStatisticsPromptDao.insertTaskStatisticsPrompt(taskStatisticsPrompt);
			if(id != -1){
				result = 1;
			}
		}
		return result;
	}

	
	@Override
	public boolean validateTaskView(String taskId) throws BusinessException {
		boolean result = false;
		// A task counts here when it exists and carries at least one purview entry of any kind.
		// The id goes through Long.parseLong, so a null or non-numeric id throws.
		TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(Long.parseLong(taskId));
		if(taskInfo != null && CollectionUtils.isNotEmpty(taskInfo.getPurviewList())){
			result = true;
		}
		return result;
	}
	
	
	
	/**
	 * 按项目成员查询任务列表数据
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	private List<TaskListBO> getProjectTaskListByMember(FlipInfo fi, final Map<String, Object> params) throws BusinessException {
		List<TaskListBO> resultList = new ArrayList<TaskListBO>();
		// In member mode the statuses key is reused to carry a member id rather than a status key.
		String memberIdStr = ParamUtil.getString(params, "statuses");
		int isMoreList = ParamUtil.getInt(params, "isMoreList", 0);
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		if(params != null && !StringUtil.checkNull(memberIdStr)){
			//id为-1时，查询该项目下的所有成员；否则只查该成员对应的任务数据
			if("-1".equals(memberIdStr)){
				FlipInfo memberIdFi = projectQueryManager.selectNavigationProjectMemberList(fi, params, false);
				if(memberIdFi != null && CollectionUtils.isNotEmpty(memberIdFi.getData())){
					for(Object obj : fi.getData()){
						// Only Long entries are taken as member ids and resolved through
						// Functions.getMember.
						if(obj != null && obj instanceof Long){
							V3xOrgMember orgMember = Functions.getMember((Long) obj);
							memberList.add(orgMember);
						}
					}
				}
			}else{
				V3xOrgMember orgMember = Functions.getMember(Long.parseLong(memberIdStr));
				// An unknown member id leaves memberList empty, and the method then returns an
				// empty list.
				if(orgMember != null){
					memberList.add(orgMember);
				}
			}
			
			// The search condition and status filter are applied once before the loop; only
			// memberId changes between iterations.
			setSeachConditionParam(params);
			filterTaskStatus(params);
			if(CollectionUtils.isNotEmpty(memberList)){
				for(V3xOrgMember member : memberList){
					List<TaskInfoBO> taskInfoBOList = new ArrayList<TaskInfoBO>();
					TaskListBO taskListBO = new TaskListBO();
					taskListBO.setId(member.getId());
					taskListBO.setName(member.getName());
					FlipInfo childFi = new FlipInfo();
					// Each member gets its own FlipInfo sized by childSize, so every group fetches
					// the same number of rows independently of the others.
					childFi.setSize(ParamUtil.getInt(params, "childSize", 0));
					
					// memberId is overwritten in the shared params on every iteration, so the
					// count and list queries for this member must run before the loop moves on.
					params.put("memberId", member.getId());
					int total = taskInfoManager.selectTaskCount(params);
					
					// With isMoreList 0, the first page of tasks is loaded, and the suffix list
					// and count are set only if that page is non-empty. Otherwise only the count
					// is set.
					if(isMoreList == 0){
						FlipInfo taskListFi = null;
						String seachConditionStr = ParamUtil.getString(params, "seachCondition", "");
						// This uses the same substring rule as getStatusMoreTaskList: status:-1,
						// or no status text in the search condition, selects the unrestricted
						// query.
						if(seachConditionStr.indexOf("status:-1") > -1 || seachConditionStr.indexOf("status") < 0){								
							taskListFi = taskInfoManager.selectTaskListAll(childFi, params);		
						}else{
							taskListFi = taskInfoManager.selectTaskList(childFi, params);
						}
						
						if(taskListFi != null && CollectionUtils.isNotEmpty(taskListFi.getData())){
							for(Object obj : taskListFi.getData()){
								if(obj != null && obj instanceof TaskInfoBO){
									TaskInfoBO taskInfoBO = (TaskInfoBO) obj;
									taskInfoBOList.add(taskInfoBO);
								}
							}
							taskListBO.setSuffixList(taskInfoBOList);
							taskListBO.setCount(String.valueOf(total));
						}
					}else{
						taskListBO.setCount(String.valueOf(total));
					}
					resultList.add(taskListBO);
				}
			}else{
				return resultList;
			}
		}
		
		return resultList;
	}
	
	
	/**
	 * 查询各个状态键值的任务信息
	 * @param fi 分页信息
	 * @param params 查询条件，statuses为-1时查询进行中、未开始、已完成、已撤销的任务
	 * @throws BusinessException
	 */
	private List<TaskListBO> getStatusTaskList(FlipInfo fi, final Map<String, Object> params) throws BusinessException {
		List<TaskListBO> resultList = new ArrayList<TaskListBO>();
		List<String> statusList = new ArrayList<String>();
		String statusesStr = ParamUtil.getString(params, "statuses");
		int isMoreList = ParamUtil.getInt(params, "isMoreList", 0);
		
		if(params != null && !StringUtil.checkNull(statusesStr)){
			//id为-1时，查询所有状态的任务数据；否则只查该状态的任务数据
			if("-1".equals(statusesStr)){
				// Expands -1 into the comma-separated list getStatusParam returns for it, and each
				// non-blank piece becomes its own group key. For example, a returned "a,b,c"
				// yields three groups: a, b and c.
				String statusStr = getStatusParam(Integer.parseInt(statusesStr));
				String[] statusStrArr = statusStr.split(",");
				for(int i=0;i < statusStrArr.length;i++){
					if(!StringUtil.checkNull(statusStrArr[i])){
						statusList.add(statusStrArr[i]);
					}
				}
			}else{
				statusList.add(statusesStr);
			}
			setSeachConditionParam(params);
			filterTaskStatus(params);
			// Each key becomes one group whose id, label and icon all come from that key.
			// StatusCondEnums.findByKey must recognise the key, since its text is read
			// immediately.
			for(String statusKey : statusList){
				List<TaskInfoBO> taskInfoBOList = new ArrayList<TaskInfoBO>();
				TaskListBO taskListBO = new TaskListBO();
				taskListBO.setId(Long.parseLong(statusKey));
				StatusCondEnums statusEnums = StatusCondEnums.findByKey(Integer.parseInt(statusKey));
				taskListBO.setName(statusEnums.getText());
				String iconClass = ConvertUtil.convertTaskStatusField(Integer.parseInt(statusKey));
				taskListBO.setIconClass(iconClass);
				
				if(Integer.parseInt(statusKey) == StatusCondEnums.overdue.getKey()){
					params.put("isOverdue", 1);
				}
				// The status list is rebuilt per group and written over the shared params, so this
				// group's queries see only this key's statuses.
				String statusKeyStr = getStatusParam(Integer.parseInt(statusKey));
				params.put("status", statusKeyStr);
				
				// With isMoreList 0, the page uses fi, which is shared by every group, and the
				// count comes from the page's total. Otherwise a separate count query supplies the
				// count and no rows are fetched.
				if(isMoreList == 0){
					FlipInfo statusFi = taskInfoManager.selectTaskList(fi, params);
					if(statusFi != null && CollectionUtils.isNotEmpty(statusFi.getData())){
						for(Object obj : statusFi.getData()){
							if(obj != null && obj instanceof TaskInfoBO){
								TaskInfoBO taskInfoBO = (TaskInfoBO) obj;
								taskInfoBOList.add(taskInfoBO);
							}
						}
						taskListBO.setSuffixList(taskInfoBOList);
						taskListBO.setCount(String.valueOf(statusFi.getTotal()));
					}	
				}else{
					int total = taskInfoManager.selectTaskCount(params);
					taskListBO.setCount(String.valueOf(total));
				}
				
				resultList.add(taskListBO);
			}
		}else{
			return resultList;
		}
		
		return resultList;
	}
	
	
	/**
	 * 根据查询条件查询导航数据
	 * @param params
	 * @throws BusinessException
	 */
	private List<NavigationBO> getsNavigationList(final Map<String, Object> params) throws BusinessException {
		List<NavigationBO> navigationList = null;
		
		// Returns null when params is null. Callers test the result with
		// CollectionUtils.isNotEmpty, which treats null as empty.
		int isMemberSearch = 0;
		if (params != null) {
			isMemberSearch = ParamUtil.getInt(params, "isMemberSearch", 0);
			if(isMemberSearch == 1){
				navigationList = getMemberNavigationList(params);
			}else{
				navigationList = getStatusNavigationList(params);
			}
		}
		
		return navigationList;
	}
	
	
	/**
	 * 查询项目成员导航数据
	 * @param params
	 * @return
	 */
	private List<NavigationBO> getMemberNavigationList(final Map<String, Object> params) throws BusinessException {	
		List<NavigationBO> memberNavigationList = new ArrayList<NavigationBO>();
		int size = ParamUtil.getInt(params, "size", 0);
		int page = ParamUtil.getInt(params, "page", 0);
		int total = ParamUtil.getInt(params, "total", 0);
		
		FlipInfo fi = new FlipInfo();
		fi.setSize(size);
		fi.setPage(page);
		fi.setTotal(total);
		
		// Size, page and total page through the navigation members. The returned data holds member
		// ids, and an id of -1 is rendered as the localized all-members entry.
		FlipInfo memberIdFi = projectQueryManager.selectNavigationProjectMemberList(fi, params, true);
		if(memberIdFi != null && CollectionUtils.isNotEmpty(memberIdFi.getData())){
			for(Object obj : memberIdFi.getData()){
				if(obj != null && obj instanceof Long){
					Long memId = (Long) obj;
					String name = "";
					// memId is a Long, so == -1 unboxes it for a numeric comparison, while the
					// later equals(-1L) compares boxed values; both test the same value.
					if(memId == -1){
						name = ResourceUtil.getString("taskmanage.all");
					}else{
						V3xOrgMember orgMember = Functions.getMember(memId);
						if(orgMember != null){
							name = orgMember.getName();
						}
					}
					
					NavigationBO memberNavBO = new NavigationBO();
					memberNavBO.setId(memId);
					memberNavBO.setName(name);

					params.put("memberId", memId);
					// isMemberAll has to be removed for ordinary members. Otherwise the flag set
					// for the -1 entry would stay in the shared params and affect every later
					// count.
					if(memId.equals(-1L)){
						params.put("isMemberAll", "1");
					}else{
						params.remove("isMemberAll");
					}
					// One count query runs per member item, using the memberId just written into
					// params.
					int count = taskInfoManager.selectTaskCount(params);
					memberNavBO.setTotal(count);
					memberNavBO.setValue(String.valueOf(memId));
					
					memberNavigationList.add(memberNavBO);
				}
			}
		}else{
			return memberNavigationList;
		}
		
		return memberNavigationList;
	}
	
	/**
	 * 查询各状态导航数据<br>
	 * @param params 查询条件，isOtherUser为1时“全部”导航项显示userId对应成员的名称
	 */
	private List<NavigationBO> getStatusNavigationList(final Map<String, Object> params ) throws BusinessException {	
		Long userId = -1L;
		int isOtherUser = 0;
		if (params != null) {
			userId = ParamUtil.getLong(params, "userId", -1L);
			isOtherUser = ParamUtil.getInt(params, "isOtherUser",0);
		}
		List<NavigationBO> statusNavigationList = new ArrayList<NavigationBO>();
		// One navigation item is built per StatusCondEnums constant, in declaration order, and
		// each runs its own count query.
		List<StatusCondEnums> statusList = new ArrayList<StatusCondEnums>(); 
		Collections.addAll(statusList, StatusCondEnums.values());
		if(CollectionUtils.isNotEmpty(statusList)){
			for(StatusCondEnums statusCondEnums : statusList){
				NavigationBO statusNavBO = new NavigationBO();
				statusNavBO.setId(Long.parseLong(String.valueOf(statusCondEnums.getKey())));
				String navName = statusCondEnums.getText();
				String userName = "";
				
				if(isOtherUser == 1){
					// 只有当被检查人是全部时，转换为被检查人的名称 (当isOtherUser==1 && userId == statusCondEnums.all)
					if(statusCondEnums.getKey() == StatusCondEnums.all.getKey()){
						userName = Functions.showMemberName(userId);
						// If no name is found for userId, the enum text is kept as the label.
						if(!StringUtil.checkNull(userName)){
							navName = userName;
						}
					}
				}
				statusNavBO.setName(navName);
				if(statusCondEnums.getKey() == StatusCondEnums.overdue.getKey()){
					statusNavBO.setIsOverdue(1);
				}
				// The item's overdue flag is written on every iteration, replacing the previous
				// item's value in the shared params before this item's count query runs.
				params.put("isOverdue", statusNavBO.getIsOverdue());
				String statusStr = getStatusParam(statusCondEnums.getKey());
				params.put("status", statusStr);
				int total = taskInfoManager.selectTaskCount(params);
				statusNavBO.setValue(String.valueOf(statusCondEnums.getKey()));
				statusNavBO.setTotal(total);
				
				statusNavigationList.add(statusNavBO);
			}
		}else{
			return statusNavigationList;
		}

		
		return statusNavigationList;
	}
	
	/**
	 * 获取状态参数串
	 * @param statusKey 状态查询条件键值
	 * @throws BusinessException
	 */
	private String getStatusParam(final int statusKey) throws BusinessException {
		StringBuilder statusParamStr = new StringBuilder();
		// Key 0 produces an empty string, which callers treat as no status filter. For any other
		// key, findByKey must return a constant, because a switch on a null enum throws
		// NullPointerException.
		if(statusKey != 0){
			StatusCondEnums condEnums = StatusCondEnums.findByKey(statusKey);
			switch(condEnums){
			// all joins four StatusEnums keys with commas; unfinished and overdue both give the
			// marching and notstarted keys; any other constant becomes its own key. For example,
			// if marching were 1 and notstarted 2, unfinished would yield "1,2".
			case all:
				statusParamStr.append(MessageFormat.format("{0},", StatusEnums.marching.getKey()));
				statusParamStr.append(MessageFormat.format("{0},", StatusEnums.notstarted.getKey()));
				statusParamStr.append(MessageFormat.format("{0},", StatusEnums.finished.getKey()));
				statusParamStr.append(StatusEnums.canceled.getKey());
				break;
			case unfinished:
				statusParamStr.append(MessageFormat.format("{0},", StatusEnums.marching.getKey()));
				statusParamStr.append(StatusEnums.notstarted.getKey());
				break;
			case overdue:
				statusParamStr.append(MessageFormat.format("{0},", StatusEnums.marching.getKey()));
				statusParamStr.append(StatusEnums.notstarted.getKey());
				break;	
			default : statusParamStr.append(condEnums.getKey());
			}
			
		}
		
		return statusParamStr.toString();
	}

	/**
	 * 创建导航数据html串
	 * @param navigationList
	 */
	private String getNavigationHtml(final List<NavigationBO> navigationList) throws BusinessException {
		StringBuilder htmlStr = new StringBuilder();
		
		if(CollectionUtils.isNotEmpty(navigationList)){
			for(NavigationBO navigationBO : navigationList){
				String classStr = "";
				// The item with id -1 gets "item_all current" and so starts selected. getId()
				// returns a Long, so == -1 unboxes it.
				if(navigationBO.getId() == -1){
					classStr = "item_all current";
				}
				
				// The item's value, overdue flag and id are exposed as element attributes, and the
				// name is escaped with Strings.toHTML before output.
				htmlStr.append(MessageFormat.format("<li class=\"{0}\" statusValue=\"{1}\" isOverdue=\"{2}\" navtId=\"{3}\">", classStr,
																												  navigationBO.getValue(),
																												  navigationBO.getIsOverdue(),
																												  navigationBO.getId().toString()));
				htmlStr.append("<span class=\"text\">");
				htmlStr.append(Strings.toHTML(navigationBO.getName()));
				htmlStr.append("</span>");
				String numberClass = "";
				// The count is shown in red only for an overdue item, and only when that item has
				// at least one task.
				if(navigationBO.getIsOverdue() == 1 && navigationBO.getTotal() != 0){
					numberClass = "color_red";
				}	
				htmlStr.append(MessageFormat.format("<span class=\"number {0}\">", numberClass));
				htmlStr.append(navigationBO.getTotal());
				htmlStr.append("</span>");
				htmlStr.append("<em class=\"ico16 top projectTask_setTop_16\"></em>");
				htmlStr.append("</li>");
			}
		}
		
		return htmlStr.toString();
	}
	
	/**
	 * 创建列表数据父节点html串
	 * @param taskListBOList
	 * @param isDisplayMore
	 */
	private String getParentHtml(final List<TaskListBO> taskListBOList, final boolean isDisplayMore) throws BusinessException{
		StringBuilder htmlStr = new StringBuilder();
		int taskCount = 0;
		if(CollectionUtils.isNotEmpty(taskListBOList)){
			for(TaskListBO taskListBO : taskListBOList){
				// Every group must carry a numeric count string, since Integer.parseInt throws on
				// null or non-numeric text. Groups with a count of 0 produce no HTML at all.
				taskCount = Integer.parseInt(taskListBO.getCount());
				if(taskCount != 0){
					htmlStr.append("<div class=\"projectTask_listArea\">");
					htmlStr.append("<div class=\"title clearfix\">");
					String isOverdue = "0";
					// The overdue flag passed to the client link comes from comparing the group id
					// with the overdue key, and the same id is used for the title link and the
					// "more" link.
					if(taskListBO.getId().intValue() == StatusCondEnums.overdue.getKey()){
						isOverdue = "1";
					}
					htmlStr.append("<a class=\"left color_black\" href=\"javascript:getTaskListByNavigationValue('");
					htmlStr.append(taskListBO.getId());
					htmlStr.append("','");
					htmlStr.append(isOverdue);
					htmlStr.append("', false)\">");
					if(!StringUtil.checkNull(taskListBO.getIconClass())){
						htmlStr.append(MessageFormat.format("<em class=\"ico16 {0}\"></em>", taskListBO.getIconClass()));
					}
					htmlStr.append(Strings.toHTML(taskListBO.getName()));
					htmlStr.append(" ( ");
					htmlStr.append(taskCount);
					htmlStr.append(" )");
					htmlStr.append("</a>");
					htmlStr.append("</div>");
					
					htmlStr.append("<ul class=\"list\">");
					// Child rows come from the group's suffix list, which is not set when only
					// counts were loaded; getChildHtml then returns an empty string.
					htmlStr.append(getChildHtml(taskListBO.getSuffixList()));
					// 详细列表只要大于5条就显示“更多”按钮 
					if(isDisplayMore && taskCount > 5){
						htmlStr.append("<div class=\"task_more\"><p class=\"task_more_line\"></p><a class=\"task_more_icon color_black\" onclick=\"getTaskListByNavigationValue('");
						htmlStr.append(taskListBO.getId());
						htmlStr.append("','");
						htmlStr.append(isOverdue);
						htmlStr.append("', false)\"></a></div>");
					}
					htmlStr.append("</ul>");	
					htmlStr.append("</div>");
				}
			}
		}
		
		return htmlStr.toString();
	}
	
	
	/**
	 * 创建列表数据子节点html串
	 * @param taskInfoBOList
	 */
	@SuppressWarnings("unchecked")
	private String getChildHtml(final List<TaskInfoBO> taskInfoBOList) throws BusinessException {
		StringBuilder htmlStr = new StringBuilder();
		// The current user id is read once and passed to every row, where it drives the
		// per-project role lookup.
		Long userId = AppContext.currentUserId();
		if(CollectionUtils.isNotEmpty(taskInfoBOList)){
			// The IE 7 style block is emitted once before the rows, and only when there is at
			// least one row.
			htmlStr.append("<!--[if IE 7]>");
			htmlStr.append("<style>");
			htmlStr.append(".ie7style{height: 22px; margin-top: 6px; display: inline-block;height: 22px; line-height: 22px;}");
			htmlStr.append("</style>");
			htmlStr.append("<![endif]-->");
			
			for(TaskInfoBO taskInfoBO : taskInfoBOList){
				htmlStr.append(buildTaskHtml(userId, taskInfoBO, 0));
			}
		}
		
		return htmlStr.toString();
	}
	
	
	/**
	 * 构建一条任务数据html代码
	 * @param userId
	 * @param taskInfoBO
	 * @param listShowType 0 普通列表展示  1 弹窗列表展示
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public String buildTaskHtml(Long userId, TaskInfoBO taskInfoBO, Integer listShowType) throws BusinessException{
		StringBuilder htmlStr = new StringBuilder();
		boolean isOrd = false;
		boolean isFeedBack = false;
		boolean isEidt = false;
		boolean isDelete = false;
		boolean isView = false;
		
		String noEidt = "";
		// isOrd marks the row as overdue; a null flag counts as not overdue.
		if(taskInfoBO.getIsOverdue() != null && taskInfoBO.getIsOverdue() == 1){
			isOrd = true;
		}
		//是否有填写进度权限
		List<Integer> taskPurviewList = taskInfoBO.getPurviewList();
		String rowClass = isOrd ? "li_equipment" : "";
		
		// Having no purview at all gives li_noView plus li_noControl. Popup mode adds li_noControl
		// on top of the view-only rule. listShowType is unboxed in these comparisons, so it must
		// not be null.
		if(CollectionUtils.isNotEmpty(taskPurviewList)){
			isFeedBack = taskPurviewList.contains(TaskPurviewEnums.Feedback.key());
			isEidt = taskPurviewList.contains(TaskPurviewEnums.Update.key());
			isDelete = taskPurviewList.contains(TaskPurviewEnums.Delete.key());
			isView = taskPurviewList.contains(TaskPurviewEnums.View.key());
			
			// 当"只有查看权限"，无反馈，无编辑，无删除时
			if(isView && !isFeedBack && !isEidt && !isDelete){
				rowClass += " li_noControl";
			}
			// 当为弹窗列表展示，去除所有操作按钮
			if(listShowType == 1){
				rowClass += " li_noControl";
			}
		}else{
			rowClass += " li_noView" + " li_noControl";
		}
		
		// Popup rows are wrapped in a div and normal list rows in an li, and the closing tag at
		// the end follows the same test.
		if(listShowType == 1){
			htmlStr.append("<div ");		 
		} else {
			htmlStr.append("<li ");
		}
			
		
		htmlStr.append(MessageFormat.format("class=\"list_item clearfix {0}\" task_id=\"{1}\" is_overdue=\"{2}\">", rowClass,String.valueOf(taskInfoBO.getId()),isOrd));
		htmlStr.append("<span class=\"projectName\">");
		
		htmlStr.append(ConvertUtil.convertTaskNameField(taskInfoBO));
		
		htmlStr.append("</span>");
		htmlStr.append("<span id=\"projectName\" class=\"projectType span_projectName\">");
		if(!StringUtils.isBlank(taskInfoBO.getProjectName())){
			// The project link gets a_noEdit when the current user has no role in the task's
			// project; this costs one role lookup per row.
			List<Integer> roleList = ProjectPurviewUtil.getProjectRoles(projectQueryManager, taskInfoBO.getProjectId(), userId);
			noEidt = CollectionUtils.isNotEmpty(roleList) ? "" : "a_noEdit";
			htmlStr.append(MessageFormat.format("<a class=\"noClick {1}\" projectId=\"{0}\">", String.valueOf(taskInfoBO.getProjectId()),noEidt));
			htmlStr.append(Strings.toHTML(taskInfoBO.getProjectName()));
			htmlStr.append("</a>");
		}else if(listShowType == 1 && Strings.isNotBlank(taskInfoBO.getWeight())){
			htmlStr.append(ResourceUtil.getString("taskmanage.weight")).append(taskInfoBO.getWeight());
		}
		htmlStr.append("</span>");
		
		// From here noEidt controls the status link and the progress box. It is always a_noEdit in
		// popup mode, and otherwise a_noEdit unless the user has feedback purview.
		if(listShowType==1){
			noEidt = "a_noEdit";
		}else{
			noEidt = isFeedBack ? "" : "a_noEdit";
		}
		
		htmlStr.append(MessageFormat.format("<span id=\"status_text\" class=\"state\" statusValue=\"{0}\"><a class=\"noClick {1}\">",taskInfoBO.getStatus(),noEidt));
		// StatusEnums.findByKey must recognise the task status, since its text is read directly.
		htmlStr.append(StatusEnums.findByKey(taskInfoBO.getStatus()).getText());
		htmlStr.append("</a></span>");
		htmlStr.append("<span class=\"rate\">");
		htmlStr.append(MessageFormat.format("<div class=\"rateProgress_box {0}\">",noEidt));
		String statusClass = getProgressClass(taskInfoBO.getStatus(),isOrd);
		// The same value is used as the bar width and as the label; for example, a rate of 40
		// gives width:40% and the text 40%.
		String finishRate = taskInfoBO.getFinishRate() + "%";
		htmlStr.append(MessageFormat.format("<div class=\"{0}\" style=\"width:{1};\"></div>", statusClass,finishRate));
		htmlStr.append("</div>");
		htmlStr.append("</span>");
		htmlStr.append("<span class=\"rateNumber\">");

		htmlStr.append(finishRate);
		htmlStr.append("</span>");
		
		if(isFeedBack){
			// The editable rate input appears only for users with feedback purview, and only while
			// the task is neither finished nor canceled.
			if(!(taskInfoBO.getStatus() == StatusEnums.finished.getKey() || taskInfoBO.getStatus() == StatusEnums.canceled.getKey())){
				htmlStr.append("<span class=\"rateNumber_input\" id=\"finish_rate_input\">");
				htmlStr.append("<div class=\"rateNumber_error display_none\">");
				htmlStr.append("<div><em class=\"rateNumber_error_arrow\"></em><em class=\"ico16  stop_contract_16\"></em>")
						.append(ResourceUtil.getString("taskmanage.input.tips")).append("</div>");
				htmlStr.append("</div>");
				htmlStr.append(MessageFormat.format("<input class=\"noClick\" type=\"text\" value=\"{0}\"><span class=\" ie7style\">%</span>",taskInfoBO.getFinishRate()));
				htmlStr.append("</span>");
			}
		}
		
		htmlStr.append("<span class=\"people\">");
		htmlStr.append(Strings.toHTML(taskInfoBO.getManagerNames()));
		htmlStr.append("</span>");
		htmlStr.append("<span class=\"right\">");
		
		// Each date comes back as display HTML plus a class ending in 2 for the date-and-time
		// layout or 1 for any other format.
		String[] startTimeStrClass = buildDateTimeHtmlView(taskInfoBO.getPlannedStartTime(), "time_start_");
		String plannedStartTime = startTimeStrClass[0];
		String plannedStartTimeClass = startTimeStrClass[1];
		htmlStr.append(MessageFormat.format("<span class=\"{0}\">", plannedStartTimeClass));
		htmlStr.append(plannedStartTime);
		htmlStr.append("</span>");
		htmlStr.append("<span class=\"line\">-</span>");
		
		String[] endTimeStrClass = buildDateTimeHtmlView(taskInfoBO.getPlannedEndTime(), "time_end_");
		String plannedEndTime = endTimeStrClass[0];
		String plannedEndTimeClass = endTimeStrClass[1];
	
		StringBuilder plannedEndTimeClassStrBdr = new StringBuilder();
		plannedEndTimeClassStrBdr.append(plannedEndTimeClass);
		// The planned end time is shown in red for overdue tasks.
		if(isOrd){
			plannedEndTimeClassStrBdr.append(" color_red");
		}	
		htmlStr.append(MessageFormat.format("<span class=\"{0}\">", plannedEndTimeClassStrBdr.toString()));
		htmlStr.append(plannedEndTime);
		htmlStr.append("</span>");
		htmlStr.append("</span>");
		htmlStr.append("<span class=\"operateBtn\">");
		// 完成当"有填写进度权限"
		if(isFeedBack){
			// Start is offered only for not-started tasks and finish for any task not yet finished
			// or canceled; both need feedback purview. Edit and delete depend only on their own
			// purview, including in popup mode.
			if(taskInfoBO.getStatus() == StatusEnums.notstarted.getKey()){
				htmlStr.append("<a id=\"start_btn\" class=\"noClick\">").append(ResourceUtil.getString("taskmanage.status.start")).append("</a>"); // 开始任务
			}
			
			if( !(taskInfoBO.getStatus() == StatusEnums.finished.getKey() || taskInfoBO.getStatus() == StatusEnums.canceled.getKey())){
				htmlStr.append("<a id=\"finish_btn\" class=\"noClick\">").append(ResourceUtil.getString("report.reporting.button.save")).append("</a>");
			}
		}
		if(isEidt){
			htmlStr.append("<a id=\"edit_btn\" class=\"noClick\">").append(ResourceUtil.getString("common.toolbar.edit.label")).append("</a>");
		}
		if(isDelete){
			htmlStr.append("<a id=\"delete_btn\" class=\"noClick\">").append(ResourceUtil.getString("common.button.delete.label")).append("</a>");
		}
		htmlStr.append("</span>");
		
		if(listShowType == 1){
			htmlStr.append("</div>");
		} else {
			htmlStr.append("</li>");
		}
		
		return htmlStr.toString();
	}
	
	private String[] buildDateTimeHtmlView(String dateTimeStr, String dateClass) throws BusinessException {
		String[] dateStrAndClass = new String[2];
		// The length is compared with the pattern "yyyy-MM-dd HH:mm", so any 16-character value is
		// split: the first 10 characters, a <br>, then everything after index 10. With dateClass
		// time_end_ the class becomes time_end_2. Any other length is escaped whole and gets
		// time_end_1. A null value throws at length().
		if(dateTimeStr.length() == "yyyy-MM-dd HH:mm".length()){
			StringBuilder dateTimeStrBdr = new StringBuilder();
			dateTimeStrBdr.append(Strings.toHTML(dateTimeStr.substring(0,"yyyy-MM-dd".length())));
			dateTimeStrBdr.append("<br>");
			dateTimeStrBdr.append(Strings.toHTML(dateTimeStr.substring("yyyy-MM-dd".length() + 1, dateTimeStr.length())));
			dateStrAndClass[0] = dateTimeStrBdr.toString();
			dateStrAndClass[1] = MessageFormat.format("{0}2", dateClass);
		} else {
			dateStrAndClass[0] = Strings.toHTML(dateTimeStr);
			dateStrAndClass[1] = MessageFormat.format("{0}1", dateClass);
		}
		return dateStrAndClass;
	}
	
	/**
	 * 生成进度条样式
	 * @param status 任务状态
	 * @param isOverdue 是否逾期
	 * @return 
	 */
	private String getProgressClass(int status, boolean isOverdue) {
		// Status 4 takes precedence over the overdue flag and gives green, and status 5 gives
		// gray. Only other statuses turn red when overdue and blue otherwise.
		if(status == 4){
			return "rateProgress_green";
		}else if(status == 5){
			return "rateProgress_gray";
		}else if(isOverdue){
			return "rateProgress_red";
		}else{
			return "rateProgress_blue";
		}
	}
	
	
	/**
	 * Getters and setters for the collaborators are used by the container to inject them before
	 * any of the methods above run.
	 */
	public TaskInfoManager getTaskInfoManager() {
		return taskInfoManager;
	}
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}
	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}

	public ProjectMemberTopManager getProjectMemberTopManager() {
		return projectMemberTopManager;
	}
	public void setProjectMemberTopManager(ProjectMemberTopManager projectMemberTopManager) {
		this.projectMemberTopManager = projectMemberTopManager;
	}

	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}
	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}


	public TaskStatisticsPromptDao getTaskStatisticsPromptDao() {
		return taskStatisticsPromptDao;
	}


	public void setTaskStatisticsPromptDao(
			TaskStatisticsPromptDao taskStatisticsPromptDao) {
		this.taskStatisticsPromptDao = taskStatisticsPromptDao;
	}


	
}
