/*
 * Reads and writes task feedback records through DBAgent HQL queries, and computes roll-up figures
 * for a task from its direct child tasks. The paged listing builds an HQL string aliased f and
 * adds taskId and start/end time filters. It then passes the query to handleQueryModel, which
 * appends one extra filter chosen by the condition parameter, and reads the page back out of the
 * FlipInfo. getTask4Feedback loads a task and uses findChildTaskList to sum weighted finish rates
 * and actual time over its children. The other methods are single lookups, saves, updates or bulk
 * deletes keyed by feedback ID or task ID.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**  
 * 项目任务反馈信息表DAO层实现类
 */
@SuppressWarnings("unchecked")
public class TaskFeedbackDaoImpl extends AbstractHibernateDao<TaskFeedback> implements TaskFeedbackDao {

	/**
	 * 获取分页工作反馈列表
	 * 
	 * @Title        : selectTaskFeedbackPagingList 
	 * @param fi     : FlipInfo 
	 * @param params : Map
	 * @return       : List<TaskFeedback>
	 * @throws BusinessException
	 */
	@Override
	public List<TaskFeedback> selectTaskFeedbackPagingList(FlipInfo fi, Map params)throws BusinessException {
		List<TaskFeedback> result = new ArrayList<>();
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		// The query is aliased f because handleQueryModel appends clauses that refer to
		// f.createUser, f.createTime and f.taskId.
		StringBuilder hqlStr = new StringBuilder("from " + TaskFeedback.class.getCanonicalName() + " as f where 1=1");
		// No query runs when params is null or empty; the result is then built from whatever data
		// fi already holds.
		if(params != null && params.size() > 0) {
			// Each filter is added only when its key holds non-blank text; taskId is read as text
			// for the check and bound as a Long.
			if(StringUtils.isNotBlank(ParamUtil.getString(params, "taskId"))) {
				hqlStr.append(" and f.taskId = :taskId");
				sqlParams.put("taskId", ParamUtil.getLong(params, "taskId"));
			}
			if(StringUtils.isNotBlank(ParamUtil.getString(params, "starttime"))) {
				hqlStr.append(" and f.createTime >= :startTime");
				sqlParams.put("startTime", Datetimes.parse(ParamUtil.getString(params, "starttime")));
			}
			if(StringUtils.isNotBlank(ParamUtil.getString(params, "endtime"))) {
				hqlStr.append(" and f.createTime <= :endTime");
				sqlParams.put("endTime", Datetimes.parse(ParamUtil.getString(params, "endtime")));
			}
			// The condition filter binds its own start and end bounds under separate names,
			// so the values bound from starttime/endtime are kept and both ranges apply.
			this.handleQueryModel(params, sqlParams, hqlStr);
			// Without a sort field chosen by the caller, results default to newest first.
			if(fi != null && fi.getSortField() == null) {
				fi.setSortField("createTime");
				fi.setSortOrder("desc");
			}
			// The paged rows are not taken from this call's return value; they are read back from
			// fi's data below.
			DBAgent.find(hqlStr.toString(), sqlParams, fi);
		}
		// Only non-null TaskFeedback entries are copied, so a null fi or an empty page gives an
		// empty list.
		if(fi != null &&  fi.getData() != null && fi.getData().size() > 0) {
			for(Object obj : fi.getData()) {
				if(obj != null && obj instanceof TaskFeedback) {
					result.add((TaskFeedback)obj);
				}
			}
		}
		return result;
	}

	/**
	 * 根据任务ID获取反馈列表
	 * 
	 * @Title	  : findByTaskId 
	 * @param 	  : taskId
	 * @return	  : List<TaskFeedback>
	 * @throws BusinessException
	 */
	@Override
	public List<TaskFeedback> findByTaskId(Long taskId) throws BusinessException {
		// A null taskId returns Collections.emptyList(), which is immutable, without querying;
		// otherwise all feedback for the task is returned, newest first.
		if(taskId != null) {
			Map<String, Object> params = new HashMap<>();
			StringBuilder hql = new StringBuilder("from " + TaskFeedback.class.getCanonicalName() + " where 1=1");
			hql.append(" and taskId = :taskId");
			params.put("taskId", taskId);
			hql.append(" order by createTime desc");
			return DBAgent.find(hql.toString(),params);
		}
		return Collections.emptyList();
	}

	/**
	 * 根据条件查询反馈内容及对应反馈时间
	 * 
	 * @Title        : selectTaskFeedbackDateRecords 
	 * @param  params: Map
	 * @return       : TaskFeedback
	 * @throws BusinessException
	 */
	@Override
	public TaskFeedback selectTaskFeedbackDateRecords(Map params) throws BusinessException {
		TaskFeedback result = null;
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		StringBuilder hqlStr = new StringBuilder("from " + TaskFeedback.class.getCanonicalName() + " where 1=1");
		if(params != null) {
			if(StringUtils.isNotBlank(ParamUtil.getString(params, "taskId"))) {
				hqlStr.append(" and taskId = :taskId");
				sqlParams.put("taskId", ParamUtil.getLong(params, "taskId"));
			}
		}
		// Sorting newest first and taking element 0 returns the latest feedback. With no taskId
		// given the filter is skipped, so the latest feedback of any task is returned, or null
		// when there is none.
		hqlStr.append(" order by createTime desc");
		List<TaskFeedback> taskFeedbacks = null;
		taskFeedbacks = DBAgent.find(hqlStr.toString(), sqlParams);
		if(CollectionUtils.isNotEmpty(taskFeedbacks)) {
			result = taskFeedbacks.get(0);
		}
		return result;
	}

