/*
 * Manages task records: single and batch reads, paged lists that place unfinished tasks before
 * finished ones, create and edit from submitted form maps, deletion of whole subtrees, import from
 * an Excel sheet and export of lists to Excel. Tasks form a tree through parentTaskId and a
 * dot-separated logicalPath of ids from the root, and edits, deletes and subtree queries all rely
 * on that path. Writes go through the DAOs and the role, body, feedback and attachment managers,
 * then fan out to reminders, user messages, full-text index updates, app logs and events fired
 * through EventDispatcher. The String-id methods and the list-based methods (deleteTask with a
 * user, updateTask, saveTasks) keep separate write paths; the list-based ones also bump a shared
 * ETag, and saveTasks hands follow-up work to a thread pool. Through IndexEnable, getIndexInfo and
 * the resume methods give the indexer task entries.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.colCube.bo.CollCubeEvent4OldBO;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.plan.enums.TransferTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.manager.PlanRefRelationManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.ProjectTreeBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskFeedbackDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.event.TaskInfoAddEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoDeleteEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoEvent;
import com.rentedex.apps.taskmanage.event.TaskInfoUpdateEvent;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.ProjectTree;
import com.rentedex.apps.taskmanage.util.StatisticCondition;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskConstants.ListType;
import com.rentedex.apps.taskmanage.util.TaskConstants.TaskAclEnum;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.parser.StrExtractor;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.manager.ProjectPhaseManager;
import com.rentedex.v3x.project.util.ProjectUtils;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.plan.api.PlanApi;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.dao.TaskDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoBodyDao;
import com.rentedex.apps.taskmanage.enums.OperLogTypeEnum;
import com.rentedex.apps.taskmanage.enums.RemindTimeEnums;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.util.UniqueList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class TaskInfoManagerImpl implements TaskInfoManager,IndexEnable {

	private static final Log logger = LogFactory.getLog(TaskInfoManagerImpl.class);
	
	/**
	 * Main DAO for task rows. Most of its queries take a loosely typed Map whose keys (listType,
	 * userId, status, condition, queryValue, orderBy, pageSize, source and others) are set by the
	 * methods below, so key names must match exactly what the DAO reads.
	 */
	private TaskInfoDao taskInfoDao;
	private TaskFeedbackDao taskFeedbackDao;
	
	/**
	 * Each of these managers owns one part of a task's stored data (body text, roles, replies,
	 * feedback); the delete paths call all of them so no part is left behind.
	 */
	private TaskInfoBodyManager taskInfoBodyManager;
	private TaskRoleManager taskRoleManager;
	private TaskReplyManager taskReplyManager;
	private TaskFeedbackManager taskFeedbackManager;
	/**
	 * Used for member lookups by id and, together with reportAuthManager, for deciding whose tasks
	 * a user may view.
	 */
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private UserMessageManager userMessageManager;
	private ProjectManager projectManager;
	private ProjectPhaseManager projectPhaseManager;
	private FileToExcelManager fileToExcelManager;
	private PlanManager planManager;
	private ReportAuthManager reportAuthManager;
	private CommentManager commentManager;
	
	private AppLogManager appLogManager;
	private IndexManager indexManager;
	/**
	 * Removes plan reference rows in both directions when tasks are deleted by the String-id
	 * delete path.
	 */
	private PlanRefRelationManager planRefRelationManager;
	/**
	 * Writes task change logs; saveTask feeds it a before-image and an after-image so it can
	 * record what changed.
	 */
	private TaskLogManager taskLogManager;
	private ProjectQueryManager projectQueryManager;
	
	/**
	 * 按状态统计任务数：未开始、进行中计入ufcount，已完成计入fcount
	 * @param Map[ids,status]
	 */
	@Override
	public Map<String,Object> selectCountTaskInfoByStatus(Map params) throws BusinessException{
		// Each returned row is one status group: "status" holds the status key and "ids" the
		// number of tasks in that group, which is read as text and parsed into an int.
		List<Map<String, Object>> countList = this.taskInfoDao.selectCountTaskTreeList(null, null, params);
		Map<String,Object> count = new HashMap<String,Object>();
		int ufcount = 0,fcount=0;
		if(CollectionUtils.isNotEmpty(countList)){
			for(Map<String, Object> map : countList){
				Integer status = ParamUtil.getInt(map, "status");
				String ids = String.valueOf(map.get("ids"));
				// Not-started and in-progress rows add to ufcount, finished rows to fcount, and
				// any other status such as canceled is counted in neither. Rows {notstarted, 3},
				// {marching, 4}, {finished, 5} give ufcount 7 and fcount 5.
				if(StatusEnums.notstarted.getKey()==status || StatusEnums.marching.getKey()==status){
					ufcount+= Integer.valueOf(ids);
				}else if(StatusEnums.finished.getKey()==status){
					fcount+= Integer.valueOf(ids);
				}
			}
		}
		// Both keys are present in every result and stay 0 when the DAO returns no rows;
		// selectTaskTreeList later reads ufcount back from its params to split pages.
		count.put("ufcount", ufcount);
		count.put("fcount", fcount);
		return count;
	}
	
	public void setPlanRefRelationManager(PlanRefRelationManager planRefRelationManager) {
        this.planRefRelationManager = planRefRelationManager;
    }
	
	/**
	 * 根据任务id查看任务的其他信息，比如关联协同的查看； 
	 */
    public TaskInfo selectTaskInfoByTaskId(Long id) throws BusinessException {
    	TaskInfo taskInfo = null;
    	// A null id returns null without a query, and an id with no stored row also gives null, so
    	// callers must check the result.
    	if(id != null){
    		taskInfo = this.taskInfoDao.selectTaskInfoById(id);
    	}
    	return taskInfo;
    }
    /**
     * 根据list集合获取任务列表信息
     */
    public List<TaskInfo> selectTaskInfoByIds(List<Long> ids) throws BusinessException {
    	// Starts as an empty list so a null id list gives an empty result instead of null; a
    	// non-null list returns the DAO's list as it is.
    	List<TaskInfo> taskList = new ArrayList<TaskInfo>();
    	if(ids != null){
    		taskList = this.taskInfoDao.selectTaskInfoByIds(ids);
    	}
    	return taskList;
    }
    
    /**
	 * 查询出当前任务的详细信息、权限信息
	 *id 需要赋值
	 */
    public TaskInfoBO selectTaskInfoById(Long id) throws BusinessException{
    	
    	TaskInfoBO result = null;
    	TaskInfo taskInfo = null;
    	TaskInfoBody taskInfoBody = null;
    	if(id != null){
    		taskInfo = this.taskInfoDao.selectTaskInfoById(id);
    		
    		if(taskInfo != null){
    			// Content lives in a separate body row. It is copied onto the task before
    			// conversion so the BO carries it, and a missing body gives empty content rather
    			// than null.
    			taskInfoBody = this.taskInfoBodyManager.selectTaskInfoBodyByTaskId(id);
        		taskInfo.setContent(taskInfoBody !=null ?taskInfoBody.getContent():"");
        		// The converter receives the plan manager, the project query manager and the DAO,
        		// so it can fill linked plan and project data on the BO.
        		result = (TaskInfoBO)ConvertUtil.converToTaskInfoBO(taskInfo, planManager, projectQueryManager, taskInfoDao);
    		}
    	}
    	return result;
	}

	/*
	 * 功能：查询任务列表记录数
	 * 参照下面的设值方法，将需要设值的属性设置到map中
	 * listType 必须项，见枚举类ListType
	 * userId 必须项，当前用户id
	 */
	public int selectTaskCount(Map params) throws BusinessException{
		int count=0;
		// A null or empty map returns 0 without querying. Callers must set listType and userId for
		// the DAO to build a meaningful count.
		if(params!=null && params.size()>0){
			count = this.taskInfoDao.selectTaskCount(params);
		}
		return count;
	}

	/**
	 * 查询强化代办版块任务列表
	 * 获取未完成 以及 已完成任务列表组合成新的任务列表数据
	 * 由于查询任务列表前台待办以及已办任务一起分页展示的，需要设置不同的排序标准
	 */
	public List<TaskInfoBO> findTaskInfo4Section(Map params)
			throws BusinessException {
		List<TaskInfoBO> taskboes = null;
		// 按状态排序
		List<TaskInfo> allTask = findTaskByStatusSort(params);
		// Rows come back with unfinished tasks first and finished ones filling the rest of the
		// page; null is returned, not an empty list, when nothing matches.
		if (CollectionUtils.isNotEmpty(allTask)) {
			int view = 0;
			// view 0 selects the default conversion; selectTaskInfoList passes 1 only for the
			// timeView source.
			taskboes = ConvertUtil.converToTaskInfoBOList(allTask,
					AppContext.currentUserId(), view, taskInfoDao,
					projectQueryManager);
		}
		// Callers must handle null, since taskboes is only assigned when at least one task was
		// found.
		return taskboes;
	}
	
	private List<TaskInfo> findTaskByStatusSort(Map params) throws BusinessException{
		List<TaskInfo> allTask = new ArrayList<TaskInfo>();
		List<Integer> statusList=null;
		// A caller-given status list is used as is; otherwise all four statuses are queried, which
		// makes both the unfinished and the finished query below run.
		if(params.containsKey("status")){
			statusList = (List<Integer>)params.get("status");
		}else{
			statusList = new ArrayList<Integer>();
			statusList.add(StatusEnums.notstarted.getKey());
			statusList.add(StatusEnums.marching.getKey());
			statusList.add(StatusEnums.canceled.getKey());
			statusList.add(StatusEnums.finished.getKey());
		}
		// 1 orderby 2 pageSize 
		List<Integer> unFinish = TaskUtils.filterTaskStatus(statusList,
				StatusEnums.notstarted, StatusEnums.marching);
		// The status list is split into an unfinished group (not started, in progress) and a
		// finished group (canceled, finished) through TaskUtils.filterTaskStatus, and each group
		// gets its own query and sort order.
		List<Integer> finish = TaskUtils.filterTaskStatus(statusList,
				StatusEnums.canceled, StatusEnums.finished);
		// pageSize is required in params and caps the combined result; a value of 0 or below skips
		// both queries and returns an empty list.
		int pageSize = Integer.valueOf(StringUtil.filterNullObject(params.get("pageSize")));
		if(CollectionUtils.isNotEmpty(unFinish) && pageSize > 0){
			// params is changed in place: status and orderBy are overwritten here and again below,
			// so the caller's map no longer holds its original status list afterwards.
			params.put("status", unFinish);
			// Unfinished tasks sort by nearest planned end first, with planned start and create
			// time breaking ties.
			String[] orderBy = {"plannedEndTime asc","plannedStartTime asc","createTime asc"};
			params.put("orderBy",orderBy);
			List<TaskInfo> unFinishTask = this.taskInfoDao.selectTaskList(params);
			if(unFinishTask!=null){
				allTask.addAll(unFinishTask);
				// The number of unfinished rows is subtracted so finished tasks only fill what is
				// left: pageSize 10 with 7 unfinished rows leaves 3 finished slots, and 10
				// unfinished rows leave none.
				pageSize-=unFinishTask.size();
			}
		}
		if(CollectionUtils.isNotEmpty(finish) && pageSize > 0){
			params.put("status", finish);
			// Finished tasks sort the opposite way, latest planned end first, so recently closed
			// work shows at the top of that part.
			String[] orderBy = {"plannedEndTime desc","plannedStartTime desc","createTime desc"};
			params.put("orderBy",orderBy);
			// Only the finished query gets the reduced pageSize written back into params; the
			// unfinished query used the caller's original value.
			params.put("pageSize",pageSize);
			List<TaskInfo> finishTask = this.taskInfoDao.selectTaskList(params);
			if(finishTask!=null){
				allTask.addAll(finishTask);
			}
		}
		return allTask;
	}
	
	/**
	 * 任务列表，若任务列表分页信息未封装，需封装好返回；
	 * 功能：组合查询任务列表、首页部门/团队任务，任务统计页面，按条件查询项目任务
	 * 参照下面的设值方法，将需要设值的属性设置到map中
	 * listType 必须项，见枚举
	 * userId 必须项，当前用户id
	 * plannedStartTime String类型转化后的值
	 * plannedEndTime String类型转化后的值
	 */
	public List<TaskInfoBO> selectTaskInfoList(Map params) throws BusinessException{
		List<TaskInfoBO> taskboes = null;
		int view = 0;
		if(params!=null&&params.size()>0){
			
			
			// For the timeView source, Date values in plannedStartTime and plannedEndTime are also
			// formatted into startTime and endTime strings, and conversion switches to view mode
			// 1.
			if("timeView".equals(StringUtil.filterNullObject(params.get("source")))){
				if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("plannedStartTime")))){
					// The value must be a Date object here; a string under this key fails the
					// cast.
					Date startTime = (Date)params.get("plannedStartTime");
					params.put("startTime",DateUtil.formatDateTime(startTime));
				}
				if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("plannedEndTime")))){
					Date endTime = (Date)params.get("plannedEndTime");
					params.put("endTime",DateUtil.formatDateTime(endTime));
				}
				view=1;
			}
			
		}
		// The query runs even when params is null or empty; the guard above only skips the
		// timeView handling.
		List<TaskInfo> taskes= this.taskInfoDao.selectTaskList(params);
		if(CollectionUtils.isNotEmpty(taskes)){
			// userId defaults to -1 when absent and is passed to the converter with each task.
			Long userId = ParamUtil.getLong(params, "userId",-1L);
			taskboes = (List<TaskInfoBO>)ConvertUtil.converToTaskInfoBOList(taskes, userId, view,taskInfoDao,projectQueryManager);
		}
		// Returns null, not an empty list, when the query found nothing.
		return taskboes;
	}
	/**
	 * 功能:任务树形列表，组合任务列表
	 * 参照下面的设值方法，将需要设值的属性设置到map中
	 * listType 必须项，见枚举
	 * userId 必须项，当前用户id
	 * plannedStartTime String类型转化后的值
	 * plannedEndTime String类型转化后的值
	 */
	public FlipInfo selectTaskTreeList(FlipInfo fi, Map params) throws BusinessException{
		// Paging is done in two ranges: unfinished rows first, then finished rows, with the caller
		// supplying how many unfinished rows exist.
		int pageNo = fi.getPage();
		int pageSize = fi.getSize();
		// One-based row range of the requested page: page 3 with size 10 covers rows 21 to 30.
		int beginIndex = (pageNo - 1) * pageSize + 1;
		int endIndex = pageNo * pageSize;
		// ufcount is the caller-supplied number of unfinished rows, the same figure
		// selectCountTaskInfoByStatus returns under that key; 0 when missing.
		int ufcount = ParamUtil.getInt(params,"ufcount");
		
		FlipInfo result = null;
		// Three cases follow: the whole page lies within the unfinished rows, the page straddles
		// the boundary, or the page lies wholly past it and only finished rows are read.
		if(endIndex<=ufcount){
			result = new FlipInfo();
			result.setPage(pageNo);
			result.setSize(pageSize);
			result.setNeedTotal(false);
			Map rootParams  = new HashMap();
			rootParams.put("status", "unfinish");
			this.taskInfoDao.selectTaskTreeList(result, rootParams, params);
		}else if(beginIndex<=ufcount){
			FlipInfo fu = new FlipInfo();
			// Number of unfinished rows left on this page: ufcount 25 on page 3 of size 10 gives
			// 25 - 21 + 1 = 5.
			int unfinishSize = ufcount-beginIndex+1;
			fu.setPage(pageNo);
			fu.setSize(unfinishSize);
			fu.setNeedTotal(false);
			Map rootParams  = new HashMap();
			rootParams.put("status", "unfinish");
			this.taskInfoDao.selectTaskTreeList(fu, rootParams, params);
			
			// The finished part of a straddling page restarts at page 1 of the finished rows, with
			// a full page size.
			FlipInfo ff = new FlipInfo();
			ff.setPage(1);
			ff.setSize(pageSize);
			ff.setNeedTotal(false);
			rootParams.clear();
			rootParams.put("status", "finish");
			this.taskInfoDao.selectTaskTreeList(ff, rootParams, params);
			result = new FlipInfo();
			result.setPage(pageNo);
			result.setSize(pageSize);
			result.setNeedTotal(false);
			List data = new ArrayList();
			data.addAll(fu.getData());
			data.addAll(ff.getData());
			// Unfinished rows are placed before finished ones in the merged page.
			result.setData(data);
		}else{
			result = new FlipInfo();
			// The page number is shifted past the unfinished pages. ufcount/pageSize divides
			// integers before ceil is applied: ufcount 25 and pageSize 10 give 2, so page 4
			// requests finished page 2.
			result.setPage(pageNo-(int)Math.ceil(ufcount/pageSize));
			result.setSize(pageSize);
			result.setNeedTotal(false);
			Map rootParams  = new HashMap();
			rootParams.put("status", "finish");
			this.taskInfoDao.selectTaskTreeList(result, rootParams, params);
		}
		Long userId = ParamUtil.getLong(params, "userId",-1L);
		// The raw rows are converted into tree-shaped BOs for userId (default -1) and replace the
		// page data, so result.data holds BOs, not TaskInfo rows.
		List<TaskInfoBO> taskList =ConvertUtil.converToTaskInfoBOTreeList(result.getData(),taskInfoDao,projectQueryManager,true,userId);
		result.setData(taskList);
		
		return result;
	}
	/**
	 * 任务列表无分页，分页由人员分页控制
	 */
	public FlipInfo selectTaskListAll(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// A null fi is returned as null without any query.
		if(fi!=null){
			int currentPageSize = fi.getSize();
			int pageNo = fi.getPage();
			int beginIndex = (pageNo - 1) * currentPageSize + 1;
			int endIndex = pageNo * currentPageSize;
			Map<String,Object> unFinishParams = new HashMap<String,Object>();
			int unfinishTotal  = 0;
			// 我的任务 ，是否显所有已完成任务
			String isAllStr=ParamUtil.getString(params, "isAll","0");
			// The project remap and the unfinished count only happen for a non-empty params map;
			// with an empty map unfinishTotal stays 0 and only finished rows are read.
			if(MapUtils.isNotEmpty(params)){
				ListType listTypeParent = ListType.parseName(ParamUtil.getString(params, "listType"));
				// 项目任务按用户在项目中的角色重新确定列表类型
				if((ListType.Sent.compareTo(listTypeParent)!=0||ListType.Parent.compareTo(listTypeParent)!=0)
				   && !StringUtil.checkNull(ParamUtil.getString(params, "projectId"))){
					// With a projectId, the list type is recomputed from the current user's roles
					// in that project by getProjectListType and written back into params.
					ListType listType = getProjectListType(AppContext.currentUserId(), params);
					params.put("listType", listType.name());
				}
				// 未完成任务Params
				unFinishParams.putAll(params);
				// The unfinished statuses are passed as the text "2,1"; their total decides where
				// on the pages the finished rows begin.
				unFinishParams.put("status", "2,1");
				unfinishTotal = selectTaskCount(unFinishParams);
				// fi keeps the caller's params, which by now carry the recomputed listType.
				fi.setParams(params);
			}
			FlipInfo tempFi = null;
			// Same three cases as selectTaskTreeList: page within unfinished rows, page across the
			// boundary, or page past it.
			if(endIndex<=unfinishTotal){// 未完成任务
				tempFi = new FlipInfo();
				tempFi.setPage(pageNo);
				tempFi.setSize(currentPageSize);
				this.taskInfoDao.selectTaskListPage(tempFi, unFinishParams);
			}else if(beginIndex<=unfinishTotal){ // 未完成+已完成任务
				List<TaskInfo> taskList=new ArrayList<TaskInfo>();
				//用于未完成分页
				FlipInfo unFinishFi = new FlipInfo();
				// Unfinished rows left on this page, used only to size the finished remainder:
				// total 14, page 2 of size 10 gives 14 - 11 + 1 = 4.
				int unfinishSize = unfinishTotal-beginIndex+1;
				unFinishFi.setPage(pageNo);
				// The unfinished query asks for a full page at pageNo; only finishSize limits how
				// many finished rows are added.
				unFinishFi.setSize(currentPageSize);
				unFinishFi.setNeedTotal(false);
				this.taskInfoDao.selectTaskListPage(unFinishFi, unFinishParams);
				taskList.addAll(unFinishFi.getData());
				// 用于已完成分页
				FlipInfo finishFi = new FlipInfo();
				finishFi.setPage(1);
				// Remainder for finished rows: page size 10 with 4 unfinished rows gives 6. With
				// isAll "1" a full page of finished rows is added instead.
				int finishSize = currentPageSize-unfinishSize;
				if("1".equals(isAllStr)){// 已完成 全部显示 不能按每页显示条数小于 未完成个数
					finishSize = currentPageSize;
				}
				finishFi.setSize(finishSize);
				finishFi.setNeedTotal(false);
				// Finished and canceled statuses are queried together. The same map is reused, so
				// its status now holds this pair.
				String finishPrm = StatusEnums.finished.getKey() + "," + StatusEnums.canceled.getKey();
				unFinishParams.put("status", finishPrm);
				this.taskInfoDao.selectTaskListPage(finishFi, unFinishParams);
				taskList.addAll(finishFi.getData());
				tempFi = new FlipInfo();
				tempFi.setPage(pageNo);
				tempFi.setSize(currentPageSize);
				tempFi.setData(taskList);
			}else{  // 已完成任务
				tempFi = new FlipInfo();
				// Page shift past the unfinished pages, with integer division before ceil:
				// unfinishTotal 25 and size 10 give 2, so page 4 becomes finished page 2.
				tempFi.setPage(pageNo-(int)Math.ceil(unfinishTotal/currentPageSize));
				tempFi.setSize(currentPageSize);
				tempFi.setNeedTotal(false);
				String finishPrm = StatusEnums.finished.getKey() + "," + StatusEnums.canceled.getKey();
				unFinishParams.put("status", finishPrm);
				this.taskInfoDao.selectTaskListPage(tempFi, unFinishParams);
			}
			Long userId = ParamUtil.getLong(params, "userId",-1L);
			List<TaskInfoBO> taskboes =ConvertUtil.converToTaskInfoBOList(tempFi.getData(), userId, 0, taskInfoDao,projectQueryManager);
			// fi.data is replaced only when conversion produced rows; with no rows, fi keeps
			// whatever data it held.
			if(CollectionUtils.isNotEmpty(taskboes)){
				fi.setData(taskboes);
			}
		}
		return fi;
	}
	/**
	 * 功能：组合任务列表，有分页，封装好分页数据返回
	 */
	public FlipInfo selectTaskList(FlipInfo fi, Map params)
			throws BusinessException {
		List<TaskInfo> taskes= null;
		// params must not be null, since size() is called on it directly; an empty map skips all
		// of the setup below.
		if(params.size()>0){
			//条件为展示任务树的时候，进行结构修改
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("listShowType"))) && "1".equals(StringUtil.filterNullObject(params.get("listShowType")))){
				// listShowType "1" asks for tree display: selectParentTaskIds collects the root
				// ids of the matching tasks, and these are passed on as taskIdList.
				String parentTaskIds = selectParentTaskIds(params);
				params.put("taskIdList", parentTaskIds);
			}
			ListType listTypeParent = ListType.parseName(StringUtil.filterNullObject(params.get("listType")));
			// 项目部分权限重新判断
			if((ListType.Sent.compareTo(listTypeParent)!=0||ListType.Parent.compareTo(listTypeParent)!=0)
			   && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectId")))){
				// In a project, the list type follows the current user's roles in that project
				// instead of the requested one.
				ListType listType = getProjectListType(AppContext.currentUserId(), params);
				params.put("listType", listType.name());
			}
			// 父任务列表标记来源
			if(ListType.Parent.compareTo(listTypeParent)==0){
				// Parent lists are tagged with from=parentTaskAjax for the DAO. The test uses
				// listTypeParent, the value before any project remap.
				params.put("from", "parentTaskAjax");
			}
			fi.setParams(params);
		}
		// Report mode keeps only tasks that have at least one child, so the result lists parent
		// tasks only.
		if(StringUtil.filterNullObject(params.get("isReport")).equals("1")){
			List<TaskInfo> tempTaskList= this.taskInfoDao.selectTaskList(params);
		
			int count = 0;
			if(CollectionUtils.isNotEmpty(tempTaskList)){
				taskes = new ArrayList<TaskInfo>();
				for(TaskInfo tempTask :tempTaskList){
					List<Long> idList = new ArrayList<Long>();
					idList.add(tempTask.getId());
					// One child-count query runs per task; a list of n tasks costs n extra
					// queries.
					count = this.taskInfoDao.selectChildTaskCount(idList);
					if(count>0){
						taskes.add(tempTask);
					}
				}
			}
		}else if("statistics".equals(StringUtil.filterNullObject(params.get("source")))){
			// The statistics source uses its own DAO query, which also receives the feedback DAO
			// and fills fi itself.
			taskes= this.taskInfoDao.selectTaskStatisticsList(params, fi, this.taskFeedbackDao);
		}else{
			// Every other source uses the normal paged query, which fills fi with the page.
			taskes= this.taskInfoDao.selectTaskListPage(fi, params);
		}
		List<TaskInfoBO> taskboes = null;
		if(CollectionUtils.isNotEmpty(taskes)){
			Long userId = ParamUtil.getLong(params, "userId",-1L);
			// Tree display converts rows to nested BOs; flat display uses the list conversion with
			// view 0.
			if(params.get("listShowType") != null && "1".equals(params.get("listShowType").toString())){
				taskboes = ConvertUtil.converToTaskInfoBOTreeList(taskes, taskInfoDao, projectQueryManager, true, userId);
			}else{
				taskboes = (List<TaskInfoBO>)ConvertUtil.converToTaskInfoBOList(taskes, userId, 0,taskInfoDao, projectQueryManager);
			}
			
		}
		// fi is returned in all cases, and its data is replaced only when conversion produced
		// rows.
		if(fi!=null && taskboes!=null){
			fi.setData(taskboes);
		}
		return fi;
	}
	
	/**
	 * 前台转换的是树片段
	 */
	public FlipInfo selectTaskTree(FlipInfo fi,Map params) throws BusinessException{
		
		List<TaskInfo> taskes= null;
		List<TaskInfo> taskeTreeList= null;
		List<TaskInfoBO> taskTrees= null;
		if(params.size()>0){
			fi.setParams(params);
		}
		// 查询任务树的所有任务
		taskes = this.taskInfoDao.selectTaskTree(params);
		// 递归筛选出子关系
		taskeTreeList = buildTaskTree(-1L, taskes);
		// 转成bo 以便前台取数据
		if(CollectionUtils.isNotEmpty(taskeTreeList)){
			// The query returns every task matching params, such as the logicalPath sent by
			// viewTaskTree; buildTaskTree then orders them parent-first starting at top-level
			// tasks (parent -1) before conversion.
			taskTrees =ConvertUtil.converToTaskInfoBOTreeList(taskeTreeList, taskInfoDao, projectQueryManager,false,AppContext.currentUserId());
		}
		if(fi!=null && taskTrees!=null){
			// The page size is set to the full row count so the whole tree shows as one page.
			fi.setSize(taskTrees.size());
			fi.setData(taskTrees);
		}
		return fi;
	}
	

	
	/**
     * 删除任务
     */
	public boolean deleteTask(String taskIds)throws BusinessException{
		boolean bool = false;
		// The session user is passed to the delete steps and to the app log entries.
		User user = AppContext.getCurrentUser();
		
		List<TaskInfo> oldTaskList = null;
		if(!StringUtil.checkNull(taskIds)){
			// The tasks are read before deletion because their parent ids are needed afterwards to
			// write feedback on the parents.
			oldTaskList = this.taskInfoDao.selectTaskInfoByIds(CommonTools.parseStr2Ids(taskIds));
		}else{
			// An empty or null id string returns false without touching anything.
			return bool;
		}
		// Deletes the given tasks together with all their descendants; false when any step threw.
		bool = deleteRecursionTask(taskIds,user);
		if(bool){
			// 给父id增加反馈记录
			TaskInfo parentTask = null;
			for(TaskInfo taskInfo : oldTaskList){
				// 子任务增加反馈记录 
				if(taskInfo.getParentTaskId() != -1L && this.taskFeedbackManager.hasTaskInfoDeleteChange(taskInfo)){
					// Feedback is only written for subtasks whose deletion hasTaskInfoDeleteChange
					// reports as a change. The parent is re-read because it may have been deleted
					// in the same batch, and then no feedback is written.
					parentTask = this.selectTaskInfoByTaskId(taskInfo.getParentTaskId());
					if(parentTask!=null){
						this.taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.deleteTask);
					}
				}
			}
		}
		return bool;
	}
	
	/**
	 * 组装导出Excel的任务数据
	 */
	public DataRecord getDataRecord(Map<Object, Object> params)
			throws BusinessException {
		
		List<TaskInfo> tasks =null;
		String titleStr = "";
		// source picks the query and the sheet title: statistics exports every row, combinedQuery
		// exports one page of 200, and any other source uses an unpaged selectTaskList.
		String source = StringUtil.filterNullObject(params.get("source")); 
		if("statistics".equals(source)){
			titleStr=  ResourceUtil.getString("performanceReport.queryMain_js.throughQueryDialog.title");
			FlipInfo fi = new FlipInfo();
			// Size -1 is passed as the page size for the statistics export so the DAO is not
			// limited to one page.
			fi.setSize(-1);
			tasks = this.taskInfoDao.selectTaskStatisticsList(params, fi, this.taskFeedbackDao);
		}else if ("combinedQuery".equals(source)){
			if(params.get("memberId") != null && "ProjectAll".equals(params.get("listType"))){
				String memberId = ParamUtil.getString(params, "memberId");
				PageContext pageContext = null;
				String memberName = Functions.showOrgEntities(memberId, "Member", pageContext);
				// For a ProjectAll export filtered by one member, isOtherUser is set to 0 and the
				// title names that member.
				params.put("isOtherUser", 0);
				titleStr = ResourceUtil.getString("taskmanage.list.someone", memberName);
			}else if ("Manage".equals(params.get("listType"))){
				String userId = ParamUtil.getString(params, "userId");
				if(!StringUtil.checkNull(userId)){
					PageContext pageContext = null;
					String userName = Functions.showOrgEntities(userId, "Member", pageContext);
					titleStr = ResourceUtil.getString("taskmanage.list.otherone", userName);
				}
			}else{
				String listTypeName = (params.get("listType")!=null)?params.get("listType").toString():"";
				// The title key is built from the listType name, for example
				// taskmanage.list.Personal when listType is Personal.
				titleStr=  ResourceUtil.getString("taskmanage.list."+listTypeName);
			}
			params.put("source", source);
			FlipInfo fInfo = new FlipInfo();
			// combinedQuery exports at most the first 200 matching rows.
			fInfo.setSize(200);
			tasks= this.taskInfoDao.selectTaskListPage(fInfo, params);
		}else{
			String listTypeName = (params.get("listType")!=null)?params.get("listType").toString():"";
			titleStr=  ResourceUtil.getString("taskmanage.list."+listTypeName);
			params.put("source", source);
			tasks= this.taskInfoDao.selectTaskList(params);
		}
		// No matching rows still produce a sheet with the title and header row and no data rows.
		if(CollectionUtils.isEmpty(tasks)){
			tasks = new ArrayList<TaskInfo>();
		}
		DataRecord dataRecord = new DataRecord();
		String[] columnNames = new String[]{ResourceUtil.getString("common.subject.label"),ResourceUtil.getString("taskmanage.weight"),ResourceUtil.getString("common.importance.label"),ResourceUtil.getString("taskmanage.risk"),ResourceUtil.getString("common.state.label"),ResourceUtil.getString("taskmanage.finishrate"),
				ResourceUtil.getString("taskmanage.starttime"),ResourceUtil.getString("common.date.endtime.label"),ResourceUtil.getString("taskmanage.manager")};
		// Column widths follow the order of columnNames: subject 50, weight 15, importance 15,
		// risk 15, status 12, finish rate 15, start 20, end 20, managers 30.
		short[] width = new short[]{50,15,15,15,12,15,20,20,30};
		dataRecord.setColumnName(columnNames);
		dataRecord.setColumnWith(width);
		dataRecord.setTitle(titleStr);
		dataRecord.setSheetName("sheet1");
		DataRow[] rows = new DataRow[tasks.size()];
		int i =0;
		for(TaskInfo task : tasks){
			DataRow row = new DataRow();
			//名称
			row.addDataCell(task.getSubject(), 1);
			//权重
			row.addDataCell(task.getWeight()+"%", 1);
			//重要程度
			ImportantLevelEnums importantLevelEnum = ImportantLevelEnums.findByKey(task.getImportantLevel());
			// An unknown importance, risk or status key gives an empty cell rather than an error.
			row.addDataCell(importantLevelEnum!=null?importantLevelEnum.getText():"", 1);
			// 风险等级
			RiskEnums riskEnum = RiskEnums.findByKey(task.getRiskLevel());
			row.addDataCell(riskEnum!=null?riskEnum.getText():"", 1);
			// 任务状态
			StatusEnums statusEnum = StatusEnums.findByKey(task.getStatus());
			row.addDataCell(statusEnum!=null?statusEnum.getText():"", 1);
			// 完成率
			row.addDataCell(ConvertUtil.subZeroAndDot(String.valueOf(task.getFinishRate()))+"%", 1);
			// 计划开始时间、计划结束时间
			if(task.isFullTime()){
				// Whole-day tasks export dates through Datetimes.formatDate with cell type 5;
				// other tasks use full date-time text with cell type 6.
				row.addDataCell(Datetimes.formatDate(task.getPlannedStartTime()), 5);
				row.addDataCell(Datetimes.formatDate(task.getPlannedEndTime()), 5);
			}else{
				row.addDataCell(DateUtil.formatDateTime(task.getPlannedStartTime()), 6);
				row.addDataCell(DateUtil.formatDateTime(task.getPlannedEndTime()), 6);
			}
			// 任务负责人
			String managersName = Functions.showOrgEntities(task.getManagers(), "Member", ResourceUtil.getString("common.separator.label"));
			row.addDataCell(managersName, 1);
			rows[i] = row;
			i++;
		}
		dataRecord.addDataRow(rows);
		return dataRecord;
	}
	
	/**
	 * 保存任务信息及任务正文
	 */
	public boolean saveTaskInfo(TaskInfo taskInfo, TaskInfoBody taskInfoBody)
			throws BusinessException {
		
		Long id = -1L;
		boolean bool = false;
		boolean taskInfoBodyBool = false;
		
		// The root id is derived from logicalPath, so the path must be set before saving.
		taskInfo.setRootTaskId(TaskUtils.getRootIdByLogicalPath(taskInfo.getLogicalPath()));
		id = this.taskInfoDao.insertTaskInfo(taskInfo);
		
		// The body is saved even when the task insert returned -1.
		taskInfoBodyBool = this.taskInfoBodyManager.saveTaskInfo(taskInfoBody);

		// Success needs both a real id from the insert and a saved body; either failing gives
		// false.
		if(id != -1L && taskInfoBodyBool ){
			bool = true;
		}
		
		return bool;
	}

	/**
	 * 树结构，目前是直接显示所有的项目以及任务分类
	 */
	public List<ProjectTreeBO> getProjectTree(Map params)throws BusinessException {
		
		List<ProjectTreeBO> projectList = null;
		ProjectTree projectTree = null;
		// An empty params map returns null, while a map lacking userId or accountId returns an
		// empty list.
		if(params.size()>0){
			projectList = new ArrayList<ProjectTreeBO>();
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId"))) && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("accountId")))){
				Long userId =Long.parseLong(StringUtil.filterNullObject(params.get("userId")));
				Long accountId =Long.parseLong(StringUtil.filterNullObject(params.get("accountId")));
				// Any failure while building the tree is logged and a null tree is passed on to
				// conversion.
				try{
					projectTree = this.findProjectTree(userId, accountId);
				}catch(Exception e){
					logger.error(e.getLocalizedMessage(),e);
				}
				projectList = ConvertUtil.converProjectTreekBO(projectTree);
			}
		}
		return projectList;
	}
	/**
	 * 返回项目树
	 */
	private ProjectTree findProjectTree(Long userId,Long accountId)
			throws Exception {
		List<ProjectType> projectTypes = this.projectManager.getProjectTypes(accountId);
		Map<Long, ProjectType> map = new HashMap<Long, ProjectType>();
		List<ProjectType> pts = null;
		if (CollectionUtils.isNotEmpty(projectTypes)){
			// The project types of the account are copied into a new list and each type's project
			// list is cleared, so only this user's projects get attached below.
			pts = new ArrayList<ProjectType>(projectTypes);
			for (ProjectType pt : pts) {
				pt.setProjects(null);
				map.put(pt.getId(), pt);
			}
		}
		List<ProjectSummary> projects = this.projectManager.getAllProjects4User(userId);
		Long selectedProject = -1L;
		Long selectedProjectType = -1L;
		if(CollectionUtils.isNotEmpty(projects)){
			int i=0;
			for (ProjectSummary ps : projects) {
				// Projects are matched to types by type id. When the id is unknown, every type
				// with the same name gets the project, and the project's type id is rewritten to
				// that type's id.
				ProjectType pt = (ProjectType) map.get(ps.getProjectTypeId());
				if (pt == null){
					if (ps != null){
						for (ProjectType ptype : projectTypes) {
							if (ps.getProjectTypeName().equals(ptype.getName())){
								ps.setProjectTypeId(ptype.getId());
								((ProjectType)map.get(ptype.getId())).addProject(ps);
							}
						}
					}
				}else{
					// The first project whose type id matched directly becomes the preselected
					// project and type; name-matched projects are never preselected.
					if (i == 0){
						selectedProject = ps.getId();
						selectedProjectType = pt.getId();
					}
					((ProjectType)map.get(ps.getProjectTypeId())).addProject(ps);
					i++;
				}
			}
		}
		// Both selections stay -1 when no project matched a type by id.
		return new ProjectTree(selectedProject, selectedProjectType, pts);
	}
	
	/**
     * @Description 递归删除任务信息
     * @param taskIds
     * @param user
     * @return
     */
	private boolean deleteRecursionTask(String taskIds,User user){
		boolean bool = false;
		boolean taskBool = false;
		try{
			List<Long> idList = null;
			List<TaskInfo> childTask = null;
			StringBuffer childTaskIds = null;
			// Children are collected first and deleted by a recursive call before this level, so
			// the deepest tasks go first and parents last.
			idList = CommonTools.parseStr2Ids(taskIds);
			if(CollectionUtils.isNotEmpty(idList)){
				childTask = this.taskInfoDao.selectChildTaskInfoList(idList);
				if(CollectionUtils.isNotEmpty(childTask)){
					childTaskIds = new StringBuffer();
					// Child ids are joined as "7,8,9", the same form taskIds arrives in.
					for(int i =0;i<childTask.size();i++){
						if(i==0){
							childTaskIds.append(childTask.get(i).getId());
						}else{
							childTaskIds.append(","+childTask.get(i).getId());
						}
					}
					// The deeper call's return value is not checked, so this level is still
					// deleted when a subtree call reports false.
					deleteRecursionTask(childTaskIds.toString(),user);
				}
			}
			taskBool = deleteMultipleTask(taskIds,user);
			if(taskBool){
				// Plan references in both directions are removed only when this level's delete
				// reported success.
				planRefRelationManager.deleteSourceBysourceIds(idList);
				planRefRelationManager.deleteSourceBytoIds(idList);
                bool = true; 
			}
		}catch(Exception e){
			// Any exception becomes false with a log entry; nothing is rethrown to the caller.
			bool = false;
			logger.error("递归删除任务[id为"+taskIds+"]时出现异常：", e);
		}
		return bool;
	}
	
	private boolean deleteMultipleTask(String taskIds,User user){
		boolean bool = false;
		try{
			boolean taskRoleBool = false;
			boolean taskReplyBool = false;
			boolean taskFeedbackBool=false;
			boolean taskInfoBodyBool=false;
			boolean taskInfoBool=false;
			// Roles, replies, feedback and bodies are removed first, each reporting its own
			// success flag.
			taskRoleBool = this.taskRoleManager.deleteTaskRoleByTaskId(taskIds);
			taskReplyBool = this.taskReplyManager.deleteTaskReplyeByTaskId(taskIds);
			taskFeedbackBool = this.taskFeedbackManager.deleteTaskFeedbackByTaskId(taskIds);
			taskInfoBodyBool = this.taskInfoBodyManager.deleteTaskInfoBodyByIds(taskIds);
			List<Long> idList  = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> taskInfos = null;
			if(idList!=null){
				taskInfos=new ArrayList<TaskInfo>();
				
				for(int i=0;i<idList.size();i++){
					// Attachments are removed and each task is read before the bulk delete, so the
					// messages and events below still have its data.
					Long id = idList.get(i);
					this.attachmentManager.deleteByReference(id);
					TaskInfo taskInfo = this.taskInfoDao.selectTaskInfoById(id);
					taskInfos.add(taskInfo);
				}	
			}
			// The task rows themselves are removed in one call for the whole id list.
			taskInfoBool = this.taskInfoDao.deleteTaskInfoList(idList);
			// Messages, reminder cancel, index removal, the WeChat delete event and the app log
			// run only when all five delete steps succeeded.
			if(taskInfoBool && taskInfoBodyBool && taskRoleBool && taskReplyBool && taskFeedbackBool){
				bool = true;
				if(CollectionUtils.isNotEmpty(taskInfos)){
					for(TaskInfo task : taskInfos){
						TaskMsgUtils.sendMsg4Delete(task,userMessageManager);
						TaskUtils.cancelRemind(task.getId());
						TaskUtils.deleteIndex(task.getId(),indexManager);
						// 发送微信同步事件
	                    this.triggerTaskEvent4Wechat(task, TaskAclEnum.Delete.name());
						this.appLogManager.insertLog(user, AppLogAction.Task_Delete, new String[]{user.getName(),task.getSubject()});
					}
				}
			}
			// Plan references pointing to these tasks are cleared even when a delete step reported
			// false.
			planRefRelationManager.deleteSourceBytoIds(idList);
		}catch(Exception e){
			bool = false;
			logger.error("删除任务[id为："+taskIds+"]时出现异常：", e);
		}
		return bool;
	}

	@Override
	public void updateTaskInfo(TaskInfo taskInfo) throws BusinessException {
		if(taskInfo != null){
			// oldWeight was recorded by getSubmitTaskInfo before the form weight was applied, so
			// it holds the stored weight.
			float oldWeight = taskInfo.getOldWeight();
			
			// The body row must exist; its content is replaced and its create date reset to now.
			TaskInfoBody taskInfoBody = this.taskInfoBodyManager.selectTaskInfoBodyByTaskId(taskInfo.getId());
			taskInfoBody.setContent(taskInfo.getContent());
			taskInfoBody.setCreateDate(new Date(System.currentTimeMillis()));
			this.taskInfoBodyManager.updateTaskInfoBody(taskInfoBody);
			
			taskInfo.setRootTaskId(TaskUtils.getRootIdByLogicalPath(taskInfo.getLogicalPath()));
			
			this.taskInfoDao.updateTaskInfo(taskInfo);
			//编辑修改权重的话，生成任务反馈
			if(oldWeight != taskInfo.getWeight() && taskInfo.getFinishRate()>0){
				this.taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.updateWeight);
			}
		}
	}

	/***
	 * 更新属性，此方法要慎用 条件只由id
	 */
	public boolean updateTaskInfoById(Map params)throws BusinessException{
		// Delegates with empty filters, so the WeChat event fires by default.
		return updateTaskInfoById(params, new HashMap());
	}
	
	/**
	 * 更新属性，filters中的fireWeChatEvent控制是否触发微信同步事件
	 */
	public boolean updateTaskInfoById(Map params,Map filters)throws BusinessException{
		boolean bool = false;
		if(params!=null){
			// A missing id is read as 0, which finds no task, so no event fires afterwards.
			Long id = Long.parseLong(StringUtil.checkNull(StringUtil.filterNullObject(params.get("id")))?
					"0":StringUtil.filterNullObject(params.get("id")));
			// The DAO update runs before the read, so the task read next already holds the new
			// values.
			bool = this.taskInfoDao.updateTaskInfoById(params);
			TaskInfo taskInfo = this.selectTaskInfoByTaskId(id);			
			if(taskInfo != null){
				// wrapTaskInfo combines the stored task with params into the copy used by both
				// events.
				TaskInfo copy = TaskUtils.wrapTaskInfo(taskInfo, params);
				triggerTaskEvent(copy, "update");
				
				// 微信同步事件
				boolean fireWeChatEvent = !filters.containsKey("fireWeChatEvent") ? true : Boolean.valueOf(filters.get("fireWeChatEvent").toString());
				if(bool && fireWeChatEvent)
				    this.triggerTaskEvent4Wechat(copy, TaskConstants.TaskAclEnum.Edit.name());
			}
		}
		return bool;
	}
	
	/**
	 * 查询箭头面板的任列表
	 */
	public List<TaskInfo> getProjectTasks4Section(Long projectId,Long projectPhaseId, 
			Long userId,boolean leaderOrManager)throws BusinessException{
		// Leaders or managers get the full project list type, other users the member view.
		ListType listType = leaderOrManager?ListType.ProjectAll:ListType.ProjectMember;
		List<TaskInfo> tempList = null;
		List<TaskInfo> resultList = new ArrayList<TaskInfo>();
		Map params= new HashMap();
		FlipInfo fi = new FlipInfo();
		// Only the first 8 tasks are fetched for the panel.
		fi.setSize(8);
		params.put("listType", listType.name());
		params.put("userId",userId);
		params.put("projectId",projectId);
		params.put("projectPhaseId", projectPhaseId);
		tempList = this.taskInfoDao.selectTaskListPage(fi, params);
		if(CollectionUtils.isNotEmpty(tempList)){
			for(TaskInfo task : tempList){
				// finishRateStr holds the finish rate as display text, set on each task before it
				// is returned.
				String finishRate = ConvertUtil.subZeroAndDot(String.valueOf(task.getFinishRate()));
				task.setFinishRateStr(finishRate);
				resultList.add(task);
			}
			return resultList;
		}
		return resultList;
	}
	
	/**
	 * 创建任务前准备，或修改前准备
	 */
	public Map<String,String> setNewInfoPage(Map reqParams)throws BusinessException{
		Map<String,String> result = new HashMap<String,String>();
		String from = ParamUtil.getString(reqParams,"from");
		String projectId = ParamUtil.getString(reqParams, "projectId");
		String projectPhaseId = ParamUtil.getString(reqParams, "projectPhaseId");
		String startDate= ParamUtil.getString(reqParams, "beginDate");
		String endDate = ParamUtil.getString(reqParams, "endDate");
		Long parentTaskId = ParamUtil.getLong(reqParams, "parentTaskId",-1L);
		// Three modes: Edit fills the form from an existing task, Decompose from a parent task,
		// and anything else sets defaults, with phase-based dates for Project.
		if("Edit".equals(from)){// 编辑
			Long taskId = ParamUtil.getLong(reqParams, "id");
			// The task must exist; a null BO fails on the next line.
			TaskInfoBO taskInfo  = (TaskInfoBO)this.selectTaskInfoById(taskId);
			result.put("task_id", String.valueOf(taskInfo.getId()));
			result.put("subject", taskInfo.getSubject());
			// Parent fields are sent only for subtasks; the parent's logical path lets the form
			// build the child's path on submit.
			if(taskInfo.getParentId() != -1L){
				result.put("parent_task_text", taskInfo.getParentTaskSubject());
				result.put("parent_task_id", taskInfo.getParentId().toString());
				TaskInfo parentTaskInfo = this.taskInfoDao.selectTaskInfoById(taskInfo.getParentId());
				if(parentTaskInfo!=null){
					result.put("parent_logical_path", parentTaskInfo.getLogicalPath());
				}
			}
			result.put("weight", taskInfo.getWeight());
			result.put("importantlevel", String.valueOf(taskInfo.getImportantLevel()));
			result.put("milestone", String.valueOf(taskInfo.getMilestone()));
			result.put("remindstarttime", String.valueOf(taskInfo.getRemindStartTime()));
			result.put("remindendtime", String.valueOf(taskInfo.getRemindEndTime()));
			result.put("starttime",taskInfo.getPlannedStartTime());
			result.put("endtime",taskInfo.getPlannedEndTime());
			result.put("fulltime", String.valueOf(taskInfo.getFulltime()));
			result.put("actual_start_time", taskInfo.getActualStartTime());
			result.put("actual_end_time", taskInfo.getActualEndTime());
			result.put("managers_text", taskInfo.getManagerNames());
			result.put("managers", taskInfo.getManagers());
			// old_* fields carry the current role lists back on submit so triggerTaskEvent can
			// compare old and new members.
			result.put("old_managers", taskInfo.getManagers());
			result.put("inspectors_text", taskInfo.getInspectorsName());
			result.put("inspectors", taskInfo.getInspectors());
			result.put("old_inspectors", taskInfo.getInspectors());
			result.put("participators_text", taskInfo.getParticipatorsName());
			result.put("participators", taskInfo.getParticipators());
			result.put("old_participators", taskInfo.getParticipators());
			result.put("create_user_text",taskInfo.getCreateUserName());
			result.put("content",taskInfo.getContent());
			
			if(taskInfo.getProjectId() != -1L){
				result.put("projectId", StringUtil.filterNullObject(taskInfo.getProjectId()));
				result.put("projectPhaseId", StringUtil.filterNullObject(taskInfo.getProjectPhaseId()));
			}
			// A blank sourceName shows a localized deleted-plan label. Otherwise a link calling
			// openPlan is built, with the plan name HTML-escaped in both title and text.
			if(StringUtil.checkNull(taskInfo.getSourceName())){
				result.put("source_id",String.valueOf(taskInfo.getSourceId()));
				result.put("source_name", "["+ResourceUtil.getString("taskmanage.plan_delete.label")+"]");
				result.put("source_type",String.valueOf(taskInfo.getSourceType()));
			}else{
				result.put("source_id",String.valueOf(taskInfo.getSourceId()));
				result.put("source_name", ResourceUtil.getString("taskmanage.plan.label")+"[<a id='source_name_a' href='javascript:void(0)' title='"+StringEscapeUtils.escapeHtml(taskInfo.getSourceName())+"' onclick='openPlan(\""+taskInfo.getSourceId()+"\",null,true,null,null,true)'>"+StringEscapeUtils.escapeHtml(taskInfo.getSourceName())+"</a>]" );
				result.put("source_type",String.valueOf(taskInfo.getSourceType()));
			}
		}else{
			if("Decompose".equals(from)){// 分解任务，带入父任务信息
				TaskInfoBO parentTask = (TaskInfoBO)this.selectTaskInfoById(parentTaskId);
				if(parentTask!=null){
					result.put("parent_task_id",StringUtil.filterNullObject(parentTask.getId()));
					result.put("parent_task_text",StringUtil.filterNull(parentTask.getSubject()));
					result.put("parent_logical_path",StringUtil.filterNull(parentTask.getLogicalPath()));
					result.put("importantlevel", String.valueOf(parentTask.getImportantLevel()));
					// A decomposed task takes the parent's planned start, or today when the parent
					// has none; the end is copied only when present.
					if(!StringUtil.checkNull(parentTask.getPlannedStartTime())){
						result.put("starttime", parentTask.getPlannedStartTime());
					}else{
						String startTime=DateUtil.getDate("yyyy-MM-dd");
						result.put("starttime", startTime);
					}
					if(!StringUtil.checkNull(parentTask.getPlannedEndTime())){
						result.put("endtime", parentTask.getPlannedEndTime());
					}
					result.put("fulltime",String.valueOf(parentTask.getFulltime()));
					result.put("managers_text",StringUtil.filterNull(parentTask.getManagerNames()));
					result.put("managers", parentTask.getManagers());
					result.put("inspectors_text",StringUtil.filterNull(parentTask.getInspectorsName()));
					result.put("inspectors", parentTask.getInspectors());
					if(parentTask.getProjectId() != -1L){
						result.put("projectId", parentTask.getProjectId().toString());
						result.put("projectPhaseId", parentTask.getProjectPhaseId().toString());
					}
				}
			}else{
				if("Project".equals(from)){// 项目
					if(!StringUtil.checkNull(projectId)){
						result.put("projectId", projectId);
					}
					if(!StringUtil.checkNull(projectPhaseId)){
						result.put("projectPhaseId", projectPhaseId);
					}
					// Phase "1" uses whichever dates were given. Any other phase uses the given
					// pair only when both are set, else the phase's begin and close times.
					if("1".equals(projectPhaseId)){
						if(!StringUtil.checkNull(startDate)){
							result.put("starttime", startDate);
						}
						if(!StringUtil.checkNull(endDate)){
							result.put("endtime", endDate);
						}
					}else{
						if(!StringUtil.checkNull(startDate) && !StringUtil.checkNull(endDate)){
							result.put("starttime", startDate);
							result.put("endtime", endDate);
						}else{
							// projectPhaseId must parse as a long here, and a missing phase leaves
							// both dates unset.
							ProjectPhase projectPhase = this.projectPhaseManager.getById(Long.parseLong(projectPhaseId));
							if(projectPhase!=null){
								startDate=DateUtil.format(projectPhase.getPhaseBegintime());
								endDate=DateUtil.format(projectPhase.getPhaseClosetime());
								result.put("starttime", startDate);
								result.put("endtime", endDate);
							}
						}
					}
					// 新增任务 负责人默认是当前用户
					User currentUser = AppContext.getCurrentUser();
					// New tasks default to the current user as the only manager.
					Long userId = currentUser.getId();
					result.put("managers_text", currentUser.getName());
					result.put("managers", ConvertUtil.getPeopleIdToStr(userId.toString()));
				}else{
					if(!StringUtil.checkNull(startDate)){
						result.put("starttime", startDate);
					}else{
						// Without a given start, today's date in yyyy-MM-dd is used; the end is
						// left blank.
						String startTime=DateUtil.getDate("yyyy-MM-dd");
						result.put("starttime", startTime);
					}
					if(!StringUtil.checkNull(endDate)){
						result.put("endtime", endDate);
					}
					// 新增任务 负责人默认是当前用户
					User currentUser = AppContext.getCurrentUser();
					Long userId = currentUser.getId();
					result.put("managers_text", currentUser.getName());
					result.put("managers", ConvertUtil.getPeopleIdToStr(userId.toString()));
				}
			}
		}
		return result;
	}
	
	/**
	 * 任务创建/修改提交
	 */
	public int saveTask(String opType,Map params)throws BusinessException{
		
		int bool = 0;
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		TaskInfo taskInfo = null;
		// Any opType other than Add is handled as an edit.
		if(!TaskAclEnum.Add.name().equals(opType)){
			int feedBackCount=0;
			// getSubmitTaskInfo loads the stored task, saves a clone under _taskInfo in params,
			// then applies the form values; the clone is removed here and kept as the
			// before-image.
			taskInfo = this.getSubmitTaskInfo(params);
			TaskInfo oldTaskInfo = (TaskInfo)params.remove("_taskInfo");
			
			Date now = new Date(System.currentTimeMillis());
			taskInfo.setUpdateUser(userId);
			taskInfo.setUpdateTime(now);
			// The feedback count decides below whether status is recomputed from the planned
			// start.
			feedBackCount = this.taskFeedbackDao.selectTaskFeedbackCountByTaskId(taskInfo.getId());
			// Each comma-separated hierarchy segment containing this task's id keeps its text
			// before "|" and gets the new subject: "10|Plan,20|Old" with task 20 renamed New
			// becomes "10|Plan,20|New,".
			List<TaskFeedback> tList = this.taskFeedbackDao.findByPath(taskInfo.getId());
			for(int i=0,m=tList.size();i<m;i++){
				TaskFeedback taskFeedback = tList.get(i);
				String tPath = taskFeedback.getHierarchyPath();
				StringBuffer newPath = new StringBuffer();
				String[] tPaths = tPath.split(",");
				for(int j=0,l=tPaths.length;j<l;j++){
					String oldPath = tPaths[j];
					if(oldPath.indexOf(String.valueOf(taskInfo.getId())) > -1){
						String s1 = oldPath.substring(0,oldPath.indexOf("|"));
						newPath.append(s1).append("|"+taskInfo.getSubject()).append(",");
					}else{
						newPath.append(oldPath).append(",");
					}
				}
				taskFeedback.setHierarchyPath(newPath.toString());
				taskFeedbackDao.updateTaskFeedback(taskFeedback);
			}
			
			
			// 保存时，更新任务状态为：当前时间小于计划开始时间，状态为未开始；否则为进行中
			if(feedBackCount==0){
				if(TaskUtils.compareDate(now, taskInfo.getPlannedStartTime())){
					taskInfo.setStatus(StatusEnums.notstarted.getKey());
				}else{
					taskInfo.setStatus(StatusEnums.marching.getKey());
				}
			}

			// 附件更新
			try{
				TaskInfoBody taskInfoBody = this.taskInfoBodyManager.selectTaskInfoBodyByTaskId(taskInfo.getId());
				oldTaskInfo.setContent(taskInfoBody.getContent());
				Set<Long> fileUrls = new HashSet<Long>();
				List<Attachment> atts = this.attachmentManager.getByReference(taskInfo.getId(),taskInfo.getId());
				if(taskInfo.isHasAttachments()){
					for (Attachment attachment : atts) {
						fileUrls.add(attachment.getFileUrl());
					} 
					// Old attachment rows are collected and deleted only when the stored task is
					// flagged as having attachments; create then stores the submitted set.
					this.attachmentManager.deleteByReference(taskInfo.getId(),taskInfo.getId());
				}
				String attFlag = this.attachmentManager.create(ApplicationCategoryEnum.taskManage, taskInfo.getId(), taskInfo.getId());
				atts = this.attachmentManager.getByReference(taskInfo.getId(),taskInfo.getId());
				// Old urls {a,b} and new {a,c} have equal counts, but the union {a,b,c} has 3, so
				// the marker is added. A count mismatch always adds it.
				if(atts.size() == fileUrls.size()){
					for (Attachment attachment : atts) {
						fileUrls.add(attachment.getFileUrl());
					} 
					if(atts.size() != fileUrls.size()){
						oldTaskInfo.setContent(taskInfoBody.getContent()+"-1");
					}
				}else{
					oldTaskInfo.setContent(taskInfoBody.getContent()+"-1");
				}
				// hasAttachments follows the flag returned by create, so an edit that removes all
				// attachments clears it.
				taskInfo.setHasAttachments(Constants.isUploadLocaleFile(attFlag));
			}catch(Exception e){
				// On any attachment failure the task is saved as having no attachments and the
				// error is logged.
				taskInfo.setHasAttachments(false);
				logger.error(e.getLocalizedMessage(),e);
			}
			this.updateTaskInfo(taskInfo);
			
			// The return value depends only on the role update; updateTaskInfo returns nothing.
			boolean taskRolesUpdateBool = this.taskRoleManager.updateTaskRoles(taskInfo);
			
			if(taskRolesUpdateBool){
				bool = 1;
			}
			
			//父id修改后，子任务的父id名称也要修改
			this.updateParentTaskSubjectByParentId(taskInfo);
			//子任务的逻辑路径也要修改
			this.updateChildTaskLogicalPath(taskInfo);
		
			// Just above, renamed subjects were pushed to children and child paths rebuilt. The
			// collaboration event fires for every edit; the WeChat event only when subject,
			// content, status group, planned end or managers changed.
			if(taskInfo != null){
				this.triggerTaskEvent(taskInfo, opType);
				// Content compares the stored body, possibly with the attachment marker, against
				// the new text; plannedEndTime must be set on both images.
				if(!Strings.equals(oldTaskInfo.getSubject(),taskInfo.getSubject()) 
				    || !Strings.equals(oldTaskInfo.getContent(),taskInfo.getContent())
				    || TaskUtils.convertStatus4Wechat(oldTaskInfo.getStatus()) != TaskUtils.convertStatus4Wechat(taskInfo.getStatus())
				    || oldTaskInfo.getPlannedEndTime().compareTo(taskInfo.getPlannedEndTime()) != 0 
				    || !Strings.equals(oldTaskInfo.getManagers(),taskInfo.getManagers())){
				    // 修改任务主题、内容、状态、计划结束时间、负责人时，同步微信插件信息
				    this.triggerTaskEvent4Wechat(taskInfo, opType);
				}
			}
			// 更新提醒
			TaskUtils.remind4Update(taskInfo);
			//发送消息
			TaskMsgUtils.sendMsg4Update(taskInfo,userMessageManager);
			// 更新索引
			TaskUtils.updateIndex(taskInfo.getId(), indexManager);
			// 同步子任务的项目
			if(!taskInfo.getProjectId().equals(-1L)){
				// Project id -1 means no project; otherwise every descendant gets this task's
				// project and phase.
				this.updateChildTaskProjectId(taskInfo);
			}
			// The log compares the before-image with a clone of the task as saved.
			taskLogManager.addModifyTaskLog(oldTaskInfo, taskInfo.cloneOf(), userId);
			this.appLogManager.insertLog(user, AppLogAction.Task_Update, new String[]{user.getName(),taskInfo.getSubject()});
		}else{
			// Without task_id a new TaskInfo with a fresh id is built.
			taskInfo = this.getSubmitTaskInfo(params);
			Date now = new Date();
			taskInfo.setCreateUser(userId);
			taskInfo.setCreateTime(now);
			taskInfo.setUpdateUser(userId);
			taskInfo.setUpdateTime(now);
			//新建时风险默认值为 0:没有风险
			taskInfo.setRiskLevel(RiskEnums.no.getKey());
			taskInfo.setAccountId(user.getAccountId());
			//新建时，更新任务状态为：当前时间小于计划开始时间，状态为未开始；否则为进行中
			if(TaskUtils.compareDate(now, taskInfo.getPlannedStartTime())){
				taskInfo.setStatus(StatusEnums.notstarted.getKey());
			}else{
				taskInfo.setStatus(StatusEnums.marching.getKey());
			}
			
			taskInfo.setFinishRate(0.0F);
			taskInfo.setImportToCalendar(false);
			String attaFlag = "";
			try{
				// Any attachment rows already referencing the new id are cleared before create
				// stores the submitted ones.
				this.attachmentManager.deleteByReference(taskInfo.getId());
				attaFlag = this.attachmentManager.create(ApplicationCategoryEnum.taskManage, taskInfo.getId(), taskInfo.getId());
				taskInfo.setHasAttachments(Constants.isUploadLocaleFile(attaFlag));
			}catch(Exception e){
				taskInfo.setHasAttachments(false);
				logger.error(e.getLocalizedMessage(),e);
			}
			
			TaskInfoBody taskInfoBody = new TaskInfoBody(taskInfo.getId()
					,taskInfo.getContent());
			
			boolean taskInfoSaveBool = false;
			boolean taskRolesSaveBool = false;
			
			// Task and body are saved first, then roles; the result is 1 only when both succeeded.
			taskInfoSaveBool = this.saveTaskInfo(taskInfo, taskInfoBody);
			taskRolesSaveBool = this.taskRoleManager.saveTaskRoles(taskInfo);
			
			if(taskInfoSaveBool && taskRolesSaveBool){
				bool = 1;
			}
			// 发送微信同步事件
			if(taskInfo != null)
			{
			    this.triggerTaskEvent(taskInfo, opType);
			    this.triggerTaskEvent4Wechat(taskInfo, opType);
			}
			// 新建任务提醒
			TaskUtils.remind4Create(taskInfo);
			// 由计划转任务时通知计划
			if (taskInfo.getSourceId()!= -1L && taskInfo.getSourceId() != null) {	
			    String repeatTitle = ParamUtil.getString(params, "repeat_title");
    			planManager.sendMessageForTran(TransferTypeEnum.transferTask.getKey(), taskInfo.getSourceId(), taskInfo.getId(), repeatTitle);
			}
			// 发送消息
			TaskMsgUtils.sendMsg4Create(taskInfo,userMessageManager);
			//更新索引
			try{
				// Index failures are logged and do not fail the save.
				if(AppContext.hasPlugin("index")) {
					indexManager.add(taskInfo.getId(), ApplicationCategoryEnum.taskManage.key());
				}
			}catch(Exception e){
				logger.error("创建任务[id="+taskInfo.getId()+"]全文检索信息时出现异常：", e);
			}
			this.appLogManager.insertLog(user, AppLogAction.Task_Create, new String[]{user.getName(),taskInfo.getSubject()});
			//加入新建日志
			taskLogManager.addNewTaskLog(taskInfo,userId);	
		}
		return bool;
	}
	
	/**
	 * 修改任务中项目id时，把所有子任务的项目id都相应修改
	 * @param task
	 */
	private void updateChildTaskProjectId(TaskInfo task){
		// One HQL bulk update covers every descendant: paths starting with this path plus ".", for
		// example "10.20.%" for path "10.20", excluding the task itself.
		String hql = "update TaskInfo task set task.projectId=:projectId,task.projectPhaseId=:projectPhaseId where task.logicalPath like :logicalPath and task.id<>:taskId";
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("logicalPath", task.getLogicalPath()+".%");
		param.put("projectId", task.getProjectId());
		param.put("projectPhaseId", task.getProjectPhaseId());
		param.put("taskId", task.getId());
		DBAgent.bulkUpdate(hql, param);
	}

	/**
	 * 加载管理任务列表
	 */
	public ModelAndView listManageTask(Map requestMap)throws BusinessException{
		
		ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfo");
		// showEmpty true skips loading, so the page renders with no list.
		if(!BooleanUtils.toBoolean(ParamUtil.getString(requestMap, "showEmpty"))){
			ListType listType = ListType.Manage;
			this.listTaskController(requestMap,listType);
			
		}
		return mav;
	}
	
	/**
	 * 人员任务
	 */
	public ModelAndView preNavigation(Map requestMap)throws BusinessException{
		ModelAndView mav = new ModelAndView("apps/taskmanage/navigation");
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		String navigationType = ParamUtil.getString(requestMap, "type");
		// Member (the default) lists people whose tasks the user may view and preselects the
		// first, or "0" when none; Project loads the project tree.
		if(StringUtil.checkNull(navigationType)|| "Member".equals(navigationType)){
			List<MemberBO>  memberBOList = this.findOtherPeopleTask(userId,null);
			AppContext.putRequestContext("currentUserId", (CollectionUtils.isNotEmpty(memberBOList)?memberBOList.get(0).getIdStr():"0"));
			AppContext.putRequestContext("memberList", memberBOList);
		}
		if("Project".equals(navigationType)){
			Map params = new HashMap();
			params.put("userId", userId);
			params.put("accountId", user.getLoginAccount());
			AppContext.putRequestContext("fftree_list", this.getProjectTree(params));
		}
		return mav;
	}
	
	/**
	 * 加载列表
	 */
	public void listTaskController(Map requestMap,ListType listType)throws BusinessException{
		String userId = ParamUtil.getString(requestMap,"userId",String.valueOf(AppContext.currentUserId()));
		// Viewing another user's list requires that user to be among the viewer's workspace
		// members; otherwise a no-permission error is thrown.
		if(!String.valueOf(AppContext.currentUserId()).equals(userId)
				&& !TaskUtils.getWorkSpaceMember(AppContext.currentUserId(),reportAuthManager,orgManager).contains(userId)){
			throw new BusinessException(ResourceUtil.getString("taskmanage.task_noAuth"));
		}
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		params.put("listType",listType.name());
		params.put("userId",userId);
		String isReport=ParamUtil.getString(requestMap, "isReport","0");
		// Report mode queries status values "1,2,3,4,5" and sets isReport, which makes
		// selectTaskList keep only tasks with children; normal mode queries "1,2,3".
		if(isReport.equals("1")){
			params.put("condition", "status");
			params.put("queryValue", "1,2,3,4,5");
			params.put("isReport", "1");
		}else{
			params.put("condition", "status");
			params.put("queryValue", "1,2,3");
		}
		// Parsed request conditions are applied after these defaults and can override them.
		params.putAll(TaskQueryModel.parseMap(requestMap));
		if(!StringUtil.checkNull(ParamUtil.getString(requestMap,"taskId"))){
			params.put("taskId", ParamUtil.getString(requestMap,"taskId"));
		}
		// 父id参数
		if(!StringUtil.checkNull(ParamUtil.getString(requestMap,"isFromParent"))){
			params.put("isFromParent", ParamUtil.getString(requestMap,"isFromParent"));
		}
		AppContext.putRequestContext("fftaskInfoList", this.selectTaskList(fi, params));
	}
	
	
	/**
	 * 
	 * @Description 导出查询的任务信息到新excel上
	 * @param requestMap
	 * @param response
	 * @throws BusinessException
	 */
	public void exportToExcel(Map requestMap, HttpServletResponse response) throws BusinessException{
		
		
		
		Long userId = null;
		String userIds = "";
		// userId may be a comma-separated list; then that text is queried and the current user is
		// used for lookups and logs.
		if(ParamUtil.getString(requestMap, "userId").indexOf(",")>-1){
			// 多个人员
			userIds = ParamUtil.getString(requestMap, "userId");
			userId = (Long)AppContext.currentUserId();
		}else{
			// A single id that is missing or not a number falls back to the current user.
			userId = NumberUtils.toLong(ParamUtil.getString(requestMap, "userId"),AppContext.currentUserId());
		}
		Map params = new HashMap();
		params.put("userId", StringUtil.checkNull(userIds)?userId:userIds);
		params.put("listType", StringUtil.filterNullObject(ParamUtil.getString(requestMap, "from","Personal")));
		
		String source=ParamUtil.getString(requestMap, "source","");
		
		// mytask: parsed conditions plus a list type recomputed from the user's project roles.
		if("mytask".equals(source)){
			Map condMap = TaskQueryModel.parseMap(requestMap);
			params.putAll(condMap);

			ListType listType = getProjectListType(userId, params);
			params.put("listType", listType.name());
		}else if("combinedQuery".equals(source)){
			Map condMap = TaskQueryModel.parseMap(requestMap);
			// projectId "-1" means all projects, so both project filters are dropped; the key must
			// be present.
			if("-1".equals(condMap.get("projectId").toString())){
				condMap.remove("projectId");
				condMap.remove("projectPhaseId");
			}
			params.putAll(condMap);
			
			String conditionString = ParamUtil.getString(params, "condition");
			// condition names the field to filter. With a second value the pair becomes a date
			// range on planned start, or on planned end for any other condition.
			if(!StringUtil.checkNull(conditionString)){
				String queryValue = ParamUtil.getString(params, "queryValue");
				if(!StringUtil.checkNull(ParamUtil.getString(params, "queryValue1"))){
					String queryValue1 =  ParamUtil.getString(params, "queryValue1");
					if("plannedStartTime".equals(conditionString)){
						params.put("plannedStartTimeStartDate", queryValue);
						params.put("plannedStartTimeEndDate", queryValue1);
					}else{
						params.put("plannedEndTimeStartDate", queryValue);
						params.put("plannedEndTimeEndDate", queryValue1);
					}
				}
				// The condition name also becomes a key holding the first value.
				params.put(conditionString,queryValue);
			}
			// 人员条件
			String memberId=ParamUtil.getString(requestMap, "memberId");
			String isMemberSearchStr=ParamUtil.getString(requestMap, "isMemberSearch");
			if(!StringUtil.checkNull(memberId)){
				params.put("memberId", memberId);
			}else if("1".equals(isMemberSearchStr)){
				params.put("isMemberAll", 1);
			}
			ListType listType = getProjectListType(userId, params);
			// Report exports switch to the statistics source with the report filters copied from
			// the request.
			if(!StringUtil.checkNull(ParamUtil.getString(requestMap,"isReport"))){
				params.put("listType",ParamUtil.getString(requestMap, "listType"));
				params.put("status",ParamUtil.getString(requestMap, "status"));
				params.put("startTime", ParamUtil.getString(requestMap, "startTime"));
				params.put("endTime", ParamUtil.getString(requestMap, "endTime"));
				params.put("roleType",ParamUtil.getString(requestMap, "roleType"));
				params.put("riskLevel",ParamUtil.getString(requestMap, "riskLevel"));
				params.put("importantLevel", ParamUtil.getString(requestMap, "importantLevel"));
				params.put("source", "statistics");
			}else{
				params.put("source",source);
				params.put("isOverdue", ParamUtil.getString(requestMap,"isOverdue"));
				params.put("listType", listType.name());
				params.put("status",ParamUtil.getString(requestMap,"status"));
				params.put("statuses",ParamUtil.getString(requestMap,"statuses"));
				if(!StringUtil.checkNull(isMemberSearchStr)){
					params.put("isMemberSearch", isMemberSearchStr);
				}
			}
			
		}else{
			params.put("listType",ParamUtil.getString(requestMap, "listType"));
			params.put("status",ParamUtil.getString(requestMap, "status"));
			params.put("startTime", ParamUtil.getString(requestMap, "startTime"));
			params.put("endTime", ParamUtil.getString(requestMap, "endTime"));
			params.put("roleType",ParamUtil.getString(requestMap, "roleType"));
			params.put("riskLevel",ParamUtil.getString(requestMap, "riskLevel"));
			params.put("importantLevel", ParamUtil.getString(requestMap, "importantLevel"));
			params.put("source", "statistics");
		}
		// isFromExcel marks the query as an export for the DAO.
		params.put("isFromExcel",1);
		try {
			DataRecord dataRecord = this.getDataRecord(params);
			fileToExcelManager.save(response, dataRecord.getTitle(),
					new DataRecord[]{dataRecord});
		} catch (Exception e) {
			logger.error("为用户[id="+userId+"]导出任务列表为Excel时出现异常:", e);
			// Any export failure is logged and rethrown as a BusinessException without detail.
			throw new BusinessException();
		}
	}
	
	/**
	 * 任务树，多个树在同一个面板上
	 * @param requestMap id
	 */
	public ModelAndView viewTaskTree(Map requestMap)throws BusinessException{
		ModelAndView mav = new ModelAndView("apps/taskmanage/taskTree");
		Long taskId = NumberUtils.toLong(ParamUtil.getString(requestMap,"id"));
		TaskInfo task = this.selectTaskInfoByTaskId(taskId);
		if(task==null){
			// A missing task sets taskIsNull on the view and skips the tree query.
			return mav.addObject("taskIsNull", true);
		}
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		// The task's logicalPath is the only query condition passed to selectTaskTree.
		params.put("logicalPath",task.getLogicalPath()); 
		AppContext.putRequestContext("fftaskInfoList", this.selectTaskTree(fi, params));
		return mav;
	}
	


	public Integer findIndexResumeCount(Date startTime, Date endTime) throws BusinessException {
		int count=0;
		Map<String,Object> params = new HashMap<String,Object>();
		// Counts tasks of the current user in list type All whose planned time falls in the range,
		// with both bounds formatted to the second.
		params.put("listType", "All");
		params.put("userId", AppContext.currentUserId());
		params.put("condition", "plannedTime");
		params.put("queryValue", DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));
		params.put("queryValue1", DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss"));
		count = this.taskInfoDao.selectTaskCount(params);
		return count;
	}

	public List<Long> findIndexResumeIDList(Date startTime, Date endTime,
			Integer currentSize, Integer pageSize) throws BusinessException {
		List<Long> result = new ArrayList<Long>();
		FlipInfo fi = new FlipInfo();
		// currentSize is used as the page number, not as a row offset.
		fi.setPage(currentSize);
		fi.setSize(pageSize);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId", AppContext.currentUserId());
		params.put("startTime", DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"));
		params.put("endTime", DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss"));
		result = this.taskInfoDao.findIndexResumeIDList(params, fi);
		return result;
	}

	public Map<String, Object> findSourceInfo(Long id) throws BusinessException {
		// Tasks provide no source info to the indexer.
		return null;
	}

	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.taskManage.getKey();
	}

	public IndexInfo getIndexInfo(Long taskId) throws BusinessException {
		TaskInfo task = this.selectTaskInfoByTaskId(taskId);
		// A missing task yields no index entry.
		if(task == null){
			return null;
		}
		IndexInfo info = new IndexInfo();
		info.setAppType(ApplicationCategoryEnum.taskManage);
		info.setEntityID(taskId);
		info.setTitle(task.getSubject());
		info.setContentType(13);
		
		TaskInfoBody body = this.taskInfoBodyManager.selectTaskInfoBodyByTaskId(taskId);
		if(body == null){
			info.setContent("");
		}else
		{
			// Body content or empty text; the body's create date becomes the content date, and
			// updates reset it.
			info.setContent(body.getContent() == null ? "" : body.getContent());
			info.setContentCreateDate(body.getCreateDate());
		}
		info.setStartMemberId(task.getCreateUser());
		info.setAuthor(Functions.showMemberName(task.getCreateUser()));
		info.setCreateDate(task.getCreateTime());
		info.setImportantLevel(task.getImportantLevel());
		String status = StatusEnums.findByKey(task.getStatus()).getText();
		info.setState(status);
		info.setStartTime(task.getPlannedStartTime());
		info.setEndTime(task.getPlannedEndTime());
		info.setHasAttachment(task.isHasAttachments());
		List<Comment> replys = this.commentManager.getCommentList(ModuleType.taskManage, taskId);
		if(CollectionUtils.isNotEmpty(replys)){
			StringBuilder comment = new StringBuilder();
			// Comment texts are joined with spaces and passed through StrExtractor.getHTMLContent
			// before indexing.
			for(Comment reply : replys){
				comment.append(reply.getEscapedContent() + " ");
			}
			info.setComment(StrExtractor.getHTMLContent(comment.toString()));
		}
		// 关键字：反馈内容及任务相关人员姓名
		StringBuilder keyWord = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("taskId", taskId);
		List<TaskFeedbackBO> feedbacks = this.taskFeedbackManager.selectTaskFeedbackList(params);
		if(CollectionUtils.isNotEmpty(feedbacks)){
			for(TaskFeedbackBO fb : feedbacks){
				keyWord.append(fb.getContent() +" ");
			}
		}
		
		// Names of everyone in any role are added, so searching a person's name finds the task.
		Set<Long> allMembers = TaskUtils.getRoleIds(task, TaskRole.RoleType.values());
		for(Long mId : allMembers){
			keyWord.append(Functions.showMemberName(mId) + " ");
		}
		
		info.setKeyword(keyWord.toString());
		
		AuthorizationInfo authInfo = new AuthorizationInfo();
		// Only the owners from getAllOwners are set on the authorization info.
		authInfo.setOwner(task.getAllOwners());
	
		info.setAuthorizationInfo(authInfo);
		IndexUtil.convertToAccessory(info);
		
		return info;
	}

	@Override
	public void triggerTaskEvent(TaskInfo taskInfo,String opType)throws BusinessException {

		List<Long> manageUserList = new ArrayList<Long>();
		List<Long> participatorsList = new ArrayList<Long>();
		List<Long> inspectorList = new ArrayList<Long>();
		List<Long> creator = new ArrayList<Long>();
		List<Long> others = new ArrayList<Long>();
		CollaborationCubeEnums ccenum = null;
		CollCubeEvent4OldBO collCubeEvent4OldBO = null;
		Date date = null;
		
		// Role strings are parsed into id lists before choosing the event type.
		manageUserList = CommonTools.parseStr2Ids(taskInfo.getManagers());
		participatorsList = CommonTools.parseStr2Ids(StringUtil.filterNullObject(taskInfo.getParticipators()));
		inspectorList = CommonTools.parseStr2Ids(StringUtil.filterNullObject(taskInfo.getInspectors()));
		// Add: managers become the event's creators, participators and inspectors its others,
		// dated at creation.
		if(TaskAclEnum.Add.name().equals(opType)){
			ccenum = CollaborationCubeEnums.task_principal_participant;	
			creator.addAll(manageUserList);// 新建任务负责人加入创建者
			if(CollectionUtils.isNotEmpty(participatorsList)){
				others.addAll(participatorsList);
			}
			if(CollectionUtils.isNotEmpty(inspectorList)){
				others.addAll(inspectorList);
			}
			date = taskInfo.getCreateTime();
		}
		// Edit: creators and others stay empty. Old and new manager and member lists go into a
		// CollCubeEvent4OldBO; old lists come from old_* form fields and are empty when not sent.
		if(TaskAclEnum.Edit.name().equals(opType)){
			ccenum = CollaborationCubeEnums.task_principal_participant;	
			creator.addAll(new ArrayList<Long>());
			others.addAll(new ArrayList<Long>());
			List<Long> newCurrentUserList = new ArrayList<Long>();
			List<Long> oldCurrentUserList = new ArrayList<Long>();
			List<Long> newMemberList = new ArrayList<Long>();
			List<Long> oldMemberList = new ArrayList<Long>();
			if(CollectionUtils.isNotEmpty(manageUserList)){
				newCurrentUserList.addAll(manageUserList);
			}
			if(CollectionUtils.isNotEmpty(participatorsList)){
				newMemberList.addAll(participatorsList);
			}
			if(CollectionUtils.isNotEmpty(inspectorList)){
				newMemberList.addAll(inspectorList);
			}
			if(!StringUtil.checkNull(taskInfo.getOldManagers())){
				String oldManagers = taskInfo.getOldManagers();
				List<Long> oldManagersList = CommonTools.parseStr2Ids(oldManagers);
				if(CollectionUtils.isNotEmpty(oldManagersList)){
					oldCurrentUserList.addAll(oldManagersList);
				}
			}
			if(!StringUtil.checkNull(taskInfo.getOldParticipators())){
				String oldParticipators = taskInfo.getOldParticipators();
				List<Long> oldParticipatorsList = CommonTools.parseStr2Ids(oldParticipators);
				if(CollectionUtils.isNotEmpty(oldParticipatorsList)){
					oldMemberList.addAll(oldParticipatorsList);
				}
			}
			if(!StringUtil.checkNull(taskInfo.getOldInspectors())){
				String oldInspectors = taskInfo.getOldInspectors();
				List<Long> oldInspectorsList = CommonTools.parseStr2Ids(oldInspectors);
				if(CollectionUtils.isNotEmpty(oldInspectorsList)){
					oldMemberList.addAll(oldInspectorsList);
				}
			}
			date = taskInfo.getCreateTime();
			
			collCubeEvent4OldBO = new CollCubeEvent4OldBO(oldCurrentUserList,newCurrentUserList,oldMemberList, newMemberList);
		}
		// A finished task switches to task_achieve and adds managers and participators to
		// creators, dated at update time. This runs for any opType, including "update" from
		// updateTaskInfoById.
		if(taskInfo.getStatus()==StatusEnums.finished.getKey()){
			ccenum = CollaborationCubeEnums.task_achieve;	
			creator.addAll(manageUserList);
			if(CollectionUtils.isNotEmpty(participatorsList)){
				creator.addAll(participatorsList);
			}
			date = taskInfo.getUpdateTime();
		}
		
		// Other opTypes on an unfinished task fire no event.
		if(ccenum!= null){
		    TaskInfoEvent event = new TaskInfoEvent(this);
			event.setCreator(creator);
			event.setOthers(others);
			event.setCollaborationCubeEnums(ccenum);
			event.setCubeDateTime(date);
			event.setCubeObject(collCubeEvent4OldBO);
			event.setTaskInfo(taskInfo);
			EventDispatcher.fireEvent(event);
		}
	}
	
	
	/**
     * @Description 修改子任务的父任务名称
     * @param taskInfo
     * @return
     */
	private boolean updateParentTaskSubjectByParentId(TaskInfo taskInfo)throws BusinessException{
		boolean bool = false;
		int count =0;
		if(taskInfo != null){
			List<Long> ids = new ArrayList<Long>();
			ids.add(taskInfo.getId());
			// The task has no children when the count is 0; then nothing is updated and false is
			// returned.
			count = this.taskInfoDao.selectChildTaskCount(ids);
			if(count>0){
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("parentTaskName", taskInfo.getSubject());
				params.put("parentId", taskInfo.getId());
				bool = this.taskInfoDao.updateParentTaskSubjectByParentId(params);
			}
		}
		return bool;
	}
	/**
     * @Description 递归修改子任务的逻辑路径
     * @param taskInfo
     */
	private void updateChildTaskLogicalPath(TaskInfo taskInfo)throws BusinessException{
		List<TaskInfo> childTaskList = new ArrayList<TaskInfo>();
		
		List<TaskInfo> childTaskTempList = new ArrayList<TaskInfo>();
		String parentLogicalPath = "";
		if(taskInfo != null){
			parentLogicalPath = taskInfo.getLogicalPath();
			List<Long> ids = new ArrayList<Long>();
			ids.add(taskInfo.getId());
			childTaskList = this.taskInfoDao.selectChildTaskInfoList(ids);
			if(CollectionUtils.isNotEmpty(childTaskList)){
				for(TaskInfo childTask : childTaskList){
					// Child path is parent path, ".", child id, and depth its segment count:
					// parent "10.20" with child 30 gives "10.20.30" at depth 3.
					String childTaskLogicalPath = parentLogicalPath+'.'+childTask.getId();
					int logicalDepth = childTaskLogicalPath.split("[.]").length;
					childTask.setLogicalPath(childTaskLogicalPath);
					childTask.setLogicalDepth(logicalDepth);
					childTaskTempList.add(childTask);
					// Recursion uses the in-memory new path before this level is saved, so
					// grandchildren are written before their parents.
					updateChildTaskLogicalPath(childTask);
				}
				// One batch update per parent covers all its direct children.
				this.taskInfoDao.updateTaskInfos(childTaskTempList);
			}
		}
	}
	
	/**
	 * 根据用户在项目中的角色确定项目任务的列表类型
	 */
	private ListType getProjectListType(Long userId, Map requestMap)throws BusinessException{
		
		// Without a projectId the incoming list type is returned unchanged.
		ListType listType = ListType.parseName(StringUtil.filterNullObject(requestMap.get("listType")));
		
		String tempListTypeName = listType.name();
		if(!StringUtil.checkNull(StringUtil.filterNullObject(requestMap.get("projectId")))){
			
			// 查询用户在此项目里的角色
			List<Byte> roles = this.projectManager.getProjectRoles(userId, Long.parseLong(StringUtil.filterNullObject(requestMap.get("projectId"))));
			if(CollectionUtils.isNotEmpty(roles)){
				// Roles that allow a full view give ProjectAll, otherwise ProjectMember.
				listType = TaskUtils.showAll(roles)?ListType.ProjectAll:ListType.ProjectMember;
				if(ListType.Parent.name().equals(tempListTypeName) && TaskUtils.isProjectCharge(roles)){
					// 项目负责人查看父任务时按项目成员列表展示
					listType = ListType.ProjectMember;
				}
				if(ListType.Parent.name().equals(tempListTypeName)&& (ListType.ProjectMember.compareTo(listType)==0)){
					// 按项目成员展示时保持父任务列表
					listType = ListType.Parent;
				}
			}
		}
		// For a Parent request the result stays Parent unless the roles give ProjectAll and the
		// user is not in charge of the project.
		return listType;
	}
	/**
	 * 获取父任务id
	 */
	private String selectParentTaskIds(Map params)throws BusinessException{
		StringBuffer parentTaskIdStr=null;
		String taskIdStr = null;
		List<TaskInfo> taskes= null;
		Map setParams = null;
		if(params.size()>0){
			// The caller's map is used directly, so a blank listShowType becomes "0" there too.
			setParams = params;
			if(StringUtil.checkNull(StringUtil.filterNullObject(setParams.get("listShowType")))){
				setParams.put("listShowType", "0");
			}
		}
		
		taskes = this.taskInfoDao.selectTaskList(setParams);
		if(CollectionUtils.isNotEmpty(taskes)){
			parentTaskIdStr = new StringBuffer();
			for(TaskInfo task : taskes){
				if(task.getParentTaskId()!=-1L){
					String logicalPath = task.getLogicalPath();
					if(!StringUtil.checkNull(logicalPath)){
						// A subtask contributes the first path segment, its root id; a top-level
						// task adds its own id. Path "10.20.30" adds "10".
						String rootPath = logicalPath.indexOf('.')==-1?logicalPath:logicalPath.substring(0, logicalPath.indexOf('.'));
						// Ids already present in the buffer's text are not added again.
						if(parentTaskIdStr.indexOf(rootPath)<0){
							parentTaskIdStr.append(rootPath+",");
						}
					}
				}else{
					if(parentTaskIdStr.indexOf(StringUtil.filterNullObject(task.getId()))<0){
						parentTaskIdStr.append(task.getId()+",");
					}
				}
			}
			// The trailing comma is cut, so "10,42," becomes "10,42". null is returned when no
			// rows match.
			taskIdStr = parentTaskIdStr.substring(0, parentTaskIdStr.lastIndexOf(","));
			return taskIdStr;
		}
		return taskIdStr;		
	}
	
	/**
	 * 通过任务id//修改||新增，获取提交的任务信息
	 */
	private TaskInfo getSubmitTaskInfo(Map params){
		TaskInfo taskInfo = null;
		// Without task_id a new task with a fresh id is built; otherwise the stored task is loaded
		// and its clone saved in params as _taskInfo for saveTask.
		if(StringUtil.checkNull(StringUtil.filterNullObject(params.get("task_id")))){
			taskInfo = new TaskInfo();
			taskInfo.setNewId();
		}else{
			Long taskId = null;
			if(StringUtil.filterNullObject(params.get("task_id")).length() >0){
				taskId = Long.parseLong(StringUtil.filterNullObject(params.get("task_id")));
				try {
					taskInfo = this.selectTaskInfoByTaskId(taskId);
				} catch (BusinessException e) {
					logger.error(e.getLocalizedMessage(),e);
				}	
				// The task must exist, since setId is called on the loaded object.
				taskInfo.setId(taskId);
			}
			params.put("_taskInfo", taskInfo.cloneOf());
		}
		taskInfo.setSubject(ParamUtil.getString(params, "subject"));
		taskInfo.setParentTaskSubject(ParamUtil.getString(params, "parent_task_text"));
		if(params.get("parent_task_id")==null || params.get("parent_task_id").toString().length()==0){
			taskInfo.setParentTaskId(-1L);
		}else{
			taskInfo.setParentTaskId(Long.parseLong(params.get("parent_task_id").toString()));
		}
		if(params.get("parent_logical_path")!=null && params.get("parent_logical_path").toString().length()>0){
			// 任务本身已在父逻辑路径中时直接沿用该路径
			if(boolParentLogicalPathByTaskId(taskInfo.getId(),params.get("parent_logical_path").toString())){
				taskInfo.setLogicalPath(params.get("parent_logical_path").toString());
			}else{
				taskInfo.setLogicalPath(params.get("parent_logical_path").toString()+'.'+taskInfo.getId());
			}
		}else{
			// A top-level task uses its own id as its whole path.
			taskInfo.setLogicalPath(taskInfo.getId().toString());
		}
		// Depth is the segment count, so "10.20.30" is 3.
		taskInfo.setLogicalDepth(taskInfo.getLogicalPath().split("[.]").length);
		
		// The stored weight is kept as oldWeight before the form value replaces it; updateTaskInfo
		// compares the two.
		taskInfo.setOldWeight(taskInfo.getWeight());
		
		// A blank weight becomes 0, a blank importance the general level, and a blank milestone 0.
		taskInfo.setWeight(Float.parseFloat(Strings.isNotBlank(params.get("weight")!=null? params.get("weight").toString():"")? params.get("weight").toString():"0"));
                
		taskInfo.setImportantLevel(Integer.parseInt(Strings.isNotBlank(params.get("importantlevel")!=null? params.get("importantlevel").toString():"")? params.get("importantlevel").toString():String.valueOf(ImportantLevelEnums.general.getKey())));
		
		// 是否作为里程碑任务
		taskInfo.setMilestone(Integer.parseInt((Strings.isNotBlank(params.get("milestone")!=null? params.get("milestone").toString():""))? params.get("milestone").toString():"0"));
		
		// fulltime "1" means whole day: dates are widened to the day's first and last time, others
		// parsed as date-time. A parse failure is logged and leaves the date null.
		if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("fulltime")))){
			taskInfo.setFullTime("1".equals(params.get("fulltime").toString()));
		}else{
			taskInfo.setFullTime(false);
		}
		if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("starttime")))){
			Date startTime = null;
			if(taskInfo.isFullTime()){
				startTime = Datetimes.getTodayFirstTime(params.get("starttime").toString());
			}else{
				try {
					startTime = DateUtil.parse(params.get("starttime").toString());
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(),e);	
				}
			}
			taskInfo.setPlannedStartTime(startTime);
		}
		
		if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("endtime")))){
			Date endTime =null;
			if(taskInfo.isFullTime()){
				endTime = Datetimes.getTodayLastTime(params.get("endtime").toString());
			}else{
				try {
					endTime = DateUtil.parse(params.get("endtime").toString());
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(),e);	
				}
				
			}
			taskInfo.setPlannedEndTime(endTime);
		}
		if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("actual_start_time")))){
			Date actualStartTime = null;
			try{
				actualStartTime = DateUtil.parse(params.get("actual_start_time").toString());
			}catch(ParseException e){
				logger.error(e.getLocalizedMessage(),e);	
			}
			taskInfo.setActualStartTime(actualStartTime);
		}
		if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("actual_end_time")))){
			Date actualEndTime = null;
			try{
				actualEndTime = DateUtil.parse(params.get("actual_end_time").toString());
			}catch(ParseException e){
				logger.error(e.getLocalizedMessage(),e);	
			}
			taskInfo.setActualEndTime(actualEndTime);
		}
		
		// Blank reminder settings become -1.
		taskInfo.setRemindStartTime(Integer.parseInt(Strings.isNotBlank(StringUtil.filterNullObject(params.get("remindstarttime")))? params.get("remindstarttime").toString():"-1"));
		taskInfo.setRemindEndTime(Integer.parseInt(Strings.isNotBlank(StringUtil.filterNullObject(params.get("remindendtime")))? params.get("remindendtime").toString():"-1"));
		// Role fields go through TaskUtils.convertUserId; blank gives an empty string.
		taskInfo.setManagers(Strings.isNotBlank(StringUtil.filterNullObject(params.get("managers")))? TaskUtils.convertUserId(params.get("managers").toString()):"");
		taskInfo.setParticipators(Strings.isNotBlank(StringUtil.filterNullObject(params.get("participators")))? TaskUtils.convertUserId(params.get("participators").toString()):"");
		taskInfo.setInspectors(Strings.isNotBlank(StringUtil.filterNullObject(params.get("inspectors")))? TaskUtils.convertUserId(params.get("inspectors").toString()):"");
		// old_* role lists are set only when sent; triggerTaskEvent compares them on edit.
		if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("old_managers")))){
			taskInfo.setOldManagers(Strings.isNotBlank(StringUtil.filterNullObject(params.get("old_managers")))? TaskUtils.convertUserId(params.get("old_managers").toString()):"");
		}
		if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("old_participators")))){
			taskInfo.setOldParticipators(Strings.isNotBlank(StringUtil.filterNullObject(params.get("old_participators")))? TaskUtils.convertUserId(params.get("old_participators").toString()):"");
		}
		if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("old_inspectors")))){
			taskInfo.setOldInspectors(Strings.isNotBlank(StringUtil.filterNullObject(params.get("old_inspectors")))? TaskUtils.convertUserId(params.get("old_inspectors").toString()):"");
		}
		
		taskInfo.setContent(Strings.isNotBlank(StringUtil.filterNullObject(params.get("content")))? params.get("content").toString():"");
		taskInfo.setProjectId(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectId")))?Long.parseLong(params.get("projectId").toString()):-1L);
		// Defaults: project -1 meaning none, phase 1.
		taskInfo.setProjectPhaseId(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectPhaseId")))?Long.parseLong(params.get("projectPhaseId").toString()):1L);
		
		taskInfo.setSourceId(StringUtil.checkNull(StringUtil.filterNullObject(params.get("source_id")))?-1L:Long.parseLong(params.get("source_id").toString()));
		// Without source_id the source type is 0; with it, source_type must be present and
		// numeric.
		taskInfo.setSourceType(StringUtil.checkNull(StringUtil.filterNullObject(params.get("source_id")))?0:Integer.parseInt(params.get("source_type").toString()));
		taskInfo.setSourceRecordId(StringUtil.checkNull(StringUtil.filterNullObject(params.get("source_record_id")))?-1L:Long.parseLong(params.get("source_record_id").toString()));
		
		return taskInfo;
	}
	
	/**
	 * 判断任务id是否已包含在父逻辑路径中
	 */
	private boolean boolParentLogicalPathByTaskId(Long taskId,String parentLogicalPath){
		boolean bool=false;
		// Every segment must parse as a long; "10.20" with id 20 gives true, with id 2 false.
		String[] logicalPaths =parentLogicalPath.split("[.]");
		for(String logicalPath :logicalPaths){
			if(taskId.longValue()==Long.parseLong(logicalPath)){
				bool = true;
			}
		}
		return bool;
	}
	
	/**
	 * 校验项目权限
	 */
	private boolean validateProject(ModelAndView mav, Map requstMap) throws Exception{
		Long projectId = NumberUtils.toLong(ParamUtil.getString(requstMap,"projectId")); 
		Long userId = (Long)AppContext.currentUserId();
		ProjectSummary project = this.projectManager.getProject(projectId);
		
		boolean leaderOrManager = ListType.Manage.name().equals(ParamUtil.getString(requstMap,"from"));
		
		// The project and its process go to the view before the role check, so they are set even
		// when access is denied.
		ProjectCompose projectCompose = this.projectManager.wrapProject(project);
		AppContext.putRequestContext("projectCompose", projectCompose);
		ProjectUtils.addProjectProcess(projectCompose, mav);
		
		List<Byte> roles =  this.projectManager.getProjectRoles(userId, projectId);
		// No role in the project gives false, and projectTaskListMore then returns no view.
		if(CollectionUtils.isEmpty(roles)){
			return false;
		}
		ListType listType = TaskUtils.showAll(roles)?ListType.ProjectAll:ListType.ProjectMember;
		
		AppContext.putRequestContext("listType", listType);
		AppContext.putRequestContext("listTypeName", listType.name());
		
		// The phase defaults to the project's current phase; phase 1 adds no phaseId to the view.
		Long projectPhaseId = NumberUtils.toLong(ParamUtil.getString(requstMap,"projectPhaseId"),project.getPhaseId());
		
		ProjectPhase currentProjectPhase = this.projectManager.getProjectPhase(project.getPhaseId());
		AppContext.putRequestContext("currentPhase", currentProjectPhase);
		if(projectPhaseId != 1){  
			ProjectPhase projectPhase = this.projectManager.getProjectPhase(projectPhaseId); 
			mav.addObject("phaseId", projectPhaseId);

		}
		return true;
	}

	/**
	 * @Description 递归实现新任务树列表
	 * @param parentId
	 * @param taskList
	 * @return
	 * @throws BusinessException
	 */
	private List<TaskInfo> buildTaskTree(Long parentId,List<TaskInfo> taskList)throws BusinessException{
		List<TaskInfo> resultList = null;
		if(CollectionUtils.isNotEmpty(taskList)){
			resultList = new ArrayList<TaskInfo>();
			for(TaskInfo taskInfo : taskList){
				// Pre-order walk: each matched task is followed at once by its descendants. Parent
				// -1 with task A, whose children are B and C, gives A, B, C.
				if(taskInfo.getParentTaskId().equals(parentId)){
					resultList.add(taskInfo);
					List<Long> ids = new ArrayList<Long>();
					ids.add(taskInfo.getId());
					// Children are searched only when the database reports some, one count query
					// per matched task. An empty input returns null.
					int childTaskCount = this.taskInfoDao.selectChildTaskCount(ids);	
					if(childTaskCount>0){
						resultList.addAll(buildTaskTree(taskInfo.getId(),taskList));
					}
				}
			}
		}else{
			return resultList;
		}
		return resultList;
	}

	public String saveComment(Comment comment) throws BusinessException {
		comment = this.commentManager.insertComment(comment);
		// The index is refreshed for the commented task so comments become searchable; the saved
		// comment is returned as JSON.
		TaskUtils.updateIndex(comment.getModuleId(), this.indexManager);

		return com.rentedex.ctp.util.json.JSONUtil.toJSONString(comment);
	}

	public List<TaskInfo> getTasks(ListType listType, Long userId, TaskQueryModel tqm) throws BusinessException {
		return this.taskInfoDao.getTasks(listType, userId, tqm);
	}

	public List<TaskInfo> getProjectStatisticTasks(Map params)
			throws BusinessException {
		FlipInfo fi =new FlipInfo();
		// Dates are formatted as yyyy-MM-dd; missing dates give empty strings.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String BeginTime="";
		String EndTime="";
		if(params.get("beginDate")!=null){
			BeginTime=sdf.format(params.get("beginDate"));
		}
		if(params.get("endDate")!=null){
			EndTime=sdf.format(params.get("endDate"));
		}
		Map mapVal =new HashMap();
		mapVal.put("listType", params.get("listType"));
		// memberIds, a comma-separated string, is passed as userId.
		mapVal.put("userId", params.get("memberIds"));
		mapVal.put("startTime", BeginTime);
		mapVal.put("endTime", EndTime);
		mapVal.put("source", "combinedQuery");
		if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("status")))){
			 // Status "-1" means all and expands to "1,2,3,4,5"; a blank status sets no status
			 // filter.
			 if(!"-1".equals(StringUtil.filterNullObject(params.get("status")))){
				 mapVal.put("status", params.get("status"));
			 }else{
				 mapVal.put("status", "1,2,3,4,5");
			 }
		}
		mapVal.put("projectId", params.get("projectId"));
		mapVal.put("projectPhaseId", params.get("projectPhaseId"));
		// A new FlipInfo with its default paging is used for the query.
		return this.taskInfoDao.selectTaskListPage(fi,mapVal);
	}

	public ModelAndView projectTaskListMore(Map mapVal)throws Exception {
		ModelAndView mav = new ModelAndView("apps/taskmanage/listTaskInfo_main");
        if("Project".equals(ParamUtil.getString(mapVal,"from"))){
        	// Returns null when the user has no role in the project.
        	if (!validateProject(mav, mapVal)) {// 校验项目权限
        		return null;
        	}
        }
		return mav;
	}

	public ModelAndView projectTaskListFrame(Map mapVal) throws BusinessException {
		ModelAndView mav =new ModelAndView("apps/taskmanage/listTaskInfo_index");
		List<Integer> importantList=new ArrayList<Integer>();
		List<Integer> stateList=new ArrayList<Integer>();
		List<Integer> riskList=new ArrayList<Integer>();
		List<Integer> milestoneList=new ArrayList<Integer>();
		// Default filters are parsed by fixed prefix lengths: "important=" is 10 characters, so
		// "important=1,2,3" gives "1,2,3"; "state=" is 6, "risk=" 5, "milestion=" 10.
		String defaultVal="important=1,2,3&,state=1,2,3&,risk=0,1,2,3&,milestion=0,1&,";
		String[] dp=defaultVal.split("&,");
		 String important=dp[0].substring(10, dp[0].length());
		 String state=dp[1].substring(6, dp[1].length());
		 String risk= dp[2].substring(5, dp[2].length());
		 String milestione=dp[3].substring(10, dp[3].length());
		for(String importantPart:important.split(",")){
			importantList.add(Integer.parseInt(importantPart));
		}
		 for(String statePart:state.split(",")){
			 stateList.add(Integer.parseInt(statePart));
		 }
		 for(String riskPart:risk.split(",")){
			riskList.add(Integer.parseInt(riskPart));
		 }
		 for(String milestonePart:milestione.split(",")){
			 milestoneList.add(Integer.parseInt(milestonePart));
		 }
		
		 String listType="";
		 // Request values arrive as String arrays and their parts are joined, so a single value is
		 // used as is.
		 for(String listTypePart:(String[])mapVal.get("listTypeName")){
			 listType=listType+listTypePart;
		 }
		 String projectId="";
		 for(String projectIdPart:(String[])mapVal.get("projectId")){
			 projectId=projectId+projectIdPart;
		 }
		 String projectPhaseId="";
		 for(String projectPhaseIdPart:(String[])mapVal.get("projectPhaseId")){
			 projectPhaseId=projectPhaseId+projectPhaseIdPart;
		 }
		 FlipInfo fi=new FlipInfo();
	     Long userId = AppContext.getCurrentUser().getId();
	     Map params= new HashMap();
	     params.put("userId", userId);
	     // projectId and projectPhaseId must be present and numeric.
	     params.put("projectId", Long.parseLong(projectId));
	     params.put("projectPhaseId", Long.parseLong(projectPhaseId));
	     params.put("condition", "status");
	     params.put("queryValue", "1,2,3");	     
	     params.put("listType", listType);
			AppContext.putRequestContext("ffdepartmentTask", this.selectTaskList(fi, params));
		
		return mav;
	}

	public ModelAndView statisticFrame(Map params) throws BusinessException {
		return null;
	}

	public Map<Long, Object[]> getProjectStatisticResult(StatisticCondition sc) throws BusinessException {
		List<Long> memberIds=sc.getMemberIds();
		Map params =new HashMap();
		// Dates are formatted to the minute.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		params.put("projectId", sc.getProjectId());
		params.put("projectPhaseId", sc.getProjectPhaseId());
		params.put("status", sc.getStatus());
		if(sc.getBeginDate()!=null){
			params.put("startTime", sdf.format(sc.getBeginDate()));
		}
		if(sc.getEndDate()!=null){
			params.put("endTime", sdf.format(sc.getEndDate()));
		}
		// userId is the member list joined into one string.
		params.put("userId", TaskUtils.convertLongListToString(memberIds));
		params.put("sourceType", "Project");
		Map<Long, Object[]> result = this.taskInfoDao.getProjectStatisticResult(params, memberIds);
		// With more than one member a totals row is added under STATISTIC_SUM_MEMBERS.
		if(memberIds!=null && memberIds.size()>1){
			Object[] sum = this.taskInfoDao.getProjectSumStatisticResult(params, memberIds);
			result.put(TaskConstants.STATISTIC_SUM_MEMBERS, sum);
		}
		return result;
	}

	public ModelAndView showProjectStatList(Map params) throws Exception {
		ModelAndView mav = new ModelAndView("apps/taskmanage/statList");
		StatisticCondition sc = StatisticCondition.parse(params);
		StringBuffer memberIdTemp=new StringBuffer();
		for(int j = 0; j < sc.getMemberIds().size(); j++){
	    	memberIdTemp.append(sc.getMemberIds().get(j)+",");
	    }
			
		// At least one member is required; the trailing comma is cut, so [5,6] gives "5,6".
		String memberIds=memberIdTemp.substring(0,memberIdTemp.length()-1);
			
		Map mapVal =new HashMap();
		mapVal.put("status", sc.getStatus());
		mapVal.put("beginDate", sc.getBeginDate());
		mapVal.put("endDate", sc.getEndDate());
		mapVal.put("projectId", sc.getProjectId());
		mapVal.put("projectPhaseId", sc.getProjectPhaseId());
		mapVal.put("memberIds", memberIds);
		// listType is passed as the enum itself, and getProjectStatisticTasks copies it as is.
		mapVal.put("listType", ListType.Statistic);
		mapVal.put("source", "combinedQuery");
			
		List<TaskInfo> tasks = this.getProjectStatisticTasks(mapVal);
		mav.addObject("comImportanceMetadata", ImportantLevelEnums.values());
		mav.addObject("taskStatusMetadata",StatusEnums.values());
		return mav.addObject("tasks", tasks);
	}

	public TaskInfoDao getTaskInfoDao() {
		return taskInfoDao;
	}

	public void setTaskInfoDao(TaskInfoDao taskInfoDao) {
		this.taskInfoDao = taskInfoDao;
	}

	public TaskFeedbackDao getTaskFeedbackDao() {
		return taskFeedbackDao;
	}

	public void setTaskFeedbackDao(TaskFeedbackDao taskFeedbackDao) {
		this.taskFeedbackDao = taskFeedbackDao;
	}

	public TaskInfoBodyManager getTaskInfoBodyManager() {
		return taskInfoBodyManager;
	}

	public void setTaskInfoBodyManager(TaskInfoBodyManager taskInfoBodyManager) {
		this.taskInfoBodyManager = taskInfoBodyManager;
	}

	public TaskRoleManager getTaskRoleManager() {
		return taskRoleManager;
	}

	public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
		this.taskRoleManager = taskRoleManager;
	}

	public TaskReplyManager getTaskReplyManager() {
		return taskReplyManager;
	}

	public void setTaskReplyManager(TaskReplyManager taskReplyManager) {
		this.taskReplyManager = taskReplyManager;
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

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}


	public ProjectPhaseManager getProjectPhaseManager() {
		return projectPhaseManager;
	}

	public void setProjectPhaseManager(ProjectPhaseManager projectPhaseManager) {
		this.projectPhaseManager = projectPhaseManager;
	}

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public PlanManager getPlanManager() {
		return planManager;
	}

	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	public ReportAuthManager getReportAuthManager() {
		return reportAuthManager;
	}

	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}

	public CommentManager getCommentManager() {
		return commentManager;
	}

	public void setCommentManager(CommentManager commentManager) {
		this.commentManager = commentManager;
	}

	@Override
	public void getComments(Long taskId) throws BusinessException {
		this.commentManager.getCommentsWithForward(ModuleType.taskManage, taskId);
	}

	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public IndexManager getIndexManager() {
		return indexManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
		this.projectQueryManager = projectQueryManager;
	}
	
	public ProjectQueryManager getProjectQueryManager() {
		return projectQueryManager;
	}
	/**
	 * 按来源id查询任务列表
	 */
	@Override
	public FlipInfo selectTaskListBySourceId(FlipInfo fi, String params)
			throws BusinessException {
		List<TaskInfo> taskes= null;
		// params holds a single numeric source id.
		long Id = Long.parseLong(params);
		taskes = this.taskInfoDao.selectTaskInfoBysourceIds(fi, Id);
		List<TaskInfoBO> taskboes = null;
		taskboes = (List<TaskInfoBO>)ConvertUtil.converToTaskInfoBOList(taskes, AppContext.currentUserId(),0,taskInfoDao,projectQueryManager);
		if(fi!=null && taskboes!=null){
			fi.setData(taskboes);
		}
		return fi;
		
	}

	public List<TaskInfo> getAlltaskInfoByPlanId(String id)	throws BusinessException {
		List<TaskInfo> result = this.taskInfoDao.getAlltaskInfoByPlanId(id);
		return result;
	}

	/**
	 * 读取应用目录下的任务模板文件
	 * @param path 相对应用根目录的路径
	 */
	public InputStream getTaskTemplate(String path) throws BusinessException {
		InputStream in = null;
		String cfghome = AppContext.getCfgHome().toString();
		// The base is the application root: the cfg home path cut before "WEB-INF", which must
		// appear in it.
		String basepath = cfghome.substring(0, cfghome.indexOf("WEB-INF"));
		String filepath = basepath+path;
		// On non-Windows systems "/bin/.." is removed textually from both paths.
		if(System.getProperty("os.name").toLowerCase().indexOf("windows")<0){
			filepath = filepath.replace("/bin/..","");
			basepath = basepath.replace("/bin/..","");
		}
		// A path that resolves outside the base, such as "../x", returns null.
		if(!isInsideFolder(basepath, filepath)){
			logger.error("任务模板文件路径不在应用目录下：" + path);
			return null;
		}
		// The caller owns and must close the returned stream; a missing file is logged and null
		// returned.
		try {
			in = new FileInputStream(filepath);
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		return in;
	}
	
	private static boolean isInsideFolder(String folder, String filepath){
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filepath).getCanonicalPath();
			// A separator is appended to the base so a sibling like "/app2" does not match base
			// "/app".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(),e);
			// Canonicalization errors count as outside the folder.
			return false;
		}
	}
	
	public List<MemberBO> findOtherPeopleTask(Long userId, Map params) throws BusinessException {
		List<String> members = new ArrayList<String>();
		List<MemberBO> memberBOList = null;
		MemberBO memberBO = null;
		// 工作空间中可查看的人员
		List<String> workSpaceMemberList = TaskUtils.getWorkSpaceMember(userId,reportAuthManager,orgManager);
		if(CollectionUtils.isNotEmpty(workSpaceMemberList)){
			for(String tempStr:workSpaceMemberList){
				// Duplicates are removed while keeping the first order.
				if(!members.contains(tempStr)){
					members.add(tempStr);
				}
			}
		}
		if(CollectionUtils.isNotEmpty(members)){
			String nameCondition = "";
			if(params!=null){
				// inputCondition filters by name; blank when params is null.
				nameCondition = ParamUtil.getString(params, "inputCondition","").trim();
			}
			memberBOList = new ArrayList<MemberBO>();
			for(String str:members){
				memberBO = new MemberBO();
				V3xOrgMember orgMember = this.orgManager.getMemberById(Long.parseLong(str));
				// The viewer and ids with no member are left out.
				if(orgMember!=null&&!userId.equals(orgMember.getId())){
					if(TaskUtils.hasCharacter(orgMember.getName(), nameCondition)){
						memberBO.setId(orgMember.getId());
						memberBO.setUserName(Functions.showMemberName(orgMember));
						memberBO.setIdStr(StringUtil.filterNullObject(orgMember.getId()));
						memberBOList.add(memberBO);
					}
				}
			}
			// null when there are no workspace members; otherwise a list, possibly empty.
			return memberBOList;
		}
		return memberBOList;
	}
	
	/**
	 * 三叠页面柱状图 查询执行中和延期任务数目
	 */
	@Override
	public List<OtherPeopleTaskBO> findOtherPeopleTaskBO(Map param) throws BusinessException {
		// 页面拼的模糊查询 json数据直接转map 
        String memberJson = ParamUtil.getString(param, "memberJson","");
        // memberJson is a JSON array of objects with id and userName.
        List<Map<String, Object>> members = (List)JSONUtil.parseJSONString(memberJson);
        
        if (CollectionUtils.isEmpty(members)) {
            // An empty or missing list returns null.
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        List<Long> memberIds = new ArrayList<Long>();
        Map<Long, Map<String, Object>> otherMember = new HashMap<Long, Map<String, Object>>();
        for (Map<String, Object> map : members) {
            Long id = Long.valueOf(map.get("id").toString());
            otherMember.put(id, map); 
            memberIds.add(id);
        }
        params.put("userId", memberIds);
        // Unfinished counts per member come first; then nowDate is added to the same params for
        // the overdue query.
        List<Map> unfinishList = taskInfoDao.getOtherTaskStatistic(ListType.UnfinishStatistic, params);
        Map<Long,String> unfinishMap = convertList2Map(unfinishList);
        params.put("nowDate", DateUtil.currentDate());
        List<Map> overdueList = taskInfoDao.getOtherTaskStatistic(ListType.OverdueStatistic, params);
        Map<Long,String> overdueMap = convertList2Map(overdueList);
        
        // Members are returned in the JSON order.
        return getOtherPeopleTaskList(members, unfinishMap, overdueMap);
	}

	private List<OtherPeopleTaskBO> getOtherPeopleTaskList(List<Map<String, Object>> members, Map<Long, String> unfinishMap, Map<Long, String> overdueMap) {
		List<OtherPeopleTaskBO> otherTaskList = new ArrayList<OtherPeopleTaskBO>();
		for(Map<String, Object> map : members){
			Long memberId = Long.valueOf(map.get("id").toString());
			String memberName = map.get("userName").toString();
			OtherPeopleTaskBO otherTask = new OtherPeopleTaskBO(memberId,memberName);
			// statuCount[0] is unfinished, [1] overdue; null where a member has no row.
			String[] statuCount = new String[2];
			statuCount[0] = unfinishMap.get(memberId);
			statuCount[1] = overdueMap.get(memberId);
			otherTask.setStatuCount(statuCount);
			otherTaskList.add(otherTask);
		}
		return otherTaskList;
	}

	private Map<Long, String> convertList2Map(List<Map> unfinishList) {
		Map<Long,String> unfinishMap = new HashMap<Long,String>();
		// Rows map users to a tasks count text; a later row for the same user replaces the
		// earlier.
		for(Map map : unfinishList){
           // 下标转换 成变量名称 users,tasks
			unfinishMap.put(Long.valueOf(map.get("users").toString()), 
							 map.get("tasks").toString());
		}
		return unfinishMap;
	}

	/**
	 * 三叠界面显示权限
	 */
	@Override
	public Boolean checkOtherPeopleTask(Long userId) throws BusinessException {
		return TaskUtils.checkWorkSpaceMember(userId,reportAuthManager,orgManager);
	}

	public void setTaskLogManager(TaskLogManager taskLogManager) {
		this.taskLogManager = taskLogManager;
	}

	@Override
	public boolean checkTaskHasComment(ModuleType moduleType, Long moduleId) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("moduleType", moduleType.getKey());
		params.put("moduleId", moduleId);
		// Counts comment rows for the module type key and id; any row gives true.
		int count = DBAgent.count("FROM CtpCommentAll cca WHERE cca.moduleType=:moduleType AND cca.moduleId=:moduleId",params);
		if(count>0){
			return true;
		}
		return false;
	}
	@Override
	public List<TaskInfoBO> findTaskInfo4Rest(Map params) throws BusinessException {
		List<Integer> statusList=null;
		if(params.containsKey("status")){
			statusList = (List<Integer>)params.get("status");
		}else{
			statusList = new ArrayList<Integer>();
			statusList.add(StatusEnums.notstarted.getKey());
			statusList.add(StatusEnums.marching.getKey());
			statusList.add(StatusEnums.canceled.getKey());
			statusList.add(StatusEnums.finished.getKey());
		}
		// The status list is written back and also joined into queryValue: [1,2] gives ",1,2" and
		// then "1,2".
		params.put("status", statusList);
		StringBuilder statusBuilder = new StringBuilder();
		for(Integer status:statusList){
			statusBuilder.append(",").append(status);
		}
		params.put("condition", "status");
		params.put("queryValue", statusBuilder.substring(1).toString());
		
		List<TaskInfo> taskInfoList = this.taskInfoDao.selectTaskList(params);
		TaskInfoBody taskInfoBody = null;
		for(TaskInfo taskInfo : taskInfoList){
			// One body read per task copies content onto it before conversion.
			taskInfoBody = this.taskInfoBodyManager.selectTaskInfoBodyByTaskId(taskInfo.getId());
			taskInfo.setContent(taskInfoBody !=null ?taskInfoBody.getContent():"");
		}
		
		List<TaskInfoBO> taskboes = new ArrayList<TaskInfoBO>();
		for(TaskInfo taskInfo : taskInfoList){
			 // Converted in query order.
			 TaskInfoBO taskInfoBO = ConvertUtil.converToTaskInfoBO(taskInfo,planManager, projectQueryManager, taskInfoDao);
			 taskboes.add(taskInfoBO);
		}
		return taskboes;
	}
	@Override
	public boolean deleteTask4Rest(String taskId,String userId) throws BusinessException {
		boolean bool = false;
		List<TaskInfo> oldTaskList = null;
		// The acting member comes from userId, not the session; it goes to messages and feedback.
		V3xOrgMember orgMember  = this.orgManager.getMemberById(Long.valueOf(userId)); 
		if(!StringUtil.checkNull(taskId)){
			oldTaskList = this.taskInfoDao.selectTaskInfoByIds(CommonTools.parseStr2Ids(taskId));
		}else{
			return bool;
		}
		// taskId is also passed as parentId, so deleteMultipleTask can tell the top call from
		// recursive ones.
		bool = deleteRecursionTask(taskId,taskId,orgMember);
		if(bool){
			// 给父id增加反馈记录
			TaskInfo parentTask = null;
			for(TaskInfo taskInfo : oldTaskList){
				// 子任务增加反馈记录 
				if(taskInfo.getParentTaskId() != -1L && this.taskFeedbackManager.hasTaskInfoDeleteChange(taskInfo)){
					parentTask = this.selectTaskInfoByTaskId(taskInfo.getParentTaskId());
					if(parentTask!=null){
						this.taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.deleteTask,orgMember);
					}
				}
			}
		}
		return bool;
	}

	private boolean deleteRecursionTask(String taskIds, String parentId, V3xOrgMember orgMember) {
		boolean bool = false;
		boolean taskBool = false;
		// isOtherPlaform is true when a member was given and differs from the session user; it
		// only changes the log text.
		boolean isOtherPlaform = orgMember == null?false:ObjectUtils.notEqual(orgMember.getId(),Long.valueOf(AppContext.currentUserId()));
		try{
			List<Long> idList = null;
			List<TaskInfo> childTask = null;
			StringBuffer childTaskIds = null;
			idList = CommonTools.parseStr2Ids(taskIds);
			if(CollectionUtils.isNotEmpty(idList)){
				childTask = this.taskInfoDao.selectChildTaskInfoList(idList);
				if(CollectionUtils.isNotEmpty(childTask)){
					childTaskIds = new StringBuffer();
					for(int i =0;i<childTask.size();i++){
						if(i==0){
							childTaskIds.append(childTask.get(i).getId());
						}else{
							childTaskIds.append(","+childTask.get(i).getId());
						}
					}
					// parentId is passed down unchanged, so deeper calls see taskIds different
					// from it.
					deleteRecursionTask(childTaskIds.toString(),parentId,orgMember);
				}
			}
			taskBool = deleteMultipleTask(taskIds,parentId,orgMember);
			if(taskBool){
				planRefRelationManager.deleteSourceBysourceIds(idList);
				planRefRelationManager.deleteSourceBytoIds(idList);
                bool = true; 
			}
		}catch(Exception e){
			bool = false;
			logger.error("["+(isOtherPlaform?("第三方平台用户："+orgMember.getName()):("用户"+AppContext.currentUserName()))+"]递归删除任务"+"[id为"+taskIds+"]时出现异常：", e);
		}
		return bool;
	}
	
	private boolean deleteMultipleTask(String taskIds, String parentId, V3xOrgMember orgMember) {
		boolean bool = false;
		boolean isOtherPlaform = orgMember == null?false:ObjectUtils.notEqual(orgMember.getId(),Long.valueOf(AppContext.currentUserId()));
		try{
			boolean taskRoleBool = false;
			boolean taskReplyBool = false;
			boolean taskFeedbackBool=false;
			boolean taskInfoBodyBool=false;
			boolean taskInfoBool=false;
			taskRoleBool = this.taskRoleManager.deleteTaskRoleByTaskId(taskIds);
			taskReplyBool = this.taskReplyManager.deleteTaskReplyeByTaskId(taskIds);
			taskFeedbackBool = this.taskFeedbackManager.deleteTaskFeedbackByTaskId(taskIds);
			taskInfoBodyBool = this.taskInfoBodyManager.deleteTaskInfoBodyByIds(taskIds);
			List<Long> idList  = CommonTools.parseStr2Ids(taskIds);
			List<TaskInfo> taskInfos = null;
			if(idList!=null){
				taskInfos=new ArrayList<TaskInfo>();
				for(int i=0;i<idList.size();i++){
					Long id = idList.get(i);
					this.attachmentManager.deleteByReference(id);
					TaskInfo taskInfo = this.taskInfoDao.selectTaskInfoById(id);
					taskInfos.add(taskInfo);
				}	
			}
			taskInfoBool = this.taskInfoDao.deleteTaskInfoList(idList);
			if(taskInfoBool && taskInfoBodyBool && taskRoleBool && taskReplyBool && taskFeedbackBool){
				bool = true;
				if(CollectionUtils.isNotEmpty(taskInfos)){
					for(TaskInfo task : taskInfos){
						TaskMsgUtils.sendMsg4Delete(task,userMessageManager,orgMember);
						TaskUtils.cancelRemind(task.getId());
						TaskUtils.deleteIndex(task.getId(),indexManager);
						// 发送微信同步事件
						if(!StringUtils.equals(parentId, taskIds)){
	                         // Only descendants get the WeChat delete event, since the top call's
	                         // ids equal parentId.
	                         this.triggerTaskEvent4Wechat(task, TaskAclEnum.Delete.name());
						}
	                    logger.info("["+(isOtherPlaform?("第三方平台用户："+orgMember.getName()):("用户"+AppContext.currentUserName()))+"]递归删除任务"+"[id为"+taskIds+"]成功!");
					}
				}
			}
			// Plan references to these tasks are cleared even when a delete step reported false.
			planRefRelationManager.deleteSourceBytoIds(idList);
		}catch(Exception e){
			bool = false;
			logger.error("["+(isOtherPlaform?("第三方平台用户："+orgMember.getName()):("用户"+AppContext.currentUserName()))+"]删除任务"+"[id为"+taskIds+"]时出现异常：", e);
		}
		return bool;
	}
	
	@Override
	public boolean updateTask4Rest(Map params) throws BusinessException {
		 boolean checkFlag = false;
		 V3xOrgMember orgMember = null;
		 if(params!=null){
				String userId = StringUtil.filterNullObject(params.get("user_id"));
				// A missing user_id or task_id returns false before any change.
				if(StringUtil.checkNull(userId)){
					return checkFlag;
				}
				orgMember = this.orgManager.getMemberById(Long.parseLong(userId));
				String taskId = StringUtil.filterNullObject(params.get("task_id"));
				if(StringUtil.checkNull(taskId)){
					return checkFlag;
				}
				// flag "true" sets 100% and finished; any other non-empty value 0% and in
				// progress; no flag leaves both as sent.
				if(StringUtil.filterNullObject(params.get("flag")).length()>0){
					Boolean flag = Boolean.valueOf(StringUtil.filterNullObject(params.get("flag")));
					if(!flag){
						params.put("finishrate_text", 0);
						params.put("status", StatusEnums.marching.getKey());
					}else{
						params.put("finishrate_text", 100);
						params.put("status", StatusEnums.finished.getKey());
					}
				}
			}
	    //手机端更新任务后，为了显示任务状态，增加任务反馈记录
		boolean updateTaskFlag=this.taskFeedbackManager.AddTaskFeedback(params,orgMember);
		// The update itself is done by AddTaskFeedback with these params.
		if(updateTaskFlag){
			logger.info("微信端[用户："+orgMember.getName()+"]"+"更新[任务:"+params.get("task_id")+"]成功!");
		}else{
			logger.error("微信端[用户："+orgMember.getName()+"]"+"更新[任务:"+params.get("task_id")+"]失败!");
		}
		return updateTaskFlag;
	}

    @Override
    public void triggerTaskEvent4Wechat(TaskInfo taskInfo, String opType) throws BusinessException
    {
        // Only Add, Edit and Delete are accepted; any other value is logged and fires nothing.
        if(TaskAclEnum.Add.name().equals(opType)){
            this.triggerTaskAddEvent4Wechat(taskInfo);
        }else if(TaskAclEnum.Edit.name().equals(opType)){
            this.triggerTaskUpdateEvent4Wechat(taskInfo);
        }else if(TaskAclEnum.Delete.name().equals(opType)){
            this.triggerTaskDeleteEvent4Wechat(taskInfo);
        }else{
            logger.error("非法opType状态,触发任务微信同步事件失败");
        }
    }
    
    // 触发任务新建微信同步事件
    private void triggerTaskAddEvent4Wechat(TaskInfo taskInfo)
    {
        TaskInfoAddEvent event = null;
        // A null task fires no event; the update and delete helpers below follow the same rule.
        if(taskInfo != null){
            event = new TaskInfoAddEvent(this);
            event.setTaskInfo(taskInfo);
        }
        if(event != null){
            EventDispatcher.fireEvent(event);
        }
        
    }
    
    // 触发任务更新微信同步事件
    private void triggerTaskUpdateEvent4Wechat(TaskInfo taskInfo)
    {
        TaskInfoUpdateEvent event = null;
        if(taskInfo != null){
            event = new TaskInfoUpdateEvent(this);
            event.setTaskInfo(taskInfo);
        }
        if(event != null){
            EventDispatcher.fireEvent(event);
        }
        
    }
    
    // 触发任务删除微信同步事件
    private void triggerTaskDeleteEvent4Wechat(TaskInfo taskInfo)
    {
        TaskInfoDeleteEvent event = null;
        if(taskInfo != null){
            event = new TaskInfoDeleteEvent(this);
            event.setTaskInfo(taskInfo);
        }
        if(event != null){
            EventDispatcher.fireEvent(event);
        }
        
    }

	@Override
	public Map selectTaskCountMap(Map<String, Object> params) throws BusinessException {
		List<Map<String, Integer>> resultList = null;
		int overDue=0;
		if(params!=null && params.size()>0){
			// Per-status counts are read first.
			resultList = this.taskInfoDao.selectTaskCountMap(params);
			// 延期任务
			params.put("isOverdue", 1);
			// params is then changed in place for the overdue count, so the caller's map keeps
			// isOverdue and this status.
			params.put("status",StatusEnums.notstarted.getKey()+","+StatusEnums.marching.getKey());
			overDue = this.taskInfoDao.selectTaskCount(params);
		}
		// With null or empty params every count is 0.
		return countTaskByStatus(resultList,overDue);
	}

	/**
	 * 查询员工任务统计数
	 * @param params
	 * @param defaultParam
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Map getSeachTaskCountMember(Map<String, Object> params,Map<String, Object> defaultParam) throws BusinessException {
		List<Map<String, Integer>> resultList = null;
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if(params!=null && params.size()>0){
			Map<String, Object> leftMap = new HashMap<String, Object>();
			// isMemberAll gives the total across all members, then is removed for the per-member
			// counts.
			params.put("isMemberAll", "1");
			int allTotleContain = this.taskInfoDao.selectTaskCount(params);
			resultMap.put("allTotleContain", allTotleContain);
			params.remove("isMemberAll");
			resultList = this.taskInfoDao.selectTaskCountMember(params);
			for (int i = 0; i < resultList.size(); i++) {
				Map map = resultList.get(i);
				// Member ids are trimmed strings used as keys.
				leftMap.put(map.get("memberId").toString().trim(), map.get("totle"));
			}
			resultMap.put("leftMap", leftMap);
			
			Map rightMap = new HashMap<String, Object>();
			// The right side uses defaultParam without status and overdue filters; defaultParam
			// must not be null and is changed.
			defaultParam.remove("status");
			defaultParam.remove("isOverdue");
			resultList = this.taskInfoDao.selectTaskCountMember(defaultParam);
			for (int i = 0; i < resultList.size(); i++) {
				Map map = resultList.get(i);
				rightMap.put(map.get("memberId").toString().trim(), map.get("totle"));
			}
			resultMap.put("rightMap", rightMap);
			return resultMap;
		}
		return resultMap;
	}
	
	private Map countTaskByStatus(List<Map<String, Integer>> resultList,int overDue){
		Map totleMap = new HashMap();
		if(CollectionUtils.isNotEmpty(resultList)){
			for(int i=0;i<resultList.size();i++){
				Map<String, Integer> map = resultList.get(i);
				// Keys are status numbers as strings.
				totleMap.put(String.valueOf(map.get("status")), map.get("totle"));
			}
		}
		
		// unfinished is not started plus in progress; all is the four statuses, with overdue
		// separate. Not started 2, in progress 3, finished 4, canceled 1 give unfinished 5 and all
		// 10.
		Map resultMap = new HashMap();
		// 未完成任务
		resultMap.put("unfinished", ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.notstarted.getKey())  ,0)
				                       +ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.marching.getKey()),0) );
		// 进行中
		resultMap.put("marching", ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.marching.getKey()),0) );
		// 未开始
		resultMap.put("notstarted",ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.notstarted.getKey()),0));
		// 延期
		resultMap.put("overdue", overDue);
		
		// 已完成
		resultMap.put("finished",ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.finished.getKey()),0));
		// 已取消
		resultMap.put("canceled",ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.canceled.getKey()),0));
		// 全部
		Integer all= ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.notstarted.getKey()),0)
		           + ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.marching.getKey()),0)
		           + ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.canceled.getKey()),0)
		           + ParamUtil.getInt(totleMap, String.valueOf(StatusEnums.finished.getKey()),0);
		// Missing statuses count as 0.
		resultMap.put("all",all);
		return resultMap;
	}


    /**
     * These collaborators are injected through the setters below and used by the list-based
     * create, update, delete and import paths.
     */
    private TaskInfoBodyDao taskInfoBodyDao;


    private TaskCommentManager taskCommentManager;

 
    private PlanApi planApi;

 
    private IndexApi indexApi;


    private TaskManager taskManager;


    private TaskDao taskDao;


    private TaskAuthManager taskAuthManager;


    private FileManager fileManager;


	/**
	 * Bumped under the key MYTASK_CHANGE_ETAG after list-based changes.
	 */
	private ETagCacheManager eTagCacheManager;


	/**
	 * Follow-up work after a save runs here, off the caller's thread. With 5 core threads and a
	 * fair queue of 10, extra threads up to 100 start only once the queue is full. Idle extra
	 * threads end after 3 hours. With 100 busy and 10 queued, execute throws
	 * RejectedExecutionException under the default policy.
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10, true);


	/**
	 * saveTasks submits one runnable per batch, covering every task in it.
	 */
	private ThreadPoolExecutor excutor =new ThreadPoolExecutor(5, 100, 3, TimeUnit.HOURS,  workQueue);

  

    
    public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}


    
    public void setTaskDao(TaskDao taskDao){
    	this.taskDao = taskDao;
    }


  
    public void setTaskCommentManager(TaskCommentManager taskCommentManager) {
        this.taskCommentManager = taskCommentManager;
    }



	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}



    public void setTaskInfoBodyDao(TaskInfoBodyDao taskInfoBodyDao) {
        this.taskInfoBodyDao = taskInfoBodyDao;
    }



    public void setPlanApi(PlanApi planApi) {
        this.planApi = planApi;
    }


    
    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }


    public void setTaskAuthManager(TaskAuthManager taskAuthManager) {
        this.taskAuthManager = taskAuthManager;
    }


    
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}



    @Override
    public TaskInfo get(Long id) throws BusinessException {
        TaskInfo taskInfo = null;
        // A null id returns null without a query.
        if (id != null) {
            taskInfo = taskInfoDao.getById(id);
        }
        return taskInfo;
    }



    @Override
    public TaskInfoBO getTaskInfoBO(Long id) throws BusinessException {
        // null for a null id or a missing row.
        if (id != null) {
            TaskInfo taskInfo = taskInfoDao.getById(id);
            if (taskInfo != null) {
                return converTaskInfoPO2BO(taskInfo);
            }
        }

        return null;
    }



    @Override
    public TaskInfoBO converTaskInfoPO2BO(TaskInfo taskInfo) throws BusinessException {
        TaskInfoBO result = new TaskInfoBO() ;
    	// Fields are copied first, then content comes from the body row, then permission flags for
    	// the current session user.
    	TaskUtils.covertTaskPO2BO(taskInfo, result);
        TaskInfoBody taskInfoBody = taskInfoBodyDao.getByTaskId(taskInfo.getId());
        result.setContent(taskInfoBody != null ? taskInfoBody.getContent() : "");
        
        // Permissions come from taskManager.getTaskAuth for the current user.
        TaskAuthVO taskAuthVO = taskManager.getTaskAuth(AppContext.currentUserId(), taskInfo);
            
        result.setCanDelete(taskAuthVO.canDelete());
        result.setCanFeedback(taskAuthVO.canFeedback());
        result.setCanHasten(taskAuthVO.canHasten());
        result.setCanUpdate(taskAuthVO.canUpdate());
        result.setCanView(taskAuthVO.canView());
        result.setCanDecompose(taskAuthVO.canDecompose());
        
    	// The role string is built only when the timeView plugin is present.
    	if(AppContext.hasPlugin("timeView")){
        	List<TaskRole> trList = taskRoleManager.findTaskRolesById(taskInfo.getId());
        	StringBuilder sb = new StringBuilder();
        	if(CollectionUtils.isNotEmpty(trList)){
        		for(TaskRole tr : trList){
        			// Each role is appended as roleType|roleId followed by a comma, so the string
        			// ends with a comma. It stays unset when there are no roles.
        			sb.append(tr.getRoleType() + "|" + tr.getRoleId() +",");
        		}
        		result.setTimeViewAuthStr(sb.toString());
        	}
        }
    	
        // The task type id is copied explicitly after conversion.
        result.setTaskTypeId(taskInfo.getTaskTypeId());
        return result;
    }



