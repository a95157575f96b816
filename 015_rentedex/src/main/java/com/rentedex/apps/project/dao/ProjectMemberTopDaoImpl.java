/*
 * Saves, counts and deletes project member top rows through DBAgent. The count and delete methods
 * build HQL from whichever keys of the params map pass StringUtil.checkNull. Ids are bound after
 * parsing as longs, so a non-numeric id throws NumberFormatException.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberTop;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 参与项目成员头部信息管理
 * 
 */
public class ProjectMemberTopDaoImpl implements ProjectMemberTopDao {

	/**
	 * 保存一条项目头部成员数据
	 * @param projectMemberTop
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Long insertProjectMemberTop(ProjectMemberTop projectMemberTop)
			throws BusinessException {
		// Returns -1 when given null, otherwise the value DBAgent.save returns, cast to Long.
		Long id = -1L;
		if(projectMemberTop!=null){
			id = (Long)DBAgent.save(projectMemberTop);
		}
		
		return id;
	}

	/**
	 * 查询项目头部成员数量
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public int selectProjectMemberTopCount(Map<String, Object> params)
			throws BusinessException {
		// A null map returns 0 without running a query. The 1=1 lets each optional filter start
		// with and; with none present, every row is counted.
		int count = 0;
		StringBuilder hqlStr = new StringBuilder();
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		
		if(params != null){
			hqlStr.append("select pt from ");
			hqlStr.append(ProjectMemberTop.class.getName());
			hqlStr.append(" pt where 1=1 ");
			
			// Filters combine with and: userId, projectId and memberId each add an equality only
			// when present.
			if(!StringUtil.checkNull(ParamUtil.getString(params, "userId"))){
				hqlStr.append(" and pt.userId = :userId");
				hqlParams.put("userId", Long.parseLong(ParamUtil.getString(params, "userId")));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))){
				hqlStr.append(" and pt.projectId = :projectId ");
				hqlParams.put("projectId", Long.parseLong(ParamUtil.getString(params, "projectId")));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "memberId"))){
				hqlStr.append(" and pt.memberId = :memberId");
				hqlParams.put("memberId", Long.parseLong(ParamUtil.getString(params, "memberId")));
			}
			
			count = DBAgent.count(hqlStr.toString(), hqlParams);
		}
		
		return count;
	}

	/**
	 * 删除项目头部成员信息
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public boolean deleteProjectMemberTopByParam(Map<String, Object> params)
			throws BusinessException {
		boolean bool = false;
		int count = 0;
		if(params != null){
			StringBuilder hqlStr = new StringBuilder();
			Map<String, Object> hqlParams = new HashMap<String, Object>();
			hqlStr.append("delete from ");
			hqlStr.append(ProjectMemberTop.class.getName());
			hqlStr.append(" where projectId = :projectId");
			// projectId is always in the where clause. When the key is missing it is bound as -1,
			// so only rows whose projectId is -1 are deleted.
			Long projectId = -1L;
			if(!StringUtil.checkNull(ParamUtil.getString(params, "projectId"))){
				projectId=ParamUtil.getLong(params, "projectId");
			}
			hqlParams.put("projectId", projectId);
			
			if(!StringUtil.checkNull(ParamUtil.getString(params, "userId"))){
				hqlStr.append(" and userId = :userId");
				hqlParams.put("userId", Long.parseLong(ParamUtil.getString(params, "userId")));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "memberId"))){
				hqlStr.append(" and memberId = :memberId");
				hqlParams.put("memberId", Long.parseLong(ParamUtil.getString(params, "memberId")));
			}
			// The two list keys are tested for presence through their string form but bound as the
			// raw collections from the map. memberIdList limits the delete to the listed members,
			// and memberIdList_ne limits it to members not listed.
			if(!StringUtil.checkNull(ParamUtil.getString(params, "memberIdList"))){
				hqlStr.append(" and memberId in (:memberIdList)");
				hqlParams.put("memberIdList", (Collection<Long>)params.get("memberIdList"));
			}
			if(!StringUtil.checkNull(ParamUtil.getString(params, "memberIdList_ne"))){
				hqlStr.append(" and memberId not in (:memberIdList_ne)");
				hqlParams.put("memberIdList_ne", (Collection<Long>)params.get("memberIdList_ne"));
			}
			count = DBAgent.bulkUpdate(hqlStr.toString(), hqlParams);
			// Returns true only when at least one row was deleted.
			if(count>0) bool = true;
		}
		return bool;
	}
}
