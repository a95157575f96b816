package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectMemberInfoDaoImpl extends BaseHibernateDao<ProjectMemberInfo> implements ProjectMemberInfoDao{

	@Override
	public List<ProjectMemberInfo> findProjectMemberList(List<Long> projectIds, Integer... roles) {
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "FROM " + ProjectMemberInfo.class.getCanonicalName() + " WHERE projectId in (:projectId) ";
		params.put("projectId", projectIds);
		// The role filter is skipped for a null or empty array. A call with no role arguments passes
		// an empty array, so no filter is added.
		if(roles != null && roles.length > 0) {
			hql += "AND memberType in (:memberType)";
			params.put("memberType", roles);
		}
		return super.find(hql, -1, -1, params, new Object[0]);
	}
}
