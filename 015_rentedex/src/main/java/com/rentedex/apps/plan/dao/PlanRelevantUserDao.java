/*
 * Declares the storage operations for plan relevant-user rows. These cover lookup by id or by
 * example with paging, filtering a plan's rows by a process value, single and batch insert, and
 * deletes by one plan id or by a String of plan ids. It also declares process and view updates,
 * plus two paged queries that take a parameter map and return the filled FlipInfo.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: 计划关联人员DAO接口类</p>
 */
public interface PlanRelevantUserDao {

	PlanRelevantUser selectById(Long id);

	List<PlanRelevantUser> selectList(PlanRelevantUser db, FlipInfo flipInfo);
	
	public List<PlanRelevantUser> selectPlanRelevantUserListByProcess(Long planId, int processValue)throws BusinessException;

	public Long insertPlanRelevantUser(PlanRelevantUser planRelevantUser)throws BusinessException;

	void insertPlanRelevantUsers(List<PlanRelevantUser> relevantUsers)throws BusinessException;

	void deleteReleUsersByPlanId(Long planId)throws BusinessException;

	/**
	 * Takes plan ids as a single String, whereas deleteReleUsersByPlanId takes one Long.
	 */
	void deleteReleUsersByPlans(String planIds)throws BusinessException;
	
	/**
	 * 更新关系RELUSER设置处理进程
	 * @param relUserId
	 * @param procValue
	 */
	public void updateRelUserProc(Long relUserId, Long procValue);

	public void updateViewedUserProc(Long relUserId,Long planId)throws BusinessException;

	int getProcesse(Long planId,Long userId);
	
	/**
	 * 查询我的计划
	 * @param fi
	 * @param params
	 * @return
	 */
	FlipInfo getMyPlans(FlipInfo fi, Map<String, Object> params);

	/**
	 * 查询我的回复
	 * @param fi
	 * @param params
	 * @return
	 */
	FlipInfo getOthersPlans(FlipInfo fi, Map<String, Object> params);

	void updatePlanRelUsersReply(Long planId);

	/**
	 * Takes the relevant-user rows themselves, unlike updatePlanRelUsersReply, which takes only a
	 * plan id.
	 */
	void updatePlanRelUsersView(List<PlanRelevantUser> relUsers)throws BusinessException;
}