//  删除任务：包括删除文件，日志，评论，反馈，角色 ，取消提醒，删除正文，所有子任务。
    @Override
    public boolean deleteTask(String taskIds, User user) throws BusinessException {
    	// Delete permission is checked per task by default.
    	return deleteTask(taskIds, user, true);
    }


    
	@Override
	public boolean deleteTask(String taskIds, User user, boolean checkAuth) throws BusinessException {
		if (StringUtils.isNotEmpty(taskIds)) {
			// Tasks are read before deletion so their parent ids remain for feedback.
			List<TaskInfo> deletedTasks = taskInfoDao.findByIds(CommonTools
					.parseStr2Ids(taskIds));
			if (checkAuth) {
				for (TaskInfo taskInfo : deletedTasks) {
					// Any task without delete permission aborts the whole call before anything is
					// removed; the message names it.
					if (!taskManager.getTaskAuth(user.getId(), taskInfo).canDelete()) {
						throw new BusinessException(
								ResourceUtil.getString("taskmanage.message.noPermission.delete",taskInfo.getSubject()));
					}
				}
			} 
			// Removes these tasks and their whole subtrees.
			deleteTask(deletedTasks, user);

			for (TaskInfo taskInfo : deletedTasks) {
				// 删除任务时，给所有人员增加记录
				if (taskInfo.getParentTaskId().longValue() != -1
						&& taskFeedbackManager.hasTaskInfoDeleteChange(taskInfo)) {
					// If the parent was itself in the deleted batch, its subtree is already gone,
					// get returns null, and no feedback is written.
					TaskInfo parentTask = this.get(taskInfo.getParentTaskId());
					if (parentTask != null) {
						// 读取父任务角色，并给相关角色增加删除子任务反馈！
						taskFeedbackManager.insertTaskFeedbackByTaskInfo(
								taskInfo,
								TaskUtils.OperaType.deleteTask, user);
					}
				}
			}

			// true once the ids were non-empty, even if none matched.
			return true;

		}

		return false;

	}



    /**
     * The given tasks are expanded to the whole subtrees found by logical path. Each task then
     * gets its side effects, and all rows are deleted in bulk.
     */
    private void deleteTask(List<TaskInfo> taskinfos, User user) throws BusinessException {
        if (CollectionUtils.isNotEmpty(taskinfos)) {
        	List<String> logicalPaths = new ArrayList<String>(); 
            for(TaskInfo taskInfo : taskinfos){
            	logicalPaths.add(taskInfo.getLogicalPath()); //用于找到所有子任务
            }
            // This result drives every deletion below; tasks it does not return are not removed.
            List<TaskInfo> deleteTasks = taskInfoDao.findChildrenByLogicalPaths(logicalPaths);
            List<Long> taskIds = new ArrayList<Long>(deleteTasks.size());  //构建所有子目录任务 id
            
            // Per task: attachments, app log, reminder cancel, index removal, message and delete
            // event, all before the bulk deletes below.
            for (TaskInfo taskInfo : deleteTasks) {
                taskIds.add(taskInfo.getId());
                attachmentManager.deleteByReference(taskInfo.getId());
                appLogManager.insertLog(user, AppLogAction.Task_Delete, new String[] {user.getName(), taskInfo.getSubject()});
                //取消推送到时间轴的数据
                TaskUtils.cancelRemind(taskInfo.getId());                
                //删除全文检索
                if(AppContext.hasPlugin("index")) {
                    indexApi.delete(taskInfo.getId(), ApplicationCategoryEnum.taskManage.getKey());
                }
                TaskMsgUtils.sendMsg4Delete(taskInfo, userMessageManager, user);
                
                TaskInfoDeleteEvent deleteEvent = new TaskInfoDeleteEvent(this);
                // The delete event's BO reads the body and the roles, so it must be built before
                // those rows are removed below.
                deleteEvent.setTaskInfoBO(converTaskInfoPO2BO(taskInfo));
                EventDispatcher.fireEvent(deleteEvent);
            }

            // Role, comment and feedback managers take the ids joined as "1,2,3". The body and
            // info DAOs take the list.
            String taskinfoIds = StringUtils.join(taskIds, ",");
            taskRoleManager.deleteByTaskIds(taskinfoIds);
            taskCommentManager.deleteByTaskIds(taskinfoIds);
            taskFeedbackManager.deleteByTaskIds(taskinfoIds);
            taskInfoBodyDao.deleteByTaskIds(taskIds);
            taskInfoDao.deleteByIds(taskIds);
            
            // Plan references in both directions are removed only with the plan plugin and a
            // PlanApi present.
            if(AppContext.hasPlugin("plan")){
            	if(planApi!=null){
                	planApi.deletePlanRefRelationsByToIds(taskIds);
                	planApi.deletePlanRefRelationsBySourceIds(taskIds);
            	}else{
            		logger.error("判断到有计划的插件，但是计划的API为空！！！");
            	}
            }

            
            // Bumps the shared ETag so cached task views refresh after the change.
            eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");

        }

    }



    /**
     * The id must be set before this call, because path and root are derived from it. A
     * non-top-level parent must exist. The logical path is the dot-separated id chain from the
     * root. Parent path "10.20" with id 30 gives "10.20.30" at depth 3. A top-level task gets its
     * own id as path and root, at depth 1.
     */
    private void convertParms2Info(Map<String, Object> params, TaskInfo taskInfo) throws Exception {

        // A task_id in params overrides any id set by the caller.
        if (params.containsKey("task_id")) {
            taskInfo.setId(MapUtils.getLong(params, "task_id"));
        }
        taskInfo.setSubject(MapUtils.getString(params, "subject"));
        // A missing parent gives -1, a top-level task.
        taskInfo.setParentTaskId(MapUtils.getLong(params, "parent_task_id", -1L));
        
        if (!taskInfo.getParentTaskId().equals(-1L)) {
            // The parent must exist; its path, depth and root are inherited.
            TaskInfo parentTask = this.get(taskInfo.getParentTaskId());
            taskInfo.setParentTaskSubject(parentTask.getSubject());
            taskInfo.setLogicalPath(parentTask.getLogicalPath() + "." + taskInfo.getId());
            taskInfo.setLogicalDepth(parentTask.getLogicalDepth() + 1);
            taskInfo.setRootTaskId(parentTask.getRootTaskId());
        } else {
            taskInfo.setParentTaskId(-1L);
            taskInfo.setLogicalPath(taskInfo.getId().toString());
            taskInfo.setLogicalDepth(1);
            taskInfo.setRootTaskId(taskInfo.getId());

        }
        // Weight defaults to 0, importance to general, milestone to 0.
        taskInfo.setWeight(MapUtils.getFloatValue(params, "weight", 0.0f));
        taskInfo.setImportantLevel(MapUtils.getIntValue(params, "importantlevel",
                ImportantLevelEnums.general.getKey()));
        taskInfo.setMilestone(MapUtils.getInteger(params, "milestone", 0));
        // fulltime must be present; any non-zero value means whole-day. Whole-day dates go through
        // the TaskUtils start/end helpers, and the others are parsed as date-times.
        taskInfo.setFullTime(MapUtils.getInteger(params, "fulltime")==0?false:true);
        if(taskInfo.isFullTime()){
        	taskInfo.setPlannedStartTime(TaskUtils.getStartTimeDate(MapUtils.getString(params, "starttime")));
        	taskInfo.setPlannedEndTime(TaskUtils.getEndTimeDate(MapUtils.getString(params, "endtime")));
        }else{
        	taskInfo.setPlannedStartTime(Datetimes.parse(MapUtils.getString(params, "starttime")));
        	taskInfo.setPlannedEndTime(Datetimes.parse(MapUtils.getString(params, "endtime")));        	
        }

        String actualStartTime = MapUtils.getString(params, "actual_start_time");
        if(StringUtils.isNotBlank(actualStartTime)){
            taskInfo.setActualStartTime(Datetimes.parse(actualStartTime));
        }
        String actualEndTime = MapUtils.getString(params, "actual_end_time");
        if(StringUtils.isNoneBlank(actualEndTime)){
            taskInfo.setActualEndTime(Datetimes.parse(actualEndTime));
        }
        
        // Reminders default to the no-reminder key.
        taskInfo.setRemindEndTime(MapUtils.getInteger(params, "remindendtime", RemindTimeEnums.no.getKey()));
        taskInfo.setRemindStartTime(MapUtils.getInteger(params, "remindstarttime", RemindTimeEnums.no.getKey()));
        //去除用户结构
        taskInfo.setManagers(MapUtils.getString(params, "managers", "").replaceAll("Member[|]", ""));
        // Role strings arrive as "Member|id" entries, and the prefix is stripped from managers,
        // participators and inspectors: "Member|5,Member|6" gives "5,6".
        taskInfo.setParticipators(MapUtils.getString(params, "participators", "").replaceAll("Member[|]", ""));
        taskInfo.setInspectors(MapUtils.getString(params, "inspectors", "").replaceAll("Member[|]", ""));
        
        taskInfo.setContent(MapUtils.getString(params, "content", ""));
        // Defaults: project -1, phase 1, source -1.
        taskInfo.setProjectId(MapUtils.getLong(params, "projectId", -1L));
        taskInfo.setProjectPhaseId(MapUtils.getLong(params, "projectPhaseId", 1L));
        taskInfo.setSourceId(MapUtils.getLong(params, "source_id",-1L));
        
        // The default "-1" means no auditor. After stripping, the value must parse as one long.
        String auditor = MapUtils.getString(params, "auditor","-1").replaceAll("Member[|]", "");
        // A value that is not a single number fails here.
        taskInfo.setAuditor(Long.valueOf(auditor));
        
        taskInfo.setSourceType(MapUtils.getInteger(params, "source_type",0));
        taskInfo.setSourceRecordId(MapUtils.getLong(params, "source_record_id",-1L));
        // A missing taskType leaves the type id null.
        taskInfo.setTaskTypeId(MapUtils.getLong(params, "taskType"));

    }




    @Override
    public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId) throws BusinessException {
        return taskInfoDao.findTaskInfo4SourceBySourceId(sourceId);
    }



	@Override
	public int getChildTaskCount(List<Long> ids) throws BusinessException {
		return taskInfoDao.selectChildTaskCount(ids);
	}



	@Override
	public boolean checkChildTaskWeightSum(String parentTaskId, String weight,String taskId) throws BusinessException {
		boolean bool = false;
		float sum = 0.0f;
		// Sums sibling weights under parentTaskId, skipping taskId when editing, then adds the
		// proposed weight. Siblings 40 and 50 plus 20 give 110, so true.
		if(StringUtils.isNotBlank(parentTaskId)  && !"-1".equals(parentTaskId)){
			List<Long> idList = CommonTools.parseStr2Ids(parentTaskId);
			List<TaskInfo> childTasks = taskInfoDao.selectChildTaskInfoList(idList);
			if(CollectionUtils.isNotEmpty(childTasks)){
				for(TaskInfo task : childTasks){
					if(StringUtils.isBlank(taskId)){
						sum = TaskUtils.addOperation(sum, task.getWeight());
					}else{
						if(taskId.equals(task.getId().toString())){
							continue;
						}
						sum = TaskUtils.addOperation(sum, task.getWeight());
					}
				}
			}
			sum = TaskUtils.addOperation(sum, Float.parseFloat(weight));
		}
		
		// A blank or -1 parent keeps the sum at 0 and returns false.
		if(sum>100f){
			bool =true;
		}
		return bool;
	}



	@Override
	public boolean checkProjectRole(Long projectId) throws BusinessException {
		Map<Long, Map<String, Object>> map =  taskManager.findProjectRoleType(Arrays.asList(projectId), AppContext.currentUserId());
		// No entry for the project gives false.
		if(MapUtils.isEmpty(map)){
		    return false;
		}
		Map<String, Object> projectInfo = map.get(projectId);
		List<Integer> roleTypes = (List<Integer>)projectInfo.get("roletypes");
		if(CollectionUtils.isEmpty(roleTypes)){
		    return false;
		}
		
		// Manager, charge, member or assistant roles pass at once; the interfix role passes only
		// when project authority for it allows update.
		if(CollectionUtils.containsAny(roleTypes, Arrays.asList(ProjectRoleEnums.manager.getKey(), ProjectRoleEnums.charge.getKey(), ProjectRoleEnums.member.getKey(), ProjectRoleEnums.assistant.getKey()))){
		    return true;
		}		
		if(roleTypes.contains(ProjectRoleEnums.interfix.getKey())){
		    TaskAuthVO taskAuthVO = taskAuthManager.getTaskAuth("project", ProjectRoleEnums.interfix.getKey());
		    if(taskAuthVO.canUpdate()){
		        return true;
		    }
		}
		return false;	
		

	}



	public boolean isShowIndexSummary(Long id, Map<String, String> extendProperties) throws BusinessException {
        return true;
    }



	@Override
	public void createTask(TaskInfo taskInfo, User user) throws BusinessException {
		// A single create goes through the batch path, so follow-up work runs on the executor.
		this.saveTasks(Arrays.asList(taskInfo),user);
	}


	
	@Override
	public void updateTask(final TaskInfo taskInfo, final User user, boolean hasUpdateAtt) throws BusinessException{
		// A clone of the stored row is the before-image; its BO is built now, before changes, for
		// the update event.
		TaskInfo oldTaskInfo = get(taskInfo.getId()).clone();
		TaskInfoBO oldTaskInfoBO = converTaskInfoPO2BO(oldTaskInfo);
		//1.修改日志
        taskLogManager.addModifyTaskLog(oldTaskInfo, taskInfo, user.getId(), hasUpdateAtt);
        
        // If the old task was a create request still Auditing or NotPass, the audit type stays
        // CreateTask; otherwise it becomes UpdateTask. In both branches an auditor equal to the
        // current user passes at once and an auto-audit log entry is written. Any other auditor
        // gets Auditing and a message. When the auditor changed, the previous auditor is also
        // told. These fields are set before the row update below, so they are stored with it.
        if(TaskUtils.needAudit(taskInfo)){
            if(TaskConstants.TaskAuditType.CreateTask.getKey() == oldTaskInfo.getAuditType() && (TaskAuditStatus.Auditing.getKey() == oldTaskInfo.getAuditStatus() || TaskAuditStatus.NotPass.getKey() == oldTaskInfo.getAuditStatus())){// 1.原来的新建任务是待审核或者不通过，那么不改任务审核类型
                taskInfo.setAuditApplicant(AppContext.currentUserId());
                taskInfo.setAuditApplyDate(new Date());
                
                if(taskInfo.getAuditor().equals(AppContext.currentUserId())){
                    taskInfo.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.updateTaskAutoAudit, taskInfo, user.getId());
                }else{
                    if(!oldTaskInfo.getAuditor().equals(taskInfo.getAuditor())){
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                        TaskMsgUtils.sendMsg2OldAuditor4UpdateTask(taskInfo,oldTaskInfo.getAuditor(),user);
                    }else{
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                    }
                }
            }else{
                taskInfo.setAuditApplicant(AppContext.currentUserId());
                taskInfo.setAuditApplyDate(new Date());
                taskInfo.setAuditType(TaskConstants.TaskAuditType.UpdateTask.getKey());
                
                if(taskInfo.getAuditor().equals(AppContext.currentUserId())){
                    taskInfo.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.updateTaskAutoAudit, taskInfo, user.getId());
                }else{
                    if(!oldTaskInfo.getAuditor().equals(taskInfo.getAuditor())){
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                        TaskMsgUtils.sendMsg2OldAuditor4UpdateTask(taskInfo,oldTaskInfo.getAuditor(),user);
                    }else{
                        taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());
                        TaskMsgUtils.sendMsg2Auditor4UpdateTask(taskInfo,user);
                    }
                }
            }
        }
        
		//2.修改task基本信息
		taskInfoDao.update(taskInfo);
		//3.更改taskBody
		TaskInfoBody taskInfoBody = taskInfoBodyDao.getByTaskId(taskInfo.getId()); 
		// The body row is expected to exist. Its create date is reset on every update, and
		// getIndexInfo reports it as the content date.
		oldTaskInfo.setContent(taskInfoBody.getContent());
		taskInfoBody.setContent(taskInfo.getContent());
		taskInfoBody.setCreateDate(new Date());
		taskInfoBodyDao.update(taskInfoBody);
		//4更新角色 
		try {
			// A role failure is rethrown after the task and body were already updated.
			taskRoleManager.updateTaskRoles(taskInfo);
		} catch (Exception e) {
			logger.error("更新任务角色失败",e);
			throw new BusinessException("更新任务失败！",e);
		}
		//5更改所有子任务的logicalPath
		List<TaskInfo> childTaskList = taskDao.findTaskTree(oldTaskInfo.getLogicalPath());
		// Descendants found by the old path get the old prefix replaced: old "10.20", new "30.20",
		// child "10.20.40" gives "30.20.40" at depth 3. They also take the project and phase.
		if(CollectionUtils.isNotEmpty(childTaskList)) {
		    for(TaskInfo child: childTaskList) {
		        String logicalPath = child.getLogicalPath().replaceFirst(oldTaskInfo.getLogicalPath(), taskInfo.getLogicalPath());
		        int logicalDepth = StringUtils.countMatches(logicalPath, ".") + 1;
		        child.setLogicalPath(logicalPath);
		        child.setLogicalDepth(logicalDepth);
		        child.setProjectId(taskInfo.getProjectId());
		        child.setProjectPhaseId(taskInfo.getProjectPhaseId());
		        
		    }
		    // All descendants are saved in one batch.
		    taskInfoDao.updateTaskInfos(childTaskList);
		}
		//6更改taskFeedBack
		List<TaskFeedback> taskFeedbacks = taskFeedbackDao.findByPath(taskInfo.getId());    
		
		// Hierarchy paths are renamed as in saveTask, but saved in one batch.
		if(CollectionUtils.isNotEmpty(taskFeedbacks)) {				
			for(TaskFeedback taskFeedback : taskFeedbacks) {
				String hierarchyPath = taskFeedback.getHierarchyPath();
				StringBuilder newPath = new StringBuilder();
    			String[] tPaths = hierarchyPath.split(",");
    			for(String oldPath : tPaths) {
    				if(oldPath.indexOf(String.valueOf(taskInfo.getId())) > -1) {
    	    			String s1 = oldPath.substring(0,oldPath.indexOf("|"));				
    	    			newPath.append(s1).append("|"+taskInfo.getSubject()).append(",");    	    			    				
    				} else {
    					newPath.append(oldPath).append(",");
    				}
    			}  			
				taskFeedback.setHierarchyPath(newPath.toString());
			}		
    		taskFeedbackDao.updateTaskFeedbackBatch(taskFeedbacks);
		}
		//7任务进度反馈
        if(!ObjectUtils.equals(taskInfo.getParentTaskId(), oldTaskInfo.getParentTaskId())){
            // After a move to another parent, feedback is written when the task has weight and
            // progress.
            if(taskInfo.getWeight()>0 && taskInfo.getFinishRate()>0){
                taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.updateWeight, user);
            }
        }else {
            // Same parent: a weight or finish-rate change, compared bit for bit, writes feedback
            // while progress is above 0.
            if((Float.floatToRawIntBits(taskInfo.getWeight()) != Float.floatToRawIntBits(oldTaskInfo.getWeight()) && taskInfo.getFinishRate()>0)
            		|| (Float.floatToRawIntBits(taskInfo.getFinishRate()) != Float.floatToRawIntBits(oldTaskInfo.getFinishRate()) && taskInfo.getFinishRate()>0)){
    			taskFeedbackManager.insertTaskFeedbackByTaskInfo(taskInfo, TaskUtils.OperaType.updateWeight, user);
            }
        }
        
        TaskUtils.remind4Update(taskInfo);
        TaskMsgUtils.sendMsg4Update(taskInfo, userMessageManager, user);
        //修改成功之后触发任务更新事件
        TaskInfoUpdateEvent updateEvent = new TaskInfoUpdateEvent(this);
        // The event carries the new BO, with update user and time set to now, plus the before BO.
        TaskInfoBO bo = converTaskInfoPO2BO(taskInfo);
        bo.setUpdateUser(AppContext.currentUserId());
        bo.setUpdateTime(new Date());
        updateEvent.setTaskInfoBO(bo);
        updateEvent.setOldTask(oldTaskInfoBO);
        EventDispatcher.fireEvent(updateEvent);
        
		appLogManager.insertLog(user, AppLogAction.Task_Update, new String[] {user.getName(), taskInfo.getSubject()});
        if(AppContext.hasPlugin("index")) {
            indexApi.update(taskInfo.getId(), ApplicationCategoryEnum.taskManage.key());

        }
        // Cached task views refresh after the update.
        eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		
	}



	@Override
	public TaskInfoBody getTaskInfoBodyByTaskId(Long taskId)
			throws BusinessException {
		return taskInfoBodyDao.getByTaskId(taskId);
	}



	@Override
	public void updateTask(TaskInfo taskInfo) throws BusinessException {
		// Updates only the row; no body, roles, events or index.
		taskInfoDao.update(taskInfo);
	}



	/**
	 * Only manager, participator and inspector roles count here. findOtherTaskByMembers also
	 * counts creators and passes the current user.
	 */
	@Override
	public List<Map<String, Object>> findTaskByMembers(List<Long> memberIds,
			Date startDate, Date endDate, List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("memberIds", memberIds);
		Integer[] roleTypes = {TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key(),TaskConstants.TaskRoleType.inspector.key()};
		params.put("roleTypes",roleTypes );
		// Statuses become an Integer array of keys.
		List<Integer> ss = new ArrayList<Integer>(status.size());
		for(TaskStatus taskStatus : status){
			ss.add(taskStatus.getKey());
		}
		params.put("status",ss.toArray(new Integer[ss.size()]));
		return taskInfoDao.findTaskByMembers(params);
	}


	
	@Override
	public List<Map<String, Object>> findArrangeTaskByMembers(List<Long> memberIds, Date startDate,
            Date endDate, List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("memberIds", memberIds);
        // No role filter and no current user here.
        List<Integer> ss = new ArrayList<Integer>(status.size());
        for(TaskStatus taskStatus : status){
            ss.add(taskStatus.getKey());
        }
        params.put("status", ss.toArray(new Integer[ss.size()]));
        return taskInfoDao.findArrangeTaskByMembers(params);
    }



	@Override
	public List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberIds, Date startDate, Date endDate,
			List<TaskStatus> status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("memberIds", memberIds);
		// The current user is passed along with the four role types.
		params.put("currentUserId", AppContext.currentUserId());
		Integer[] roleTypes = {TaskConstants.TaskRoleType.Creator.key(),TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key(),TaskConstants.TaskRoleType.inspector.key()};
		params.put("roleTypes",roleTypes );
		List<Integer> ss = new ArrayList<Integer>(status.size());
		for(TaskStatus taskStatus : status){
			ss.add(taskStatus.getKey());
		}
		params.put("status",ss.toArray(new Integer[ss.size()]));
		return taskInfoDao.findOtherTaskByMembers(params);
	}



	@Override
	public Map<String, Object> doImport(Map<String, Object> params) throws BusinessException {
    	Map<String, Object> rs = new HashMap<String, Object>();
		// fileId defaults to -1; a missing file returns success false with a cannot-read message.
		V3XFile v3xFile = fileManager.getV3XFile(MapUtils.getLong(params, "fileId",-1L));
		if(v3xFile==null) {
			rs.put("success", false);
			rs.put("msg", ResourceUtil.getString("taskmanage.import.cannotread"));
			return rs;
		}
		
		File file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
		Workbook book = null;
		try {
			// Whole-file problems throw RuntimeException and end in the outer catch as success
			// false with the message.
			book = TaskUtils.openExcelFile(file);
			if(book==null){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			Sheet sheet = book.getSheetAt(0);  
			if(sheet==null){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			int lastRow = sheet.getLastRowNum(); 
			// lastRow is zero-based, so below 3 there is no data row after the header.
			if(lastRow<3){
				throw new RuntimeException(ResourceUtil.getString("taskmanage.import.isempty"));
			}
			//第三行为标题
			String title = "*"+ResourceUtil.getString("common.subject.label"),
					desc= ResourceUtil.getString("taskmanage.description.js"),
					startTime= "*"+ResourceUtil.getString("taskmanage.starttime"),
					endTime= "*"+ResourceUtil.getString("common.date.endtime.label"),
					managers= ResourceUtil.getString("taskmanage.manager"),
					participators= ResourceUtil.getString("taskmanage.roletype.participator"),
					inspectors= ResourceUtil.getString("taskmanage.noticeor"),
					auditor= ResourceUtil.getString("taskmanage.auditor"),
					importantLevel = ResourceUtil.getString("common.importance.label"),
					milestone = ResourceUtil.getString("taskmanage.mark.milestone"),
					taskType= "*"+ResourceUtil.getString("taskmanage.tasktype.label.tasktype");
			// Required columns carry "*" before their localized label; header cells must match
			// these texts exactly.
			List<String> titleList = Arrays.asList(title,desc,startTime,endTime,managers,participators,inspectors,auditor,importantLevel,milestone,taskType);
			
			// Row index 2, the third row, is the header, and columns are located by text, so their
			// order is free.
			Row titleRow =  sheet.getRow(2);
			Map<String, Integer> titleCellInfos = new HashMap<String, Integer>();
			for(Cell cell :titleRow ){  //必须一行一行处理 ，因为要知道每一 Cell 的 index
				String cellValue = cell.getStringCellValue();
				if(StringUtils.isNotBlank(cellValue) && titleList.contains(cellValue)){
					int colIndex =cell.getColumnIndex();
					titleCellInfos.put(cellValue, colIndex);
				}
			}
			// Subject, start, end and task type columns must be present. The auditor column is
			// also required when audit is on.
			if(!titleCellInfos.containsKey(title) || !titleCellInfos.containsKey(taskType) || !titleCellInfos.containsKey(startTime) || !titleCellInfos.containsKey(endTime) ){
				 throw new RuntimeException(ResourceUtil.getString("taskmanage.titledateneed"));
			}
            if (taskAuthManager.isAudit() && !titleCellInfos.containsKey(auditor)) {
                throw new RuntimeException(ResourceUtil.getString("taskmanage.aduitorneed"));
            }
			
			
//			1. 检查 Map ，任务类型，导入数据，自定义，重复 性
//				对于时间格式，需要起始时间，里程碑，重要程度   检查 是否在范围 ，格式对不对，标题长度，开始结束时间。管理，参与，监督人员不能重复
//				2. 存入任务，存入角色，存入正文  (开启线程，记录操作类型，提醒)
			Map<String, Long> taskTypeMap = new HashMap<String, Long>();
			Map<String, Object> hqlParams = new  HashMap<String, Object>();
			hqlParams.put("accountId",  AppContext.getCurrentUser().getLoginAccount());
			// Type names are localized for the current locale, and a cell must match that text
			// exactly. If two types share a display name, the later one wins.
			List<TaskTypeConfig> typeList = taskDao.findTaskTypeList(null,hqlParams);
			
			// Type names are mapped to ids once, before the rows are read.
			for(int i=0 ;i<typeList.size();i++){
				taskTypeMap.put(ResourceUtil.getStringByParams(AppContext.getLocale() , typeList.get(i).getTypeName()), typeList.get(i).getId());
			}
			List<Integer> errorLines = new ArrayList<Integer>();
			List<TaskInfo> conetents = new ArrayList<TaskInfo>();
			
			// Each row either becomes a TaskInfo or has its index added to errorLines. These are
			// zero-based sheet indexes, so the spreadsheet row number is the index plus one. Valid
			// rows are saved even when others fail.
			for(int i=3;i<=lastRow;i++){
				Row row = sheet.getRow(i);
				// Empty rows are skipped and are not reported as errors.
				if(TaskUtils.isEmptyLine(row)) continue;
				try {
					TaskInfo taskInfo = new TaskInfo();
					// Each row gets a fresh id and is top-level: path and root are its own id,
					// depth 1.
					taskInfo.setNewId();
					Date now = new Date();
	                taskInfo.setCreateTime(now);
	                taskInfo.setUpdateTime(now);
	                taskInfo.setCreateUser(AppContext.currentUserId());
	                taskInfo.setUpdateUser(AppContext.currentUserId());
	                taskInfo.setAccountId(AppContext.getCurrentUser().getLoginAccount());
	                taskInfo.setRiskLevel(RiskEnums.no.getKey());
	                taskInfo.setImportToCalendar(false);
	                taskInfo.setWeight(0.0f);
	                taskInfo.setRemindEndTime(RemindTimeEnums.no.getKey());
	                taskInfo.setRemindStartTime(RemindTimeEnums.no.getKey());
	                taskInfo.setHasAttachments(false);
	                
	                taskInfo.setParentTaskId(-1L);
                    taskInfo.setLogicalPath(taskInfo.getId().toString());
                    taskInfo.setLogicalDepth(1);
                    taskInfo.setRootTaskId(taskInfo.getId());
                    // Project, phase and source come from the request for every row.
                    taskInfo.setProjectId(MapUtils.getLong(params, "projectId", -1L));
                    taskInfo.setProjectPhaseId(MapUtils.getLong(params, "projectPhaseId", 1L));
                    taskInfo.setSourceId(MapUtils.getLong(params, "source_id",-1L));
                    taskInfo.setSourceType(MapUtils.getInteger(params, "source_type",0));
                    taskInfo.setSourceRecordId(MapUtils.getLong(params, "source_record_id",-1L));
	                
	                
	                // The subject is required and limited to 85 characters, checked by assertNull
	                // and assertLength.
	                taskInfo.setSubject(TaskUtils.getString(row,titleCellInfos.get(title)));
	                TaskUtils.assertNull(title, taskInfo.getSubject());
	                TaskUtils.assertLength(title, taskInfo.getSubject(), 85);
	                
	                
	                String sstartTime =  TaskUtils.getString(row,titleCellInfos.get(startTime));
	                String ssendTime =  TaskUtils.getString(row,titleCellInfos.get(endTime));

	                // Start and end cells must be written in the same form: both date-only
	                // (four-digit year, then month and day of one or two digits) or both date plus
	                // hour and minute. A row that mixes the two forms, or has either cell empty,
	                // is rejected.
	                if(sstartTime ==null || ssendTime==null || 
	                		( !(sstartTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}") && ssendTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) 
	                				&& !( sstartTime.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}") && ssendTime.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")) )){
	                	throw new RuntimeException("开始时间结束时间格式不一致！");
	                }
	                taskInfo.setPlannedStartTime(TaskUtils.getDate(row,titleCellInfos.get(startTime))); //convert 格式为 yyyy-MM-dd HH::mm
                    TaskUtils.assertNull(startTime, taskInfo.getPlannedStartTime());
                    // A start later than the current date gives not started, otherwise in
                    // progress.
                    if(DateUtil.currentDate().compareTo(taskInfo.getPlannedStartTime())<0){
                        taskInfo.setStatus(TaskStatus.notstarted.getKey());
                    }else{
                        taskInfo.setStatus(TaskStatus.marching.getKey());
                    }
                    taskInfo.setPlannedEndTime(TaskUtils.getDate(row,titleCellInfos.get(endTime)));
                    TaskUtils.assertNull(endTime, taskInfo.getPlannedEndTime());
                    
                    // A start written with a zero-padded month and day and no time marks a
                    // whole-day task. The planned end is then moved to 23:59 of its own day, so a
                    // one-day task covers that whole day.
                    if(sstartTime.matches("\\d{4}-\\d{2}-\\d{2}")){
                    		taskInfo.setFullTime(true);
                    		Date pendtime  = Datetimes.parseNoTimeZone(Datetimes.formatNoTimeZone(taskInfo.getPlannedEndTime(), "yyyy-MM-dd")+" 23:59" ,"yyyy-MM-dd HH:mm");
                    		taskInfo.setPlannedEndTime(pendtime);
                    }else{
                    		taskInfo.setFullTime(false);
                    }
                    // A start after the end rejects the row; equal times are allowed.
                    if(taskInfo.getPlannedStartTime().after(taskInfo.getPlannedEndTime())){
							throw new RuntimeException("开始时间不能在结束时间之后！");
						}
                    
                    //正文
	                if(titleCellInfos.containsKey(desc)){
	                	// A missing or empty description gives empty content.
	                	String content = TaskUtils.getString(row,titleCellInfos.get(desc));
	                	content =  content ==null ? "" : content;
						taskInfo.setContent(content);
	                }else{
	                	taskInfo.setContent("");
	                }
	                
	                // This maps member id to its column label and name, so a person named in two
	                // role columns is rejected with both labels in the message. memIds is one
	                // buffer reused across columns and cleared after each.
	                Map<Long, Pair<String, String>> memeCaches =new HashMap<Long, Pair<String,String>>();
	                StringBuilder memIds = new StringBuilder();
	                
	                //负责人
	                if(titleCellInfos.containsKey(managers)){
	                	String managersLabel = TaskUtils.getString(row,titleCellInfos.get(managers));
	                	Map<Long, String> managersMap = TaskUtils.covert2Member(managersLabel);
	                	// At most 200 people per role column.
	                	if(managersMap.size()>200){
            				throw new RuntimeException("负责人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : managersMap.entrySet()){
	                		memeCaches.put(entry.getKey() , Pair.of(managers, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	// An empty managers cell falls back to the current user as sole manager,
	                	// the same as a missing column.
	                	if(memIds.length()>0){
	                		// Ids are joined without the trailing comma: "5,6," gives "5,6".
	                		taskInfo.setManagers(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}else{
	                		memeCaches.put(AppContext.currentUserId() , Pair.of(managers, AppContext.currentUserName()));
		                	taskInfo.setManagers(AppContext.currentUserId()+"");
	                	}
	                	
	                }else{
	                	memeCaches.put(AppContext.currentUserId() , Pair.of(managers, AppContext.currentUserName()));
	                	taskInfo.setManagers(AppContext.currentUserId()+"");
	                }
	                
	                
	                //参与人
	                taskInfo.setParticipators("");
	                // Participators start empty and are filled only from a non-empty cell; anyone
	                // already in another role rejects the row.
	                if(titleCellInfos.containsKey(participators)){
	                	String participatorsLabel = TaskUtils.getString(row,titleCellInfos.get(participators));
	                	Map<Long, String> participatorsMap = TaskUtils.covert2Member(participatorsLabel);
	                	if(participatorsMap.size()>200){
            				throw new RuntimeException("参与人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : participatorsMap.entrySet()){
	                		if(memeCaches.containsKey(entry.getKey())){
	                			throw new RuntimeException(String.format("人员 %s不能同时是：%s、%s" , entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),participators));
	                		}
	                		memeCaches.put(entry.getKey() , Pair.of(participators, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	if(memIds.length()>0){
	                		taskInfo.setParticipators(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}
	                }
	                
	                
	                taskInfo.setInspectors("");
	                //监督人
	                if(titleCellInfos.containsKey(inspectors)){
	                	// Inspectors follow the same rules as participators.
	                	String inspectorsLabel = TaskUtils.getString(row,titleCellInfos.get(inspectors));
	                	Map<Long, String> inspectorsMap = TaskUtils.covert2Member(inspectorsLabel);
	                	if(inspectorsMap.size()>200){
            				throw new RuntimeException("告知人不能超过200！");
            			}
	                	for(Map.Entry<Long, String> entry : inspectorsMap.entrySet()){
	                		if(memeCaches.containsKey(entry.getKey())){
	                			throw new RuntimeException(String.format("人员 %s不能同时是：%s、%s" , 
	                					entry.getValue(),memeCaches.get(entry.getKey()).getLeft(),inspectors));
	                		}
	                		memeCaches.put(entry.getKey() , Pair.of(inspectors, entry.getValue()));
	                		memIds.append(entry.getKey()).append(",");
	                	}
	                	if(memIds.length()>0){
	                		taskInfo.setInspectors(memIds.substring(0, memIds.length()-1));
	                		memIds.delete(0, memIds.length());
	                	}
	                }
	                
	                //任务审核人
	                taskInfo.setAuditor(-1L);
	                // The auditor is read only when audit is on; exactly one person is required,
	                // and the default -1 means none.
	                if(titleCellInfos.containsKey(auditor) && taskAuthManager.isAudit()){
	                    String auditorLabel = TaskUtils.getString(row,titleCellInfos.get(auditor));
	                    Map<Long, String> auditorMap = TaskUtils.covert2Member(auditorLabel);
	                    if(auditorMap.size()==1){
	                        for(Map.Entry<Long, String> entry : auditorMap.entrySet()){ //遍历一次，取出唯一的审核人
	                            taskInfo.setAuditor(entry.getKey());
	                        }
	                    }else if(auditorMap.size()>1){
                            throw new RuntimeException("审核人员只能有一个！");
                        }else if(auditorMap.size()==0){
                            throw new RuntimeException("审核人员为空！");
                        }
	                    
	                }
	                
	                // Audit fields are set here. An auditor equal to the creator is auto-passed
	                // later, in saveTasks.
	                if(TaskUtils.needAudit(taskInfo)){
    	                taskInfo.setAuditStatus(TaskAuditStatus.Auditing.getKey());//改为待审核任务
    	                taskInfo.setAuditType(TaskConstants.TaskAuditType.CreateTask.getKey());
    	                taskInfo.setAuditApplicant(AppContext.currentUserId());
    	                taskInfo.setAuditApplyDate(now);
	                }
	                
	                //重要程度
	                if(titleCellInfos.containsKey(importantLevel)){
	                	String importantLevelLabel = TaskUtils.getString(row,titleCellInfos.get(importantLevel));
	                	// Importance matches enum display texts ignoring case; blank gives
	                	// general, anything else rejects the row.
	                	if(ImportantLevelEnums.veryimportant.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.veryimportant.getKey());
	                	}else if(ImportantLevelEnums.important.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.important.getKey());
	                	}else if(ImportantLevelEnums.general.getText().equalsIgnoreCase(importantLevelLabel)){
	                		taskInfo.setImportantLevel(ImportantLevelEnums.general.getKey());
	                	}else if(StringUtils.isNotBlank(importantLevelLabel)){
	                		throw new RuntimeException("错误的重要程度数据 ： "+importantLevelLabel);
	                	}else{
	                	    taskInfo.setImportantLevel(ImportantLevelEnums.general.getKey());
	                	}
	                }
	            
	                //里程碑 
	                if(titleCellInfos.containsKey(milestone)){
	                	// Milestone matches the localized yes and no texts; blank gives 0.
	                	String milestoneLabel = TaskUtils.getString(row,titleCellInfos.get(milestone));
	                	if(ResourceUtil.getString("common.yes").equalsIgnoreCase(milestoneLabel)){
	                		taskInfo.setMilestone(1);
	                	}else if(ResourceUtil.getString("common.no").equalsIgnoreCase(milestoneLabel)){
	                		taskInfo.setMilestone(0);
	                	}else if(StringUtils.isNotBlank(milestoneLabel)){
	                		throw new RuntimeException("错误的里程碑数据 ： "+milestoneLabel);
	                	}else{
	                	    taskInfo.setMilestone(0);
	                	}
	                }
	                
	                //任务类型
	                if(titleCellInfos.containsKey(taskType)){
	                	String taskTypeName = TaskUtils.getString(row,titleCellInfos.get(taskType));
	                	// The type must match a configured name, else the row is rejected.
	                	if(!taskTypeMap.containsKey(taskTypeName)){
	                		throw new RuntimeException("导入的任务类型不存在");
	                	}
	                	taskInfo.setTaskTypeId(taskTypeMap.get(taskTypeName));
	                }
					conetents.add(taskInfo);
				} catch(RuntimeException e){ 
					// Validation failures are recorded without logging; other exceptions are also
					// logged.
					errorLines.add(i);
				}catch(Exception e){
					errorLines.add(i);
					logger.warn(e.getLocalizedMessage() ,e);
				}
				
			}
			// Only the rows that passed validation are saved, in one batch.
			this.saveTasks(conetents,AppContext.getCurrentUser());
			
			// success is true even when every row failed; successSize is then 0.
			rs.put("success", true);
			rs.put("errorLines", errorLines);
			rs.put("successSize",conetents.size());
			return rs;
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage() , e);
			rs.put("success", false);
			rs.put("msg", e.getLocalizedMessage());
			return rs;
		}finally{
			// The workbook is closed on every path, including early failures.
			TaskUtils.close(book);
		}

	}


	
	/**
	 * The task, body and role rows are saved together in this call. One role row is produced per
	 * member per role type. Logging, reminders, the add event, messages and indexing run later on
	 * the executor.
	 */
	private void saveTasks(List<TaskInfo> conetents,final User user) throws BusinessException{
		if(CollectionUtils.isEmpty(conetents)) return;
		
		final List<TaskInfoBody>  taskBodys = new ArrayList<TaskInfoBody>(conetents.size());
		List<TaskRole>  taskRoles = new ArrayList<TaskRole>();
		for(TaskInfo ti : conetents){
			taskBodys.add(new TaskInfoBody(ti.getId(), ti.getContent()));
			// Every role type is checked for every task, and getRoleIds picks that type's members.
			for(TaskConstants.TaskRoleType roleType :  TaskConstants.TaskRoleType.values()){
				List<Long> roleIds =   TaskUtils.getRoleIds(ti, roleType);
				if(roleIds!=null && roleIds.size()>0){
					for(Long memberId : roleIds){
						taskRoles.add(new TaskRole(memberId, roleType.key(), ti.getId(), ti.getRootTaskId()));
					}
				}
			}
			// A creator who is also the auditor passes at once and is logged as auto-audited.
			// Otherwise the auditor is messaged, and this happens before the rows are saved.
			if(TaskUtils.needAudit(ti)){
                if(ti.getCreateUser().equals(ti.getAuditor())){
                    ti.setAuditStatus(TaskAuditStatus.Pass.getKey());
                    taskLogManager.save(OperLogTypeEnum.newTaskAutoAudit, ti, user.getId());
                }else{
                    TaskMsgUtils.sendMsg2Auditor4CreateTask(ti,user);
                }				
			}
		}		
		
		
		// Tasks, bodies and roles are saved in that order.
		DBAgent.saveAll(conetents);
		DBAgent.saveAll(taskBodys);
		DBAgent.saveAll(taskRoles);
		
		// The rows are already saved when this runs. A failure for one task is logged and the loop
		// moves on to the next task.
		excutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// conetents and user are final so the runnable can read them.
				for(TaskInfo taskInfo : conetents){
					try {
						taskLogManager.save(OperLogTypeEnum.newOper ,  taskInfo , user.getId());
						//推送到时间轴
						TaskUtils.remind4Create(taskInfo);
						//新建成功之后触发任务新增事件
						TaskInfoAddEvent event = new TaskInfoAddEvent(TaskInfoManagerImpl.this);
						// The event BO reads the saved body and roles.
						event.setTaskInfoBO(converTaskInfoPO2BO(taskInfo));
						EventDispatcher.fireEvent(event); 
						//应用日志
						appLogManager.insertLog(user, AppLogAction.Task_Create, new String[] {user.getName(), taskInfo.getSubject()});
						//发送消息
						
						TaskMsgUtils.sendMsg4Create(taskInfo, user);
						
						//建立全文索引
						try {
							// Index errors are caught separately, after the other steps for this
							// task ran.
							if (AppContext.hasPlugin("index")) {
							    indexApi.add(taskInfo.getId(), ApplicationCategoryEnum.taskManage.key());
							}
						} catch (BusinessException e) {
							logger.error("创建任务[id="+taskInfo.getId()+"]全文检索信息时出现异常：", e);
						}
					} catch (BusinessException e) {
						logger.error("", e);
					}
				}
			}
		});
		// The ETag is bumped right away, so the queued follow-up work may still be running when
		// caches refresh.
		eTagCacheManager.updateETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
	}




	@Override
	public List<TaskInfoBody> findTaskInfoBodys(List<Long> taskIds) throws BusinessException {
		List<TaskInfoBody> tasks = new ArrayList<TaskInfoBody>();
		// Above 1000 ids the query runs in slices: 2500 ids give slices of 1000, 1000 and 500.
		if(taskIds.size() > 1000){
			//按每批1000个分批查询
			double max = Math.ceil(taskIds.size() / 1000.0);
			for(int i=0; i<max; i++){
				tasks.addAll(taskInfoBodyDao.findTaskInfoBodys(taskIds.subList(i*1000, Math.min((i+1)*1000, taskIds.size()))));
			}
		}else{
			// Up to 1000 ids use one query and return the DAO's list directly.
			tasks = taskInfoBodyDao.findTaskInfoBodys(taskIds);
		}
		return tasks;
	}



	@Override
	public List<TaskTypeConfig> findTaskType(Long accountId) {
		// Types for one account, with no paging.
		Map<String,Object> pramas = new HashMap<String, Object>();
		pramas.put("accountId", accountId);
		return taskDao.findTaskTypeList(null,pramas);
	}



	@Override
	public TaskTypeConfig getTaskTypeById(Long taskTypeId, Long accountId) {
		Map<String,Object> pramas = new HashMap<String, Object>();
		// The ids filter with one id; the first match or null.
		pramas.put("ids", taskTypeId);
		pramas.put("accountId", accountId);
		List<TaskTypeConfig> typeList =  taskDao.findTaskTypeList(null,pramas);
		if(CollectionUtils.isNotEmpty(typeList)){
			return typeList.get(0);
		}
		return null;
	}

}
