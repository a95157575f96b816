/*
 * Hibernate access to task records: each method builds an HQL string with its own named-parameter
 * map and hands it to DBAgent to find, count, bulk-delete, save or merge. Tree lookups go either
 * one level down by parentTaskId or down a whole subtree by dotted logicalPath prefix, both
 * ordered by planned start and then creation time. The statistics and member queries join tasks to
 * role rows on task id, then filter by status, role type and a planned date window. No state is
 * kept between calls.
 */
package com.rentedex.apps.taskmanage.dao;

import com.google.common.collect.Maps;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class TaskInfoDaoImpl extends AbstractHibernateDao<TaskInfo> implements TaskInfoDao {

	@Override
	@SuppressWarnings("unchecked")
	public List<TaskInfo> findByIds(List<Long> ids) throws BusinessException {
		// Null or empty ids skip the query and return a fresh mutable empty list, so no empty "in
		// ()" list is ever bound.
		List<TaskInfo> result = new ArrayList<TaskInfo>();
		if (CollectionUtils.isNotEmpty(ids)){
			Map<String, Object> params = new HashMap<String, Object>();
			// The class's canonical name serves as the entity name, so renaming or moving the
			// entity class changes the query with it.
			StringBuilder hql = new StringBuilder("from ").append(TaskInfo.class.getCanonicalName()).append(" where id in (:ids)");
			params.put("ids", ids);
			result = DBAgent.find(hql.toString(), params);
		}
		return result;
	}

    @Override
    public List<TaskInfo> selectChildTaskInfoList(List<Long> ids) throws BusinessException {
        // Only direct children are returned, one level down; findChildrenByLogicalPaths reaches
        // every depth.
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        if (CollectionUtils.isNotEmpty(ids)){
            Map<String, Object> params = new HashMap<String, Object> ();
            StringBuilder hql = new StringBuilder() ;
            hql.append("from ").append(TaskInfo.class.getCanonicalName())  ;
            hql.append(" where parentTaskId in (:ids) order by plannedStartTime asc,createTime asc");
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
    		// "1=1" is a constant true, so the parenthesised OR group can always be joined with
    		// AND.
    		hql.append(" where  1=1 ");
    		hql.append(" AND ( ");
    		// For paths ["a", "b"] this builds "logicalPath = :logicalPath_0 OR logicalPath like
    		// :childPath_0 OR ..." with values "a", "a.%", "b" and "b.%". Each path gets its own
    		// parameter names.
    		for(int i = 0; i < logicalPaths.size(); i++) {
    			hql.append(" logicalPath = :logicalPath_").append(i).append(" OR logicalPath like :childPath_").append(i);
    			params.put("logicalPath_"+i, logicalPaths.get(i));
    			params.put("childPath_"+i, logicalPaths.get(i)+".%");
    			// The separator goes only between pairs, so no OR is left dangling before the
    			// closing parenthesis.
    			if(i != logicalPaths.size()-1){
    				hql.append(" OR ");
    			}
    		}
    		hql.append(" ) ");
    		hql.append(" order by plannedStartTime asc,createTime asc ");
    		return DBAgent.find(hql.toString(), params);
    	}
    	// This list is immutable, unlike the ArrayList that findByIds returns, so callers must not
    	// add to it.
    	return Collections.emptyList();
	}
    
    @Override
    public int selectChildTaskCount(List<Long> ids) throws BusinessException {
        // Counts direct children only; null or empty ids give 0 without touching the database.
        if (CollectionUtils.isNotEmpty(ids)){
            Map<String, Object> params = new HashMap<String, Object> ();
            String hqlString = "from " + TaskInfo.class.getCanonicalName() + " where parentTaskId in (:ids)" ;
            params.put("ids", ids);
            return DBAgent.count(hqlString,params);
        }
	    return 0;
}

	@Override
	@SuppressWarnings("unchecked")
	public boolean deleteByIds(List<Long> taskIds) throws BusinessException {
		// Only task rows are deleted; role rows for the same tasks are removed separately by
		// TaskRoleDaoImpl.deleteByTaskIds. The result is true only when at least one row was
		// deleted.
		if(taskIds != null && taskIds.size() > 0){
			Map<String,Object> params = new HashMap<String,Object>();
			String hql = "delete from " + TaskInfo.class.getCanonicalName() + " where id in (:ids)";
			params.put("ids", taskIds);
			return DBAgent.bulkUpdate(hql,params) > 0;
		}
		return false;
	}

	@Override
	public void update(TaskInfo taskInfo) throws BusinessException {
		DBAgent.merge(taskInfo);
	}
	
    @Override
    @SuppressWarnings("unchecked")
    public void updateTaskInfos(List<TaskInfo> taskInfos) {
        DBAgent.updateAll(taskInfos);
    }

	@Override
	@SuppressWarnings("unchecked")
	public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(final Long sourceId) throws BusinessException {
		StringBuilder sql = new StringBuilder();
		Map<String, Object> p = new HashMap<String, Object>();
        // The constructor expression yields one TaskInfo4SourceBO per matching task, carrying only
        // id, subject and sourceRecordId rather than full entities.
        sql.append("select new com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO(id,subject,sourceRecordId) from TaskInfo where sourceId =:id");
        p.put("id", sourceId);
        return DBAgent.find(sql.toString(), p);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getOtherTaskStatistic(String listType,Map<String, Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder(200);
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		// Both branches count, per member, the not-started or marching tasks on which the member
		// is manager or participator, and return maps keyed "users" and "tasks".
		// "UnfinishStatistic" counts all such tasks; any other listType also requires
		// plannedEndTime before nowDate, so only overdue tasks are counted. Members with no
		// matching task get no row at all.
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
			// Only userId is copied from the caller's map; any other key in params is ignored.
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
			// nowDate is needed only in this branch, for the overdue test.
			sqlParams.put("nowDate", params.get("nowDate"));
			sqlParams.put("userId", params.get("userId"));
		}
		return DBAgent.find(hql.toString(), sqlParams);
	}

	@Override
	public TaskInfo getById(Long id) throws BusinessException {
		return (TaskInfo) DBAgent.get(TaskInfo.class, id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void saveTaskInfo(TaskInfo taskInfo) {
		DBAgent.save(taskInfo);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findTaskByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append(" select new Map(t.id as id,t.subject as subject,t.plannedStartTime as plannedStartTime ," +
				"t.plannedEndTime as plannedEndTime,tsr.roleId as roleId) from ");
		hql.append(TaskInfo.class.getCanonicalName()).append(" t, ");
		hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
		// There is one row per matching task-role pair, so a task shared by two listed members
		// appears twice, each time with a different roleId.
		hql.append(" where tsr.taskId = t.id and t.status in (:status)");
		hql.append(" AND t.plannedStartTime <= :endDate");
		hql.append(" AND t.plannedEndTime >= :startDate");
		hql.append(" and tsr.roleId in(:memberIds) AND tsr.roleType in (:roleTypes)");
		return DBAgent.find(hql.toString(), params);
	}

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
	
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> findOtherTaskByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// Grouping by t.id with max() on the other columns yields one row per task even when
		// several listed members manage it. In that case roleId is the largest matching manager
		// id.
		hql.append(" select new Map(t.id as id,max(t.subject) as subject,max(t.plannedStartTime) as plannedStartTime ," +
				"max(t.plannedEndTime) as plannedEndTime,max(tsr.roleId) as roleId) from ");
		hql.append(TaskInfo.class.getCanonicalName()).append(" t, ");
		hql.append(TaskRole.class.getCanonicalName()).append(" tsr ");
		hql.append(" where tsr.taskId = t.id and t.status in (:status)");
		hql.append(" AND t.plannedStartTime <= :endDate");
		hql.append(" AND t.plannedEndTime >= :startDate");
		hql.append(" and tsr.roleId in(:memberIds) and tsr.roleType in(" + TaskConstants.TaskRoleType.Manager.key() + ")");
		// This restricts results to tasks on which currentUserId holds one of roleTypes, so params
		// must supply currentUserId along with the other keys.
		hql.append(" and t.id in (select ts.taskId from TaskRole ts where ts.roleId = :currentUserId AND ts.roleType in (:roleTypes))");
		hql.append(" group by t.id ");
		return DBAgent.find(hql.toString(), params);
	}

	@Override
    @SuppressWarnings("unchecked")
    public List<TaskInfo> findTaskInfo(Map<String, Object> params) {
    	// Only the four keys checked below become conditions, so an empty map returns every task.
    	// The test is containsKey, so a key present with a null value still adds its condition.
    	Map<String, Object> hqlParams = Maps.newHashMap();
		StringBuilder hql = new StringBuilder();
		// "1 = 1" lets each optional filter begin with AND whatever its order.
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
