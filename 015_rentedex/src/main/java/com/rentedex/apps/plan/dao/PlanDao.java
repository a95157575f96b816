package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 个人计划DAO接口类</p>
 */
public interface PlanDao {

	/**
	 * Reads one plan by primary key. Callers passing an id that may not exist should be ready for
	 * no result.
	 */
	Plan selectById(Long id);

	List<Plan> selectList(Plan db, FlipInfo flipInfo);

	Long insertPlan(Plan plan)throws BusinessException;

	boolean deletePlan(Long planId)throws BusinessException;

	boolean deletePlans(List<Plan> plan)throws BusinessException;

	Long updatePlan(Plan plan)throws BusinessException;

	public List<Plan> getMyPlanList(FlipInfo fi, Map params);

	/**
	 * Overloaded below with a period argument; this form takes no period filter.
	 */
	List<Plan> findByMemberIdAndSenderId(Long memberId,  Long senderId);

	List<Plan> findByMemberIdAndSenderId(Long memberId,  Long senderId, int period);
	
	/**
	 * The first argument is named planId although the method name refers to a project.
	 */
	List<Plan> findByProjectId(Long planId, Long userId) ;

	List<Plan> findByProjectId(Long id, Long mentionedId, int period) ;

	List<Plan> findByProjectCondition(String content, Long id, Long mentionedId,
			Map<String, Object> map);

	/**
	 * The parameters are primitive long, so a null Long passed by a caller throws
	 * NullPointerException when it is unboxed, before the call is made.
	 */
	int getRefType(long id, long fromId);

	Plan getLastPlan(Long userId, String type) throws BusinessException;
	
	/**
	 * 查看部门计划
	 *
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo getDepartmentPlan(FlipInfo fi, Map<String, Object> params);
	
	
	/**
	 * 撤销新建计划时删除关联数据
	 *
	 * @param params
	 */
	public void deleteRelDep(Map<String, Object> params);


	/**
	 * Returns a list rather than a boolean; callers decide from its contents whether the plan
	 * counts as repeated.
	 */
	List<Plan> isPlanRepeated(Plan plan)throws BusinessException;

	/**
	 * 获取日历视图的周计划
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	List<Plan> getPlanForCalendar(Map<String,Object> map) throws BusinessException;

	/**
	 * 查询桌面待办
	 * @param type 类型
	 * @param count 数量
	 * @param departments 单位列表
	 * @return
	 */
	List<SimplePlanBO> getPlanListByTypeAndCount(PlanTypeEnum type, int count, List<Long> departments);
	/**
	 * 查询全局搜索
	 * @param fi 分页信息
	 * @param params 查询条件
	 * @return
	 */
	FlipInfo getPlanListByConditions(FlipInfo fi, Map<String,Object> params);

	List<Plan> iSearch(ConditionModel cond);
	
	/**
	 * Returns Integer rather than int, so callers should not assume it can be unboxed without a
	 * check.
	 */
	Integer findIndexResumeCount(final Date startTime, final Date endTime);

	/**
	 * 获取日总结或周计划的推送信息
	 * 
	 * @param startTime
	 * @param endTime
	 * @param fi
	 * @return
	 */
	List<Long> findIndexResumeIDList(final Date startTime, final Date endTime, final FlipInfo fi);

	/**
	 * 计划列表
	 * @param fi
	 * @param params
	 * @return
	 */
	List<Plan> getAllplansForMe(FlipInfo fi, Map<String, Object> params);
	/*******************首页我发出的计划列表*********************/
	List getMySendPlanList(Long userId, int type,String dateType);
	
	/*********************判断当前用户对该条计划是否已读**********************/
	public int getProcess(long planId,long senderId);


	/**
	 * 获取收到留言的所属计划
	 * @param params
	 * @return
	 */
	List<Plan> getAllplansForMeForReferMe(Map<String, Object> params);

	/**
	 * 查询桌面待办
	 * @param type 类型
	 * @param count 数量
	 * @param departments 单位列表
	 * @return
	 * @param recordIds
	 */
	List<SimplePlanBO> getPlanListByTypeAndCountForMentionMe(PlanTypeEnum type, int count, List<Long> departments, List<Long> recordIds);
}
