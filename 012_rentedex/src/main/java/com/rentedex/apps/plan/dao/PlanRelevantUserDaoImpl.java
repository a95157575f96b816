/*
 * Reads and writes the rows that tie a user (refUserId) to a plan with DBAgent HQL, where each row
 * holds a relation type, a sortId and a process state. Process 1 is set for users marked processed
 * or who commented on the plan, and 2 for users who viewed it. The view updates never overwrite a
 * 1 with a 2. Saving a list renumbers sortId so selectList returns users in saved order.
 * getMyPlans and getOthersPlans page through one user's rows and turn each plan, type and process
 * triple into a PlanBO.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class PlanRelevantUserDaoImpl implements PlanRelevantUserDao{
	
	/**
	 * Only insertPlanRelevantUsers writes to this log, when a batch save fails.
	 */
	private final Log LOG = CtpLogFactory.getLog(PlanRelevantUserDaoImpl.class);
	
	@Override
	public PlanRelevantUser selectById(Long planRelevantUserId) {
		return null;
	}

	@Override
	public List<PlanRelevantUser> selectList(PlanRelevantUser relevantUser,FlipInfo fi) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		hql.append("from PlanRelevantUser reuser ");
		hql.append("where reuser.plan.id = :planid");
		params.put("planid", relevantUser.getPlan().getId());
		hql.append(" order by reuser.sortId asc");
		List<PlanRelevantUser> relevantUsers = DBAgent.find(hql.toString(), params,fi);
		return relevantUsers;
	}

	/**
	 * 根据计划ID获取相关人员列表
	 * @param planId 计划ID
	 * @param process 处理状态
	 * @return
	 * @throws BusinessException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<PlanRelevantUser> selectPlanRelevantUserListByProcess(
			Long planId,
			int process) throws BusinessException {

		StringBuilder hql = new StringBuilder();
    	Map<String, Object> params = new HashMap<String, Object>();
        hql.append("from PlanRelevantUser reuser ");
        hql.append("where reuser.plan.id = :planid");
        hql.append(" and process = :proc");
        params.put("planid", planId);
        params.put("proc", process);
        List<PlanRelevantUser> relevantUsers = DBAgent.find(hql.toString(), params);
        return relevantUsers;
	}
	
	@Override
	public Long insertPlanRelevantUser(PlanRelevantUser relevantUser)
			throws BusinessException {
		DBAgent.save(relevantUser);
		
		return relevantUser.getId();
	}


	@Override
	public void insertPlanRelevantUsers(List<PlanRelevantUser> relevantUsers)
			throws BusinessException {
		// A null or empty list does nothing.
		if(relevantUsers != null && relevantUsers.size()>0){
			// sortId becomes the list position, so the first user gets 0 and the third gets 2.
			// This changes the caller's objects, and selectList orders by it.
			for(int i=0;i<relevantUsers.size();i++){
				relevantUsers.get(i).setSortId(i);
			}
			try {
				DBAgent.saveAll(relevantUsers);
			} catch (Exception e) {
				// 错误日志
				LOG.error(e);
				// Any failure of saveAll is logged and rethrown as a BusinessException that does
				// not carry the original exception.
				throw new BusinessException();
			}
			
		}
	}
	@Override
	public void deleteReleUsersByPlanId(Long planId) throws BusinessException {
		String hql = "delete from PlanRelevantUser reuser where reuser.plan.id = ?";
		DBAgent.bulkUpdate(hql, new Object[]{planId});
	}

	/**
	 * 更新相关人处理状态为1
	 * @param planId 计划ID
	 * @param userId 人员ID
	 */
	@Override
	public void updateRelUserProc(Long planId, Long userId) {

		// Sets 1 whatever the current state is, so a row already at 2 moves to 1.
		String hql = "update "
				+ PlanRelevantUser.class.getName()
				+ " set PROCESS = 1 where plan.id=? and refUserId=?";
		java.lang.Object[] ag = {planId, userId};
		DBAgent.bulkUpdate(hql, ag);
	}

	/**
	 * 更新相关人处理状态为2（状态为1的不更新）
	 * @param planId 计划ID
	 * @param userId 读取人员ID
	 */
	@Override
	public void updateViewedUserProc(Long planId, Long userId)
			throws BusinessException {

		// The PROCESS != 1 clause keeps a user who already has state 1 from dropping to 2 on a
		// later view.
		String hql = "update "
				+ PlanRelevantUser.class.getName()
				+ " set PROCESS = 2 where plan.id=? and refUserId=? "
				+ "and PROCESS != 1";
		java.lang.Object[] ag = { planId, userId };
		DBAgent.bulkUpdate(hql, ag);
	}

	@Override
	public int getProcesse(Long planId, Long userId) {
		String hql = "select process from "
				+ PlanRelevantUser.class.getName()
				+ " where plan.id=:planId and refUserId=:userId";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("planId", planId);
		params.put("userId", userId);

		List<Integer> result = DBAgent.find(hql, params);

		// If the user is related to the plan by more than one row, only the first returned value
		// is used. With no row the method returns 0, a value neither update method here writes.
		if (result != null && result.size() > 0) {
			Integer i = result.get(0);
			return i;
		}else{
			return 0;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public FlipInfo getMyPlans(FlipInfo fi, Map<String, Object> params)
			throws BusinessException {

		StringBuilder hql = new StringBuilder();
		// Each result row is an Object[] of plan, relation type and process, in that order, which
		// the loop below casts by position. params must supply userid, status and relType.
		hql.append("select pr.plan,pr.type,pr.process from ");
		hql.append(PlanRelevantUser.class.getName()).append(" pr");
		hql.append("  where pr.refUserId=:userid");
		hql.append(" and pr.plan.publishStatus in(:status) ");
		hql.append(" and pr.type in(:relType)");
		hql.append(" order by pr.plan.startTime desc, pr.plan.createTime desc");

		// No total is counted, so fi carries only the current page.
		fi.setNeedTotal(false);
		
		List<Object[]> planRelevantUsers = DBAgent.find(hql.toString(), params,fi);
		List<PlanBO> result = new ArrayList<PlanBO>();
		// On an empty page fi.setData is not called, so fi keeps whatever data it already held.
		if(CollectionUtils.isNotEmpty(planRelevantUsers)){
			for (Object[] o : planRelevantUsers) {
				result.add(ConvertPlanBOUtil.toPlanBO((Plan)o[0], (String)o[1], (Integer)o[2]));
			}
			fi.setData(result);
		}

		return fi;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getOthersPlans(FlipInfo fi, Map<String, Object> params) throws BusinessException {

		// These are the filters shared by all four plan-type queries below. params must supply
		// userid, relType, process and planType, and plans with publishStatus 1 are excluded.
		StringBuilder baseHql = new StringBuilder();
		baseHql.append("select pr.plan,pr.type,pr.process from ");
		baseHql.append(PlanRelevantUser.class.getName());
		baseHql.append(" pr where pr.refUserId=:userid");
		baseHql.append(" and pr.type in(:relType)");
		baseHql.append(" and pr.process in(:process)");
		baseHql.append(" and pr.plan.publishStatus != 1 ");
		
		//传入的使用人的范围拆分开
		if(params.containsKey("personList")){
			List<Long> memberList = new ArrayList<Long>();
			List<Long> accountList = new ArrayList<Long>();
			List<Long> departmentList = new ArrayList<Long>();
			List<Long> teamList = new ArrayList<Long>();
			List<Long> levelList = new ArrayList<Long>();
			List<Long> postList = new ArrayList<Long>();
			for(String member : (ArrayList<String>)params.get("personList")){
				// Each personList entry is "Kind|id", split on a literal bar; for example
				// "Department|42" adds 42 to departmentList. Unknown kinds are skipped. An entry
				// without a bar throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
				// NumberFormatException.
				String[] mem = member.split("[|]");
				
				if("Member".equals(mem[0])){
					memberList.add(Long.parseLong(mem[1]));
				}else if("Account".equals(mem[0])){
					accountList.add(Long.parseLong(mem[1]));
				}else if("Department".equals(mem[0])){
					departmentList.add(Long.parseLong(mem[1]));
				}else if("Post".equals(mem[0])){
					postList.add(Long.parseLong(mem[1]));
				}else if("Team".equals(mem[0])){
					teamList.add(Long.parseLong(mem[1]));
				}else if("Level".equals(mem[0])){
					levelList.add(Long.parseLong(mem[1]));
				}
			}
			
			// Rewrites the first " pr where " so that OrgMember joins the from clause and the plan
			// creator's member row can be filtered.
			baseHql = new StringBuilder(baseHql.toString().replaceFirst(" pr where ", " pr, com.rentedex.ctp.organization.po.OrgMember m where "));
			// The creator must match the member flags shown. The 1=2 seed lets each kind that is
			// present add an " or " branch. If no kind matched, the group stays false and the
			// query returns nothing.
			baseHql.append(" and pr.plan.createUserId=m.id and m.deleted=0 AND m.enable=1 and m.admin = 0 and m.state=1 and ( 1=2");
			
			if(!CollectionUtils.isEmpty(memberList)){
				baseHql.append(" or pr.plan.createUserId in (:memberList)");
				params.put("memberList", memberList);
			}
			
			if(!CollectionUtils.isEmpty(accountList)){
				//兼职
				baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.orgAccountId in (:accountList) )");
				params.put("accountList", accountList);
			}
			
			if(!CollectionUtils.isEmpty(departmentList)){
				//兼职
				baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective0Id in (:departmentList) )");
				params.put("departmentList", departmentList);
			}
			
			if(!CollectionUtils.isEmpty(postList)){
				//兼职
				baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective1Id in (:postList) )");
				params.put("postList", postList);
			}
			
			if(!CollectionUtils.isEmpty(levelList)){
				//兼职
				baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective2Id in (:levelList) )");
				params.put("levelList", levelList);
			}
			
			if(!CollectionUtils.isEmpty(teamList)){
				// For Team the direction is reversed: sourceId is the team and objective0Id is the
				// member.
				baseHql.append(" or pr.plan.createUserId in (select r.objective0Id from com.rentedex.ctp.organization.po.OrgRelationship r where r.type='Team_Member' and r.sourceId in (:teamList) )");
				params.put("teamList", teamList);
			}
			baseHql.append(" )");
			// personList is dropped so that the map holds only parameters the built query names.
			params.remove("personList");
		}
		
		// The list of requested type codes is read here, before the queries below overwrite the
		// planType key with a single code. count is the page budget that the queries share.
		ArrayList<String> planTypes = (ArrayList<String>) params.get("planType");
		int count = fi.getSize();
		
		fi.setNeedTotal(false);
		
		Date today = new Date();
		List<PlanBO> listOfWeekPlan = null;
		List<PlanBO> listOfMonthPlan = null;
		List<PlanBO> listOfDayPlan = null;
		List<PlanBO> listOfAnyPlan = null;
		List<Object[]> planRelevantUsers =null;
		// The queries run as week (2), month (3), day (1), then any (4). Each runs only if its
		// type was requested and budget remains. For example, size 10 with 4 week plans and 6
		// month plans leaves 0, so day and any are skipped.
		if(planTypes.contains("2") && count > 0){
			Date startTime = Datetimes.getFirstDayInWeek(today);
			Date endTime = Datetimes.getLastDayInWeek(today);
			
			StringBuilder hql = new StringBuilder();
			hql.append(baseHql.toString());
			hql.append(" and pr.plan.type =:planType");
			hql.append(" and pr.plan.startTime >=:startTime");
			// Only plans lying wholly within the current week match: start on or after its first
			// day and end on or before its last.
			hql.append(" and pr.plan.endTime <=:endTime");
			
			params.put("planType", "2");
			params.put("startTime",startTime);
			params.put("endTime", endTime);
			
			planRelevantUsers = DBAgent.find(hql.toString(), params,fi);
			listOfWeekPlan = new ArrayList<PlanBO>();
			if(CollectionUtils.isNotEmpty(planRelevantUsers)){
				for (Object[] o3 : planRelevantUsers) {
					listOfWeekPlan.add(ConvertPlanBOUtil.toPlanBO((Plan)o3[0], (String)o3[1], (Integer)o3[2]));
				}
				
			}
			count -= listOfWeekPlan.size();
		}
		
		if(planTypes.contains("3") && count > 0){
			// Shrinks the page to the remaining budget and clears the previous query's data before
			// fi is reused.
			fi.setSize(count);
			fi.setData(null);
			
			// Same window test as the week query, for the current calendar month.
			Date startTime = Datetimes.getFirstDayInMonth(today);
			Date endTime = Datetimes.getLastDayInMonth(today);
			
			StringBuilder hql = new StringBuilder();
			hql.append(baseHql.toString());
			hql.append(" and pr.plan.type =:planType");
			hql.append(" and pr.plan.startTime >=:startTime");
			hql.append(" and pr.plan.endTime <=:endTime");
			
			params.put("planType", "3");
			params.put("startTime",startTime);
			params.put("endTime", endTime);
			
			planRelevantUsers = DBAgent.find(hql.toString(), params,fi);
			listOfMonthPlan = new ArrayList<PlanBO>();
			
			if(CollectionUtils.isNotEmpty(planRelevantUsers)){
				for (Object[] o3 : planRelevantUsers) {
					listOfMonthPlan.add(ConvertPlanBOUtil.toPlanBO((Plan)o3[0], (String)o3[1], (Integer)o3[2]));
				}
			}
			count -= listOfMonthPlan.size();
		}
		
		if(planTypes.contains("1") && count > 0){
			fi.setSize(count);
			fi.setData(null);
			
			// The window is today, from its first to its last moment.
			Date startTime = Datetimes.getTodayFirstTime();
			Date endTime = Datetimes.getTodayLastTime();
			
			StringBuilder hql = new StringBuilder();
			hql.append(baseHql.toString());
			hql.append(" and pr.plan.type =:planType");
			hql.append(" and pr.plan.startTime >=:startTime");
			hql.append(" and pr.plan.endTime <=:endTime");
			
			params.put("planType", "1");
			params.put("startTime",startTime);
			params.put("endTime", endTime);
			
			planRelevantUsers = DBAgent.find(hql.toString(), params,fi);
			
			listOfDayPlan = new ArrayList<PlanBO>();
			
			if(CollectionUtils.isNotEmpty(planRelevantUsers)){
				for (Object[] o3 : planRelevantUsers) {
					listOfDayPlan.add(ConvertPlanBOUtil.toPlanBO((Plan)o3[0], (String)o3[1], (Integer)o3[2]));
				}
			}
			count -= listOfDayPlan.size();
		}
		
		if(planTypes.contains("4") && count > 0){
			fi.setSize(count);
			fi.setData(null);
			
			StringBuilder hql = new StringBuilder();
			hql.append(baseHql.toString());
			hql.append(" and pr.plan.type =:planType");
			
			params.put("planType", "4");
			// Type 4 has no date window, so the dates left by an earlier query must leave the map.
			params.remove("startTime");
			params.remove("endTime");
			
			planRelevantUsers = DBAgent.find(hql.toString(), params,fi);
			
			listOfAnyPlan = new ArrayList<PlanBO>();
			
			if(CollectionUtils.isNotEmpty(planRelevantUsers)){
				for (Object[] o3 : planRelevantUsers) {
					listOfAnyPlan.add(ConvertPlanBOUtil.toPlanBO((Plan)o3[0], (String)o3[1], (Integer)o3[2]));
				}
			}
		}
		
		List<PlanBO> result = new ArrayList<PlanBO>();
		if(listOfWeekPlan != null) result.addAll(listOfWeekPlan);
		if(listOfMonthPlan != null) result.addAll(listOfMonthPlan);
		if(listOfDayPlan != null) result.addAll(listOfDayPlan);
		if(listOfAnyPlan != null) result.addAll(listOfAnyPlan);
		
		// The merged list is sorted by PlanBO's natural order, so the week, month, day, any fetch
		// order is not kept.
		Collections.sort(result);
		
		
		// fi is returned with the merged list, and its size may have been cut to the last
		// remaining budget.
		fi.setData(result);

		return fi;
	}
	/**
	 * 批量删除计划相关人
	 * @param planIds 用逗号分割的计划ID字符串
	 */
	@Override
	public void deleteReleUsersByPlans(String planIds) throws BusinessException {
		if (StringUtils.isNotBlank(planIds)){
			String hql = "delete from PlanRelevantUser reuser where reuser.plan.id in (:planIds)";
			// Ids are comma separated; for example "3,7" deletes the rows of plans 3 and 7. A
			// piece that is not a plain Long, including one with spaces around it, throws
			// NumberFormatException. Blank input does nothing.
			String[] arrplanIds = planIds.split(",");
			List<Long> planIdList = new ArrayList<Long>();
			for (String id : arrplanIds) {
				planIdList.add(Long.valueOf(id));
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("planIds", planIdList);
			
			DBAgent.bulkUpdate(hql.toString(), param);
		}
		
	}

	/**
	 * 更新相关人是否回复状态
	 * @param planId
	 */
	@Override
	public void updatePlanRelUsersReply(Long planId) {
		StringBuilder hql = new StringBuilder();
		// Sets process to 1 for every user of the plan who has a comment in CtpCommentAll under
		// the plan module.
		hql.append("update PlanRelevantUser reuser set reuser.process = 1 where reuser.refUserId in ( select createId from CtpCommentAll ");
		hql.append(" where moduleType = ?");
		hql.append(" and moduleId=?");
		hql.append(") and reuser.plan.id=?");
		// planId is bound twice, first as moduleId in the subquery and then as the plan filter.
		DBAgent.bulkUpdate(hql.toString(),new Object[]{ModuleType.plan.getKey(), planId,planId});
	}
	/**
	 * 更新相关人是否被阅状态
	 * @param planRelevantUsers
	 */
	@Override
	public void updatePlanRelUsersView(List<PlanRelevantUser> planRelevantUsers) throws BusinessException{
		StringBuilder hql = new StringBuilder();
		hql.append("update PlanRelevantUser reuser set reuser.process = 2 where reuser.refUserId in (:users)");
		hql.append(" and reuser.plan.id =:pId");
		hql.append(" and reuser.process != 1");
		
		// The plan id is taken from the first non-null element, so all users must belong to one plan.
		// Null entries are skipped. The state is set to 2 unless it is already 1.
		Long planId = -1L;
		List<Long> userIds = new ArrayList<Long>();
		
		if(CollectionUtils.isNotEmpty(planRelevantUsers)){
			for (PlanRelevantUser planRelevantUser : planRelevantUsers) {
				if(planRelevantUser!=null) {
					if(planId == -1L)
						planId = planRelevantUser.getPlan().getId();
					userIds.add(planRelevantUser.getRefUserId());
				}
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("users", userIds);
			params.put("pId", planId);
			
			DBAgent.bulkUpdate(hql.toString(),params);
		}
	}
}
