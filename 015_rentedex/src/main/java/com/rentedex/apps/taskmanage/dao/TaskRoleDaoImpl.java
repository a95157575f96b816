/*
 * Reads and writes TaskRole rows through the static DBAgent helper, building an HQL string with
 * named parameters on each call. The deletes and the count run a statement only when their input
 * is present, and otherwise return a sentinel of -1 or 0. The saves report how many entities
 * DBAgent.saveAll returned. The lookups order roles by roleType ascending, and findTaskRoles also
 * drops one role id and any non-positive role type.
 */
package com.rentedex.apps.taskmanage.dao;

import com.rentedex.apps.taskmanage.po.TaskRole;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class TaskRoleDaoImpl implements TaskRoleDao {
	@Override
	public int deleteTaskRoleByTaskId(List<Long> taskIdList) throws BusinessException {
		// -1 means no delete ran because the list was null or empty; 0 would mean the statement
		// ran and matched nothing.
		int count = -1;
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("delete from ").append(TaskRole.class.getCanonicalName()).append(" where taskId in (:taskIds)");
		if (taskIdList != null && taskIdList.size() > 0) {
			params.put("taskIds", taskIdList);
			count = DBAgent.bulkUpdate(hql.toString(), params);
		}
		return count;
	}

	/**
	 * 添加任务角色
	 */
	@Override
	public int insertTaskRoles(List<TaskRole> taskRoles) throws BusinessException {
		int count = 0;
		List<TaskRole> roles = null;
		// Null or empty input skips saveAll, so roles stays null and the method returns 0.
		if (CollectionUtils.isNotEmpty(taskRoles)) {
			roles = DBAgent.saveAll(taskRoles);
		}
		// The count is the size of the list saveAll hands back; for example, three roles passed in
		// and three returned give 3.
		if (roles != null) {
			count = roles.size();
		}
		return count;
	}

	@Override
	public int selectTaskRolesCount(Map<String, Object> paramMap) throws BusinessException {
		int count = 0;
		Map<String, Object> SqlParams = new HashMap<String, Object>();
		// Starting with 1=1 lets each optional filter below be appended with a plain " and"
		// clause.
		StringBuilder hql = new StringBuilder().append("from ").append(TaskRole.class.getCanonicalName()).append(" as r where 1=1");
		if (paramMap != null) {
			// roleId is a string that CommonTools.parseStr2Ids turns into a list bound to the IN
			// clause.
			if (!StringUtil.checkNull(ParamUtil.getString(paramMap, "roleId"))) {
				hql.append(" and r.roleId in (:roleId)");
				SqlParams.put("roleId", CommonTools.parseStr2Ids(ParamUtil.getString(paramMap, "roleId")));
			}
			if (!StringUtil.checkNull(ParamUtil.getString(paramMap, "roleType"))) {
				hql.append(" and r.roleType = :roleType");
				// Integer.parseInt throws NumberFormatException for a non-numeric roleType, and
				// Long.parseLong below does the same for taskId.
				SqlParams.put("roleType", Integer.parseInt(ParamUtil.getString(paramMap, "roleType")));
			}
			if (!StringUtil.checkNull(ParamUtil.getString(paramMap, "taskId"))) {
				hql.append(" and r.taskId = :taskId");
				SqlParams.put("taskId", Long.parseLong(ParamUtil.getString(paramMap, "taskId")));
			}
			// Runs only for a non-null map; if no filter was added, the query counts every
			// TaskRole row.
			count = DBAgent.count(hql.toString(), SqlParams);
		}
		return count;
	}



	@Override
	public int deleteByTaskIds(List<Long> taskIdList) throws BusinessException {
		int count = -1;
		Map<String, Object> params = new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder("delete from " + TaskRole.class.getCanonicalName() + " where taskId in (:taskIds)");
		if(taskIdList != null && taskIdList.size() > 0){
			params.put("taskIds", taskIdList);
			count = DBAgent.bulkUpdate(hql.toString(),params);
		}
		return count;
	}



	@Override
	public int saveTaskRoles(List<TaskRole> taskRoles) throws BusinessException {

		int count = 0 ;
		List<TaskRole> roles = null;
		if(CollectionUtils.isNotEmpty(taskRoles)){
			roles = DBAgent.saveAll(taskRoles);
		}
		if(roles != null){
			count = roles.size();
		}
		return count;
	}



	@Override
	@SuppressWarnings("unchecked")
	public List<TaskRole> findTaskRoles(Map<String, Object> roleInfo) throws BusinessException{

		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder hql =new StringBuilder();
		// roleInfo must not be null; taskId is read through toString, so either a Long or a
		// numeric String works.
		if(roleInfo.get("taskId") != null){
			hql.append(" from ").append(TaskRole.class.getCanonicalName()).append(" where  taskId = :taskId ");
			params.put("taskId", Long.parseLong(roleInfo.get("taskId").toString()));
		}
		// Excludes the role whose roleId equals the currentUserId value, which is bound as given
		// without conversion.
		hql.append(" AND roleId <> :roleId ");
		params.put("roleId", roleInfo.get("currentUserId"));
		// Only role types above 0 are returned, lowest type first.
		hql.append("  AND roleType > 0 order by roleType asc ");
		return DBAgent.find(hql.toString(), params);
	}



	@Override
	@SuppressWarnings("unchecked")
	public List<TaskRole> findTaskRolesById(Long taskId) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		// Unlike findTaskRoles, no role id or role type filter applies, so every role of the task
		// is returned, ordered by roleType.
		hql.append(" from ").append(TaskRole.class.getCanonicalName()).append(" where  taskId = :taskId ");
		params.put("taskId", taskId);
		hql.append("order by roleType asc ");
		return DBAgent.find(hql.toString(), params);
	}


	
	@Override
	@SuppressWarnings("unchecked")
	public List<TaskRole> findTaskRole(List<Long> taskIds, List<Integer> roleTypes) {
		// Uses the short entity name TaskRole. A null or empty list yields an empty result.
		if (CollectionUtils.isEmpty(taskIds) || CollectionUtils.isEmpty(roleTypes)) {
			// Returning a new list instead of null keeps the @Nonnull promise declared in
			// TaskRoleDao.
			return new ArrayList<TaskRole>();
		}
		String hql = "from TaskRole where taskId IN (:taskIds) AND roleType IN (:roleTypes) order by roleType";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("taskIds", taskIds);
		params.put("roleTypes", roleTypes);
		return DBAgent.find(hql, params);
	}

}
