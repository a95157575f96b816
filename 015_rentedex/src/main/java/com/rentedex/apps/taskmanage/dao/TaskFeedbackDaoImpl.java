/*
 * Implements task feedback persistence by building HQL strings with named parameters and passing
 * them to DBAgent to find, count, bulk-update, save and delete. The filter-driven searches read
 * string values from a loosely typed params map and append a condition only for keys that are not
 * blank. handleQueryModel then adds the shared condition/queryValue filters, which is why those
 * queries alias feedback as f. Paged searches run through a FlipInfo, and its data list is copied
 * into a typed result. getTask4Feedback loads a task and rolls up finish rate and actual time from
 * the direct children returned by findChildTaskList.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import java.math.BigDecimal;
import java.util.Collections;
import org.apache.commons.lang.StringUtils;

/**
 * Inherits entityClass, logger and updatePatchAll from AbstractHibernateDao, typed to
 * TaskFeedback.
 */
public class TaskFeedbackDaoImpl extends AbstractHibernateDao<TaskFeedback> implements TaskFeedbackDao {
    /**
     * Runs a paged feedback search into fi and returns its rows. The filters are taskId (through
     * Long.parseLong, so a non-numeric value throws NumberFormatException), then the lowercase
     * keys starttime and endtime as inclusive createTime bounds, then the condition filters of
     * handleQueryModel. With null or empty params no query runs at all.
     */
    @Override
    public List<TaskFeedback> selectTaskFeedbackPagingList(FlipInfo fi, Map params) throws BusinessException {
        List<TaskFeedback> result = new ArrayList<TaskFeedback>();
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        // The alias f is required because handleQueryModel writes its conditions against f.*. The
        // clause where 1=1 lets every optional filter start with " and".
        StringBuffer hqlStr = new StringBuffer(new StringBuilder("from ").append(TaskFeedback.class.getCanonicalName()).append(" as f where 1=1").toString());
        if(params != null && params.size() > 0){
            if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))){
                Long taskId = Long.parseLong(StringUtil.filterNullObject(params.get("taskId")));
                hqlStr.append(" and f.taskId = :taskId");
                sqlParams.put("taskId", taskId);
            }
            if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("starttime")))){
                hqlStr.append(" and f.createTime >= :startTime");
                try{
                    // A date that DateUtil cannot parse aborts the whole search with a
                    // BusinessException wrapping the ParseException.
                    sqlParams.put("startTime", DateUtil.parse(StringUtil.filterNullObject(params.get("starttime"))));
                }catch (ParseException e){
                	throw new BusinessException(e);
                }
            }
            if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("endtime")))){
                hqlStr.append(" and f.createTime <= :endTime");
                try{
                    sqlParams.put("endTime", DateUtil.parse(StringUtil.filterNullObject(params.get("endtime"))));
                }catch (ParseException e){
                	throw new BusinessException(e);
                }
            }
            handleQueryModel(params, sqlParams, hqlStr);
            // The newest-first default applies only when the caller has not picked a sort field;
            // an explicit sort is left alone.
            if(fi != null && fi.getSortField() == null){
                fi.setSortField("createTime");
                fi.setSortOrder("desc");
            }
            // The return value is not used; the rows are read back from fi.getData() below.
            DBAgent.find(hqlStr.toString(), sqlParams, fi);
        }
        // Only non-null TaskFeedback elements are copied. When fi is null or holds no data, the
        // empty list is returned.
        if(fi != null && fi.getData() != null && fi.getData().size() > 0){
            for(Object obj : fi.getData()){
                if (obj != null && obj instanceof TaskFeedback) {
                    result.add((TaskFeedback)obj);
                }
            }
            return result;
        }else{
            return result;
        }
    }

    /**
     * Returns the feedback of one task, newest first, without paging. A null or empty params map
     * skips the query and yields an empty list. A map without taskId returns feedback of every
     * task, and every other key, including condition, is ignored.
     */
    @Override
    public List<TaskFeedback> selectTaskFeedbackList(Map params) throws BusinessException {
        List<TaskFeedback> result = new ArrayList<TaskFeedback>();
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        StringBuffer hqlStr = new StringBuffer(new StringBuilder("from ").append(TaskFeedback.class.getCanonicalName()).append(" where 1=1").toString());
        if(params != null && params.size() > 0){
            if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))){
                Long taskId = Long.parseLong(StringUtil.filterNullObject(params.get("taskId")));
                hqlStr.append(" and taskId = :taskId");
                sqlParams.put("taskId", taskId);
            }
            hqlStr.append(" order by createTime desc");
            result = DBAgent.find(hqlStr.toString(), sqlParams);
        }
        return result;
    }

	/**
	 * Returns the newest feedback page by page. It covers either the explicit task IDs in taskId
	 * or, when taskId is blank, every task where the user in userId holds one of the listed role
	 * types. Date bounds come from startQueryTime/endQueryTime when condition is createTimeStr,
	 * and otherwise from startTime/endTime; handleQueryModel then adds its own filter. With null
	 * params the only restriction is the join to an existing task.
	 */
	@Override
    public List<TaskFeedback> selectNewestTaskFeedbackList(FlipInfo fi, Map params) throws BusinessException {
        List<TaskFeedback> result = new ArrayList<TaskFeedback>();
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        // The join with TaskInfo as t means feedback whose task row is gone is never returned.
        StringBuffer hqlStr = new StringBuffer(new StringBuilder("select f from ").append(TaskFeedback.class.getCanonicalName()).append(" as f, ").append(TaskInfo.class.getCanonicalName()).append(" as t where f.taskId=t.id").toString());
        if(params != null){
            if(StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))){
                    // The subquery refers to :userId and :roleType before their values are known.
                    // The early return below keeps the query from running with :userId unbound.
                    hqlStr.append(new StringBuilder(" and f.taskId in ( select r.taskId from ").append(TaskRole.class.getCanonicalName()).append(" as r where r.roleId = :userId and r.roleType in (:roleType))").toString());
                    if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("userId")))){
                        sqlParams.put("userId", Long.parseLong(StringUtil.filterNullObject(params.get("userId"))));
                    } else {
                        return result;
                    }
                    if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("roleType")))){
                        // roleType is a comma-separated list of integers, so "2,3" becomes [2, 3];
                        // any non-numeric element throws NumberFormatException.
                        String[] roleTyeps = StringUtil.filterNullObject(params.get("roleType")).split(",");
                        List<Integer> roleList = new ArrayList<Integer>();
                        for(String roleStr : roleTyeps){
                            roleList.add(Integer.parseInt(roleStr));
                        }
                        sqlParams.put("roleType", roleList);
                    } else {
                        // Without roleType, the role filter defaults to types 1, 2 and 3.
                        String[] roleTyeps = "1,2,3".split(",");
                        List<Integer> roleList = new ArrayList<Integer>();
                        for(String roleStr : roleTyeps){
                            roleList.add(Integer.parseInt(roleStr));
                        }
                        sqlParams.put("roleType", roleList);
                    }
            } else {
                hqlStr.append(" and f.taskId in (:taskIds)");
                // Here taskId holds one or more IDs as a string, which CommonTools.parseStr2Ids
                // turns into the value for the IN list.
                sqlParams.put("taskIds", CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("taskId"))));
            }
            String startTimeStr = StringUtil.filterNullObject(params.get("startTime"));
            String endTimeStr = StringUtil.filterNullObject(params.get("endTime"));
            String startQueryTimeStr = StringUtil.filterNullObject(params.get("startQueryTime"));
            String endQueryTimeStr = StringUtil.filterNullObject(params.get("endQueryTime"));
            String conditionStr = StringUtil.filterNullObject(params.get("condition"));
            try{
            	// Only condition createTimeStr switches to the *QueryTime keys. With condition
            	// createTime, the else branch applies startTime/endTime and handleQueryModel also
            	// adds qStartTime/qEndTime from queryValue/queryValue1, so both pairs of bounds
            	// can apply.
            	if(!StringUtil.checkNull(conditionStr) && "createTimeStr".equals(conditionStr)){
                    if (!StringUtil.checkNull(startQueryTimeStr)) {
                        hqlStr.append(" and f.createTime >= :startTime");
                        sqlParams.put("startTime", DateUtil.parse(startQueryTimeStr));
                    }
                    if (!StringUtil.checkNull(endQueryTimeStr)) {
                        hqlStr.append(" and f.createTime <= :endTime");
                        sqlParams.put("endTime", DateUtil.parse(endQueryTimeStr));
                    }
                }else{
                    if (!StringUtil.checkNull(startTimeStr)) {
                        hqlStr.append(" and f.createTime >= :startTime");
                        sqlParams.put("startTime", DateUtil.parse(startTimeStr));
                    }
                    if (!StringUtil.checkNull(endTimeStr)) {
                        hqlStr.append(" and f.createTime <= :endTime");
                        sqlParams.put("endTime", DateUtil.parse(endTimeStr));
                    }
                }
            }catch(ParseException e){
                // Parse failures here abort the call with BusinessException, as in the paging
                // method.
                throw new BusinessException(e);
            }
            
            handleQueryModel(params, sqlParams, hqlStr);
        }
        // Ordering is appended after every filter because HQL needs all where conditions before
        // order by.
        hqlStr.append(" order by f.createTime desc");
        DBAgent.find(hqlStr.toString(), sqlParams, fi);
        // As in the paging search, rows come only from fi, so a null fi always yields an empty
        // list.
        if(fi != null && fi.getData() != null && fi.getData().size() > 0){
        	for(Object obj : fi.getData()){
                if (obj != null && obj instanceof TaskFeedback) {
                    result.add((TaskFeedback)obj);
                }
            }
            return result;
        }else{
            return result;
        }
    }

	/**
	 * Counts the feedback rows of one task by handing the plain from-clause to DBAgent.count. A
	 * null taskId returns 0 without querying.
	 */
	@Override
	public int selectTaskFeedbackCountByTaskId(Long taskId) throws BusinessException {
        int count = 0;
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        StringBuffer hqlStr = new StringBuffer(new StringBuilder("from ").append(TaskFeedback.class.getCanonicalName()).append(" where taskId = :taskId").toString());
		if(taskId != null){
	        sqlParams.put("taskId", taskId);
	    	count = DBAgent.count(hqlStr.toString(), sqlParams);
	    }
        return count;
	}

	/**
	 * Returns the most recently created feedback, or null when none exists. It looks in the task
	 * given by taskId, or in all tasks when that key is blank or params is null. The whole
	 * matching list is loaded and only its first element is kept.
	 */
	@Override
    public TaskFeedback selectTaskFeedbackDateRecords(Map params) throws BusinessException {
    	TaskFeedback result = null;
    	Map<String, Object> sqlParams = new HashMap<String, Object>();
        StringBuffer hqlStr = new StringBuffer(new StringBuilder("from ").append(TaskFeedback.class.getCanonicalName()).append(" where 1=1").toString());
        if(params != null){
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("taskId")))) {
            	Long taskId = Long.parseLong(StringUtil.filterNullObject(params.get("taskId")));
            	hqlStr.append(" and taskId = :taskId");
                sqlParams.put("taskId", taskId);
            }
        }
        hqlStr.append(" order by createTime desc");
        List<TaskFeedback> taskFeedbacks = null;
        taskFeedbacks = DBAgent.find(hqlStr.toString(), sqlParams);
        if(CollectionUtils.isNotEmpty(taskFeedbacks)){
        	result = taskFeedbacks.get(0);
        }
        return result;
    }

	/**
	 * Returns null for a null id or for -1, the value insertTaskFeedback gives when nothing was
	 * saved; otherwise loads by primary key.
	 */
	@Override
    public TaskFeedback selectTaskFeedbackById(Long id) throws BusinessException {
        TaskFeedback taskFeedback = null;
        if (id != null && id != -1) {
            taskFeedback = (TaskFeedback)DBAgent.get(entityClass, id);
        }
        return taskFeedback;
    }

	/**
	 * Bulk-deletes all feedback of the given tasks with one HQL statement and returns the affected
	 * row count. It returns -1 when the list is null or empty, because then no statement runs.
	 */
	@Override
	public int deleteTaskFeedbackByTaskId(List<Long> taskIdList) throws BusinessException {
		int count = -1;
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(new StringBuilder("delete from ").append(TaskFeedback.class.getCanonicalName()).append(" where taskId in (:taskIds)").toString());
		if(taskIdList != null && taskIdList.size() > 0){
			params.put("taskIds", taskIdList);
			count = DBAgent.bulkUpdate(hql.toString(), params);
		}
		return count;
	}

	/**
	 * Returns the identifier DBAgent.save produces, cast to Long; a null argument is not saved and
	 * gives -1.
	 */
	@Override
	public Long insertTaskFeedback(TaskFeedback taskFeedback) throws BusinessException {
		Long id = -1L;
		if(taskFeedback != null){
			id = (Long) DBAgent.save(taskFeedback);
		}
		return id;
	}

	/**
	 * A null argument is ignored, so nothing reaches DBAgent.update.
	 */
	@Override
	public void updateTaskFeedback(TaskFeedback taskFeedback) throws BusinessException {
		if(taskFeedback != null){
			DBAgent.update(taskFeedback);
		}
	}

	/**
	 * Accepts either IDs or entity objects, which generic erasure allows despite the List<Long>
	 * type, and decides by the first element only. A null or empty list returns false.
	 */
	@Override
    public boolean deleteTaskFeedbackListById(List<Long> feedbackObjectList) throws BusinessException {
        boolean bool = false;
        if (feedbackObjectList != null && feedbackObjectList.size() > 0) {
            Object obj = feedbackObjectList.get(0);
            if(obj instanceof Long){
                int count = 0;
                Map<String, Object> params = new HashMap<String, Object>();
                String hql = new StringBuilder("delete from ").append(TaskFeedback.class.getCanonicalName()).append(" where id in (:ids)").toString();
                params.put("ids", feedbackObjectList);
                count = DBAgent.bulkUpdate(hql, params);
                // For IDs, true means at least one row was deleted; the entity branch below
                // reports true once deleteAll returns.
                if (count > 0) {
                    bool = true;
                }
            }else{
                DBAgent.deleteAll(feedbackObjectList);
                bool = true;
            }
        }
        return bool;
    }

    // ================================= 私有方法 =================================
    private void handleQueryModel(Map params, Map<String, Object> sqlParams, StringBuffer hql){
        // Appends the filter selected by params.condition to hql and binds its values in
        // sqlParams, so the caller's HQL must alias feedback as f. createUser matches members
        // whose name contains queryValue. createTime bounds createTime by queryValue and
        // queryValue1. taskName matches task subjects containing queryValue. Any other condition
        // adds nothing.
        String queryType = null;
        String queryValue1 = null;
        String queryValue2 = null;
        if(params != null){
            queryType = StringUtil.filterNullObject(params.get("condition"));
            if(!StringUtil.checkNull(queryType)){
                if("createUser".equals(queryType)){
                    queryValue1 = StringUtil.filterNullObject(params.get("queryValue"));
                    if (!StringUtil.checkNull(queryValue1)) {
                        hql.append(new StringBuilder(" and f.createUser in (select o.id from ").append(OrgMember.class.getCanonicalName()).append(" as o where o.name like :userName)").toString());
                        // The value goes through SQLWildcardUtil.escape and is then wrapped in %
                        // on both sides, giving a contains match on the member name.
                        sqlParams.put("userName", new StringBuilder("%").append(SQLWildcardUtil.escape(queryValue1)).append("%").toString());
                    }
                }else if("createTime".equals(queryType)){
                    queryValue1 = StringUtil.filterNullObject(params.get("queryValue"));
                    queryValue2 = StringUtil.filterNullObject(params.get("queryValue1"));
                    if (!StringUtil.checkNull(queryValue1)) {
                        try{
                            // The parse runs before the append, so when it throws, neither the
                            // parameter nor its condition is added and the HQL keeps matching its
                            // bound parameters.
                            sqlParams.put("qStartTime", DateUtil.parse(queryValue1));
                            hql.append(" and f.createTime >= :qStartTime");
                        }catch(ParseException e){
                            // A bad date is logged, not thrown, and adds no condition.
                            logger.error(e.getLocalizedMessage(), e);
                        }
                    }
                    if (!StringUtil.checkNull(queryValue2)) {
                        try{
                            sqlParams.put("qEndTime", DateUtil.parse(queryValue2));
                            hql.append(" and f.createTime <= :qEndTime");
                        }catch(ParseException e){
                            logger.error(e.getLocalizedMessage(), e);
                        }
                    }
                }else if("taskName".equals(queryType)){
                    queryValue1 = StringUtil.filterNullObject(params.get("queryValue"));
                    if (!StringUtil.checkNull(queryValue1)) {
                        hql.append(new StringBuilder(" and f.taskId in (select ti.id from ").append(TaskInfo.class.getCanonicalName()).append(" as ti where ti.subject like (:taskName))").toString());
                        // This value is wrapped in % without passing through
                        // SQLWildcardUtil.escape, so any % or _ inside it keeps its LIKE meaning.
                        sqlParams.put("taskName", new StringBuilder("%").append(queryValue1).append("%").toString());
                    }
                }
            }
        }
    }

	/**
	 * Finds feedback whose hierarchyPath contains the task ID's decimal text anywhere, e.g. taskId
	 * 42 gives the pattern %42%.
	 */
	@Override
	public List<TaskFeedback> findByPath(Long taskId) throws BusinessException {
		List<TaskFeedback> tList = new ArrayList<TaskFeedback>();
		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuilder("from ").append(TaskFeedback.class.getCanonicalName()).append(" t where t.hierarchyPath like:tPath").toString());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tPath", new StringBuilder("%").append(SQLWildcardUtil.escape(String.valueOf(taskId))).append("%").toString());
		tList = DBAgent.find(sql.toString(),param);
		return tList;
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
		// A null taskId returns Collections.emptyList(), which cannot be modified. Otherwise the
		// query is the same as selectTaskFeedbackList with a taskId: one task, newest first.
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
	 * 根据ID查询反馈信息
	 * 
	 * @Title   : getById 
	 * @param id: Long
	 * @return  : TaskFeedback
	 * @throws BusinessException
	 */
	@Override
	public TaskFeedback getById(Long id) throws BusinessException {
		// Same rule as selectTaskFeedbackById: null or -1 yields null without a lookup.
		TaskFeedback taskFeedback = null;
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
		// Same statement as deleteTaskFeedbackByTaskId, and -1 again signals that nothing ran.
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
	 * @throws BusinessException
	 */
	@Override
	public void save(TaskFeedback taskFeedback) {
		// The identifier DBAgent.save returns is discarded here; insertTaskFeedback is the variant
		// that hands it back.
		if(taskFeedback != null) {
			DBAgent.save(taskFeedback);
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
		// Returns true whatever the bulk delete removed, including for a null or empty list,
		// unlike deleteTaskFeedbackListById.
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
		// StringBuilder overload with the same condition keys and HQL as the StringBuffer version.
		// It reads values through ParamUtil, and StringUtils.isNotBlank treats whitespace-only
		// values as absent. Dates are parsed by Datetimes.parse outside any try block, and each
		// condition is appended before its value is bound, so a parse failure propagates to the
		// caller.
		String queryType = null;
		String queryValue1 = null;
		String queryValue2 = null;
		if(params != null) {
			queryType = ParamUtil.getString(params, "condition");
			if(StringUtils.isNotBlank(queryType)) {
				if("createUser".equals(queryType)){
					queryValue1 = ParamUtil.getString(params, "queryValue","");
					if(StringUtils.isNotBlank(queryValue1)) {
						hql.append(" and f.createUser in (select o.id from "+ OrgMember.class.getCanonicalName() + " as o where o.name like :userName)");
						sqlParams.put("userName", "%" + SQLWildcardUtil.escape(queryValue1) + "%");
					}
				}else if("createTime".equals(queryType)) {
					queryValue1 = ParamUtil.getString(params, "queryValue","");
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
						hql.append(" and f.taskId in (select ti.id from " + TaskInfo.class.getCanonicalName() + " as ti where ti.subject like (:taskName))");
						sqlParams.put("taskName", "%"+queryValue1+"%");
					}
				}
			}
		}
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
		// Loads the task and derives two roll-ups from its direct children only: summed actual
		// task time and a weighted finish rate, the sum of finishRate × weight × 0.01. For
		// example, children at 50 with weight 40 and at 100 with weight 60 give 20 + 60 = 80.0.
		// Both sums are computed even when the task is missing, but they are stored only on a
		// loaded task.
		TaskInfo result = (TaskInfo) DBAgent.get(TaskInfo.class, taskId);
		List<Long> ids = new ArrayList<>();
		ids.add(taskId);
		List<TaskInfo> taskInfoList = findChildTaskList(ids);
		double taskInfoAutoFinishRate = 0;
		long taskInfoAutoActualTaskTime = 0;
		for(int i=0; i<taskInfoList.size(); i++) {
			TaskInfo ti = taskInfoList.get(i);
			taskInfoAutoFinishRate += (ti.getFinishRate() * ti.getWeight() * 0.01);	
			taskInfoAutoActualTaskTime = (int)(taskInfoAutoActualTaskTime + ti.getActualTaskTime());
		}
		if(result != null) {
			result.setTaskInfoAutoActualTaskTime((long)taskInfoAutoActualTaskTime);
			//保留两位小数，四舍五入
			int scale = 2;//设置位数
			// 4 is the value of BigDecimal.ROUND_HALF_UP. new BigDecimal(double) keeps the exact
			// binary value, so 80.125, which is exact in binary, becomes 80.13.
			int roundingMode = 4;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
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
		// Returns children one level down only, ordered by planned start and then by creation
		// time. A null or empty ID list gives an empty list without querying.
		List<TaskInfo> result = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(ids)) {
			Map<String, Object> params = new HashMap<>();
			StringBuilder hql = new StringBuilder();
			hql.append("from ").append(TaskInfo.class.getCanonicalName());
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
		super.updatePatchAll(feedbacks);
	}

}
