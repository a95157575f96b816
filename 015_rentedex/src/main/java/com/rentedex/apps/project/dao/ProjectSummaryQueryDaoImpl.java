/*
 * Reads and writes project summary records through DBAgent and the inherited Hibernate DAO, mostly
 * by building HQL text together with a matching map of named parameters. Filtered queries start
 * from a base statement that ProjectHqlUtil picks for an HqlType. Optional conditions are then
 * appended, each adding its clause and its bound value in the same step, and any order by clause
 * comes last. Paged lists let DBAgent fill a FlipInfo, then take the ProjectSummaryInfo from the
 * first column of each returned row. Most of the project-summary queries leave out projects in
 * state 4.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.enums.HqlType;
import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ProjectHqlUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>Title       : 项目管理查询Dao实现类</p>
 * <p>Description : 项目管理查询Dao实现类层</p>
 */
public class ProjectSummaryQueryDaoImpl extends AbstractHibernateDao<ProjectSummaryInfo> implements ProjectSummaryQueryDao{
		
	@Override
	public List<ProjectSummaryInfo> findSimpleProjectListByAccount(Long accountId){
		// Selects only id, name and start time through a constructor expression, so the returned
		// objects carry just those three fields. Distinct drops repeated rows, and results are
		// sorted newest start time first.
		StringBuilder hql = new StringBuilder();
        // The deleted-state constant is written into the query text as a literal rather than bound
        // as a parameter.
        hql.append(new StringBuilder("select distinct new ProjectSummaryInfo(ps.id,ps.projectName,ps.beginTime) from ProjectSummaryInfo ps where ps.projectState <> ").append(ProjectSummary.state_delete).toString());
        hql.append(" and ps.domainId=:domainId order by ps.beginTime desc");        
        Map params = new HashMap();
        params.put("domainId", accountId);	        
        return DBAgent.find(hql.toString(), params);
	}
	
	/**
	 * 根据项目ID查询项目信息
	 */
	@Override
	public ProjectSummaryInfo selectProjectSummaryById(Long projectId) throws BusinessException {
		// Loads by primary key using the entity class held by the generic DAO base, and casts the
		// result straight to ProjectSummaryInfo.
		return (ProjectSummaryInfo) DBAgent.get(entityClass, projectId);
	}
	