	/**
	 * 根据ID查询反馈信息
	 * 
	 * @Title   : getById 
	 * @param id: Long
	 * @return  : TaskFeedback
	 * @throws BusinessException
	 */
	@Override
	public TaskFeedback getById(Long id) throws BusinessException {
		TaskFeedback taskFeedback = null;
		// Null and -1 are both treated as no ID and return null without a lookup; -1 is also what
		// save returns for a null feedback.
		if(id != null && id != -1L) {
			taskFeedback = (TaskFeedback) DBAgent.get(entityClass, id);
		}
		return taskFeedback;
	}

	/**
	 * 根据任务ID批量删除反馈信息
	 * 
	 * @Title        : deleteByTaskIds 
	 * @param taskIds: List<Long>
	 * @return       : int
	 * @throws BusinessException
	 */
	@Override
	public int deleteByTaskIds(List<Long> taskIds) throws BusinessException {
		// Returns the row count from the bulk delete, or -1 without touching the database when the
		// list is null or empty.
		if(CollectionUtils.isNotEmpty(taskIds)) {
			Map<String, Object> params = new HashMap<>();
			StringBuilder hql = new StringBuilder("delete from " + TaskFeedback.class.getCanonicalName() + " where taskId in (:taskIds)");
			params.put("taskIds", taskIds);
			return DBAgent.bulkUpdate(hql.toString(),params);
		}
		return -1;
	}

	/**
	 * 保存反馈信息
	 * 
	 * @Title                     : save 
	 * @param taskFeedback        : TaskFeedback
	 * @return                    : Long
	 * @throws BusinessException
	 */
	@Override
	public Long save(TaskFeedback taskFeedback) throws BusinessException {
		// A null feedback is not saved, and -1 is returned in place of a generated ID.
		if(taskFeedback != null) {
			return (Long) DBAgent.save(taskFeedback);
		}
		return -1L;
	}

	/**
	 * 更新反馈信息
	 * 
	 * @Title                     : updateTaskFeedback 
	 * @param taskFeedback        : TaskFeedback
	 * @return                    : void
	 * @throws BusinessException
	 */
	@Override
	public void updateTaskFeedback(TaskFeedback taskFeedback) throws BusinessException {
		if(taskFeedback != null) {
			DBAgent.update(taskFeedback);
		}
	}

	/**
	 * 根据ID集合批量删除反馈信息
	 * 
	 * @Title  : deleteByIds 
	 * @param  : List<Long>
	 * @return : boolean
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteByIds(List<Long> ids) throws BusinessException {
		// The method returns true in every case, including when ids is empty and nothing is
		// deleted.
		if(CollectionUtils.isNotEmpty(ids)) {
			Map<String, Object> params = new HashMap<>();
			String hql = "delete from " + TaskFeedback.class.getCanonicalName() + " where id in (:ids)";
			params.put("ids",ids);
			DBAgent.bulkUpdate(hql,params);
		}
		return true;
	}

	/**
	 * 处理查询模板
	 * 
	 * @Title        : handleQueryModel 
	 * @param params : Map
	 * @param hql    : StringBuilder 
	 * @return       : void
	 */
	private void handleQueryModel(Map params , Map<String, Object> sqlParams , StringBuilder hql) {
		String queryType = null;
		String queryValue1 = null;
		String queryValue2 = null;
		if(params != null) {
			// The condition parameter picks at most one filter; a blank or unrecognised value
			// leaves the query unchanged. Appended clauses use alias f, so the caller's query must
			// declare it.
			queryType = ParamUtil.getString(params, "condition");
			if(StringUtils.isNotBlank(queryType)) {
				if("createUser".equals(queryType)){
					queryValue1 = ParamUtil.getString(params, "queryValue","");
					if(StringUtils.isNotBlank(queryValue1)) {
						// Matches creators by member name through a subquery; the search text
						// passes through SQLWildcardUtil.escape before being wrapped in % for a
						// contains match.
						hql.append(" and f.createUser in (select o.id from "+ OrgMember.class.getCanonicalName() + " as o where o.name like :userName)");
						sqlParams.put("userName", "%" + SQLWildcardUtil.escape(queryValue1) + "%");
					}
				}else if("createTime".equals(queryType)) {
					queryValue1 = ParamUtil.getString(params, "queryValue","");
					// For this condition queryValue is the lower bound and queryValue1 the upper
					// bound; either may be given alone.
					queryValue2 = ParamUtil.getString(params, "queryValue1","");
					if(StringUtils.isNotBlank(queryValue1)) {
						hql.append(" and f.createTime >= :qStartTime");
						sqlParams.put("qStartTime", Datetimes.parse(queryValue1));
					}
					if(StringUtils.isNotBlank(queryValue2)) {
						hql.append(" and f.createTime <= :qEndTime");
						sqlParams.put("qEndTime", Datetimes.parse(queryValue2));
					}
				}else if("taskName".equals(queryType)) {
					queryValue1 = ParamUtil.getString(params, "queryValue","");
					if(StringUtils.isNotBlank(queryValue1)) {
						// Matches feedback whose task subject contains the text. Unlike the
						// user-name filter, the text is wrapped in % without escaping, so any % or
						// _ it contains act as LIKE wildcards.
						hql.append(" and f.taskId in (select t.id from " + TaskInfo.class.getCanonicalName() + " as t where t.subject like (:taskName))");
						sqlParams.put("taskName", "%"+queryValue1+"%");
					}
				}
			}
		}
	}

