/*
 * Builds HQL queries over TaskInfo and its TaskRole rows and runs them through DBAgent: task lists
 * and pages, counts, status and member tallies, task trees, and project statistics, plus plain
 * save, update and delete. Most list-style methods build a query in a fixed order. handleListType
 * writes the head for a ListType with alias t, and often r. handleQueryModel or
 * handleCombinedQueryModel then appends clauses that each begin with "and", and an order by or
 * group by goes last. Each call fills its own StringBuilder and a map of named parameters side by
 * side, so every :name written into the text must get a value in that same map before DBAgent
 * runs. Statistics go through handleStatisticsHql and then handleStatisticsQuery, and parse folds
 * the resulting rows into fixed-slot arrays.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.apps.taskmanage.po.TaskRole.RoleType;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskConstants.ListType;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.apps.taskmanage.util.TaskQueryModel.TaskQueryType;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectMember;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import com.google.common.collect.Maps;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import java.util.Collections;

/**
 * 任务列表相关Dao
 */
public class TaskInfoDaoImpl extends AbstractHibernateDao<TaskInfo> implements TaskInfoDao {

	/**
	 * Only getTasks reads this list: for these list types it passes distinct=true with t.id to the
	 * paged find. Each of them falls to the default branch of handleListTypeOld, which joins
	 * TaskRole, so one task can come back once per matching role row.
	 */
	private static final List<ListType> Distinct_ListTypes
										= Arrays.asList(ListType.Parent, ListType.Statistic, ListType.ProjectMember, ListType.Department, ListType.All);
	/**
	 * Shared zero values that getEmptyStatArr places in every slot of a new statistics array;
	 * parse later replaces the slots that have data. Boxed Integer and Float values cannot change,
	 * so sharing them across arrays has no side effect.
	 */
	private static Integer emptyCount = 0;
	private static Float emptyTime = 0f;
	
	/**
	 * Counts top-level tasks per status. getTaskListHql builds the filtered task query from
	 * childParams, and that query is embedded whole as the subquery of "tt.id in (...)". Only rows
	 * with logicalDepth 1 are kept, grouped by status, giving maps with keys status and ids, where
	 * ids holds the count. When childParams has listShowType 1 and the head honors it, the
	 * embedded query selects t.rootTaskId, so matching child tasks count toward their root.
	 * Returns null when getTaskListHql reports an invalid query.
	 */
	@Override
	public List<Map<String, Object>> selectCountTaskTreeList(FlipInfo fi, Map rootParams, Map childParams)
			throws BusinessException {
		Map<String, Object> paramHql = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		// The helper appends to hql and puts values into paramHql together; the outer query reuses
		// paramHql as it is, since every named parameter lives in the embedded text.
		boolean checkHql = getTaskListHql(childParams, paramHql, hql);
		if (!checkHql) {
			return null;
		}
		StringBuilder treeHql = new StringBuilder();
		treeHql.append("select new map(tt.status as status,count(tt.id) as ids) ");
		treeHql.append("from ").append(TaskInfo.class.getCanonicalName())
					.append(" tt where tt.logicalDepth=1 and tt.id in(")
					.append(hql.toString()).append(") ")
					.append("group by tt.status");
		
		// Runs without paging, so every status group comes back in one list.
		List<Map<String, Object>> result = DBAgent.find(treeHql.toString(), paramHql);
		return result;
	}

	/**
	 * Lists top-level tasks whose embedded query matches childParams, split by the status value in
	 * rootParams. "unfinish" keeps not-started and marching roots, ordered by planned end, planned
	 * start and creation ascending. Any other value keeps finished and canceled roots in
	 * descending order. The page is written into the FlipInfo and its data list is returned, so fi
	 * must be non-null. Returns null when getTaskListHql reports an invalid query.
	 */
	@Override
	public List<TaskInfo> selectTaskTreeList(FlipInfo fi, Map rootParams, Map childParams) throws BusinessException {
		Map<String, Object> paramHql = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		boolean checkHql = getTaskListHql(childParams, paramHql, hql);
		if (!checkHql) {
			return null;
		}
		StringBuilder treeHql = new StringBuilder();
		treeHql.append("from ").append(TaskInfo.class.getCanonicalName())
				.append(" tt where tt.logicalDepth=1 and tt.id in(")
				.append(hql.toString()).append(") ");
		// String.valueOf turns a missing key into the text "null", which is not "unfinish" and so
		// selects the finished and canceled branch.
		String status = String.valueOf(rootParams.get("status"));
		treeHql.append("and ");
		// The status keys are appended as literals rather than bound, so only the embedded filter
		// part of the query uses named parameters.
		if ("unfinish".equals(status)) {
			treeHql.append("(tt.status=").append(StatusEnums.notstarted.getKey())
					.append(" or ").append("tt.status=").append(StatusEnums.marching.getKey())
					.append(")");
		} else {
			treeHql.append("(tt.status=").append(StatusEnums.finished.getKey())
					.append(" or ").append("tt.status=").append(StatusEnums.canceled.getKey())
					.append(")");
		}
		treeHql.append(" order by ");
		if ("unfinish".equals(status)) {
			treeHql.append("tt.plannedEndTime asc,tt.plannedStartTime asc,tt.createTime asc");
		} else {
			treeHql.append("tt.plannedEndTime desc,tt.plannedStartTime desc,tt.createTime desc");
		}

		// DBAgent fills the page into fi instead of returning it; the result is read back from
		// fi.getData().
		DBAgent.find(treeHql.toString(), paramHql, fi);
		return fi.getData();
	}

	/**
	 * Builds the head plus the query-model filters and returns them as a two-element array: the
	 * HQL text first and its named-parameter map second. Returns null when handleQueryModel
	 * reports an invalid query. A missing listType falls back to Personal, which needs a single
	 * numeric userId.
	 */
	private Object[] getRootTaskTreeHql(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> paramss = new HashMap<String, Object>();
		String userId = "0";
		ListType listType = null;
		if (params.get("listType")!=null) {
			listType = ListType.parseName(params.get("listType").toString());
		} else {
			listType = ListType.Personal;
		}
		userId = StringUtil.filterNullObject(params.get("userId"));
			
		// The head must be written before handleQueryModel runs, because each clause it adds
		// starts with "and" and refers to alias t.
		TaskQueryModel tqm = TaskQueryModel.parse(params);;
		handleListType(listType, userId, params, paramss, hql);
		boolean valid = false;
		valid = handleQueryModel(tqm, paramss, hql);
		if (!valid) {
			return null;
		}
		return new Object[]{hql.toString(), paramss};
	}

	/**
	 * Loads one task and adds two values derived from its direct children, which
	 * selectChildTaskInfoList finds by parentTaskId equal to id. The auto finish rate is the
	 * weighted sum of child finish rates, rounded to two decimals. The auto actual time is the sum
	 * of child actual times, cut to a whole number. With no children both values are zero.
	 * Children are queried even when the task itself is missing, in which case null is returned.
	 */
	@Override
	public TaskInfo selectTaskInfoById(Long id) throws BusinessException {
		TaskInfo result = (TaskInfo) DBAgent.get(entityClass, id);
		List<Long> ids = new ArrayList<Long>();
		ids.add(id);
		List<TaskInfo> taskInfoList = selectChildTaskInfoList(ids);
		double taskInfoAutoFinishRate =0;
		long taskInfoAutoActualTaskTime =0;
		double actualTaskTimeSum =0;
		for(int i=0;i<taskInfoList.size();i++){
			TaskInfo ti = taskInfoList.get(i);
			// Each child adds finishRate times weight as a fraction: children at 50 with weight 40
			// and at 100 with weight 60 give 20 + 60 = 80.0.
			taskInfoAutoFinishRate += ti.getFinishRate()*ti.getWeight()*0.01;
			// The running total stays a double and is cast on each pass, so fractions are cut
			// once, at the end: 1.5 and 2.7 give 4, not 1 + 2 = 3.
			actualTaskTimeSum += ti.getActualTaskTime();
			taskInfoAutoActualTaskTime = (long) actualTaskTimeSum;
		}
		if(result != null){
			result.setTaskInfoAutoActualTaskTime(taskInfoAutoActualTaskTime);
			int scale=2;     //精确到小数点后2位
		  	int roundingMode=4; //四舍五入
		  	// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so with scale 2 a sum of 66.6666
		  	// becomes 66.67. The BigDecimal is built from the double's exact binary value before
		  	// rounding.
		  	BigDecimal bd=new BigDecimal(taskInfoAutoFinishRate);
		  	bd=bd.setScale(scale,roundingMode);
		  	taskInfoAutoFinishRate=bd.doubleValue();
			result.setTaskInfoAutoFinishRate(taskInfoAutoFinishRate);
		}
			return result;
	}

	/**
	 * Counts tasks matching the same head and filters the list methods use. The source value
	 * "combinedQuery" chooses the map-driven filter; otherwise a TaskQueryModel parsed from params
	 * is used. A null or empty params map gives 0 without a query, and an invalid filter also
	 * gives 0.
	 */
	@Override
	public int selectTaskCount(Map params) throws BusinessException {
		int count = 0;
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		ListType listType = null;
		String userId = "0";
		TaskQueryModel tqm = null;
		String orderby = null;
		if (params!=null && params.size()>0) {
			String listTypeName = StringUtil.filterNullObject(params.get("listType"));
			listType = ListType.parseName(listTypeName);
			userId = StringUtil.filterNullObject(params.get("userId"));
			tqm = TaskQueryModel.parse(params);
			
			boolean valid = false;
			handleListType(listType, userId, params, paramss, hql);
			if ("combinedQuery".equals(StringUtil.filterNullObject(params.get("source")))) {
				valid = handleCombinedQueryModel(params, paramss, hql);
			} else {
				valid = handleQueryModel(tqm, paramss, hql);
			}
			if (!valid) {
				return 0;
			}
			orderby = " order by t.plannedStartTime desc,t.createTime desc";
			if (!StringUtil.checkNull(hql.toString()) && !StringUtil.checkNull(orderby)) {
				hql.append(orderby);
			}
			count = (int) DBAgent.count(hql.toString(), paramss);
		}
		return count;
	}

	/**
	 * Counts tasks per status for the given list type and filters, returning maps with keys status
	 * and totle. Returns null when the filter reports an invalid query.
	 */
	@Override
	public List<Map<String, Integer>> selectTaskCountMap(Map<String, Object> params) {
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		// The caller's map is changed in place: with status removed, the map filter adds no status
		// clause and every status gets its own group.
		params.remove("status");
		// otherTaskTag 1 steers handleListType so that the Manage and default heads begin with a
		// bare " from", leaving the select written next as the only select clause.
		params.put("otherTaskTag", 1);
		ListType listType = null;
		String userId = "0";
		TaskQueryModel tqm = null;
		List<Map<String, Integer>> resultMap = null;
		String groupby = null;
		if (params != null && params.size() > 0) {
			String listTypeName = StringUtil.filterNullObject(params.get("listType"));
			listType = ListType.parseName(listTypeName);
			userId = StringUtil.filterNullObject(params.get("userId"));
			tqm = TaskQueryModel.parse(params);
			
			boolean valid = false;
			// The select is written before the head, so the head must start with its from clause;
			// the otherTaskTag flag set above arranges that for the Manage and default heads.
			hql.append("select new Map(t.status as status,count(*) as totle)");
			handleListType(listType, userId, params, paramss, hql);
			if ("combinedQuery".equals(StringUtil.filterNullObject(params.get("source")))) {
				valid = handleCombinedQueryModel(params, paramss, hql);
			} else {
				valid = handleQueryModel(tqm, paramss, hql);
			}
			if (!valid) {
				return null;
			}
			// Grouping goes last, after every filter clause, so each status key appears once in
			// the result.
			groupby = " group by t.status";
			if (!StringUtil.checkNull(hql.toString()) && !StringUtil.checkNull(groupby)) {
				hql.append(groupby);
			}
			resultMap = DBAgent.find(hql.toString(),paramss);
		}
		return resultMap;
	}
	
	
	/**  
	* 根据用户查询统计数量  
	*/
	@Override
	public List<Map<String, Integer>> selectTaskCountMember(Map<String, Object> params) {
		List<Map<String, Integer>> resultMap = null;
		Map<String, Object> paramss =  new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		ListType listType = null;
		String userId = "0";
		TaskQueryModel tqm = null;
		String orderby = null;
		params.put("countMemberTag", 1);
		if (params != null && params.size() > 0){
			String listTypeName = StringUtil.filterNullObject(params.get("listType"));
			listType = ListType.parseName(listTypeName);
			userId = StringUtil.filterNullObject(params.get("userId"));
			tqm = TaskQueryModel.parse(params);
			
			boolean valid = false;
			// This select comes before the head; the countMemberTag heads open with a from clause
			// and bring r into scope for r.roleId.
			hql.append("select new map(r.roleId as memberId,count(*) as totle) ");
			
			handleListType(listType, userId, params, paramss, hql);
			if ("combinedQuery".equals(StringUtil.filterNullObject(params.get("source")))) {
				valid = handleCombinedQueryModel(params, paramss, hql);
			} else {
				valid = handleQueryModel(tqm, paramss, hql);
			}
			if (!valid) {
				return null;
			}
			// count(*) counts joined task and role rows, so a task is counted once for each role
			// row its holder has on it that passes the filters.
			hql.append(" group by r.roleId");
			if (!StringUtil.checkNull(hql.toString()) && !StringUtil.checkNull(orderby)) {
				hql.append(orderby);
			}
			resultMap  = DBAgent.find(hql.toString(),paramss);
		}
		return resultMap;
	}

