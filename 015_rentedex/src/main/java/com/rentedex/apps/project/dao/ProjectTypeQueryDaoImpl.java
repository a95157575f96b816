/*
 * Loads project types either by id or through an HQL query built from a parameter map.
 * selectProjectTypeList starts from the ProjectTypeQuery base statement with alias pt and adds an
 * optional account filter. It then either limits the result to the given type ids, or adds the
 * types used by projects found through a member subquery.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.enums.HqlType;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ProjectHqlUtil;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 项目类型查询Dao类</p>
 * <p>Description : 项目类型查询Dao类Impl层</p>
 */
public class ProjectTypeQueryDaoImpl extends AbstractHibernateDao<ProjectType> implements ProjectTypeQueryDao {

    
	/**
	 * 根据项目类型ID查询项目类型
	 */
    @Override
    public ProjectType selectProjectTypeById(Long projectTypeId) throws BusinessException {
        return (ProjectType) DBAgent.get(entityClass, projectTypeId);
    }
    
    @Override
    public List<ProjectType> selectProjectTypeList(Map<String, Object> params) throws BusinessException {
        List<ProjectType> resulstList = new ArrayList<ProjectType>();
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        
        // A null map returns an empty list, while an empty map runs the base query unfiltered.
        if (params != null) {    
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectTypeQuery));  
            
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("accountId")))) {
                hqlStr.append(" and pt.accountId = :accountId");
                hqlParams.put("accountId", Long.parseLong(StringUtil.filterNullObject(params.get("accountId"))));
            }  
            
            // projectType takes priority: when it is present, the memberId branch below is skipped
            // even if memberId is set. CommonTools turns the string into the id list.
            if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectType")))) {
                List<Long> idList = CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("projectType")));
                hqlStr.append(" and pt.id in (:projectTypeId)");
                hqlParams.put("projectTypeId", idList);
            } else if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberId")))) {
                // Because and binds tighter than or in HQL, the subquery becomes one alternative
                // to all the preceding conditions together. A type matches if it meets those
                // conditions or is used by a project in the subquery.
                hqlStr.append(" or pt.id in (");
                hqlStr.append("select distinct ps.projectTypeId from ");
                hqlStr.append(ProjectSummaryInfo.class.getName());
                hqlStr.append(" ps, ");
                hqlStr.append(ProjectMemberInfo.class.getName());
                hqlStr.append(" pm where ps.id=pm.projectId ");
                hqlStr.append(" and ps.projectState <> 4");
                // Both helpers run before the closing parenthesis, so their conditions and
                // parameters apply inside the subquery over ps and pm, which also leaves out state
                // 4.
                ProjectHqlUtil.setProjectMemberHqlCondtionByParams(hqlStr, params, hqlParams);
                ProjectHqlUtil.setProjectHqlCondtionByParams(hqlStr, params, hqlParams);
                hqlStr.append(")");
            }    
            resulstList = DBAgent.find(hqlStr.toString(), hqlParams);
        }
        return resulstList;
    }

}