	/**
	 * 查询当前任务的所有父级任务下的反馈信息
	 * 
	 * @Title         : findByPath 
	 * @param taskId  : Long
	 * @return        : List<TaskFeedback>
	 * @throws BusinessException
	 */
	@Override
	public List<TaskFeedback> findByPath(Long taskId) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		// 根据当前任务的层级路径获取该任务所有的父级任务
		sql.append("from " + TaskFeedback.class.getCanonicalName() + " t where t.hierarchyPath like :tPath");
		Map<String,Object> param = new HashMap<String,Object>();
		// Matches any feedback whose hierarchyPath contains the task ID's digits anywhere, so ID
		// 12 also matches a path holding 312 or 120.
		param.put("tPath", "%"+SQLWildcardUtil.escape(String.valueOf(taskId))+"%");
		return DBAgent.find(sql.toString(),param);
	}

	/**
	 * 获取任务对象
	 * 
	 * @Title        : getTask4Feedback 
	 * @param taskId : Long
	 * @return       : TaskInfo
	 * @throws BusinessException
	 */
	@Override
	public TaskInfo getTask4Feedback(Long taskId) throws BusinessException {
		// The task is loaded first, but the sums below run even when it is null and are then
		// discarded.
		TaskInfo result = (TaskInfo) DBAgent.get(TaskInfo.class, taskId);
		List<Long> ids = new ArrayList<>();
		ids.add(taskId);
		// Only direct children, those whose parentTaskId is taskId, are summed; grandchildren are
		// not visited.
		List<TaskInfo> taskInfoList = findChildTaskList(ids);
		double taskInfoAutoFinishRate = 0;
		long taskInfoAutoActualTaskTime = 0;
		for(int i=0; i<taskInfoList.size(); i++) {
			TaskInfo ti = taskInfoList.get(i);
			// Each child contributes finishRate × weight / 100; for example, children at 50 with
			// weight 40 and 100 with weight 60 give 20 + 60 = 80.
			taskInfoAutoFinishRate += (ti.getFinishRate() * ti.getWeight() * 0.01);	
			// Actual task time is summed across children, and the running total is narrowed to int
			// on each step before being stored back in the long.
			taskInfoAutoActualTaskTime = (int)(taskInfoAutoActualTaskTime + ti.getActualTaskTime());
		}
		if(result != null) {
			result.setTaskInfoAutoActualTaskTime((long)taskInfoAutoActualTaskTime);
			//保留两位小数，四舍五入
			int scale = 2;//设置位数
			int roundingMode = 4;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
			// The weighted sum is rounded half-up to two decimals through BigDecimal, so 66.666
			// becomes 66.67 before it is set on the task.
			BigDecimal bd = new BigDecimal((double)taskInfoAutoFinishRate);
			bd = bd.setScale(scale,roundingMode); 
			taskInfoAutoFinishRate = bd.doubleValue(); 
			result.setTaskInfoAutoFinishRate(taskInfoAutoFinishRate);
		}
		return result;
	}

	/**
	 * 根据父任务ID列表查找子任务列表
	 * 
	 * @Title      : findChildTaskList 
	 * @param ids  : List<Long> 
	 * @return     : List<TaskInfo>
	 * @throws BusinessException
	 */
	private List<TaskInfo> findChildTaskList(List<Long> ids) throws BusinessException {
		List<TaskInfo> result = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(ids)) {
			Map<String, Object> params = new HashMap<>();
			StringBuilder hql = new StringBuilder();
			hql.append("from ").append(TaskInfo.class.getCanonicalName());
			// Children are ordered by planned start, then creation time; an empty or null ids list
			// returns an empty list without a query.
			hql.append(" where parentTaskId in (:ids) order by plannedStartTime asc,createTime asc");
			params.put("ids", ids);
			result= DBAgent.find(hql.toString(), params);
		}
		return result;
	}

	/**
	 * 批量更新补丁
	 * 
	 * @Title             : updateTaskFeedbackBatch 
	 * @param feedbacks   : List<TaskFeedback>
	 * @return            : void
	 */
	@Override
	public void updateTaskFeedbackBatch(List<TaskFeedback> feedbacks) {
		// Delegates the whole list to updatePatchAll inherited from AbstractHibernateDao.
		super.updatePatchAll(feedbacks);
	}
}