	/**
	 * Returns one page of tasks, or the whole list for an Excel export, each marked with whether
	 * the current user may add feedback. A null or empty params map gives an empty list, and an
	 * invalid filter gives null. The ordering follows the status filter.
	 * getNoFinishAndFinishByStatus returns 1 for not-started or marching keys, sorted by planned
	 * end ascending, and 2 for finished or canceled keys, sorted descending. Anything else gives
	 * 0, sorted by planned start and then creation, descending.
	 */
	@Override
	public List<TaskInfo> selectTaskListPage(FlipInfo fi, Map params)
			throws BusinessException {
		
		if (MapUtils.isEmpty(params)) { //列表页面的参数
			return new ArrayList<TaskInfo>();
		}
		
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		
		boolean checkHql = getTaskListHql(params, paramss, hql);
		
		if (!checkHql) {
			return null;
		}
		
		//根据状态条件决定排序方式
		String statusKey = ParamUtil.getString(params, "status", "0");
		int isFinished = getNoFinishAndFinishByStatus(statusKey);
		if (isFinished == 1) {
			hql.append(" order by t.plannedEndTime asc,t.plannedStartTime asc,t.createTime asc");
		} else if (isFinished == 2) {
			hql.append(" order by t.plannedEndTime desc,t.plannedStartTime desc,t.createTime desc");
		} else {
			hql.append(" order by t.plannedStartTime desc,t.createTime desc");
		}
		
		// The sort field managerNames is renamed to managers before the page is fetched, so the
		// FlipInfo sort uses the managers property.
		if(fi != null && !StringUtil.checkNull(fi.getSortField())
				&& "managerNames".equals(fi.getSortField())){
			
			fi.setSortField("managers");
			
		}
		
	List<TaskInfo> result = new ArrayList<TaskInfo>();
		
		// The flag is compared as the string "1"; an Integer 1 in the map does not match and leads
		// to the paged path.
		if ("1".equals(params.get("isFromExcel"))) {
			
			// The export path runs unpaged, returning every matching task regardless of fi.
			List<TaskInfo> taskInfoExcelList = DBAgent.find(hql.toString(), paramss);
			if (CollectionUtils.isNotEmpty(taskInfoExcelList)) {
				for (Object obj : taskInfoExcelList) {
					if (obj != null && obj instanceof TaskInfo) {
						TaskInfo taskInfo = (TaskInfo)obj;
						boolean canFeedback = true;
						// Each task is checked against the current user with TaskUtils.authCheck
						// for the Feedback permission, and the answer is stored on the entity with
						// setCanAddfeedback.
						canFeedback = TaskUtils.authCheck(taskInfo, AppContext.currentUserId(), TaskConstants.TaskAclEnum.Feedback);
						taskInfo.setCanAddfeedback(canFeedback);
					
						result.add(taskInfo);
					}
				}
				return result;
			}
		} else {
			
			// The page goes into fi; when fi holds no data the loop is skipped and an empty list
			// is returned.
			DBAgent.find(hql.toString(), paramss, fi);
			
			if(fi != null && fi.getData() != null && fi.getData().size() > 0) {
				for (Object obj : fi.getData()) {
					if (obj != null && obj instanceof TaskInfo) {
						TaskInfo taskInfo = (TaskInfo)obj;
						boolean canFeedback = true;
						canFeedback = TaskUtils.authCheck(taskInfo, AppContext.currentUserId(), TaskConstants.TaskAclEnum.Feedback);
						taskInfo.setCanAddfeedback(canFeedback);
					
						result.add(taskInfo);
					}
				}
				return result;
			}
		}
		return result;
	}

