/*
 * Persists and queries projects and their members through HQL handed to DBAgent or to the BaseDao
 * helpers. Queries are built by appending clauses to a StringBuilder. Values are bound either by
 * name from a map or by position from an Object array, whose order must match the placeholders.
 * The project list query joins member and project conditions from ProjectHqlUtil into one
 * statement. The other working methods are single-statement saves, updates, counts and deletes.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.enums.HqlType;
import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ProjectHqlUtil;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.rentedex.ctp.util.StringUtil;

/**
 * 
 * 项目管理配置dao接口实现层
 * 
 *
 */
public class ProjectConfigDaoImpl extends BaseDao<ProjectSummaryInfo> implements ProjectConfigDao{
	
	

	/**
	 * 查询我的项目列表(项目构件页面加载)
	 * 
	 *@param fi params
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public FlipInfo getMyProjectList(FlipInfo fi, Map params) throws BusinessException {
		// Member conditions are appended before project conditions, into the same builder and the
		// same parameter map. The HQL from selectProjectHqlByHqlType must already define the
		// aliases pm and ps, because the order clause uses them.
		StringBuilder hqlStr = new StringBuilder();
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		//hql
		hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectConfigList));
		//参数条件
		ProjectHqlUtil.setProjectMemberHqlCondtionByParams(hqlStr, params, hqlParams);
		//项目参数条件
		ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
		//排序
		hqlStr.append(" order by pm.userProjectSort, ps.beginTime desc,pm.projectId");

		// Returns the same FlipInfo it was given, after DBAgent.find has run the query with it as
		// the paging argument.
		DBAgent.find(hqlStr.toString(), hqlParams, fi);
		return fi;
	}


	/**
	 * 根据项目info对象查询相对应的项目info对象
	 * 
	 * @param bean
	 * @throws BusinessException
	 */
	@Override
	public void updateOrSaveProject(ProjectSummaryInfo bean)
			throws BusinessException {

	}

	/**
	 * 删除项目by项目info对象
	 * 
	 * @param bean
	 * @throws BusinessException
	 */
	@Override
	public void deleteProjectByPo(List<ProjectSummaryInfo> bean)
			throws BusinessException {

	}

	/**
	 * 根据项目id删除项目
	 * 
	 * @param ids
	 * @throws BusinessException
	 */
	@Override
	public void deleteProjectById(List<Long> ids) throws BusinessException {

	}

	/**
	 * 根据项目名称查询项目
	 * 
	 * @param map
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectSummaryInfo> findProjectByName(Map map) throws BusinessException {
		// The caller's map is bound as the query parameters as it stands, so it must hold
		// accountId and projectName, plus projectId and projectNumber whenever those keys are
		// non-empty. Deleted projects are skipped. Example: with projectId 7 and an empty
		// projectNumber, the query finds other live projects of the account named projectName,
		// leaving out project 7. With a projectNumber it also matches that number.
		StringBuilder hqlSbr = new StringBuilder();
		hqlSbr.append("select ps from ");
		hqlSbr.append(ProjectSummaryInfo.class.getName());
		hqlSbr.append(" ps where ps.domainId=:accountId and");
		hqlSbr.append(" ps.projectState <> ");
		hqlSbr.append(ProjectSummary.state_delete);
		hqlSbr.append(" and ");
		//修改项目时，剔除当前项目
		if (StringUtil.isNotEmpty(ParamUtil.getString(map, "projectId"))){
			hqlSbr.append(" ps.id !=:projectId and ");
		}
		if (StringUtil.isEmpty(ParamUtil.getString(map, "projectNumber"))){
			hqlSbr.append(" ps.projectName=:projectName");
		}else{
			hqlSbr.append(" (ps.projectName=:projectName or ps.projectNumber=:projectNumber)");
		}
		DBAgent dbAgent = new DBAgent();
		return dbAgent.find(hqlSbr.toString(), map);
	}


	@Override
	public void updateUserProjectSort(long projectId, Long memberId,
			int userProjectSort) {
		// Positional values go in placeholder order: the new sort value, then the project id, then
		// the member id.
		String hql = "update ProjectMemberInfo pm set pm.userProjectSort=? where pm.projectId=? and pm.memberId=?";
		super.bulkUpdate(hql, null, new Object[]{userProjectSort,projectId,memberId});
	}


	@Override
	public void saveProjectMemberInfo(List<ProjectMemberInfo> members) {
		super.savePatchAll(members);
	}


	@Override
	public void deleteProjectMemberInfo(List<Long> ids) {
		// Deletes member rows by their own ids, bound to memberList as one collection for the in
		// clause.
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(ProjectMemberInfo.class.getName());
		sb.append(" where id in (:memberList)");
		Map<String,List<Long>> params = new HashMap<String,List<Long>>();
		params.put("memberList", ids);
		DBAgent.bulkUpdate(sb.toString(), new Object[]{params});
	}


	@Override
	public void saveProjectSummaryInfo(ProjectSummaryInfo projectSummaryInfo) {
		DBAgent.save(projectSummaryInfo);
	}


	@Override
	public void updateProjectSummaryInfo(ProjectSummaryInfo projectSummaryInfo) {
        DBAgent .update(projectSummaryInfo);	
	}


	/**
	 * 项目里程碑：项目数量统计
	 * 
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public int getAccountProjectTotalNum(Long accountId)
			throws BusinessException {
		// Counts every project row whose domainId is the account, with no filter on projectState.
		StringBuilder sb = new StringBuilder();
		sb.append("from ");
		sb.append(ProjectSummaryInfo.class.getName());
		sb.append(" where domainId=:accountId");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		hqlParams.put("accountId", accountId);
		return DBAgent.count(sb.toString(), hqlParams);
	}


	/**
	 * 项目总结重启后,修改项目状态
	 * 
	 * @param projectId
	 * @throws BusinessException
	 */
	@Override
	public void restarteProject(String projectId) throws BusinessException {
		
		StringBuilder sb  = new StringBuilder();
		sb.append("update ");
		sb.append(ProjectSummaryInfo.class.getName());
		sb.append(" set projectState=?");
		sb.append(" where id=?");
		
		// Sets the project back to the isBegin state. Long.parseLong throws NumberFormatException
		// when projectId is not a decimal number.
		super.bulkUpdate(sb.toString(), null, new Object[]{Project2StateEnums.isBegin.getKey(),Long.parseLong(projectId)});

	}


	/**
	 * 根据项目id删除参与人员
	 *
	 * @param projectId
	 * @throws BusinessException
	 */
	@Override
	public void deleteProjectMemberInfoByProjectId(Long projectId)
			throws BusinessException {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ");
		sb.append(ProjectMemberInfo.class.getName());
		sb.append(" where projectId = ?");
		DBAgent.bulkUpdate(sb.toString(), new Object[]{projectId});
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectMemberInfo> findProjectMemberByProjectId(Long projectId) throws BusinessException  {
		String hql = "FROM ProjectMemberInfo pi where pi.projectId=:projectId";
		Map params = new HashMap();
		params.put("projectId", projectId);
		return DBAgent.find(hql, params);      
	}

	@Override
	public void updateProjectSummaryInfoList(List<ProjectSummaryInfo> projects) {
		DBAgent.updateAll(projects);
	}
}
