/*
 * Stores named task-statistic definitions and each user's chosen default view, counts tasks by
 * status, risk level, role type or importance, and turns the counts into chart strings or an Excel
 * sheet. A request enters selectTaskStatisticsData, which merges a saved definition's XML content
 * with the request parameters. It then passes through selectTaskStatistics, which either lets the
 * task DAO aggregate or fetches matching tasks and counts them in analyzeTaskStatisticsData, and
 * ends in parseStatisticsData, which yields one label string and one value string. exportToExcel
 * reuses that chain through getDataRecord and adds percentage shares. All state lives in the
 * collaborators injected through the accessors at the end.
 */
package com.rentedex.apps.taskmanage.manager;

import com.ibm.icu.math.BigDecimal;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.TaskStatisticsBO;
import com.rentedex.apps.taskmanage.dao.TaskFeedbackDao;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.dao.TaskStatisticsDao;
import com.rentedex.apps.taskmanage.dao.TaskStatisticsViewDao;
import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.RoleTypeEnums;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.apps.taskmanage.po.TaskStatisticsView;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务统计Manager
 */
public class TaskStatisticsManagerImpl implements TaskStatisticsManager {

	/**
	 * Used only by exportToExcel, which logs the failing user id before rethrowing as
	 * BusinessException.
	 */
	private static final Log logger = LogFactory.getLog(TaskStatisticsManagerImpl.class);
	
	/**
	 * Persists the named statistic definitions, whose content column holds the serialized
	 * parameter map.
	 */
	private TaskStatisticsDao taskStatisticsDao;
	/**
	 * Holds at most one intended default view row per user, pointing at a statistic definition.
	 */
	private TaskStatisticsViewDao taskStatisticsViewDao;
	/**
	 * Supplies both the DAO-side aggregation for the Project source type and the raw task list
	 * that is counted in memory.
	 */
	private TaskInfoDao taskInfoDao;
	private TaskFeedbackDao taskFeedbackDao;
	/**
	 * Queried once per task and role type when counting by roleType, so that branch costs tasks
	 * times role types lookups.
	 */
	private TaskRoleManager taskRoleManager;
	private FileToExcelManager fileToExcelManager;
    
    private ReportAuthManager reportAuthManager;
    private OrgManager orgManager;

	@Override
	public TaskStatistics selectTaskStatisticsById(Long id) throws BusinessException {
		TaskStatistics taskStatistics = null;
		if(id != null){
			taskStatistics = taskStatisticsDao.selectTaskStatisticsById(id);
		}
		return taskStatistics;
	}