	/**
	 * Builds the head and filters shared by the page, count-tree and tree-list methods, then adds
	 * two optional limits. When a parent is being chosen inside a ProjectMember list, only tasks
	 * the current user manages or created are kept. The second limit uses taskId to leave out
	 * either the task and its subtree or only the task itself. The "combinedQuery" source picks
	 * the map-driven filter. Returns false only when the chosen filter builder does.
	 */
	@SuppressWarnings("unchecked")
	private boolean getTaskListHql(Map params, Map<String, Object> paramss, StringBuilder hql) {
		ListType listType = ListType.parseName(StringUtil.filterNullObject(params.get("listType")));
		String userId = StringUtil.filterNullObject(params.get("userId"));
		TaskQueryModel tqm = TaskQueryModel.parse(params);
		boolean valid = false;
		handleListType(listType, userId, params, paramss, hql);
		if ("combinedQuery".equals(StringUtil.filterNullObject(params.get("source")))) {
			valid = handleCombinedQueryModel(params, paramss, hql);
		} else {
			valid = handleQueryModel(tqm, paramss, hql);
		}
		
		if (!valid) {
			return false;
		}
		
		//选择父任务时只取当前用户作为负责人或创建人的任务
		if ("parentTaskAjax".equals(ParamUtil.getString(params, "from", "1")) && "ProjectMember".equals(listType.name())) {
			hql.append(" and t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId in (:userId) and r.roleType in (:roleTypeList) ");
			hql.append(") ");
			// This put replaces any userId the head bound earlier, so every :userId in the query,
			// including one written by the default head, now binds the current user's id.
			paramss.put("userId", AppContext.currentUserId());
			List<Integer> rlTypeList = new ArrayList<Integer>();
			rlTypeList.add(RoleType.Manager.key());
			rlTypeList.add(RoleType.Creator.key());
			paramss.put("roleTypeList", rlTypeList);
			//未完成查询，若查询条件中无状态status条件，则筛选状态为未完成状态
			if (hql.indexOf("t.status") == -1) {
				hql.append(new StringBuilder(" and t.status <").append(StatusEnums.finished.getKey()).toString());
			}
		}
		
		//选择父任务时排除当前任务及其下级任务，否则只排除当前任务
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("isFromParent")))
				&& "1".equals(StringUtil.filterNullObject(params.get("isFromParent")))) {
			// When a parent is being chosen, this leaves out every task whose logicalPath contains
			// the task id as a segment, which means the task itself and everything beneath it.
			// Otherwise only the task itself is left out. A taskId that is not numeric throws
			// NumberFormatException.
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))) {
				hql.append(" and t.id not in (select t.id from ")
						.append(TaskInfo.class.getCanonicalName())
						.append(" as t where concat('.', t.logicalPath, '.') like :tLogicalPath )");
				// For taskId 200 the pattern is "%.200.%". It matches the wrapped path
				// ".100.200.300." but not ".100.1200.", because the dots on both sides force a
				// whole segment.
				paramss.put("tLogicalPath", new StringBuilder("%.")
											.append(Long.parseLong(StringUtil.filterNullObject(params.get("taskId"))))
											.append(".%").toString());
			}
		} else {
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))) {
				hql.append(" and t.id <> :tTaskId_");
				paramss.put("tTaskId_", Long.parseLong(StringUtil.filterNullObject(params.get("taskId"))));
			}
		}
		return true;
	}
	
	/**
	 * Returns tasks for a list type and filters, with an optional caller-chosen order and an
	 * optional size limit. A missing listType falls back to Personal. The sources "portal" and
	 * "timeView" use the map-driven filter; any other source uses a parsed TaskQueryModel. Returns
	 * an empty list for a null or empty map, and null when the filter reports an invalid query.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TaskInfo> selectTaskList(Map params) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();		
		ListType listType = null;
		String userId = "0";
		TaskQueryModel tqm = null;
		if (params != null && params.size() > 0) {	
			if (params.get("listType")!=null) {
				listType = ListType.parseName(params.get("listType").toString());
			} else {
				listType = ListType.Personal;
			}
			userId = StringUtil.filterNullObject(params.get("userId"));
			tqm = TaskQueryModel.parse(params);

			handleListType(listType, userId, params, paramss, hql);
			
			boolean valid = false;
			if ("portal".equals(StringUtil.filterNullObject(params.get("source"))) || 
					"timeView".equals(StringUtil.filterNullObject(params.get("source")))) {
				valid = handleCombinedQueryModel(params, paramss, hql);
			} else {
				valid = handleQueryModel(tqm, paramss, hql);
			}
			if (!valid) {
				return null;
			}
			if (params.containsKey("orderBy")) {
				// orderBy must hold a String array. Each entry is checked by checkOrderBy, which
				// allows only a property path and an optional asc or desc, before it is written
				// into the text.
				String[] orderBys = (String[])params.get("orderBy");
				hql.append(" order by ");
				for (String orderBy : orderBys) {
					// Each entry gets the t. prefix and a trailing comma, and the last comma is
					// cut below: {"plannedEndTime desc", "createTime"} gives " order by
					// t.plannedEndTime desc,t.createTime".
					hql.append("t.").append(checkOrderBy(orderBy)).append(",");
				}
				hql.delete(hql.length() - 1, hql.length());
			} else {
				// Without orderBy, tasks come by planned start and then creation, earliest first.
				hql.append(" order by t.plannedStartTime asc,t.createTime asc");
			}
			//查询列表数据 
			if (params.get("pageSize") != null && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("pageSize")))) {
				FlipInfo fi = new FlipInfo();
				int pageSize = Integer.parseInt(StringUtil.filterNullObject(params.get("pageSize")));
				fi.setSize(pageSize);
				// Sort settings are cleared on the new FlipInfo, so it carries no sort of its own
				// beyond the order by in the text.
				fi.setSortField(null);
				fi.setSortOrder(null);
				DBAgent.find(hql.toString(), paramss, fi);
				if (fi != null && fi.getData() != null && fi.getData().size() > 0) {
					for (Object obj : fi.getData()) {
						if (obj != null && obj instanceof TaskInfo) {
							result.add((TaskInfo)obj);
						}
					}
					return result;
				} 
			} else {
				// Without pageSize, every matching task is returned.
				result = DBAgent.find(hql.toString(), paramss);
			}
		}
		return result;
	}
	
	/**
	 * Returns the tasks whose subject equals taskName exactly, with no wildcard matching; a null
	 * or blank name returns an empty list without a query.
	 */
	@Override
	public List<TaskInfo> selectTaskInfoByTaskName(String taskName) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		StringBuilder hql = new StringBuilder();
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		if (!StringUtil.checkNull(taskName)) {
			handleListType(ListType.All, "", null, null, hql);
			hql.append("and t.subject = :subject");
			sqlParams.put("subject", taskName);
			result = DBAgent.find(hql.toString(), sqlParams);
		}	
		return result;
	}
		
	/**
	 * Loads tasks by id with one "in" query; a null or empty list returns an empty list without
	 * touching the database. The query has no order by, so results need not follow the order of
	 * ids.
	 */
	@Override
	public List<TaskInfo> selectTaskInfoByIds(List<Long> ids) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("from ")
											.append(TaskInfo.class.getCanonicalName())
											.append(" where id in (:ids)")
											.toString());
		if (ids != null && ids.size() != 0) {
			params.put("ids", ids);
			result = DBAgent.find(hql.toString(), params);
		}
		return result;
	}
	
	/**
	 * Pages tasks whose source_record_id equals the given value, newest first, into flipInfo, and
	 * returns a new list holding that page's TaskInfo rows. A null value or an empty page gives an
	 * empty list.
	 */
	@Override
	public List<TaskInfo> selectTaskInfoBysourceIds(FlipInfo flipInfo, Long ids) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("from ")
											.append(TaskInfo.class.getCanonicalName())
											.append(" where source_record_id = :ids")
											.toString());
		hql.append(" order by create_time desc");//按创建时间倒序
		if (ids != null) {
			params.put("ids", ids);
			DBAgent.find(hql.toString(), params, flipInfo);
			if(flipInfo != null && flipInfo.getData() != null && flipInfo.getData().size() > 0) {
				for (Object obj : flipInfo.getData()) {
					if (obj != null && obj instanceof TaskInfo) {
						TaskInfo taskInfo = (TaskInfo)obj;
						result.add(taskInfo);
					}
				}
				return result;
			}
		}
		return result;
	}


	
	/**
	 * Loads the whole tree that holds the task at the logicalPath in params, parents first; a null
	 * or empty map returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TaskInfo> selectTaskTree(Map params) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("from ")
											.append(TaskInfo.class.getCanonicalName())
											.append(" where (logicalPath = :rootPath or logicalPath like :logicalPath)")
											.append(" order by logicalDepth asc,plannedStartTime asc,createTime asc").toString()
										 );
		if (params != null && params.size() > 0) {
			String logicalPath = StringUtil.filterNullObject(params.get("logicalPath"));
			// The root id is the part of the path before the first '.'. For example, "100.200.300"
			// gives the root "100" itself and "100.%", which covers the whole tree under root 100.
			// Ordering by depth puts parents before their children.
			String rootPath = logicalPath.indexOf('.') == -1 ? logicalPath : logicalPath.substring(0, logicalPath.indexOf('.'));
			paramss.put("rootPath", rootPath);
			paramss.put("logicalPath", new StringBuilder(String.valueOf(rootPath)).append(".%").toString());
			result = DBAgent.find(hql.toString(), paramss);
		}
		return result;
	}

	/**
	 * Finds every task whose path contains the root segment of logicalPath as a whole segment,
	 * deepest first. Both sides are wrapped in dots: for "100.200" the pattern is "%.100.%", which
	 * matches ".100.200." and ".100." but not ".1100.". A blank path returns an empty list.
	 */
	@Override
	public List<TaskInfo> selectTaskByLogicalPath(String logicalPath) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> paramss = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("from ")
									.append(TaskInfo.class.getCanonicalName())
									.append(" where concat('.', logicalPath, '.') like :logicalPath")
									.append(" order by logicalDepth desc").toString()
								);
		if (!StringUtil.checkNull(logicalPath)) {
			String rootPath = logicalPath.indexOf('.') == -1 ? logicalPath : logicalPath.substring(0, logicalPath.indexOf('.'));
			paramss.put("logicalPath", new StringBuilder("%.").append(rootPath).append(".%").toString());
			result = DBAgent.find(hql.toString(), paramss);
		}
		return result;
	}
	
	
	/**
	 * Returns only the direct children of the given ids, one level down, ordered by planned start
	 * and then creation, ascending. Null or empty ids return an empty list without a query.
	 * selectTaskInfoById relies on this for its aggregates.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TaskInfo> selectChildTaskInfoList(List<Long> ids) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("from ")
											.append(TaskInfo.class.getCanonicalName())
											.append(" where parentTaskId in (:ids)")
											.append(" order by plannedStartTime asc,createTime asc").toString()
										 );
		if (ids != null && ids.size() != 0) {
			params.put("ids", ids);
			result = DBAgent.find(hql.toString(), params);
		}
		return result;
	}
	
	/**
	 * Uses the same match as selectChildTaskInfoList but returns a count, narrowed from long to
	 * int; null or empty ids give 0.
	 */
	@Override
	public int selectChildTaskCount(List<Long> ids) throws BusinessException {
		int count = 0;
		Map<String, Object> params = new HashMap<String, Object>();		
		String hql = new StringBuilder("from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" where parentTaskId in (:ids)")
								.toString();
		if (ids != null && ids.size() != 0) {
			params.put("ids", ids);
			count = (int) DBAgent.count(hql, params);
		}		
		return count;
	}
	
	/**
	 * Returns grouped statistic rows built by handleStatisticsHql and handleStatisticsQuery. For
	 * the Project source type the time column is recomputed. Each row is turned back into a task
	 * list through selectTaskList, with listType Statistic and source portal, and those tasks'
	 * actual times are summed. With isSum true a row is [status, count, time] and the time sits at
	 * index 2. Otherwise a row is [roleId, status, count, time] and the time sits at index 3. A
	 * null or empty map gives an empty list.
	 */
	@Override
	public List<Object[]> selectTaskStatistics(Map params) throws BusinessException {
		List<Object[]> result = new ArrayList<Object[]>();
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		if (params != null && params.size() >0) {
			handleStatisticsHql(params, hql);
			handleStatisticsQuery(params, sqlParams, hql);
			List<Object[]> tempResult = DBAgent.find(hql.toString(), sqlParams);
			
			result = tempResult;
			
			if (CollectionUtils.isNotEmpty(result) && !StringUtil.checkNull(StringUtil.filterNullObject(params.get("sourceType")))
					&& "Project".equals(params.get("sourceType"))) {
				Map<String, Object> paramsTemp = new HashMap<String, Object>();
				List<TaskInfo> taskList = new ArrayList<TaskInfo>();
				// A copy is used so the per-row status and userId written below do not reach the
				// caller's map; the copy is shared across rows, and each row overwrites those
				// keys.
				paramsTemp.putAll(params);
				paramsTemp.put("listType", "Statistic");
				paramsTemp.put("source", "portal");
				if (!StringUtil.checkNull(StringUtil.filterNullObject(paramsTemp.get("isSum"))) &&
						Boolean.parseBoolean(StringUtil.filterNullObject(paramsTemp.get("isSum")))) {
					for (Object[] obj : result) {
						paramsTemp.put("status", StringUtil.filterNullObject(obj[0]));
						taskList = selectTaskList(paramsTemp);
						Double actualTaskTime = 0.0;
						if (CollectionUtils.isNotEmpty(taskList)) {
							for (TaskInfo task : taskList) {
								float f = task.getActualTaskTime();
								// Going through String.valueOf keeps the float's short decimal
								// form: 0.1f adds 0.1, not the 0.10000000149011612 that a direct
								// widening to double would give.
								BigDecimal b = new BigDecimal(String.valueOf(f));
								double d = b.doubleValue();
								actualTaskTime = actualTaskTime + d;
							}
						}
						obj[2] = actualTaskTime;
					}
					return result;
				} else {
					for (Object[] obj : result) {
						// In the per-member layout, index 0 holds the role holder and index 1 the
						// status, so each row lists that member's tasks in that status.
						paramsTemp.put("userId", StringUtil.filterNullObject(obj[0]));
						paramsTemp.put("status", StringUtil.filterNullObject(obj[1]));
						taskList = selectTaskList(paramsTemp);
						Double actualTaskTime = 0.0;
						if (CollectionUtils.isNotEmpty(taskList)) {
							for (TaskInfo task : taskList) {
								float f = task.getActualTaskTime();
								BigDecimal b = new BigDecimal(String.valueOf(f));
								double d = b.doubleValue();
								actualTaskTime = actualTaskTime + d;
							}
						}
						obj[3] = actualTaskTime;
					}
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Lists tasks for the statistics view; the head always uses the Statistic list type. With
	 * statisticType "1", the filter runs without dates and unpaged, and tasks are then kept in
	 * memory by a date window. Otherwise the dates go into the query and one page comes back in
	 * fi. Returns null when the filter reports an invalid query.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TaskInfo> selectTaskStatisticsList(Map params, FlipInfo fi, TaskFeedbackDao taskFeedbackDao) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
		boolean valid = false;
		ListType listType = null;
		String userId = "0";
		if (params != null && params.size() > 0) {
			listType = ListType.parseName("Statistic");
			userId = StringUtil.filterNullObject(params.get("userId"));
			handleListType(listType, userId, params, sqlParams, hql);

			//统计列表
			if ("1".equals(StringUtil.filterNullObject(params.get("statisticType")))) {
				// The copy has no startTime or endTime, so the map filter adds no date clause and
				// the window is applied in memory below.
				Map condParams = new HashMap();
				condParams.putAll(params);
				condParams.remove("startTime");
				condParams.remove("endTime");
				
				valid = handleCombinedQueryModel(condParams, sqlParams, hql);
				if (!valid) {
					return null;
				}
				hql.append(" order by t.plannedStartTime desc,t.createTime desc");
				taskInfoList = DBAgent.find(hql.toString(), sqlParams);
				
				Date startTime = null;
				Date endTime = null;
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("startTime")))
						&& !StringUtil.checkNull(StringUtil.filterNullObject(params.get("endTime")))) {
					try {
						// The window runs from the first second of the start day to the last
						// second of the end day. A parse failure is logged and leaves that end
						// null; then the loop adds nothing and an empty list is returned.
						startTime = DateUtil.parse(new StringBuilder(StringUtil.filterNullObject(params.get("startTime")))
									.append(" 00:00:00").toString(), "yyyy-MM-dd HH:mm:ss");
						endTime = DateUtil.parse(new StringBuilder(StringUtil.filterNullObject(params.get("endTime")))
								.append(" 23:59:59").toString(), "yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
				}
				// Without both dates, the unfiltered list is returned as it is.
				if (StringUtil.checkNull(StringUtil.filterNullObject(params.get("startTime")))
						|| StringUtil.checkNull(StringUtil.filterNullObject(params.get("endTime")))) {
					return taskInfoList;
				}
				for (TaskInfo taskInfo : taskInfoList) {
					if (startTime != null && endTime != null) {
						// A task with feedback is judged by the creation time of the record that
						// selectTaskFeedbackDateRecords returns; a task without feedback is judged
						// by its planned span. Each task costs one or two feedback queries.
						if (taskFeedbackDao.selectTaskFeedbackCountByTaskId(taskInfo.getId()) > 0) {
							Date newTaskFeedbackTime = null;
							Map<String, Object> taskParams = new HashMap<String, Object>();
							taskParams.put("taskId", taskInfo.getId());
							TaskFeedback taskFeedback = taskFeedbackDao.selectTaskFeedbackDateRecords(taskParams);
							newTaskFeedbackTime = taskFeedback.getCreateTime();
							if (newTaskFeedbackTime.getTime() >= startTime.getTime() 
									&& newTaskFeedbackTime.getTime() <= endTime.getTime()) {
								result.add(taskInfo);
							}
						} else {
							// The three tests keep a span that covers the window start, lies
							// inside the window, or covers the window end. With a window from day
							// 10 to day 20, spans 5–12, 12–15, 18–25 and 5–25 pass, while 1–8 and
							// 22–30 do not.
							if (taskInfo.getPlannedStartTime().getTime() <= startTime.getTime() &&
									taskInfo.getPlannedEndTime().getTime() >= startTime.getTime()) {
								result.add(taskInfo);
							} else if (taskInfo.getPlannedStartTime().getTime() >= startTime.getTime() &&
									taskInfo.getPlannedEndTime().getTime() <= endTime.getTime()) {
								result.add(taskInfo);
							} else if (taskInfo.getPlannedStartTime().getTime() <= endTime.getTime() &&
									taskInfo.getPlannedEndTime().getTime() >= endTime.getTime()) {
								result.add(taskInfo);
							}
						}
					}
				}
				return result;
			} else {
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("startTime")))
						&& !StringUtil.checkNull(StringUtil.filterNullObject(params.get("endTime")))) {
					// A ten-character, date-only value gets " 00:00" or " 23:59" appended so the
					// whole end day counts; longer values are used as given. This rewrites the
					// caller's map.
					if (StringUtil.filterNullObject(params.get("startTime")).length() == 10) {
						params.put("startTime", (new StringBuilder(StringUtil.filterNullObject(params.get("startTime")))
												.append(" 00:00").toString()));
					}
					if (StringUtil.filterNullObject(params.get("endTime")).length() == 10) {
						params.put("endTime", (new StringBuilder(StringUtil.filterNullObject(params.get("endTime")))
												.append(" 23:59").toString()));
					}
				}
				// Here the combined filter turns the dates into the overlap clause, and the page
				// is read from fi.
				valid = handleCombinedQueryModel(params, sqlParams, hql);
				if (!valid) {
					return null;
				}
				hql.append(" order by t.plannedStartTime desc,t.createTime desc");
		
				//查询列表数据 
				DBAgent.find(hql.toString(), sqlParams, fi);
				if (fi != null && fi.getData() != null && fi.getData().size() > 0) {
					for (Object obj : fi.getData()) {
						if (obj != null && obj instanceof TaskInfo) {
							result.add((TaskInfo)obj);
						}
					}
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Deletes one entity through DBAgent and returns true whenever no exception is thrown.
	 */
	@Override
	public boolean deleteTaskInfo(Object taskObject) throws BusinessException {
		DBAgent.delete(taskObject);
		return true;
	}
	
	/**
	 * Deletes tasks given either as ids or as entities, judged by the first element only. For ids,
	 * an HQL bulk delete runs, which removes rows without loading entities, so Hibernate cascades
	 * do not run. That path returns true only if some row was removed. For entities, deleteAll
	 * runs and true comes back. Null or empty lists give false.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean deleteTaskInfoList(List taskObjectList) throws BusinessException {
		boolean bool = false;
		if (taskObjectList != null && taskObjectList.size() > 0) {
			if (taskObjectList.get(0) instanceof Long) {
				int count = 0;
				Map<String, Object> params = new HashMap<String, Object>();		
				String hql = new StringBuilder("delete from ")
										.append(TaskInfo.class.getCanonicalName())
										.append(" where id in (:ids)")
										.toString();
				params.put("ids", taskObjectList);
				count = DBAgent.bulkUpdate(hql, params);
				if (count > 0) {
					bool = true;
				}
			} else {
				DBAgent.deleteAll(taskObjectList);
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Saves a new task and returns the generated id; a null task returns -1 without a database
	 * call.
	 */
	@Override
	public Long insertTaskInfo(TaskInfo taskInfo) throws BusinessException {
		Long id = -1L;
		if (taskInfo != null) {
			id = (Long) DBAgent.save(taskInfo);
		}
		return id;
	}

	@Override
	public void updateTaskInfo(TaskInfo taskInfo) throws BusinessException {
		if (taskInfo != null) {
			DBAgent.update(taskInfo);
		}
	}

	/**
	 * Writes status, finishRate, riskLevel and actualTaskTime of the task named by id in one bulk
	 * update, returning true when a row changed. Every call writes all four columns: a missing key
	 * writes its default (status 1, the others 0) instead of leaving the column as it was. A
	 * missing id binds -1. Non-numeric values throw NumberFormatException.
	 */
	@Override
	public boolean updateTaskInfoById(Map params) throws BusinessException {
		boolean bool = false;
	    int count = 0;
	    int status = 1;
	    float finishRate = 0f;
	    int riskLevel = 0;
	    float actualTaskTime = 0f;
	    Long id = -1L;
	    Map<String, Object> sqlParams = new HashMap<String, Object>();
	    StringBuffer hqlStr = new StringBuffer();
		if (params != null && params.size() > 0) {
			hqlStr.append(new StringBuilder("update ")
							.append(TaskInfo.class.getCanonicalName())							
							.append(" set status = :status,finishRate = :finishRate,riskLevel = :riskLevel,actualTaskTime = :actualTaskTime")
							.append(" where id = :id").toString());
			status = StringUtil.checkNull(StringUtil.filterNullObject(params.get("status"))) ? 
					 1 : Integer.parseInt(StringUtil.filterNullObject(params.get("status")));
			finishRate = StringUtil.checkNull(StringUtil.filterNullObject(params.get("finishRate"))) ? 
						0f : Float.parseFloat(StringUtil.filterNullObject(params.get("finishRate")));
			riskLevel = StringUtil.checkNull(StringUtil.filterNullObject(params.get("riskLevel"))) ? 
						0 : Integer.parseInt(StringUtil.filterNullObject(params.get("riskLevel")));
			actualTaskTime = StringUtil.checkNull(StringUtil.filterNullObject(params.get("actualTaskTime"))) ?
					 		0f : Float.parseFloat(StringUtil.filterNullObject(params.get("actualTaskTime")));
			id = StringUtil.checkNull(StringUtil.filterNullObject(params.get("id"))) ? -1L : Long.parseLong(StringUtil.filterNullObject(params.get("id")));
			sqlParams.put("status", status);
			sqlParams.put("finishRate", finishRate);
			sqlParams.put("riskLevel", riskLevel);
			sqlParams.put("actualTaskTime", actualTaskTime);
			sqlParams.put("id", id);
			count = DBAgent.bulkUpdate(hqlStr.toString(), sqlParams);
			if (count > 0) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Copies a new subject into parentTaskSubject of every direct child of parentId in one bulk
	 * update. Returns true when at least one child changed, so a parent without children gives
	 * false. A missing parentId binds -1.
	 */
	@Override
	public boolean updateParentTaskSubjectByParentId(Map params) throws BusinessException {
		boolean bool = false;
	    String taskName = "";
		Long parentId = -1L;
	    int count = 0;
	    Map<String, Object> sqlParams = new HashMap<String, Object>();
	    StringBuffer hqlStr = new StringBuffer(new StringBuilder("update ")
							.append(TaskInfo.class.getCanonicalName())							
							.append(" set ")
							.append("parentTaskSubject = :taskName where parentTaskId = :parentId").toString());
		if (params != null && params.size() > 0) {
			taskName = StringUtil.filterNullObject(params.get("parentTaskName"));
			parentId = StringUtil.checkNull(StringUtil.filterNullObject(params.get("parentId"))) ? 
						-1L : Long.parseLong(StringUtil.filterNullObject(params.get("parentId")));
			sqlParams.put("taskName", taskName);
			sqlParams.put("parentId", parentId);
			count = DBAgent.bulkUpdate(hqlStr.toString(), sqlParams);
			if (count > 0) {
				bool = true;
			}
		}
		return bool;
	}
	
	/**
	 * Updates each entity through DBAgent.updateAll; a null or empty list does nothing.
	 */
	@Override
	public void updateTaskInfos(List<TaskInfo> taskInfos) throws BusinessException {
		if(CollectionUtils.isNotEmpty(taskInfos)) {
			DBAgent.updateAll(taskInfos);
		}
	}

	/**
	 * Pages distinct task ids from the task and role join into flipInfo and returns them as a
	 * list. A non-blank userId limits the role rows to those holders, and then the map-driven
	 * filter adds its clauses.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Long> findIndexResumeIDList(Map params, FlipInfo flipInfo) throws BusinessException {
		List<Long> result = new ArrayList<Long>();
		StringBuilder hql = new StringBuilder();
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		hql.append("select distinct t.id from ")
			.append(TaskInfo.class.getCanonicalName())
			.append(" as t, ")
			.append(TaskRole.class.getCanonicalName())
			.append(" as r where t.id=r.taskId ");
		String userId = StringUtil.filterNullObject(params.get("userId"));
		// 如果角色人员ID不为空，则作为辅助约束条件
		if (!StringUtil.checkNull(userId)) {
			hql.append("and r.roleId in (:userId) ");
			sqlParams.put("userId", CommonTools.parseStr2Ids(userId));
		}
		handleCombinedQueryModel(params, sqlParams, hql);
		DBAgent.find(hql.toString(), sqlParams, flipInfo);
		if (flipInfo != null && flipInfo.getData() != null && flipInfo.getData().size() > 0) {
			for (Object obj : flipInfo.getData()) {
				if (obj != null && obj instanceof Long) {
					result.add((Long)obj);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Writes the query head for a list type, always with alias t for the task. Most branches leave
	 * a where clause open so the filter builders can append "and ..." clauses. params must be
	 * non-null, because listShowType is looked up first. listShowType "1" switches the Personal,
	 * Sent, Manage, TellMe and plain default heads to select t.rootTaskId, which lets the tree
	 * methods embed the query as a subquery of root ids. The UnfinishStatistic and
	 * OverdueStatistic branches write complete grouped queries.
	 */
	private void handleListType(ListType listType, String userId, Map<String, Object> params, Map<String, Object> sqlParams, StringBuilder hql) {
		boolean isTree = false;
		if (params.containsKey("listShowType") && params.get("listShowType") != null 
				&& "1".equals(StringUtil.filterNullObject(params.get("listShowType")))) {
			isTree = true;
		}
		switch (listType) {
		// 我的个人任务
		case Personal:
			// Personal keeps tasks where userId holds a Manager or Participator role. With
			// countMemberTag, the outer from also lists TaskRole r. Inside the subquery r is
			// redefined, so the overdue clause there ties the subquery's role row to t, and the
			// outer join is added after the subquery closes.
			if (isTree) {
				hql.append("select t.rootTaskId from ");
			} else {
				hql.append("from ");
			}
			if (ParamUtil.getInt(params, "countMemberTag", 0) == 1) {
				hql.append(TaskRole.class.getCanonicalName()).append(" r,");
			}
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId = :userId and r.roleType in (:roleTypeList)");
			buildOverdueHql(params, sqlParams, hql, true);
			hql.append(") ");
			if (ParamUtil.getInt(params, "countMemberTag", 0) == 1) {
				hql.append(" and t.id=r.taskId ");
			}
			// Long.parseLong needs a single numeric id here; a blank or list value throws
			// NumberFormatException, unlike Manage, which accepts a list.
			sqlParams.put("userId", Long.parseLong(userId));
			List<Integer> roleTypeList = new ArrayList<Integer>();
			roleTypeList.add(RoleType.Manager.key());
			roleTypeList.add(RoleType.Participator.key());
			sqlParams.put("roleTypeList", roleTypeList);
			break;
		// Sent keeps tasks that userId created and on which userId holds no role with a key above
		// Creator's.
		case Sent:
		// 我发的
			if (isTree) {
				hql.append("select t.rootTaskId from ");
			} else {
				hql.append("from ");
			}
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.createUser = :userId ");
			hql.append("and t.id not in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId = :userId and r.roleType > :creator");
			// 增加逾期查询
			int isOverdue = ParamUtil.getInt(params, "isOverdue", 0);
			// With isOverdue 1, the excluding subquery also matches any task that has a role row
			// and a planned end after now, so only tasks whose planned end has passed remain.
			if (isOverdue == 1) {
				hql.append(" or (t.plannedEndTime > :nowDateTime ");				
				hql.append(" and t.id=r.taskId)");
				sqlParams.put("nowDateTime", DateUtil.currentDate());
			}
			hql.append(") ");
			sqlParams.put("userId", Long.parseLong(userId));
			sqlParams.put("creator", RoleType.Creator.key());
			// isParentList must be numeric when present. When it is 1 and the condition key is not
			// "status", the status is limited to the literal values 1, 2 and 3.
			int isParent = StringUtil.checkNull(StringUtil.filterNullObject(params.get("isParentList"))) ? 
					0 : Integer.parseInt(StringUtil.filterNullObject(params.get("isParentList")));
			// 未完成查询，若查询条件中无状态status条件，则筛选状态为未完成状态statusValue
			if (!"status".equals(StringUtil.filterNullObject(params.get("condition"))) && isParent == 1) {
				hql.append(" and t.status in (1,2,3)");
			}
			break;
		// Manage applies the Personal role test to a list of holders bound as :userIds.
		// otherTaskTag 1 leaves a bare " from", so a caller can write its own select first.
		case Manage:
			if (isTree) {
				hql.append("select t.rootTaskId from ");
			} else if (ParamUtil.getInt(params, "otherTaskTag", 0) == 1) {
				hql.append(" from ");
			} else {
				hql.append("select t from ");
			}
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId in (:userIds) and r.roleType in (:roleTypeList) ");
			buildOverdueHql(params, sqlParams, hql, true);
			hql.append(") ");
			
			sqlParams.put("userIds", CommonTools.parseStr2Ids(userId));
			List<Integer> rlTypeList = new ArrayList<Integer>();
			rlTypeList.add(RoleType.Manager.key());
			rlTypeList.add(RoleType.Participator.key());
			sqlParams.put("roleTypeList", rlTypeList);
			break;
		// ProjectAll keeps the tasks of projectId and writes a head only when projectId is
		// present. The overdue clause uses isExsitId false because no role subquery is open.
		case ProjectAll:
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectId")))){ 
				hql.append("from ");
				hql.append(TaskInfo.class.getCanonicalName()).append(" as t ");
				if(ParamUtil.getInt(params, "countMemberTag", 0) == 1) {
					hql.append(", ").append(TaskRole.class.getCanonicalName()).append(" as r");
				}
				hql.append(" where t.projectId = :projectId ");
				if(ParamUtil.getInt(params, "countMemberTag", 0) == 1) {
					hql.append(" and t.id=r.taskId ");
				}
				sqlParams.put("projectId", Long.parseLong(StringUtil.filterNullObject(params.get("projectId")))); 
			}
		
			buildOverdueHql(params, sqlParams, hql, false);
			break;
		// Parent keeps tasks the user manages, or takes part in as participator and also created;
		// the condition key "status" turns off the status limit below.
		case Parent:
			hql.append(new StringBuilder("select t from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" as t where t.id in (select r1.taskId from ")
								.append(TaskRole.class.getCanonicalName())
								.append(" as r1 , ").append(TaskRole.class.getCanonicalName())
								.append(" as r2 where (r1.taskId = r2.taskId and r1.roleType = :participator and r1.roleId = :userId and r2.roleId = :userId and r2.roleType = :creator) ")
								.append("or (r1.roleId = :userId and r1.roleType = :manager))")
								.toString());
			buildOverdueHql(params, sqlParams, hql, false);
			
			sqlParams.put("participator", RoleType.Participator.key());
			sqlParams.put("userId", Long.parseLong(userId));
			sqlParams.put("manager", RoleType.Manager.key());
			sqlParams.put("creator", RoleType.Creator.key());
			// 未完成查询，若查询条件中无状态status条件，则筛选状态为未完成状态statusValue
			if (!"status".equals(StringUtil.filterNullObject(params.get("condition")))) {
				hql.append(" and t.status in (1,2,3)");
			}
			break;
		// Department selects distinct joined task ids inside an outer id filter. Only the presence
		// of depMemberIds matters: it limits tasks to those whose creator role holder sits in the
		// current user's department, and its value is never bound.
		case Department:
			hql.append(new StringBuilder("from ")
							.append(TaskInfo.class.getCanonicalName())
							.append(" as t where t.id in (")
							.toString());
			hql.append(new StringBuilder("select distinct t.id from ")
							.append(TaskInfo.class.getCanonicalName())
							.append(" as t, ")
							.append(TaskRole.class.getCanonicalName())
							.append(" as r where t.id=r.taskId ")
							.toString());
			// 任务指派人指的是创建人
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("depMemberIds")))) {
				hql.append(new StringBuilder("and t.id in ( select r.taskId from ")
						.append(TaskRole.class.getCanonicalName())
						.append(" as r,")
						.append(OrgMember.class.getCanonicalName())
						.append(" as o where r.roleId = o.id and o.orgDepartmentId =:departmentId and r.roleType = :creator) ")
						.toString());
				//部门ID动态获取
				Long departmentId = AppContext.getCurrentUser().getDepartmentId();
				sqlParams.put("departmentId", departmentId);
				sqlParams.put("creator", RoleType.Creator.key());
			}
			// CommonTools.parseStr2Ids turns the userId text into ids for the in clause, so
			// several holders can be given.
			if (!StringUtil.checkNull(userId)) {
				hql.append("and r.roleId in (:userId) ");
				sqlParams.put("userId", CommonTools.parseStr2Ids(userId));
			}
			hql.append(") ");
			break;
		// TellMe keeps tasks where userId holds the inspector role.
		case TellMe:
			if (isTree) {
				hql.append("select t.rootTaskId from ");
			} else { 
				hql.append("from ");
			}
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId = :userId and r.roleType = :roleType ");
			// 增加逾期查询
			buildOverdueHql(params, sqlParams, hql, true);
			hql.append(") ");
			sqlParams.put("userId", Long.parseLong(userId));
			sqlParams.put("roleType", RoleType.inspector.key());
			break;
		// UnfinishStatistic is a complete query. For each holder in :userId it counts the
		// not-started or marching tasks where that holder is manager or participator. Role and
		// status keys are written as literals through MessageFormat, and :userId takes the userId
		// from params as given.
		case UnfinishStatistic:
			hql.append("select new map(r.roleId as users,count(t.id) as tasks) from ")
				.append(TaskInfo.class.getCanonicalName())
				.append(" as t,")
				.append(TaskRole.class.getCanonicalName())
				.append(" as r ")
				.append("where ")
				.append("r.roleId in (:userId) ")
				.append(MessageFormat.format("and (r.roleType={0} or r.roleType={1}) ",
						RoleType.Manager.key(), RoleType.Participator.key()))
				.append("and t.id = r.taskId ")
				.append(MessageFormat.format("and (t.status={0} or t.status={1}) ",
						StatusEnums.notstarted.getKey(), StatusEnums.marching.getKey()))
				.append(" ").append("group by r.roleId");
			sqlParams.put("userId", params.get("userId"));
			break;
		// OverdueStatistic adds a planned end before :nowDate to the same count; nowDate and
		// userId both come from params unchanged.
		case OverdueStatistic:
			hql.append("select new map(r.roleId as users,count(t.id) as tasks) from ")
			.append(TaskInfo.class.getCanonicalName())
			.append(" as t,")
			.append(TaskRole.class.getCanonicalName())
			.append(" as r ")
			.append("where ")
			.append("t.plannedEndTime < :nowDate ")
			.append("and r.roleId in (:userId) ")
			.append(MessageFormat.format("and (r.roleType={0} or r.roleType={1}) ",
				RoleType.Manager.key(), RoleType.Participator.key()))
			.append(" ")
			.append("and t.id = r.taskId ")
			.append(MessageFormat.format("and (t.status={0} or t.status={1}) ",
					StatusEnums.notstarted.getKey(), StatusEnums.marching.getKey()))
			.append(" ").append("group by r.roleId");
			sqlParams.put("nowDate", params.get("nowDate"));
			sqlParams.put("userId", params.get("userId"));
			break;
		// ParentTellMe keeps tasks the user both inspects and created.
		case ParentTellMe:
			hql.append("select t from ")
				.append(TaskInfo.class.getCanonicalName())
				.append(" as t where t.id in (select r1.taskId from ")
				.append(TaskRole.class.getCanonicalName())
				.append(" as r1 , ")
				.append(TaskRole.class.getCanonicalName())
				.append(" as r2 where (r1.taskId = r2.taskId and r1.roleType = :inspector and r1.roleId = :userId and r2.roleId = :userId and r2.roleType = :creator) )");
			buildOverdueHql(params, sqlParams, hql, false);
			sqlParams.put("inspector", RoleType.inspector.key());
			sqlParams.put("userId", Long.parseLong(userId));
			sqlParams.put("creator", RoleType.Creator.key());
			// 未完成查询，若查询条件中无状态status条件，则筛选状态为未完成状态statusValue
			if (!"status".equals(StringUtil.filterNullObject(params.get("condition")))) {
				hql.append(" and t.status in (1,2,3)");
			}
			break;

		// The default branch serves every list type without its own case. countMemberTag and
		// otherTaskTag choose heads shaped for a caller's select; the remaining heads select t or
		// t.rootTaskId.
		default:
			if(ParamUtil.getInt(params, "countMemberTag", 0) == 1) {
				hql.append(" from ").append(TaskInfo.class.getCanonicalName()).append(" t,");
				hql.append(TaskRole.class.getCanonicalName()).append(" r");
				// The join condition ties r to t and lets every later clause begin with " and".
				hql.append(" where t.id=r.taskId");
			} else if (ParamUtil.getInt(params, "otherTaskTag", 0) == 1) {
				hql.append(" from ");
				hql.append(TaskInfo.class.getCanonicalName());
				// "1=1" lets every later clause start with "and".
				hql.append(" as t where 1=1 ");
			} else {
				if (isTree) {
					hql.append("select t.rootTaskId from ");
				} else {
					hql.append("select t from ");
				} 
				hql.append(TaskInfo.class.getCanonicalName());
				hql.append(" as t where 1=1 ");
			}
			// The role subquery opened here stays open. It is closed below, after the overdue and
			// roleType clauses, so those two restrict the role rows inside it.
			if (!StringUtil.checkNull(userId)) {
				hql.append("and t.id in ( select distinct r.taskId from ");
				hql.append(TaskRole.class.getCanonicalName());
				hql.append(" as r where r.roleId in (:userId)");
				sqlParams.put("userId", CommonTools.parseStr2Ids(userId));
			}
			if (params != null) {
				buildOverdueHql(params, sqlParams, hql, true);
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("roleType")))) {
					String roleType = StringUtil.filterNullObject(params.get("roleType"));
					hql.append(" and r.roleType in (:roleType)) ");
					// convertStringToList turns the roleType text into a list bound to the in
					// clause.
					sqlParams.put("roleType", TaskUtils.convertStringToList(roleType));
				} else {
					hql.append(") ");
				}
			}
			break;
		}	
	}

	/**
	 * Adds a planned end before now when isOverdue is 1; other values and blank or absent keys add
	 * nothing. isExsitId true also ties t to r, for use inside a role subquery where r is in
	 * scope. The current time is taken from DateUtil.currentDate on each call.
	 */
	private void buildOverdueHql(Map<String, Object> params, Map<String, Object> sqlParams, StringBuilder hql, boolean isExsitId) {
		// 这里将结束时间统一作为逾期的指标
		if (params != null && !StringUtil.checkNull(ParamUtil.getString(params, "isOverdue"))) {
			int isOverdue = ParamUtil.getInt(params, "isOverdue", 0);
			if (isOverdue == 1) {
				hql.append(" and t.plannedEndTime < :nowDateTime ");				
				if (isExsitId) {
					hql.append(" and t.id=r.taskId ");
				}
				sqlParams.put("nowDateTime", DateUtil.currentDate());
			}
		}
	}
	
	/**
	 * Builds a head limited to the ids listed in taskIdList, as parsed by
	 * CommonTools.parseStr2Ids; a blank taskIdList binds null. Manage and TellMe keep their role
	 * limits and ProjectAll its project limit. Personal and Sent use the id list alone. The
	 * default branch opens a role subquery that is closed after the roleType clause, as in
	 * handleListType.
	 */
	private void handleTreeListType(ListType listType, String userId, Map params, Map<String, Object> sqlParams, StringBuilder hql) {
		List<Long> idList = null;
		if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskIdList")))) {
			idList = CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("taskIdList")));
		}
		switch (listType) {
		case Personal:
			hql.append(new StringBuilder("from ")
							.append(TaskInfo.class.getCanonicalName())
							.append(" as t where t.id in (:taskIdList) ")
							.toString());
			sqlParams.put("taskIdList", idList);
			break;
		case Sent:
			hql.append(new StringBuilder("from ")
							.append(TaskInfo.class.getCanonicalName())
							.append(" as t where t.id in (:taskIdList)")
							.toString());
			sqlParams.put("taskIdList", idList);
			break;
		case Manage:
			hql.append("from ");
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			// Unlike handleListType's Manage, this counts every role with a key above Creator's.
			hql.append(" as r where r.roleId in (:userIds) and r.roleType > :creator ");
			// 增加逾期查询
			buildOverdueHql(params, sqlParams, hql, true);
			hql.append(") ");
			hql.append("and t.id in (:taskIdList) ");
			sqlParams.put("userIds", CommonTools.parseStr2Ids(userId));
			sqlParams.put("creator", RoleType.Creator.key());
			sqlParams.put("taskIdList", idList);
			break;
			case ProjectAll:
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectId")))){ 
					hql.append(new StringBuilder("from ")
									.append(TaskInfo.class.getCanonicalName())
									.append(" as t where t.projectId = :projectId ")
									.toString());
					sqlParams.put("projectId", Long.parseLong(StringUtil.filterNullObject(params.get("projectId")))); 
					hql.append("and t.id in (:taskIdList) ");
					sqlParams.put("taskIdList", idList);
				}
				buildOverdueHql(params, sqlParams, hql, false);
			break;	
		case TellMe:
			hql.append("from ");
			hql.append(TaskInfo.class.getCanonicalName());
			hql.append(" as t where t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r where r.roleId = :userId and r.roleType = :roleType ");
			// 增加逾期查询
			buildOverdueHql(params, sqlParams, hql, true);
			hql.append(") ");
			sqlParams.put("userId", Long.parseLong(userId));
			sqlParams.put("roleType", RoleType.inspector.key());
			hql.append("and t.id in (:taskIdList) ");
			sqlParams.put("taskIdList", idList);
			break;
		default:
			hql.append("select t from ")
							.append(TaskInfo.class.getCanonicalName())
							.append(" as t ")
							.append("where t.id in (:taskIdList) ");
			sqlParams.put("taskIdList", idList);
			if (!StringUtil.checkNull(userId)) {
				hql.append("and t.id in ( select distinct r.taskId from ");
				hql.append(TaskRole.class.getCanonicalName());
				hql.append(" as r where r.roleId in (:userId)");
				sqlParams.put("userId", CommonTools.parseStr2Ids(userId));
			}
			if (params != null) {
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("roleType")))) {
					String roleType = StringUtil.filterNullObject(params.get("roleType"));
					hql.append(" and r.roleType in (:roleType)) ");
					sqlParams.put("roleType", TaskUtils.convertStringToList(roleType));
				} else {
					hql.append(") ");
				}
			}  
			break;
		}
	}
	
	/**
	 * Writes the select and from part of a statistics query, or nothing when sourceType is blank.
	 * Project selects the status, a distinct task count and the summed actual time, with r.roleId
	 * first unless isSum is true, matching the group by that handleStatisticsQuery writes. Other
	 * source types select the statisticsType property and a distinct task count. For example,
	 * riskLevel gives "select t.riskLevel as riskLevel,count(distinct t.id) as taskCount"; only
	 * roleType is read from r.
	 */
	private void handleStatisticsHql(Map params, StringBuilder hql) {
		if (params != null && params.size() >0 && 
				!StringUtil.checkNull(StringUtil.filterNullObject(params.get("sourceType")))) {
			if ("Project".equals(params.get("sourceType"))) {
				boolean isSum = BooleanUtils.toBoolean(StringUtil.filterNullObject(params.get("isSum")));
				hql.append(new StringBuilder(" select ")
								.append(isSum ? "" : " r.roleId as roleId,")
								.append("t.status as status, count(distinct t.id) as taskCount, sum(t.actualTaskTime) as timeSum")
								.append(" from ").append(TaskInfo.class.getCanonicalName()).append(" as t, ")
								.append(TaskRole.class.getCanonicalName()).append(" as r where t.id=r.taskId")
								.toString());
			} else {
				// The property name is written straight into the HQL, so checkPropertyName admits
				// only a Java identifier and throws IllegalArgumentException otherwise.
				String statisticsType = checkPropertyName(StringUtil.filterNullObject(params.get("statisticsType")));
				String tableName = "roleType".equals(statisticsType) ? "r" : "t";
				hql.append(new StringBuilder("select ")
									.append(tableName).append(".").append(statisticsType)
									.append(" as ").append(statisticsType).append(",")
									.append("count(distinct t.id) as taskCount from ")
									.append(TaskInfo.class.getCanonicalName())
									.append(" as t,").append(TaskRole.class.getCanonicalName())
									.append(" as r where t.id = r.taskId")
									.toString());
			}
		}
	}
	
	/**
	 * Appends the filters and grouping that follow handleStatisticsHql's head. Dates give an
	 * overlap test when both ends are present, otherwise a one-sided bound. Lists of holders, role
	 * types, risk levels and importance levels come from text. Project sources add project, phase
	 * and single-status limits and group by status and, unless isSum, by role holder. Other
	 * sources filter by a status list and group by the statisticsType property.
	 */
	private void handleStatisticsQuery(Map params, Map<String, Object> sqlParams, StringBuilder hql) {
		if (params != null) {
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("startTime")))
					&& !StringUtil.checkNull(StringUtil.filterNullObject(params.get("endTime")))) {
				// This is the same three-part overlap test as in handleCombinedQueryModel: a span
				// counts when it covers the start, lies inside the window, or covers the end.
				hql.append(" and ((t.plannedStartTime <= :startTime and t.plannedEndTime >= :startTime) or (t.plannedStartTime >= :startTime and t.plannedEndTime <= :endTime) or (t.plannedStartTime <= :endTime and t.plannedEndTime >= :endTime))");
				try {
					sqlParams.put("startTime", DateUtil.parse(StringUtil.filterNullObject(params.get("startTime"))));
					sqlParams.put("endTime", DateUtil.parse(StringUtil.filterNullObject(params.get("endTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("startTime")))) {
				hql.append(" and t.plannedStartTime >= :startTime ");
				try {
					sqlParams.put("startTime", DateUtil.parse(StringUtil.filterNullObject(params.get("startTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("endTime")))) {
				hql.append(" and t.plannedEndTime <= :endTime ");
				try {
					sqlParams.put("endTime", DateUtil.parse(StringUtil.filterNullObject(params.get("endTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))) {
				hql.append(" and r.roleId in (:userIds)");
				sqlParams.put("userIds", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("userId"))));
			}
			
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("roleType")))) {
				String roleType = StringUtil.filterNullObject(params.get("roleType"));
				hql.append(" and r.roleType in (:roleType)");
				sqlParams.put("roleType", TaskUtils.convertStringToList(roleType));
			}
			
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("riskLevel")))) {
				String riskLevel = StringUtil.filterNullObject(params.get("riskLevel"));
				hql.append(" and t.riskLevel in (:riskLevel)");
				sqlParams.put("riskLevel", TaskUtils.convertStringToList(riskLevel));
			}
			
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("importantLevel")))) {
				String importantLevel = StringUtil.filterNullObject(params.get("importantLevel"));
				hql.append(" and t.importantLevel in (:importantLevel)");
				sqlParams.put("importantLevel", TaskUtils.convertStringToList(importantLevel));
			}
			
			if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("sourceType"))) &&
					"Project".equals(StringUtil.filterNullObject(params.get("sourceType")))) {
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectId")))) {
					hql.append(" and t.projectId = :projectId");
					sqlParams.put("projectId", Long.parseLong(StringUtil.filterNullObject(params.get("projectId"))));
				}
				
				// A missing phase becomes 1, and a phase of 1 adds no filter, so 1 means no phase
				// limit.
				Long projectPhaseId = StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectPhaseId"))) ?
						1L : Long.parseLong(StringUtil.filterNullObject(params.get("projectPhaseId")));
				if (projectPhaseId.longValue() != 1L) {
					hql.append(" and t.projectPhaseId = :projectPhaseId ");
					sqlParams.put("projectPhaseId", projectPhaseId);
				}
				
				// A missing status becomes -1, and -1 adds no filter.
				int stauts = StringUtil.checkNull(StringUtil.filterNullObject(params.get("status"))) ?
						-1 : Integer.parseInt(StringUtil.filterNullObject(params.get("status")));
				if (stauts != -1) {
					hql.append(" and t.status = :status ");
					sqlParams.put("status", Integer.parseInt(StringUtil.filterNullObject(params.get("status"))));
				}
				
				boolean isSum = BooleanUtils.toBoolean(StringUtil.filterNullObject(params.get("isSum")));
				// The grouping mirrors the select: isSum true groups by status only, giving
				// [status, count, time] rows; otherwise rows are grouped by status and holder.
				hql.append(new StringBuilder(" group by t.status")
										.append(isSum ? "" : ", r.roleId")
										.toString());
			} else {			
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("status")))) {
					String status = StringUtil.filterNullObject(params.get("status"));
					hql.append(" and t.status in (:status)");
					sqlParams.put("status", TaskUtils.convertStringToList(status));
				}
				// Validated again from the same key, so the group by names the same column as the
				// select head.
				String statisticsType = checkPropertyName(StringUtil.filterNullObject(params.get("statisticsType")));
				String tableName = "roleType".equals(statisticsType) ? "r" : "t";
				hql.append(new StringBuilder(" group by ")
										.append(tableName).append(".").append(statisticsType)
										.toString());
			}
		}
	}
	
	/**
	 * Appends the clauses for one TaskQueryModel: a project limit, a phase limit, then the filter
	 * for the model's single query type. With no model, or a model with no query type, only a
	 * status below the finished key is added. Every path returns true.
	 */
	private boolean handleQueryModel(TaskQueryModel tqm, Map<String, Object> params, StringBuilder hql) {
		if (tqm != null) {
			// The project test searches the query text for "projectId", so a head that already
			// names it, such as ProjectAll, gets no second clause.
			if (tqm.getProjectId() != null && tqm.getProjectId() != -1 && hql.indexOf("projectId") < 0) {
				hql.append(" and t.projectId = :projectId ");
				params.put("projectId", tqm.getProjectId());
			}
			// A phase of 1 counts as no phase limit here, as in the statistics filter.
			if (tqm.getProjectPhaseId() != null && tqm.getProjectPhaseId().longValue() != 1L
						&& hql.indexOf("projectPhaseId") < 0) {
				hql.append("and t.projectPhaseId = :projectPhaseId ");
				params.put("projectPhaseId", tqm.getProjectPhaseId());
			}
			
			TaskQueryType queryType = tqm.getQueryType();
			
			//如果没有选状态查询，则默认筛选状态为未完成状态statusValue
			if (queryType == null) {
				hql.append(new StringBuilder(" and t.status <").append(StatusEnums.finished.getKey()).toString());
			}
			if (queryType != null) {
				String propName = queryType.name();
				switch (queryType) {
					case subject: // 主题
						if (Strings.isNotBlank(tqm.getValue1())) {
							// The value is trimmed and escaped by SQLWildcardUtil before the
							// wildcards are added, so the text is matched as a literal substring.
							hql.append(new StringBuilder(" and t.").append(propName).append(" like :")
												.append(propName).toString());
							params.put(propName, new StringBuilder("%")
												.append(SQLWildcardUtil.escape(tqm.getValue1().trim())).append("%")
												.toString());
						}
						break;
					case plannedStartTime: // 起始时间
					case plannedEndTime: // 结束时间
						if (Strings.isNotBlank(tqm.getValue1())) {
							// Parameter names are built from the property. For example,
							// plannedEndTime gives :plannedEndTimestartDate for the start of
							// value1's day and :plannedEndTimeendDate for the end of value2's day;
							// either end may be absent.
							hql.append(new StringBuilder(" and t.").append(propName).append(" >= :")
												.append(propName).append("startDate ").toString());
							params.put(new StringBuilder(String.valueOf(propName)).append("startDate").toString(),
										Datetimes.getTodayFirstTime(tqm.getValue1()));
						}
						if (Strings.isNotBlank(tqm.getValue2())) {
							hql.append(new StringBuilder(" and t.").append(propName).append(" <= :").append(propName)
												.append("endDate ").toString());
							params.put(new StringBuilder(String.valueOf(propName)).append("endDate").toString(),
										Datetimes.getTodayLastTime(tqm.getValue2()));
						}
						break;
					case riskLevel: // 风险等级
					case importantLevel: // 重要等级
						hql.append(new StringBuilder(" and t.").append(propName).append(" = :").append(propName).toString());
						// NumberUtils.toInt gives 0 for blank or non-numeric text, so "high"
						// filters for level 0.
						params.put(propName, NumberUtils.toInt(tqm.getValue1()));
						break;
					case status: // 状态
						// value1 is split at commas and each piece is parsed with toInt: "1,3"
						// binds [1, 3], and a non-numeric piece becomes 0.
						String[] valueStrs = tqm.getValue1().split("[,]");
						Integer[] values = new Integer[valueStrs.length];
						for (int i = 0; i < valueStrs.length; i++) {
							values[i] = NumberUtils.toInt(valueStrs[i]);
						}
						hql.append(new StringBuilder(" and (t.").append(propName).append(" in (:")
											.append(propName).append("))").toString());
						params.put(propName, values);
						break;
					case createUser: // 任务指派人
						if (Strings.isNotBlank(tqm.getValue1())) {
							// The creator is matched by a substring of the member name, through a
							// subquery on OrgMember.
							hql.append(new StringBuilder(" and t.").append(propName).append(" in (select o.id from ")
												.append(OrgMember.class.getCanonicalName()).append(" as o where o.name like :userName)")
												.toString());
							params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(tqm.getValue1())).append("%").toString());
						}
						break;
					case managers: // 任务负责人
						// The manager, participator and inspector searches share one subquery
						// shape and differ only in the bound roleType.
						if (Strings.isNotBlank(tqm.getValue1())) {							
							hql.append(new StringBuilder(" and t.id in ( select r.taskId from ")
												.append(TaskRole.class.getCanonicalName())
												.append(" as r,").append(OrgMember.class.getCanonicalName())
												.append(" as o where r.roleId = o.id and r.roleType = :roleType and o.name like :userName) ")
												.toString());
							params.put("roleType", RoleType.Manager.key());
							params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(tqm.getValue1())).append("%").toString());
						}
						break;
					case participators: // 任务参与人
						if (Strings.isNotBlank(tqm.getValue1())) {
							hql.append(new StringBuilder(" and t.id in ( select r.taskId from ")
												.append(TaskRole.class.getCanonicalName())
												.append(" as r, ").append(OrgMember.class.getCanonicalName())
												.append(" as o where r.roleId = o.id and r.roleType = :roleType and o.name like :userName) ")
												.toString());
							params.put("roleType", RoleType.Participator.key());
							params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(tqm.getValue1())).append("%").toString());
						}
						break;
					case inspectors: // 抄送人
						if (Strings.isNotBlank(tqm.getValue1())) {
							hql.append(new StringBuilder(" and t.id in ( select r.taskId from ")
												.append(TaskRole.class.getCanonicalName())
												.append(" as r, ").append(OrgMember.class.getCanonicalName())
												.append(" as o where r.roleId = o.id and r.roleType = :roleType and o.name like :userName) ")
												.toString());
							params.put("roleType", RoleType.inspector.key());
							params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(tqm.getValue1())).append("%").toString());
						}
						break;
					case plannedTime: // 计划时间
					// Both values must be present; a parse failure is logged.
					if (Strings.isNotBlank(tqm.getValue1()) && Strings.isNotBlank(tqm.getValue2())) {
						hql.append(" and ((t.plannedStartTime <= :startTime and t.plannedEndTime >= :startTime) or (t.plannedStartTime >= :startTime and t.plannedEndTime <= :endTime) or (t.plannedStartTime <= :endTime and t.plannedEndTime >= :endTime))");
						try {
							params.put("startTime", DateUtil.parse(tqm.getValue1()));
							params.put("endTime", DateUtil.parse(tqm.getValue2()));
						} catch (ParseException e) {
							logger.error(e.getLocalizedMessage(), e);
						}
					}
					break;
					// Other query types add no clause.
					default:
						break;
				}
				
			}
		} else {
			//如果没有定制筛选条件，则默认筛选状态为未完成状态statusValue
			hql.append(new StringBuilder(" and t.status <").append(StatusEnums.finished.getKey()).toString());
		}
		return true;
	}

	/**
	 * Appends a clause for each filter key present in the map; unlike handleQueryModel, several
	 * filters combine. Level and status keys accept comma text, parsed by
	 * TaskUtils.convertStringToList, or a ready List. Status also accepts a single Integer, and
	 * milestone accepts only a List. With a null map, only a status below the finished key is
	 * added. Every path returns true.
	 */
	@SuppressWarnings("unchecked")
	private boolean handleCombinedQueryModel(Map queryParams, Map<String, Object> params, StringBuilder hql) {
		if (queryParams != null) {
			if (Strings.isNotBlank(ParamUtil.getString(queryParams, "subject"))) {
				hql.append(" and t.subject like :subject");
				params.put("subject", 
						new StringBuilder("%").append(SQLWildcardUtil.escape(ParamUtil.getString(queryParams, "subject"))).append("%").toString());
			}
			if (queryParams.get("importantLevel") != null) {
				List<Integer> importantLevelList = null;
				if (queryParams.get("importantLevel") instanceof String) {
					importantLevelList = TaskUtils.convertStringToList(StringUtil.filterNullObject(queryParams.get("importantLevel")));
				} else {
					importantLevelList = (List<Integer>)queryParams.get("importantLevel");
				}
				if (CollectionUtils.isNotEmpty(importantLevelList)) {
					hql.append(" and t.importantLevel in (:importantLevel)");
					params.put("importantLevel", importantLevelList);
				}				
			} 
			if (queryParams.get("status") != null) {
				List<Integer> statusList = null;
				if (queryParams.get("status") instanceof String) {
					statusList = TaskUtils.convertStringToList(StringUtil.filterNullObject(queryParams.get("status")));
				} else if (queryParams.get("status") instanceof Integer) {
					statusList = new ArrayList<Integer>();
					statusList.add((Integer) queryParams.get("status"));
				} else {
					statusList = (List<Integer>)queryParams.get("status");
				}
				if (CollectionUtils.isNotEmpty(statusList)) {
					hql.append(" and t.status in (:status)");
					params.put("status", statusList);
				}
			} 
			if (queryParams.get("riskLevel") != null) {
				List<Integer> riskLevelList = null;
				if (queryParams.get("riskLevel") instanceof String) {
					riskLevelList = TaskUtils.convertStringToList(StringUtil.filterNullObject(queryParams.get("riskLevel")));
				} else {
					riskLevelList = (List<Integer>)queryParams.get("riskLevel");
				}
				if (CollectionUtils.isNotEmpty(riskLevelList)) {
					hql.append(" and t.riskLevel in (:riskLevel)");
					params.put("riskLevel", riskLevelList);
				}				
			}
			if (queryParams.get("milestone") != null) {
				List<Integer> milestoneList = (List<Integer>)queryParams.get("milestone");
				if (CollectionUtils.isNotEmpty(milestoneList)) {
					hql.append(" and t.milestone in (:milestone)");
					params.put("milestone", milestoneList);
				}				
			}
			
			// Dates are tried in priority order. Both ends give the overlap test; otherwise a
			// single start or end gives a one-sided bound; failing those, lessEndTime keeps tasks
			// that end after that time. Only one of these four clauses is ever added.
			if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("startTime")))
					&& !StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("endTime")))) {
				hql.append(" and ((t.plannedStartTime <= :startTime and t.plannedEndTime >= :startTime) ");
				hql.append("or (t.plannedStartTime >= :startTime and t.plannedEndTime <= :endTime) ");
				hql.append("or (t.plannedStartTime <= :endTime and t.plannedEndTime >= :endTime))");
				try {
					params.put("startTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("startTime"))));
					params.put("endTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("endTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("startTime")))) {
				hql.append(" and t.plannedStartTime >= :startTime ");
				try {
					params.put("startTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("startTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("endTime")))) {
				hql.append(" and t.plannedEndTime <= :endTime ");
				try {
					params.put("endTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("endTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} else if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("lessEndTime")))){
				try {
					hql.append(" and t.plannedEndTime > :lessEndTime ");
					params.put("lessEndTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("lessEndTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			
			// The four planned...Date keys bound whole days through Datetimes: the StartDate keys
			// use the first moment of the day and the EndDate keys the last. For the planned start
			// pair, the bound parameter names differ from the map keys.
			if (! StringUtil.checkNull(ParamUtil.getString(queryParams, "plannedStartTimeStartDate")) ) {
				hql.append(" and t.plannedStartTime >= :planedStartTimeStartDate ");
				params.put("planedStartTimeStartDate", Datetimes.getTodayFirstTime(ParamUtil.getString(queryParams, "plannedStartTimeStartDate")));
			}
			if (! StringUtil.checkNull(ParamUtil.getString(queryParams, "plannedStartTimeEndDate")) ) {
				hql.append(" and t.plannedStartTime <= :planedStartTimeEndDate ");
				params.put("planedStartTimeEndDate", Datetimes.getTodayLastTime(ParamUtil.getString(queryParams, "plannedStartTimeEndDate")));
			}
			if (! StringUtil.checkNull(ParamUtil.getString(queryParams, "plannedEndTimeStartDate")) ) {
				hql.append(" and t.plannedEndTime >= :plannedEndTimeStartDate ");
				params.put("plannedEndTimeStartDate", Datetimes.getTodayFirstTime(ParamUtil.getString(queryParams, "plannedEndTimeStartDate")));
			}
			if (! StringUtil.checkNull(ParamUtil.getString(queryParams, "plannedEndTimeEndDate")) ) {
				hql.append(" and t.plannedEndTime <= :plannedEndTimeEndDate ");
				params.put("plannedEndTimeEndDate", Datetimes.getTodayLastTime(ParamUtil.getString(queryParams, "plannedEndTimeEndDate")));
			}
			
			// 按创建时间查询
			if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("createStartTime")))) {
				hql.append(" and t.createTime >= :createStartTime ");
				try {
					params.put("createStartTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("createStartTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			} 
			if (!StringUtil.checkNull(StringUtil.filterNullObject(queryParams.get("createEndTime")))) {
				hql.append(" and t.createTime <= :createEndTime ");
				try {
					params.put("createEndTime", DateUtil.parse(StringUtil.filterNullObject(queryParams.get("createEndTime"))));
				} catch (ParseException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
			// 按创建人查询
			if (Strings.isNotBlank(ParamUtil.getString(queryParams, "createUser"))) {
				hql.append(" and t.createUser in (select o.id from ");
				hql.append(OrgMember.class.getCanonicalName());
				hql.append(" as o where o.name like :userName)");
				params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(ParamUtil.getString(queryParams, "createUser"))).append("%").toString());
			}
			// 任务负责人查询
			if (Strings.isNotBlank(ParamUtil.getString(queryParams, "managers"))) {
				buildPersonQueryHQL(params, hql, RoleType.Manager.key(), ParamUtil.getString(queryParams, "managers"));
			}
			// 任务参与人查询
			if (Strings.isNotBlank(ParamUtil.getString(queryParams, "participators"))) {
				buildPersonQueryHQL(params, hql, RoleType.Participator.key(), ParamUtil.getString(queryParams, "participators"));
			}
			// 抄送人查询
			if (Strings.isNotBlank(ParamUtil.getString(queryParams, "inspectors"))) {
				buildPersonQueryHQL(params, hql, RoleType.inspector.key(), ParamUtil.getString(queryParams, "inspectors"));
			}
			
			//增加按项目、项目阶段查询
			if (!StringUtil.checkNull(ParamUtil.getString(queryParams, "projectId"))
					&& hql.indexOf("projectId") < 0) {
				hql.append(" and t.projectId = :projectId");
				params.put("projectId", ParamUtil.getLong(queryParams, "projectId"));
			}
			// A phase of 1, or no phase, adds no phase limit.
			Long projectPhaseId = ParamUtil.getLong(queryParams, "projectPhaseId", Long.valueOf(1L));
			//是否有项目阶段查询
			if (projectPhaseId.longValue() != 1L) {
				hql.append(" and t.projectPhaseId = :projectPhaseId ");
				params.put("projectPhaseId", projectPhaseId);
			}
			
			//按成员查询
			String memberId = ParamUtil.getString(queryParams, "memberId", String.valueOf(-1l));
	    	if (!memberId.equals(String.valueOf(-1l))) { 
	    		if (ParamUtil.getInt(queryParams, "countMemberTag", 0) == 1) {
	    			hql.append(" and t.id=r.taskId  ");
    				hql.append(" and r.roleId in (:memberId)");
		    		//是否查询项目经理和参与人
		    		int isMemberSearch = ParamUtil.getInt(queryParams, "isMemberSearch", 0);
	    			if (isMemberSearch == 1) {
	    				hql.append(" and r.roleType in (:roleType) ");
	    				List<Integer> roleTypeList = new ArrayList<Integer>();
	    				roleTypeList.add(RoleType.Manager.key());
	    				roleTypeList.add(RoleType.Participator.key());
	    				params.put("roleType", roleTypeList);
	    			}
	    			params.put("memberId", CommonTools.parseStr2Ids(memberId, ","));
	    		} else {
		    		hql.append(" and t.id in (select distinct r.taskId from ");
		    		hql.append(TaskRole.class.getCanonicalName());
		    		hql.append(" as r where r.roleId in (");
		    		//是否查询全部成员
		    		if (ParamUtil.getInt(queryParams, "isMemberAll", 0) == 1) {
			    		// This subquery uses :projectId, which must already be bound by the
			    		// projectId filter above or by the head.
			    		hql.append("select distinct pm.memberId from ");
			    		hql.append(ProjectMemberInfo.class.getName());
			    		hql.append(" pm where pm.projectId = :projectId and pm.memberType not in (:memberTypeList) ");
			    		
			    		List<Integer> memberTypeList = new ArrayList<Integer>();
			    		memberTypeList.add(Integer.valueOf(ProjectMember.memberType_interfix.intValue()));
			    		memberTypeList.add(Integer.valueOf(ProjectMember.memberType_create.intValue()));
			    		params.put("memberTypeList", memberTypeList);
		    		} else {
		    			hql.append(":memberId");
		    		}
		    		hql.append(") ");
		    	
		    		//是否查询项目经理和参与人
		    		int isMemberSearch = ParamUtil.getInt(queryParams, "isMemberSearch", 0);
	    			if (isMemberSearch == 1) {
	    				hql.append(" and r.roleType in (:roleType) ");
	    				List<Integer> roleTypeList = new ArrayList<Integer>();
	    				roleTypeList.add(RoleType.Manager.key());
	    				roleTypeList.add(RoleType.Participator.key());
	    				params.put("roleType", roleTypeList);
	    			}
	    			hql.append(") ");
		    		
		    		if (ParamUtil.getInt(queryParams, "isMemberAll", 0) != 1) {
		    			params.put("memberId", CommonTools.parseStr2Ids(ParamUtil.getString(queryParams, "memberId")));
	    			}
	    		}
	    	}
	    	
	    	// With no memberId but isMemberAll 1, the same project-member subquery applies on its
	    	// own.
	    	if (memberId.equals(String.valueOf(-1l)) && ParamUtil.getInt(queryParams, "isMemberAll", 0) == 1) {
	    		hql.append(" and t.id in (select distinct r.taskId from ");
	    		hql.append(TaskRole.class.getCanonicalName());
	    		hql.append(" as r where r.roleId in (");
	    		
	    		hql.append("select distinct pm.memberId from ");
	    		hql.append(ProjectMemberInfo.class.getName());
	    		hql.append(" pm where pm.projectId = :projectId and pm.memberType not in (:memberTypeList) ");
	    		
	    		List<Integer> memberTypeList = new ArrayList<Integer>();
	    		memberTypeList.add(Integer.valueOf(ProjectMember.memberType_interfix.intValue()));
	    		memberTypeList.add(Integer.valueOf(ProjectMember.memberType_create.intValue()));
	    		params.put("memberTypeList", memberTypeList);
	    		hql.append(") ");
	    		
	    		//是否查询项目经理和参与人
	    		int isMemberSearch = ParamUtil.getInt(queryParams, "isMemberSearch", 0);
    			if (isMemberSearch == 1) {
    				hql.append(" and r.roleType in (:roleType) ");
    				List<Integer> roleTypeList = new ArrayList<Integer>();
    				roleTypeList.add(RoleType.Manager.key());
    				roleTypeList.add(RoleType.Participator.key());
    				params.put("roleType", roleTypeList);
    			}
    			hql.append(") ");
    		}
			
		} else {
			//如果没有定制筛选条件，则默认筛选状态为未完成状态statusValue
			hql.append(new StringBuilder(" and t.status <").append(StatusEnums.finished.getKey()).toString());
		}
		return true;
	}

	/**
	 * Admits only a Java identifier: "plannedEndTime" passes, while "status desc", "t.x" and an
	 * empty or null name throw IllegalArgumentException. Callers run this before writing a name
	 * into HQL text.
	 */
	private static String checkPropertyName(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
			throw new IllegalArgumentException("Invalid property name: " + name);
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				throw new IllegalArgumentException("Invalid property name: " + name);
			}
		}
		return name;
	}

	/**
	 * Accepts a property path with at most one direction word, asc or desc in any case, and
	 * returns the text unchanged. "plannedEndTime DESC" and "a.b asc" pass. "a b c", "name up" and
	 * "a..b" throw IllegalArgumentException, the last one because split with -1 keeps the empty
	 * segment.
	 */
	private static String checkOrderBy(String orderBy) {
		String[] parts = orderBy.trim().split("\\s+");
		if (parts.length > 2 || (parts.length == 2
				&& !"asc".equalsIgnoreCase(parts[1]) && !"desc".equalsIgnoreCase(parts[1]))) {
			throw new IllegalArgumentException("Invalid order by: " + orderBy);
		}
		for (String segment : parts[0].split("\\.", -1)) {
			checkPropertyName(segment);
		}
		return orderBy;
	}

	/**
	 * Maps a status filter text to a number. The marching or not-started key alone, or both joined
	 * as marching,notstarted in that order, give 1. The finished or canceled key alone, or
	 * finished,canceled, give 2. Anything else gives 0, including the reverse order or added
	 * spaces.
	 */
	private int getNoFinishAndFinishByStatus(String statusKey) {
		int statusValue = 0;
		String marchingStr = String.valueOf(StatusEnums.marching.getKey());
		String notstartedStr = String.valueOf(StatusEnums.notstarted.getKey());
		String finishedStr = String.valueOf(StatusEnums.finished.getKey());
		String canceledStr = String.valueOf(StatusEnums.canceled.getKey());
		if (marchingStr.equals(statusKey) || notstartedStr.equals(statusKey)) {
			statusValue = 1;
		}
		if (MessageFormat.format("{0},{1}", marchingStr, notstartedStr).equals(statusKey)) {
			statusValue = 1;
		}
		
		if (finishedStr.equals(statusKey) || canceledStr.equals(statusKey)) {
			statusValue = 2;
		}
		if (MessageFormat.format("{0},{1}", finishedStr, canceledStr).equals(statusKey)) {
			statusValue = 2;
		}
		return statusValue;
	}

	/**
	 * Appends a subquery keeping tasks where a member whose name contains userName holds roleType,
	 * binding rlType and userName. Nothing is added when hql or params is null.
	 */
	private void buildPersonQueryHQL(Map<String, Object> params, StringBuilder hql, int roleType, String userName) {
		if (hql != null && params != null) {
			hql.append(" and t.id in ( select r.taskId from ");
			hql.append(TaskRole.class.getCanonicalName());
			hql.append(" as r,");
			hql.append(OrgMember.class.getCanonicalName());
			hql.append(" as o where r.roleId = o.id and r.roleType = :rlType and o.name like :userName) ");
			params.put("rlType", roleType);
			params.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(userName)).append("%").toString());
		}
	}

	/**
	 * An older list path that takes a typed user id and a TaskQueryModel. handleListTypeOld writes
	 * the head and handleQueryModel the filter, and results come newest planned start first. A
	 * null model means paging is on. Paged calls go to the inherited find with t.id as the count
	 * column and the distinct flag from Distinct_ListTypes; unpaged calls use the other overload
	 * with -1, -1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TaskInfo> getTasks(ListType listType, Long userId, TaskQueryModel tqm) throws BusinessException {
		// The model is serialized to XML only when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.debug("列表类型：" + listType.name() + ", 用户ID：" + userId + ", 查询模型：\n" + TaskConstants.xStream4Debug.toXML(tqm));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		
		handleListTypeOld(listType, userId, tqm, params, hql);
		
		boolean valid = handleQueryModel(tqm, params, hql);
		if (!valid) {
			return null;
		}
		hql.append(" order by t.plannedStartTime desc,t.createTime desc");
		boolean pagination = tqm == null ? true : tqm.isPagination();
		boolean distinct = Distinct_ListTypes.contains(listType);
		List<TaskInfo> result = (List<TaskInfo>)(pagination ? 
                find(hql.toString(), "t.id", distinct, params) :
                find(hql.toString(), -1, -1, params));
		return result;
	}

	/**
	 * Personal and Manage share one head: tasks where userId holds a role with a key above
	 * Creator's. Sent keeps created tasks without such a role. ProjectAll reads the project from
	 * tqm, which must be non-null in that case. Every other type joins TaskRole directly, giving
	 * one row per matching role row.
	 */
	private void handleListTypeOld(ListType listType, Long userId, TaskQueryModel tqm, Map<String, Object> params, StringBuilder hql) throws BusinessException {
		switch (listType) {
		case Personal: // 我的个人任务
		case Manage: // 我管理的
			hql.append(new StringBuilder("from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" as t where t.id in ")
								.append("( select r.taskId from ")
								.append(TaskRole.class.getCanonicalName())
								.append(" as r where r.roleId = :userId and r.roleType > :creator) ")
								.toString());
			params.put("userId", userId);
			params.put("creator", RoleType.Creator.key());
			break;
		case Sent: // 我发的
			hql.append(new StringBuilder("from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" as t where t.createUser = :userId and t.id not in ")
								.append("( select r.taskId from ")
								.append(TaskRole.class.getCanonicalName())
								.append(" as r where r.roleId = :userId and r.roleType > :creator) ")
								.toString());
			params.put("userId", userId);
			params.put("creator", RoleType.Creator.key());
			break;
		case ProjectAll: // 项目任务
			hql.append(new StringBuilder("from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" as t where t.projectId = :projectId ")
								.toString());
			params.put("projectId", tqm.getProjectId());
			break;
		default:
			hql.append(new StringBuilder("select t from ")
								.append(TaskInfo.class.getCanonicalName())
								.append(" as t, ").append(TaskRole.class.getCanonicalName())
								.append(" as r where t.id=r.taskId and r.roleId = :userId ")
								.toString());
			params.put("userId", userId);
			break;
		}
	}

	/**
	 * Runs the per-member statistics query and folds its rows into one array per member. params
	 * must hold status; its integer value picks the layout, with -1 meaning all five statuses.
	 */
	@Override
	public Map<Long, Object[]> getProjectStatisticResult(Map params, List<Long> memberIds) throws BusinessException {		
		List<Object[]> arrList = selectTaskStatistics(params);
		return parse2ProjectStatisticMap(memberIds, Integer.valueOf(params.get("status").toString()), arrList);
	}

	/**
	 * Rows must be in the per-member layout, with the holder id as a Long at index 0. Several rows
	 * for one member fold into the same array. Every id in memberIds appears in the result, with a
	 * zero array when it had no rows.
	 */
	private Map<Long, Object[]> parse2ProjectStatisticMap(List<Long> memberIds, int status, List<Object[]> arrList) {
		Map<Long, Object[]> result = new HashMap<Long, Object[]>();
		if(CollectionUtils.isNotEmpty(arrList)){
			for (Object[] arr : arrList) {
				Long memberId = (Long) arr[0];
				Object[] obj = result.get(memberId);
				if(obj == null){
					obj = getEmptyStatArr(status);
					result.put(memberId, obj);
				}
				parse(status, arr, obj, false);
			}
		}
		for (Long memberId : memberIds) {
			if(result.get(memberId) == null){
				result.put(memberId, getEmptyStatArr(status));
			}
		}
		return result;
	}
	
	/**
	 * Copies one row's count and time into ret. index skips the holder column of the per-member
	 * layout, so the status sits at index, the count at index + 1 and the time at index + 2. For
	 * status -1, the row's status picks a slot pair: NotStarted 0 and 1, Marching 2 and 3,
	 * Finished 4 and 5, Delayed 6 and 7, Canceled 8 and 9. A row [7L, Marching key, 3L, 4.5] sets
	 * ret[2] = 3L and ret[3] = 4.5. For any other status, the pair 0 and 1 is overwritten, not
	 * added to.
	 */
	private void parse(int status, Object[] arr, Object[] ret, boolean isSum) {
		int index = isSum ? 0 : 1;
		if (status == -1) {
			TaskConstants.TaskStatus statusEnum = TaskConstants.TaskStatus.valueOf(isSum? (Integer)arr[index] : (Integer)arr[index]);
			switch (statusEnum) {
			case NotStarted:
				ret[0] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
				ret[1] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
				break;			
			case Marching:
				ret[2] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
				ret[3] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
				break;
			case Finished:
				ret[4] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
				ret[5] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
				break;
			case Delayed:
				ret[6] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
				ret[7] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
				break;
			case Canceled:
				ret[8] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
				ret[9] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
				break;
			default:
				break;
			}
		} else {
			ret[0] = isSum ? (Long)arr[index + 1] : (Long)arr[index + 1];
			ret[1] = isSum ? (Double)arr[index + 2] : (Double)arr[index + 2];
		}
	}

	/**
	 * Sets isSum true in the caller's map, so rows come back as [status, count, time] without a
	 * holder, and folds them all into one array sized by status. status must be present and
	 * numeric, or Integer.parseInt throws.
	 */
	@Override
	public Object[] getProjectSumStatisticResult(Map params, List<Long> memberIds) throws BusinessException {	
		if (params != null) {
			params.put("isSum", true);
		}
		List<Object[]> arrList = selectTaskStatistics(params);
		String status = ParamUtil.getString(params, "status");
		Object[] sumResult = getEmptyStatArr(Integer.parseInt(status));
		if(CollectionUtils.isNotEmpty(arrList)){
			for (Object[] arr : arrList) {
				parse(Integer.parseInt(status), arr, sumResult, true);
			}
			return sumResult;
		}
		return sumResult;
	}
	
	/**
	 * Returns a new array on each call. For status -1 it has ten slots, a count and a time for
	 * each of five statuses; otherwise it has two.
	 */
	private Object[] getEmptyStatArr(int status) {
		if(status == -1) {
			return new Object[] {emptyCount, emptyTime, emptyCount, emptyTime, emptyCount, emptyTime, emptyCount, emptyTime, emptyCount, emptyTime};
		}
		return new Object[] {emptyCount, emptyTime};
	}

	/**
	 * 根据来源ID查找所有任务
	 */
	@Override
	public List<TaskInfo> getAlltaskInfoByPlanId(String id) throws BusinessException {
		// Returns every task with the given SOURCE_ID; id must be numeric, or Long.valueOf throws
		// NumberFormatException.
		StringBuffer sql = new StringBuffer();
		Map<String,Object> p = new HashMap<String, Object>();
		sql.append(new StringBuilder("from ")
						.append(TaskInfo.class.getName())
						.append(" where SOURCE_ID =:id").toString());
		p.put("id",Long.valueOf(id));
		@SuppressWarnings("unchecked")
		List<TaskInfo> result = (List<TaskInfo>) DBAgent.find(sql.toString(),p);
		return result;
	}

	/**
	 * The UnfinishStatistic and OverdueStatistic branches take userId and nowDate from params, not
	 * from the null passed here, and write complete grouped queries.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map> getOtherTaskStatistic(ListType listType,
			Map<String, Object> params) throws BusinessException {
				StringBuilder hql = new StringBuilder(200);
				Map<String, Object> sqlParams = new HashMap<String, Object>();
				handleListType(listType, null, params, sqlParams, hql);
				return DBAgent.find(hql.toString(), sqlParams);
	}
	
	/**
	 * A plain load by id, without the child aggregates that selectTaskInfoById adds.
	 */
	@Override
	public TaskInfo getById(Long id) throws BusinessException {
		return (TaskInfo) DBAgent.get(TaskInfo.class, id);
	}



	/**
	 * Runs the same query as selectTaskInfoByIds, but the text is built only when ids is
	 * non-empty.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TaskInfo> findByIds(List<Long> ids) throws BusinessException {
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		if (CollectionUtils.isNotEmpty(ids)){
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder hql = new StringBuilder("from ").append(TaskInfo.class.getCanonicalName()).append(" where id in (:ids)");
			params.put("ids", ids);
			result = DBAgent.find(hql.toString(), params);
		}
		return result;
	}


    
    /**
     * Each path is matched itself and as a prefix followed by '.', so one query returns the whole
     * subtree at any depth. Characters like % or _ inside a path also act as LIKE wildcards.
     */
    @Override
	public List<TaskInfo> findChildrenByLogicalPaths(List<String> logicalPaths) {
    	if (CollectionUtils.isNotEmpty(logicalPaths)) {
    		Map<String, Object> params = new HashMap<String, Object>();
    		StringBuilder hql = new StringBuilder();
    		hql.append(" from ").append(TaskInfo.class.getCanonicalName());
    		hql.append(" where  1=1 ");
    		hql.append(" AND ( ");
    		// For paths ["a", "b"] this builds "logicalPath = :logicalPath_0 OR logicalPath like
    		// :childPath_0 OR ..." with values "a", "a.%", "b" and "b.%". Each path gets its own
    		// parameter names.
    		for(int i = 0; i < logicalPaths.size(); i++) {
    			hql.append(" logicalPath = :logicalPath_").append(i).append(" OR logicalPath like :childPath_").append(i);
    			params.put("logicalPath_"+i, logicalPaths.get(i));
    			params.put("childPath_"+i, logicalPaths.get(i)+".%");
    			if(i != logicalPaths.size()-1){
    				hql.append(" OR ");
    			}
    		}
    		hql.append(" ) ");
    		hql.append(" order by plannedStartTime asc,createTime asc ");
    		return DBAgent.find(hql.toString(), params);
    	}
    	// Collections.emptyList is immutable, so callers cannot add to this result.
    	return Collections.emptyList();
	}



	/**
	 * Bulk-deletes tasks by id without loading them, so Hibernate cascades do not run. Returns
	 * true when at least one row was removed, and false for null or empty ids.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean deleteByIds(List<Long> taskIds) throws BusinessException {
		if(taskIds != null && taskIds.size() > 0){
			Map<String,Object> params = new HashMap<String,Object>();
			String hql = "delete from " + TaskInfo.class.getCanonicalName() + " where id in (:ids)";
			params.put("ids", taskIds);
			return DBAgent.bulkUpdate(hql,params) > 0;
		}
		return false;
	}



	/**
	 * Writes through DBAgent.merge, whereas updateTaskInfo uses DBAgent.update.
	 */
	@Override
	public void update(TaskInfo taskInfo) {
		DBAgent.merge(taskInfo);
	}



	/**
	 * Projects the id, subject and sourceRecordId of each task with the given sourceId straight
	 * into TaskInfo4SourceBO through a constructor expression, so no full entities are loaded.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(final Long sourceId) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		Map<String, Object> p = new HashMap<String, Object>();
        sql.append("select new com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO(id,subject,sourceRecordId) from TaskInfo where sourceId =:id");
        p.put("id", sourceId);
        return DBAgent.find(sql.toString(), p);
	}


	
	/**
	 * Builds one of two grouped count queries by holder. "UnfinishStatistic" counts the
	 * not-started or marching tasks each holder manages or takes part in; any other value counts
	 * the same tasks with a planned end before nowDate. Keys come from TaskConstants.TaskRoleType
	 * and TaskStatus here. params must supply userId for the in clause and, for the overdue form,
	 * nowDate.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getOtherTaskStatistic(String listType,Map<String, Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder(200);
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		if("UnfinishStatistic".equals(listType)){
			hql.append("select new map(r.roleId as users,count(t.id) as tasks) ")
			.append("from ").append(TaskInfo.class.getCanonicalName()).append(" as t,")
			.append(TaskRole.class.getCanonicalName()).append(" as r ")
			.append("where ")
			.append("r.roleId in (:userId) ")
			.append(MessageFormat.format("and (r.roleType={0} or r.roleType={1}) ", 
			             TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key()))
			.append("and t.id = r.taskId ")
			.append(MessageFormat.format("and (t.status={0} or t.status={1}) ",TaskStatus.notstarted.getKey(),TaskStatus.marching.getKey()))
			.append(" ")
			.append("group by r.roleId");
			sqlParams.put("userId", params.get("userId"));
		}else{
			hql.append("select new map(r.roleId as users,count(t.id) as tasks) ")
			.append("from ").append(TaskInfo.class.getCanonicalName()).append(" as t,")
			.append(TaskRole.class.getCanonicalName()).append(" as r ")
			.append("where ")
			.append("t.plannedEndTime < :nowDate ")
			.append("and r.roleId in (:userId) ")
			.append(MessageFormat.format("and (r.roleType={0} or r.roleType={1}) ", 
			             TaskConstants.TaskRoleType.Manager.key(),TaskConstants.TaskRoleType.Participator.key()))
			.append(" ")
			.append("and t.id = r.taskId ")
			.append(MessageFormat.format("and (t.status={0} or t.status={1}) ",TaskStatus.notstarted.getKey(),TaskStatus.marching.getKey()))
			.append(" ")
			.append("group by r.roleId");
			sqlParams.put("nowDate", params.get("nowDate"));
			sqlParams.put("userId", params.get("userId"));
		}
		return DBAgent.find(hql.toString(), sqlParams);
	}



	/**
	 * Saves and drops the generated id; insertTaskInfo returns it instead.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void saveTaskInfo(TaskInfo taskInfo) {
		DBAgent.save(taskInfo);
	}



	/**
	 * Returns one map per task and role row for tasks in the given statuses whose planned span
	 * overlaps the window, so a task appears once for each matching holder. params must supply
	 * status, startDate, endDate, memberIds and roleTypes. The test keeps a task that starts by
	 * endDate and ends on or after startDate.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findTaskByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append(" select new Map(t.id as id,t.subject as subject,t.plannedStartTime as plannedStartTime ," +
				"t.plannedEndTime as plannedEndTime,tsr.roleId as roleId) from ");
		hql.append(TaskInfo.class.getCanonicalName()).append(" t, ");
		hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
		hql.append(" where tsr.taskId = t.id and t.status in (:status)");
		hql.append(" AND t.plannedStartTime <= :endDate");
		hql.append(" AND t.plannedEndTime >= :startDate");
		hql.append(" and tsr.roleId in(:memberIds) AND tsr.roleType in (:roleTypes)");
		return DBAgent.find(hql.toString(), params);
	}



	/**
	 * Returns tasks in the given statuses, overlapping the window, that one of the members
	 * created, with createUser returned as roleId. Tasks where any of memberIds holds a role_type
	 * above 0 are left out. params needs status, startDate, endDate and memberIds.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findArrangeTaskByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append(" select new Map(t.id as id,t.subject as subject,t.plannedStartTime as plannedStartTime ," +
				"t.plannedEndTime as plannedEndTime,t.createUser as roleId) from ");
		hql.append(TaskInfo.class.getCanonicalName()).append(" t");
		hql.append(" where t.status in (:status)");
		hql.append(" AND t.plannedStartTime <= :endDate");
		hql.append(" AND t.plannedEndTime >= :startDate");
		hql.append(" and t.createUser in(:memberIds) ");
		hql.append(" and t.id not in(select taskId from "+ TaskRole.class.getCanonicalName() +" where role_Id IN(:memberIds) and  role_type > 0)");
		return DBAgent.find(hql.toString(), params);
	}


	
	/**
	 * Returns one row per task managed by one of memberIds on which the current user holds one of
	 * roleTypes. Grouping by t.id with max() keeps a task on one row even when several members
	 * manage it; roleId is then the largest such manager id. params needs status, startDate,
	 * endDate, memberIds, currentUserId and roleTypes.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findOtherTaskByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append(" select new Map(t.id as id,max(t.subject) as subject,max(t.plannedStartTime) as plannedStartTime ," +
				"max(t.plannedEndTime) as plannedEndTime,max(tsr.roleId) as roleId) from ");
		hql.append(TaskInfo.class.getCanonicalName()).append(" t, ");
		hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
		hql.append(" where tsr.taskId = t.id and t.status in (:status)");
		hql.append(" AND t.plannedStartTime <= :endDate");
		hql.append(" AND t.plannedEndTime >= :startDate");
		hql.append(" and tsr.roleId in(:memberIds) and tsr.roleType in(" + TaskConstants.TaskRoleType.Manager.key() + ")");
		hql.append(" and t.id in (select ts.taskId from TaskRole ts where ts.roleId = :currentUserId AND ts.roleType in (:roleTypes))");
		hql.append(" group by t.id ");
		return DBAgent.find(hql.toString(), params);
	}



	/**
	 * Adds an equality filter only for keys present in params. The check uses containsKey, so a
	 * key mapped to null still adds its clause. rootTaskIds takes a collection for the in clause.
	 * An empty map returns every task.
	 */
	@Override
    @SuppressWarnings("unchecked")
    public List<TaskInfo> findTaskInfo(Map<String, Object> params) {
    	Map<String, Object> hqlParams = Maps.newHashMap();
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM TaskInfo a where 1 = 1");
		if (params.containsKey("sourceType")) {
			hql.append(" AND sourceType = :sourceType ");
			hqlParams.put("sourceType", params.get("sourceType"));
		}
		if (params.containsKey("logicalDepth")) {
			hql.append(" AND logicalDepth = :logicalDepth ");
			hqlParams.put("logicalDepth", params.get("logicalDepth"));
		}
		if (params.containsKey("rootTaskId")) {
			hql.append(" AND rootTaskId = :rootTaskId ");
			hqlParams.put("rootTaskId", params.get("rootTaskId"));
		}
		if(params.containsKey("rootTaskIds")) {
        	hql.append(" AND rootTaskId IN (:rootTaskIds) ");
			hqlParams.put("rootTaskIds", params.get("rootTaskIds"));
        }
		return DBAgent.find(hql.toString(), hqlParams);
	}

}