    @Override
    public List<ProjectSummaryInfo> selectProjectSummaryList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<ProjectSummaryInfo> projectSummaryList = new ArrayList<ProjectSummaryInfo>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        // A null or empty map skips the query and yields an empty list, so callers must pass at
        // least one entry to get any projects.
        if (params != null && params.size() > 0) {               
            // Every later condition begins with ' and', so this base join of summaries and members
            // must already end inside a where clause. It must also declare the ps and pm aliases
            // used below.
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectSummaryAndProjectMember));
            hqlStr.append(" and ps.projectState <> 4");
            // Member conditions go in before project conditions. Both helpers write into hqlStr
            // and hqlParams, and they must run before the order by is appended.
            ProjectHqlUtil.setProjectMemberHqlCondtionByParams(hqlStr, params, hqlParams);
            ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
            // Sorts by the member's own sort value first, then by newest start time, with
            // projectId breaking ties.
            hqlStr.append(" order by pm.userProjectSort, ps.beginTime desc,pm.projectId");
            
            // The page bounds and the fetched rows both live in fi. The return value is ignored,
            // and the rows are read back from fi.getData().
            DBAgent.find(hqlStr.toString(), hqlParams, fi);
            
            if (fi != null && CollectionUtils.isNotEmpty(fi.getData())) {
                for (int i = 0; i < fi.getData().size(); i++) {
                    // Each row of the join is an Object[] whose first column holds the summary. A
                    // row of any other shape would fail this cast, and rows whose first column is
                    // null or of another type are skipped.
                    Object[] obj = (Object[]) fi.getData().get(i);
                    if (obj[0] != null && obj[0] instanceof ProjectSummaryInfo) {
                        ProjectSummaryInfo projectSummary = (ProjectSummaryInfo) obj[0];
                        projectSummaryList.add(projectSummary);
                    }
                }
                return projectSummaryList;
            }
        }
        // Reached with an empty list when params is empty or null, when fi is null, or when the
        // page holds no rows.
        return projectSummaryList;
    }
    
    @Override
    public int selectProjectSummaryCount(Map<String, Object> params) throws BusinessException {       
        // Builds the same filtered query as selectProjectSummaryList without the order by, so the
        // count matches the rows that list pages over. A null or empty map returns 0.
        int count = 0;
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        if (params != null && params.size() > 0) {            
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectSummaryAndProjectMember));
            hqlStr.append(" and ps.projectState <> 4");
            ProjectHqlUtil.setProjectMemberHqlCondtionByParams(hqlStr, params, hqlParams);
            ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
            
            count = DBAgent.count(hqlStr.toString(), hqlParams);
        }
        return count;
    }
    
    @Override
    public int selectMarkProjectCount(Map<String, Object> params) throws BusinessException {       
        int count = 0;
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        // Starts from the summary-and-mark join, whose pk alias holds the mark rows. A null or
        // empty map returns 0 without querying.
        if (params != null && params.size() > 0) {           
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectSummaryAndProjectMark));
            // As in selectMarkProjectSummaryList, state 2 is also excluded when from is
            // "myProjectSection".
            hqlStr.append(" and ps.projectState <> 4");
            if (params.get("from") != null && "myProjectSection".equals(params.get("from"))) {
                hqlStr.append(" and ps.projectState <> 2");
            }
            
            // memberId is applied only when it is present after null filtering. A value that is
            // not a number makes parseLong throw NumberFormatException.
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberId")))) {
                hqlStr.append(" and pk.memberId = :memberId ");
                hqlParams.put("memberId", Long.parseLong(StringUtil.filterNullObject(params.get("memberId"))));
            }
            
            // Project conditions come before mark conditions, the same order used in
            // selectMarkProjectSummaryList, so both methods build matching where clauses.
            ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
            ProjectHqlUtil.setMarkProjectHqlCondtionByParams(hqlStr, params, hqlParams);            
            
            count = DBAgent.count(hqlStr.toString(), hqlParams);
        }
        return count;
    }

    @Override
    public List<ProjectSummaryInfo> selectMarkProjectSummaryList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<ProjectSummaryInfo> projectSummaryList = new ArrayList<ProjectSummaryInfo>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        if (params != null && params.size() > 0) {
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectSummaryAndProjectMark));
            hqlStr.append(" and ps.projectState <> 4");
            
            if (params.get("from") != null && "myProjectSection".equals(params.get("from"))) {
                hqlStr.append(" and ps.projectState <> 2");
            }
            
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberId")))) {
                hqlStr.append(" and pk.memberId = :memberId ");
                hqlParams.put("memberId", Long.parseLong(StringUtil.filterNullObject(params.get("memberId"))));
            }
            
            ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
            ProjectHqlUtil.setMarkProjectHqlCondtionByParams(hqlStr, params, hqlParams);
            
            // Most recently marked first, with ps.id ordering projects marked at the same time.
            hqlStr.append(" order by pk.markTime desc,ps.id");
            
            DBAgent.find(hqlStr.toString(), hqlParams, fi);   
            
            if (fi != null && CollectionUtils.isNotEmpty(fi.getData())) {
                for (int i = 0; i < fi.getData().size(); i++) {
                    // As in selectProjectSummaryList, only the first column of each row is kept.
                    Object[] obj = (Object[]) fi.getData().get(i);
                    if (obj[0] != null && obj[0] instanceof ProjectSummaryInfo) {
                        ProjectSummaryInfo projectSummary = (ProjectSummaryInfo) obj[0];
                        projectSummaryList.add(projectSummary);
                    }
                }
                return projectSummaryList;
            }
        }
        return projectSummaryList;
    }
    
    @Override
    public List<OrgMember> selectMemberList(Map<String, Object> params) throws BusinessException {
        List<OrgMember> resultList = new ArrayList<OrgMember>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        // Only null is rejected here. An empty map runs the base query with no extra filter.
        if (params != null) {            
            // The result is returned as OrgMember rows, so the base statement chosen here must
            // select organisation members.
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectMemberAndOrgMemberToMember));
            
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectId")))) {
                hqlStr.append(" and pm.projectId = :projectId ");
                hqlParams.put("projectId", Long.parseLong(StringUtil.filterNullObject(params.get("projectId"))));
            }
            
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberType")))) {
                hqlStr.append(" and pm.memberType = :memberType");
                // memberType is matched by equality against a single parsed int. A non-numeric
                // value throws NumberFormatException.
                hqlParams.put("memberType", Integer.parseInt(StringUtil.filterNullObject(params.get("memberType"))));
            }            
            resultList = DBAgent.find(hqlStr.toString(), hqlParams);
        }
        return resultList;
    }
    
    @Override
    public List<ProjectMemberInfo> selectProjectMemberList(Map<String, Object> params) throws BusinessException {
        List<ProjectMemberInfo> resultList = new ArrayList<ProjectMemberInfo>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        if (params != null) {           
            hqlStr.append("select pm from ");
            hqlStr.append(ProjectMemberInfo.class.getName());
            // 'where 1=1' lets each optional filter start with ' and' whether or not an earlier
            // filter was added.
            hqlStr.append(" pm where 1=1 ");
            
            if (!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))) {
                hqlStr.append(" and pm.projectId = :projectId ");
                hqlParams.put("projectId", Long.parseLong(ParamUtil.getString(params, "projectId")));
            }

            if (!StringUtil.checkNull(ParamUtil.getString(params, "memberId"))) {
                hqlStr.append(" and pm.memberId = :memberId");
                hqlParams.put("memberId", Long.parseLong(ParamUtil.getString(params, "memberId")));
            }
            
            // A String memberType is turned into a list by TaskUtils, and any other value is read
            // as one int through ParamUtil. Either way it is bound as a list for the in clause.
            if (!StringUtil.checkNull(ParamUtil.getString(params, "memberType"))) {               
                List<Integer> memberTypeList = null;
                if(params.get("memberType") instanceof String){
                	memberTypeList = TaskUtils.convertStringToList(ParamUtil.getString(params,"memberType"));
                } else{
                	memberTypeList = new ArrayList<Integer>();
                    memberTypeList.add(ParamUtil.getInt(params,"memberType"));       
                }
                hqlStr.append(" and pm.memberType in (:memberType)");
                hqlParams.put("memberType", memberTypeList);
            }           
            
            // Members come back ordered by memberSort. A null map returns the empty list without
            // querying.
            hqlStr.append(" order by pm.memberSort");
            
            resultList = DBAgent.find(hqlStr.toString(), hqlParams);
        }
        return resultList;
    }
    
    @Override
    public List<ProjectMemberTop> selectProjectMemberTop(Map<String, Object> params) throws BusinessException {
        List<ProjectMemberTop> resultList = new ArrayList<ProjectMemberTop>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        if (params != null) {
            hqlStr.append("select pt from ");
            hqlStr.append(ProjectMemberTop.class.getName());
            // Uses the same 1=1 pattern, filters optionally by project and user, and returns the
            // newest createTime first.
            hqlStr.append(" pt where 1=1 ");

            if (!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))) {
                hqlStr.append(" and pt.projectId = :projectId ");
                hqlParams.put("projectId", Long.parseLong(ParamUtil.getString(params, "projectId")));
            }
            
            if (!StringUtil.checkNull(ParamUtil.getString(params, "userId"))) {
                hqlStr.append(" and pt.userId = :userId");
                hqlParams.put("userId", Long.parseLong(ParamUtil.getString(params, "userId")));
            }
            
            hqlStr.append(" order by pt.createTime desc");            
            resultList = DBAgent.find(hqlStr.toString(), hqlParams);
        }
        return resultList;
    }
    
    @Override
    public int selectProjectMemberCount(Map<String, Object> params) throws BusinessException {
        int count = 0;
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        if (params != null) {           
            hqlStr.append("select pm from ");
            hqlStr.append(ProjectMemberInfo.class.getName());
            // Counts member rows filtered only by projectId. Any memberId or memberType entries in
            // the map are ignored here.
            hqlStr.append(" pm where 1=1 ");
            
            if (!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))) {
                hqlStr.append(" and pm.projectId = :projectId ");
                hqlParams.put("projectId", Long.parseLong(ParamUtil.getString(params, "projectId")));
            }
                    
            count = DBAgent.count(hqlStr.toString(), hqlParams);
        }       
        return count;
    }

    @Override
	public void removeProjectSummary(ProjectSummaryInfo projectSummary) {
		// Removes the row itself, unlike updateProjectSummaryState, which keeps it.
		super.delete(projectSummary);
	}

	@Override
	public void updateProjectSummaryState(ProjectSummaryInfo projectSummary) {
		// Sets state_delete on the passed object and saves it, so the record stays and queries
		// that exclude that state stop returning it.
		projectSummary.setProjectState(ProjectSummary.state_delete.byteValue());
		super.update(projectSummary);
	}
    

    @Override
    @SuppressWarnings("unchecked")
    public List<ProjectSummaryInfo> selectProjectByName(String projectName, Long accountId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Matches the exact name within one account and skips state 4. More than one project can
        // match, so a list is returned.
        params.put("projectName", projectName);
        params.put("accountId", accountId);
        return DBAgent.find("from " + ProjectSummaryInfo.class.getName()
                + " ps where ps.projectName = :projectName and ps.domainId = :accountId and ps.projectState <> 4", params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ProjectSummaryInfo> selectProjects(String property, List<Long> values) throws BusinessException {
        // A null or empty list returns at once, so no query with an empty in clause is run.
        if (CollectionUtils.isEmpty(values)) {
            return new ArrayList<ProjectSummaryInfo>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("values", values);
        // property is written into the query text as a field name of ps, while the ids are bound
        // as the values parameter.
        return DBAgent.find("from " + ProjectSummaryInfo.class.getName() + " ps where ps." + property
                + " in (:values) and ps.projectState <> 4 order by ps.beginTime desc", params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ProjectSummaryInfo> findAutoChangePhaseProject() throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        // Matches every project whose state equals the isBegin key, across all accounts, since no
        // domain filter is applied.
        params.put("projectState", Project2StateEnums.isBegin.getKey());
        return DBAgent.find("from " + ProjectSummaryInfo.class.getName() + " ps where ps.projectState = :projectState", params);
    }
}