	@Override
	public List<TaskStatisticsBO> selectTaskStatisticsListByUserId(Map params) throws BusinessException {
		List<TaskStatisticsBO> resultList = null;
		//系统定制的统计项
		List<TaskStatistics> systemTaskStatistics = null;
		//用户自定义的统计项
		List<TaskStatistics> myTaskStatistics = null;
		List<TaskStatistics> tempTaskStatistics = null;
		Long userId = -1L;
		if(params != null && params.size() > 0){
			//userId默认为-1,作为默认统计项的标识
			systemTaskStatistics = taskStatisticsDao.selectTaskStatisticsListByUserId(userId);
			// Without a userId only the system items are loaded.
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))){
				userId = Long.parseLong(StringUtil.filterNullObject(params.get("userId")));
				myTaskStatistics = taskStatisticsDao.selectTaskStatisticsListByUserId(userId);
			}
			tempTaskStatistics = new ArrayList<TaskStatistics>();
			if(CollectionUtils.isNotEmpty(systemTaskStatistics)){
				tempTaskStatistics.addAll(systemTaskStatistics);
			}
			if(CollectionUtils.isNotEmpty(myTaskStatistics)){
				tempTaskStatistics.addAll(myTaskStatistics);
			}
			if(CollectionUtils.isNotEmpty(tempTaskStatistics)){
				// The manager itself is handed over, so the conversion may call back into this
				// class.
				resultList = ConvertUtil.converTaskStatisticsBO(tempTaskStatistics,this);
			}
		}
		return resultList;
	}
	@Override
	public TaskStatisticsView selectTaskStatisticsViewByUserId(Long userId) throws BusinessException {
		TaskStatisticsView taskStatisticsView = null;
		List<TaskStatisticsView> taskStatisticsViews = null;
		if(userId != null){
			taskStatisticsViews = taskStatisticsViewDao.selectTaskStatisticsViewListByUserId(userId);
			if(CollectionUtils.isNotEmpty(taskStatisticsViews)){
				taskStatisticsView = taskStatisticsViews.get(0);
			}
		}
		return taskStatisticsView;
	}

	@Override
	public int selectTaskStatisticsViewCountByUserId(Long userId) throws BusinessException {
		int count = 0;
		count = taskStatisticsViewDao.selectTaskStatisticsViewCountByUserId(userId);
		return count;
	}

	@Override
	public boolean saveTaskStatisticsView(Map<String,Object> params) throws BusinessException {
		boolean bool = false;
		Long userId = -1L;
		Long statisticsId = -1L;
		if(params.size() > 0){
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))){
				userId = Long.parseLong(StringUtil.filterNullObject(params.get("userId")));
			}
			else{
				userId = AppContext.currentUserId();
			}
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("statisticsId")))){
				statisticsId = Long.parseLong(StringUtil.filterNullObject(params.get("statisticsId")));
			}
			int count = 0;
			boolean deleteBool = false;
			//判断是否存在默认统计项,若存在,删除
			count = selectTaskStatisticsViewCountByUserId(userId);
			if(count > 0){
				Map<String,Object> deleteParams = new HashMap<String,Object>();
				deleteParams.put("userId", userId);
				deleteBool = taskStatisticsViewDao.deleteTaskStatisticsView(deleteParams);
				// A failed delete aborts before inserting, so a user never gets a second view row
				// through this path.
				if(!deleteBool){
					return deleteBool;
				}
			}
			TaskStatisticsView taskStatisticsView = new TaskStatisticsView();
			taskStatisticsView.setNewId();
			taskStatisticsView.setUserId(userId);
			taskStatisticsView.setStatisticsId(statisticsId);
			Long id = taskStatisticsViewDao.insertTaskStatisticsView(taskStatisticsView);
			if(id != -1L){
				bool = true;
			}
		}
		return bool;
	}

	@Override
	public List<Object[]> selectTaskStatistics(Map params) throws BusinessException {
		List<Object[]> result = new ArrayList<Object[]>();
		if(params != null && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("sourceType")))){
			// Compared against the raw map value, so only the exact String "Project" selects the
			// DAO aggregation.
			if("Project".equals(params.get("sourceType"))){
				result = taskInfoDao.selectTaskStatistics(params);
			}
			else{
				List<TaskInfo> taskList = new ArrayList<TaskInfo>();
				//根据条件筛选出的满足条件的所有可统计数据
				taskList = taskInfoDao.selectTaskStatisticsList(params,null,taskFeedbackDao);
				if(CollectionUtils.isNotEmpty(taskList)){
					//对所有可统计数据进行分析,得出所需数据
					result = analyzeTaskStatisticsData(params,taskList);
				}
			}
		}
		return result;
	}

	@Override
	public List<String> selectTaskStatisticsData(Map params,Integer isPortal) throws BusinessException {
		List<String> resultList = null;
		Map contentMap = new HashMap();
		TaskStatistics taskStatistics = null;
		if(params != null){
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("sId")))){
				// A sId that is present but not numeric throws NumberFormatException here.
				taskStatistics = selectTaskStatisticsById(Long.parseLong(StringUtil.filterNullObject(params.get("sId"))));
			}
			if(taskStatistics!=null){
				if(!StringUtil.checkNull(taskStatistics.getContent())){
					contentMap = ConvertUtil.convertXMLToMap(taskStatistics.getContent());			
				}
			}else{
				contentMap = new HashMap();
			}
			contentMap.put("sourceType", "TaskStatistics");
			//若params中也存在数据,则将其追加进contentMap,并覆盖掉原参数
			contentMap.putAll(params);
			if(StringUtil.checkNull(StringUtil.filterNullObject(contentMap.get("userId")))){
				contentMap.put("userId", AppContext.currentUserId());
			}
			
			// The current week is filled in only when both bounds are blank. If just one is given,
			// the other stays empty.
			if(StringUtil.checkNull(StringUtil.filterNullObject(contentMap.get("startTime"))) 
					&& StringUtil.checkNull(StringUtil.filterNullObject(contentMap.get("endTime")))){
				Date now = new Date(System.currentTimeMillis());
				Date weekStart = Datetimes.getFirstDayInWeek(now);
				Date weekEnd = Datetimes.getLastDayInWeek(now);
				contentMap.put("startTime", DateUtil.format(weekStart));
				contentMap.put("endTime", DateUtil.format(weekEnd));
			}
			// Only user-owned definitions (owner not -1) get statistics_id added to the query map.
			if(taskStatistics!=null && taskStatistics.getUserId()!=-1L){
				contentMap.put("statistics_id", taskStatistics.getId());
			}
			// isPortal 0 publishes the merged map in the request context under ffstatistics_frm.
			// Other values skip this. The Integer is unboxed for the comparison.
			if(isPortal == 0){
				AppContext.putRequestContext("ffstatistics_frm", contentMap);
			}
			List<Object[]> tempList = this.selectTaskStatistics(contentMap);
			//对已统计信息进行解析，返回一个结构化数据
			resultList = parseStatisticsData(tempList, contentMap);
		}
		return resultList;
	}
	@Override
	public int saveStatistics(Map params) throws BusinessException {
		int bool = 0;
		TaskStatistics taskStatistics = null;
		Long taskStatisticsId = -1L;
		if(params != null && params.size() > 0 ){
			taskStatistics = new TaskStatistics();
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("statistics_name")))){
				taskStatistics.setName(StringUtil.filterNullObject(params.get("statistics_name")));
			}
			String content = ConvertUtil.toXMLString(params);
			taskStatistics.setContent(content);
			taskStatistics.setUserId(AppContext.currentUserId());
			//若id不存在,则属于新建,否则属于更新
			if(StringUtil.checkNull(StringUtil.filterNullObject(params.get("id")))){
				taskStatistics.setNewId();
				taskStatisticsId = taskStatisticsDao.insertTaskStatistics(taskStatistics);
			}else{
				Long id = Long.parseLong(StringUtil.filterNullObject(params.get("id")));
				taskStatistics.setId(id);
				// The update path always reports success because the id was supplied. The DAO
				// result is not checked.
				taskStatisticsDao.updateTaskInfo(taskStatistics);
				taskStatisticsId = id;
			}
			if(taskStatisticsId!=-1L){
				bool = 1;
			}
		}
		return bool;
	}

	@Override
	public boolean deleteStatistics(Long id) throws BusinessException {
		boolean bool = false;
		if(id != null){
			bool = taskStatisticsDao.deleteTaskStatisticsById(id);
		}
		return bool;
	}

	@Override
	public void exportToExcel(Map requestMap, HttpServletResponse response) throws BusinessException {
		Long userId = NumberUtils.toLong(ParamUtil.getString(requestMap, "userId"), AppContext.currentUserId());
		Long sId = ParamUtil.getLong(requestMap, "sid", -1L);
		Map params = new HashMap();
		params.put("sId", sId);
		if (!StringUtil.checkNull(ParamUtil.getString(requestMap, "userId"))) {
			params.put("userId", userId);
		}
		try {
			DataRecord dataRecord = getDataRecord(params);
			fileToExcelManager.save(response, dataRecord.getTitle(), new DataRecord[] { dataRecord });
		} catch (Exception e) {
			logger.error("为用户[id=" + userId +"]导出任务统计列表为Excel时出现异常:", e);
			throw new BusinessException();
		}
	}
	/**
	 * 获取当前用户能管理的人员
	 * 
	 * @see com.rentedex.apps.taskmanage.manager.TaskStatisticsManager#findWorkSpaceMember()
	 */
	@Override
	public List<MemberBO> findWorkSpaceMember() throws BusinessException {
		// Returns null when the workspace helper yields no ids, otherwise a list. Ids with no
		// matching member are skipped, so the list may be shorter than the id list. A missing
		// department gives an empty department name rather than dropping the member.
		List<MemberBO> memberList = null;
		Long userId = AppContext.currentUserId();
		List<String> workSpaceMemberList = TaskUtils.getWorkSpaceMember(userId, reportAuthManager, orgManager);
		if(CollectionUtils.isNotEmpty(workSpaceMemberList)){
			memberList = new ArrayList<MemberBO>();
			for(String idStr : workSpaceMemberList){
				MemberBO memberBO = new MemberBO();
				// Ids come back as strings. A non-numeric one throws NumberFormatException.
				V3xOrgMember orgMember = orgManager.getMemberById(Long.parseLong(idStr));
				if(orgMember != null){
					memberBO.setId(orgMember.getId());
					memberBO.setUserName(orgMember.getName());
					V3xOrgDepartment department = orgManager.getDepartmentById(orgMember.getOrgDepartmentId());
					memberBO.setDepartmentName((department!=null)?department.getName():"");
					memberList.add(memberBO);
				}
			}
		}
		return memberList;
	}
	
	/**
	 * 对统计信息进行分析,获取所需数据
	 * @param params
	 * @param taskList
	 * @return
	 * @throws BusinessException
	 */
	private List<Object[]> analyzeTaskStatisticsData(Map params,List<TaskInfo> taskList) throws BusinessException{
		// Each row is {enum key, Long count}, in enum declaration order, and keys with zero tasks
		// are left out. An unknown or missing statisticsType yields an empty list. The Long type
		// of the count matters because parseStatisticsData casts arr[1] to Long. Example: tasks
		// with statuses 1, 1, 3 give rows {1, 2L} and {3, 1L}.
		List<Object[]> result = new ArrayList<Object[]>();
		//统计所需字段
		String statisticsType = StringUtil.filterNullObject(params.get("statisticsType"));
		//符合条件的个数
		Long count = 0L;
		if("status".equals(statisticsType)){
			//如果字段是'状态',则统计各状态的个数
			for(StatusEnums statusEnums : StatusEnums.values()){
				count = 0L;
				Object[] obj = new Object[2];
				for(TaskInfo task : taskList){
					// Unboxing means a task with a null status throws NullPointerException. The
					// same holds for riskLevel and importantLevel below.
					if(task.getStatus().intValue() == statusEnums.getKey()){
						count = count + 1;
					}
				}
				//只有在创造了数据的情况下才需将其加入结果集
				if(!(count ==0)){
					obj[0] = statusEnums.getKey();
					obj[1] = count;
					result.add(obj);
				}
			}
			return result;
		}
		if("riskLevel".equals(statisticsType)){
			//如果字段是'风险',则统计各风险类别的个数
			for(RiskEnums riskEnums : RiskEnums.values()){
				count = 0L;
				Object[] obj = new Object[2];
				for(TaskInfo task : taskList){
					if(task.getRiskLevel().intValue() == riskEnums.getKey()){
						count = count + 1;
					}
				}
				//只有在创造了数据的情况下才需将其加入结果集
				if(!(count ==0)){
					obj[0] = riskEnums.getKey();
					obj[1] = count;
					result.add(obj);
				}
			}
			return result;
		}
		if("roleType".equals(statisticsType)){
			//如果字段是'类型',则统计各角色类型的个数
			//roleId
			String userId = StringUtil.filterNullObject(params.get("userId"));
			for(RoleTypeEnums roleTypeEnums : RoleTypeEnums.values()){
				count = 0L;
				Object[] obj = new Object[2];
				for(TaskInfo task : taskList){
					
					// A fresh map per task and role type, since every lookup needs its own taskId.
					Map<String,Object> roleTypeParams = new HashMap<String,Object>();
					roleTypeParams.put("roleId", userId);
					roleTypeParams.put("roleType", roleTypeEnums.getKey());
					roleTypeParams.put("taskId", task.getId());
					if(taskRoleManager.isTaskRoleExist(roleTypeParams)){
						count = count + 1;
					}
				}
				//只有在创造了数据的情况下才需将其加入结果集
				if(!(count ==0)){
					obj[0] = roleTypeEnums.getKey();
					obj[1] = count;
					result.add(obj);
				}
			}
			return result;
		}
		if("importantLevel".equals(statisticsType)){
			//如果字段是'重要性',则统计各重要性等级的个数
			for(ImportantLevelEnums importantLevelEnums : ImportantLevelEnums.values()){
				count = 0L;
				Object[] obj = new Object[2];
				for(TaskInfo task : taskList){
					if(task.getImportantLevel().intValue() == importantLevelEnums.getKey()){
						count = count + 1;
					}
				}
				//只有在创造了数据的情况下才需将其加入结果集
				if(!(count ==0)){
					obj[0] = importantLevelEnums.getKey();
					obj[1] = count;
					result.add(obj);
				}
			}
			return result;
		}
		return result;
	}
	/**
	 *对已统计信息进行解析，返回一个结构化数据
	 * @param tempList
	 * @param params
	 * @return
	 */
	private List<String> parseStatisticsData(List<Object[]> tempList,Map params){
		// Every category of the chosen enum is first set to 0, then overwritten by the counted
		// rows, so the output always lists every category. Labels and values are appended in the
		// same keySet pass, so position n of one string matches position n of the other. HashMap
		// iteration order is not tied to enum order. Example: counts {1:2, 2:5, 3:1} give labels
		// "A,B,C" and values "2,5,1". An unknown type returns null.
		List<String> resultList = null;
		String indexNames = "";
		String dataStr = "";
		//以key-value形式存放各统计项及其对应的个数
		Map<Integer,Long> tempMap = null;
		String statisticsType = StringUtil.filterNullObject(params.get("statisticsType"));
		if("status".equals(statisticsType)){
			tempMap = new HashMap<Integer,Long>();
			//初始化tempMap
			for(StatusEnums sEnums : StatusEnums.values()){
				// The initial keys come from getValue parsed as an int, while the rows written
				// below use getKey. Both must resolve through findByKey when labels are built.
				tempMap.put(Integer.parseInt(sEnums.getValue()), 0L);
			}
			//若tempList为空,说明未对这些状态有关的任务数进行统计,这种情况下,也要给前台提供相应的信息
			if(CollectionUtils.isNotEmpty(tempList)){
				for(Object[] arr : tempList){
					// The casts require the rows' key to be an Integer and the count a Long. These
					// are the types analyzeTaskStatisticsData produces.
					tempMap.put((Integer)arr[0], (Long)arr[1]);
				}
			}
			Set<Integer> key = tempMap.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()){
				Integer k = (Integer) it.next();
				//以","将各字段连接起来
    			indexNames += StatusEnums.findByKey(k).getText() + ",";
    			//以","将各字段对应的值连接起来,数据值示例: 2,5,1
    			dataStr += tempMap.get(k) + ",";
			}
			resultList = new ArrayList<String>();
			// Drops the trailing comma. This relies on the enum having at least one constant,
			// since an empty string would make substring throw.
			indexNames = indexNames.substring(0,indexNames.length()-1);
			//取得指标名(即统计项的类型),放在resultList的第一个位置
			resultList.add(indexNames);
			dataStr = dataStr.substring(0,dataStr.length()-1);
			//取得数据(即统计项对应的任务个数),放在resultList的第二个位置
			resultList.add(dataStr);
			return resultList;
		}
		if("riskLevel".equals(statisticsType)){
			tempMap = new HashMap<Integer,Long>();
			//初始化tempMap
			for(RiskEnums riskEnums : RiskEnums.values()){
				tempMap.put(Integer.parseInt(riskEnums.getValue()), 0L);
			}
			//若tempList为空,说明未对这些风险类别有关的任务数进行统计,这种情况下,也要给前台提供相应的信息
			if(CollectionUtils.isNotEmpty(tempList)){
				for(Object[] arr : tempList){
					tempMap.put((Integer)arr[0], (Long)arr[1]);
				}
			}
			Set<Integer> key = tempMap.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()){
				Integer k = (Integer) it.next();
				//以","将各字段连接起来
    			indexNames += RiskEnums.findByKey(k).getText() + ",";
    			//以","将各字段对应的值连接起来
    			dataStr += tempMap.get(k) + ",";
    			
			}

			resultList = new ArrayList<String>();
			indexNames = indexNames.substring(0,indexNames.length()-1);
			resultList.add(indexNames);
			dataStr = dataStr.substring(0,dataStr.length()-1);
			resultList.add(dataStr);
			return resultList;
		}
		if("roleType".equals(statisticsType)){
			tempMap = new HashMap<Integer,Long>();
			//初始化tempMap
			for(RoleTypeEnums roleTypeEnum : RoleTypeEnums.values()){
				tempMap.put(Integer.parseInt(roleTypeEnum.getValue()), 0L);
			}
			//若tempList为空,说明未对这些类型有关的任务数进行统计,这种情况下,也要给前台提供相应的信息
			if(CollectionUtils.isNotEmpty(tempList)){
				for(Object[] arr : tempList){
					tempMap.put((Integer)arr[0], (Long)arr[1]);
				}
			}
			Set<Integer> key = tempMap.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()){
				Integer k = (Integer) it.next();
				//以","将各字段连接起来
    			indexNames += RoleTypeEnums.findByKey(k).getText() + ",";
    			//以","将各字段对应的值连接起来
    			dataStr += tempMap.get(k) + ",";
			}
			resultList = new ArrayList<String>();
			indexNames = indexNames.substring(0,indexNames.length()-1);
			resultList.add(indexNames);
			dataStr = dataStr.substring(0,dataStr.length()-1);
			resultList.add(dataStr);
			return resultList;
		}
		if("importantLevel".equals(statisticsType)){
			tempMap = new HashMap<Integer,Long>();
			//初始化tempMap
			for(ImportantLevelEnums importantLevelEnum : ImportantLevelEnums.values()){
				tempMap.put(Integer.parseInt(importantLevelEnum.getValue()), 0L);
			}
			//若tempList为空,说明未对这些重要性等级有关的任务数进行统计,这种情况下,也要给前台提供相应的信息
			if(CollectionUtils.isNotEmpty(tempList)){
				for(Object[] arr : tempList){
					tempMap.put((Integer)arr[0], (Long)arr[1]);
				}
			}
			Set<Integer> key = tempMap.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()){
				Integer k = (Integer) it.next();
				//以","将各字段连接起来
    			indexNames += ImportantLevelEnums.findByKey(k).getText() + ",";
    			//以","将各字段对应的值连接起来
    			dataStr += tempMap.get(k) + ",";
			}
			resultList = new ArrayList<String>();
			indexNames = indexNames.substring(0,indexNames.length()-1);
			resultList.add(indexNames);
			dataStr = dataStr.substring(0,dataStr.length()-1);
			resultList.add(dataStr);
			return resultList;
		}
		return resultList;
	}
	private DataRecord getDataRecord(Map<Object, Object> params) throws BusinessException {
		// Builds the export sheet from the same two strings shown on screen, with isPortal 0, so
		// the merged query map is also put into the request context. Returns null when no strings
		// come back.
		List<String> resultList = this.selectTaskStatisticsData(params,0);
		//指标名
		String[] indexNames = (String[])null;
		//数据集
		String[] dataList = (String[])null;
		if(CollectionUtils.isEmpty(resultList)){
			return null;
		}
		// Both splits must have the same length. Every value must be an integer string, because
		// each is summed with Integer.parseInt.
		indexNames = resultList.get(0).split(",");
		dataList = resultList.get(1).split(",");
		DataRecord dataRecord = new DataRecord();
		// Three columns: label, task count, and share of the total as a percentage.
		String[] columnNames = new String[]{"标题","个数", "比重"};
		 //excel标题列宽，和上方标题名称一~一对应
        short[] width = { 33, 33, 34 };
        dataRecord.setColumnName(columnNames);
        dataRecord.setColumnWith(width);
        TaskStatistics taskStatistics = new TaskStatistics();
        // The sheet title is taken from the saved definition's name. Without a sId the title comes
        // from a new empty TaskStatistics.
        if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("sId")))){
        	taskStatistics = this.selectTaskStatisticsById(Long.parseLong(StringUtil.filterNullObject(params.get("sId"))));
        }
        dataRecord.setTitle(taskStatistics.getName());
        dataRecord.setSheetName("sheet1");
        DataRow[] rows = new DataRow[indexNames.length];
        //索引
        int i = 0;
        //计算数据总数
        int total = 0;
        Integer num = null;
        // The total is summed before the row loop because each row's share needs it. Example:
        // values "1,2" give total 3.
        for(String dt : dataList){
        	num = Integer.parseInt(dt);
        	total += num;
        }
        //遍历指标名
        for(String indexName : indexNames){
        	DataRow row = new DataRow();
        	row.addDataCell(indexName, 1);
        	row.addDataCell(dataList[i], 1);
        	//总数为0时比重按0处理
        	float weight = total == 0 ? 0F : Float.parseFloat(dataList[i])/total*100;
        	int scale = 2;// 设置位数
    		int roundingMode = 4;// 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
    		BigDecimal bd = new BigDecimal((double) weight);
    		bd = bd.setScale(scale, roundingMode);
    		weight = (float) bd.floatValue();
    		// The float is turned into a string, passed through subZeroAndDot, and then given a
    		// percent sign.
    		String str = ConvertUtil.subZeroAndDot(String.valueOf(weight));
        	row.addDataCell(str+"%", 1);
        	rows[i] = row;
        	i++;
        }
        dataRecord.addDataRow(rows);
		return dataRecord;
	}
	/**
	 * The accessors below only store and return the collaborators used above. None of them
	 * validates its argument, and every field must be set before the statistic methods are called.
	 */
	public TaskStatisticsDao getTaskStatisticsDao() {
		return taskStatisticsDao;
	}

	public void setTaskStatisticsDao(TaskStatisticsDao taskStatisticsDao) {
		this.taskStatisticsDao = taskStatisticsDao;
	}

	public TaskStatisticsViewDao getTaskStatisticsViewDao() {
		return taskStatisticsViewDao;
	}

	public void setTaskStatisticsViewDao(TaskStatisticsViewDao taskStatisticsViewDao) {
		this.taskStatisticsViewDao = taskStatisticsViewDao;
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

	public TaskRoleManager getTaskRoleManager() {
		return taskRoleManager;
	}

	public void setTaskRoleManager(TaskRoleManager taskRoleManager) {
		this.taskRoleManager = taskRoleManager;
	}

	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public ReportAuthManager getReportAuthManager() {
		return reportAuthManager;
	}

	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


}
