/*
 * Reads and writes project phases and, in updataProjectByField, single fields of the project
 * summary. Reads bind project or phase ids by name and order the results by dates or by phaseSort.
 * The id-list lookups return an empty list at once for null or empty ids instead of querying.
 * Batch saves and updates go through the BaseDao patch helpers, while deletes and field updates
 * run as bulk HQL through DBAgent.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 
 * 项目阶段管理Dao实现
 * 
 *
 */
public class ProjectInfoPhaseDaoImpl extends BaseDao<ProjectInfoPhase> implements ProjectInfoPhaseDao{

	/**
	 *
	 * @param projectId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Set<ProjectInfoPhase> findPhaseByProjectId(Long projectId) {
		// Runs the same ordered query as findPhaseListByProjectId, but copies the rows into a
		// HashSet, so the date order of the query is not kept in the result.
		StringBuilder hql =  new StringBuilder(50);
		hql.append("from ProjectInfoPhase where projectId=:projectId");
		//根据排序
		hql.append(" order by phaseBegintime,phaseClosetime");
		Map<String, Long> params = new HashMap<String,Long>();
		params.put("projectId", projectId);
		List<ProjectInfoPhase> projectInfoPhases = DBAgent.find(hql.toString(), params);
		Set<ProjectInfoPhase> phaseSet = new HashSet<ProjectInfoPhase>();
		phaseSet.addAll(projectInfoPhases);
		return phaseSet;
	}
		
	/**
	 *
	 * @param projectId
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<ProjectInfoPhase> findPhaseListByProjectId(Long projectId) {
		StringBuilder hql =  new StringBuilder(50);
		hql.append("from ProjectInfoPhase where projectId=:projectId");
		//根据排序
		hql.append(" order by phaseBegintime,phaseClosetime");
		Map<String, Long> params = new HashMap<String,Long>();
		params.put("projectId", projectId);
		return DBAgent.find(hql.toString(), params);
	}

	/**
	 * 保存项目阶段
	 * 
	 * @param phaseList
	 */
	@Override
	public void saveProjectInfoPhase(List<ProjectInfoPhase> phaseList) {
		super.savePatchAll(phaseList);
		
	}

	/**
	 * 根据Id删除项目阶段信息
	 *
	 * @param phaseList
	 */
	@Override
	public void deleteProjectInfoPhase(List<Long> phaseList) {
		// Deletes by phase id, with the whole id list bound once to the in clause.
		StringBuilder sb = new StringBuilder();
   		sb.append("delete from ");
   		sb.append(ProjectInfoPhase.class.getName());
   		sb.append(" where id in (:phaseList)");
   		Map params = new HashMap();
		params.put("phaseList", phaseList);
		DBAgent.bulkUpdate(sb.toString(), params);		
	}

	/**
	 * 阶段修改
	 *
	 * @param phaseList
	 */
	@Override
	public void updateProjectInfoPhase(List<ProjectInfoPhase> phaseList) {
		super.updatePatchAll(phaseList);
		
	}
	/**
	 * 单独更新项目中的某一条属性
	 *
	 * @param projectId
	 * @param field
	 * @param value
	 */
	@Override
	public void updataProjectByField(Long projectId, String field, String value) {
		// The field name chooses the clause: phaseId is bound as a Long, and a name containing
		// projectProcess is bound as a Float. Example: field projectProcess.projectState with
		// value 100 splits on the dot, sets projectProcess to 100.0 and also sets projectState to
		// the isOver key. Value 99.5 sets only projectProcess. Float.valueOf and Long.valueOf
		// throw NumberFormatException on a non-numeric value.
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder sb =  new StringBuilder();
		sb.append("update from ");  
		sb.append(ProjectSummaryInfo.class.getName());
		sb.append(" ps set ps.");
		if("phaseId".equals(field)){
			sb.append(field)
			  .append(" = :").append(field);
			params.put(field, Long.valueOf(value));
		}else if(field.indexOf("projectProcess") != -1){
			if(field.indexOf("projectState") != -1){
				String[] fieldArr = field.split("[.]");
				sb.append(fieldArr[0])
				  .append(" = :").append(fieldArr[0]);
				params.put(fieldArr[0], Float.valueOf(value));
				if("100".equals(value)){
					sb.append(" , ps.projectState = ").append(Project2StateEnums.isOver.getKey());
				}
			}else{
				sb.append(field)
				   .append(" = :").append(field);
				params.put(field, Float.valueOf(value));
			}		
		}
		sb.append(" where ps.id = :projectId");
		params.put("projectId", projectId);
		DBAgent.bulkUpdate(sb.toString(), params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectInfoPhase> findPhaseByProjectIds(List<Long> projectIds) {
		// Rows come back grouped by project id and, inside each project, ordered by phaseSort.
		if (projectIds == null || projectIds.isEmpty()) {
			return new ArrayList<ProjectInfoPhase>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectIds", projectIds);
		return DBAgent.find("from ProjectInfoPhase where projectId in (:projectIds) order by projectId, phaseSort", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectInfoPhase> findPhaseByIds(Collection<Long> phaseIds) {
		// A null or empty collection returns a new empty list, which also keeps an empty in clause
		// out of the query.
		if (phaseIds == null || phaseIds.isEmpty()) {
			return new ArrayList<ProjectInfoPhase>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phaseIds", phaseIds);
		return DBAgent.find("from ProjectInfoPhase where id in (:phaseIds) order by phaseSort", params);
	}
}
