/*
 * Reads and writes PlanRelevantUser rows through DBAgent with HQL. Each row links a plan to a
 * referenced user and carries a type, a sortId and a process value. Batch inserts number the rows
 * by list position, so selectList returns them in insertion order. updateRelUserProc and
 * updatePlanRelUsersReply set process to 1; the view updates set it to 2 but never overwrite a 1.
 * getMyPlans and getOthersPlans page SimplePlanBO rows for a user into the given FlipInfo, and
 * getOthersPlans merges one query per plan type into a single page while changing the caller's
 * params map.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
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

/**
 * 相关人
 */
public class PlanRelevantUserDaoImpl implements PlanRelevantUserDao {

	@Override
	public PlanRelevantUser selectById(Long planRelevantUserId) {
		return null;
	}

	@Override
	public List<PlanRelevantUser> selectList(PlanRelevantUser relevantUser, FlipInfo fi) {
        // Only the plan id of the argument is used as a filter, so relevantUser and its plan must
        // be non-null.
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        
        hql.append("from PlanRelevantUser reuser ");
        hql.append("where reuser.plan.id = :planid");
        params.put("planid", relevantUser.getPlan().getId());
        
        // Sorting by sortId gives back the list order that insertPlanRelevantUsers assigned.
        hql.append(" order by reuser.sortId asc");
        List<PlanRelevantUser> relevantUsers = DBAgent.find(hql.toString(), params, fi);
		return relevantUsers;
    }
    
    @Override
    public List<PlanRelevantUser> selectPlanRelevantUserListByProcess(Long planId,int process) throws BusinessException {
 
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        
        hql.append("from PlanRelevantUser reuser ");
        hql.append("where reuser.plan.id = :planid");
        // Both the plan id and process must match, so a plan with no row at that process returns
        // an empty list.
        hql.append(" and process = :proc");
        params.put("planid", planId);
        params.put("proc", process);

        List<PlanRelevantUser> relevantUsers = DBAgent.find(hql.toString(), params);
        return relevantUsers;
    }
	
    @Override
    public Long insertPlanRelevantUser(PlanRelevantUser relevantUser) throws BusinessException {
        DBAgent.save(relevantUser);
        // The id is read from the entity after save, so it is whatever value save left on it.
        return relevantUser.getId();
    }

    @Override
    public void insertPlanRelevantUsers(List<PlanRelevantUser> relevantUser) throws BusinessException {
        if (relevantUser != null && relevantUser.size() > 0) {
            // Each row's sortId is overwritten with its list index, so three users get 0, 1 and 2
            // whatever they held before.
            for (int i = 0; i < relevantUser.size(); i++) {
                relevantUser.get(i).setSortId(i);
            }
            try {
                DBAgent.saveAll(relevantUser);
            } catch (Exception e) {
                // Any exception from saveAll reaches callers as a BusinessException.
                throw new BusinessException();
            }
        }
    }

    @Override
    public void deleteReleUsersByPlanId(Long planId) throws BusinessException {
        String hql = "delete from PlanRelevantUser reuser where reuser.plan.id = ?";
        // Removes every related-user row of the plan in one bulk statement.
        DBAgent.bulkUpdate(hql,new Object[]{planId});
    }
    
    
    /**
     * 改变PROCESS，PROCESS = 1
     * @param planId
     * @param userId
     */
    @Override
    public void updateRelUserProc(Long planId, Long userId) {
        // Sets process to 1 whatever its current value, for the rows matching both the plan and
        // the user.
        String hql = new StringBuilder("update ").append(PlanRelevantUser.class.getName()).append(" set PROCESS = 1 where plan.id=? and refUserId=?").toString();    
        DBAgent.bulkUpdate(hql, new Object[]{planId,userId});
    }

    @Override
    public void updateViewedUserProc(Long planId, Long userId) throws BusinessException {
        // The PROCESS != 1 condition keeps a row already at 1 from dropping back to 2.
        String hql = new StringBuilder("update ").append(PlanRelevantUser.class.getName()).append(" set PROCESS = 2 where plan.id=? and refUserId=? ")
                .append("and PROCESS != 1").toString();
        DBAgent.bulkUpdate(hql, new Object[] { planId, userId });
    }
    
    /**
     * 得到完成状态
     * @param planId
     * @param userId
     * @return
     */
    @Override
    public int getProcesse(Long planId, Long userId) {
        String hql = new StringBuilder("select process from ").append(PlanRelevantUser.class.getName()).append(" where plan.id=:planId and refUserId=:userId").toString();
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("planId", planId);
        params.put("userId", userId);
        @SuppressWarnings("unchecked")
        List<Integer> result = DBAgent.find(hql,params);
        // With no matching row the result is 0. With several rows, the first row's process is
        // returned.
        if(result!=null && result.size()>0){
            Integer i = result.get(0);
            return i;
        }
        return 0;
    }
    @Override
	public FlipInfo getMyPlans(FlipInfo fi, Map<String,Object> params) {
		StringBuilder hql = new StringBuilder();
		// The constructor expression makes each row a SimplePlanBO. params must supply userid and
		// a collection for relType.
		hql.append("select new com.rentedex.apps.plan.bo.SimplePlanBO(pr.plan,pr.type,pr.process) from ");
		hql.append(PlanRelevantUser.class.getName());
		hql.append(" pr where pr.refUserId=:userid");
		hql.append(" and pr.type in(:relType)");
		hql.append(" order by pr.plan.startTime desc, pr.plan.createTime desc");
		// No total count is requested for this page.
		fi.setNeedTotal(false);
		// The returned list is not used; the page data is read back from fi, which find fills.
		DBAgent.find(hql.toString(), params, fi);
		return fi;
	}
	@Override
	public FlipInfo getOthersPlans(FlipInfo fi, Map<String,Object> params) {
		StringBuilder baseHql = new StringBuilder();
		baseHql.append("select new com.rentedex.apps.plan.bo.SimplePlanBO(pr.plan,pr.type,pr.process) from ");
		baseHql.append(PlanRelevantUser.class.getName());
		baseHql.append(" pr where pr.refUserId=:userid");
		baseHql.append(" and pr.type in(:relType)");
		// params must also supply the process collection, besides userid and relType.
		baseHql.append(" and pr.process in(:process)");
		baseHql.append(" and pr.plan.publishStatus != 1 ");
		
        // personList narrows the results to plans whose creator matches any of the listed members,
        // accounts, departments, posts, teams or levels.
        if(params.containsKey("personList")){
        	List<Long> memberList = new ArrayList<Long>();
            List<Long> accountList = new ArrayList<Long>();
            List<Long> departmentList = new ArrayList<Long>();
            List<Long> teamList = new ArrayList<Long>();
            List<Long> levelList = new ArrayList<Long>();
            List<Long> postList = new ArrayList<Long>();
            for (String member : (ArrayList<String>)params.get("personList")) {
                // Entries have the form "Type|id", split on a literal pipe. For example
                // "Department|42" adds 42 to departmentList. Entries with an unknown type are
                // ignored.
                String mem[] = member.split("[|]");
                if("Member".equals(mem[0])){
                	memberList.add(Long.parseLong(mem[1]));
                } else if("Account".equals(mem[0])){
                	accountList.add(Long.parseLong(mem[1]));
                } else if("Department".equals(mem[0])){
                	departmentList.add(Long.parseLong(mem[1]));
                } else if("Post".equals(mem[0])){
                	postList.add(Long.parseLong(mem[1]));
                } else if("Team".equals(mem[0])){
                	teamList.add(Long.parseLong(mem[1]));
                } else if("Level".equals(mem[0])){
                	levelList.add(Long.parseLong(mem[1]));
                }
            }
            // Joins OrgMember m into the query so that conditions on the plan creator's member
            // record can be added.
            baseHql=new StringBuilder(baseHql.toString().replaceFirst(" pr where ", " pr, com.rentedex.ctp.organization.po.OrgMember m where "));
            // "1=2" is a false seed, so each list can be appended as an "or" clause. If no list
            // gets an entry, the group stays false and no rows match.
            baseHql.append(" and pr.plan.createUserId=m.id and m.deleted=0 AND m.enable=1 and m.admin = 0 and m.state=1 and ( 1=2");
            if(!CollectionUtils.isEmpty(memberList)) {
            	baseHql.append(" or pr.plan.createUserId in (:memberList)");
            	params.put("memberList", memberList);
            }
            if(!CollectionUtils.isEmpty(accountList)) {
            	baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.orgAccountId in (:accountList) )");
            	params.put("accountList", accountList);
            }
            if(!CollectionUtils.isEmpty(departmentList)) {
            	baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective0Id in (:departmentList) )");
            	params.put("departmentList", departmentList);
            }
            if(!CollectionUtils.isEmpty(postList)) {
            	baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective1Id in (:postList) )");
            	params.put("postList", postList);
            }
            if(!CollectionUtils.isEmpty(levelList)) {
            	baseHql.append(" or pr.plan.createUserId in (select r.sourceId from com.rentedex.ctp.organization.po.OrgRelationship r where (r.type='Member_Post' or r.type='Member_ConPost') and r.objective2Id in (:levelList) )");
            	params.put("levelList", levelList);
            }
            if(!CollectionUtils.isEmpty(teamList)) {
            	baseHql.append(" or pr.plan.createUserId in (select r.objective0Id from com.rentedex.ctp.organization.po.OrgRelationship r where r.type='Team_Member' and r.sourceId in (:teamList) )");
            	params.put("teamList", teamList);
            }
            baseHql.append(" )");
            
            //从PARAM移除人员条件
            params.remove("personList");
        }
        
        
        // params must hold planType as a list of the strings "1" to "4". It is read here because
        // the queries below overwrite that key with a single value.
        @SuppressWarnings("unchecked")
		ArrayList<String> planTypes = (ArrayList<String>) params.get("planType");
        
		// count tracks the page slots still free after each type's query.
		int count = fi.getSize();
        fi.setNeedTotal(false);
        Date today = new Date();
        
        List<SimplePlanBO> listOfWeekPlan=null;
        List<SimplePlanBO> listOfMonthPlan=null;
        List<SimplePlanBO> listOfDayPlan=null;
        List<SimplePlanBO> listOfAnyPlan=null;
        
        // Week plans are queried first, so they fill the page first. With a size of 10 and 4 week
        // plans, count becomes 6 and the month query pages at 6.
        if(planTypes.contains("2")&&count>0) {
        	
        	// Only plans that start and end inside the current week match.
        	Date startTime = Datetimes.getFirstDayInWeek(today);
            Date endTime = Datetimes.getLastDayInWeek(today);
            StringBuilder hql = new StringBuilder();
    		hql.append(baseHql.toString());
    		hql.append(" and pr.plan.type =:planType");
    		hql.append(" and pr.plan.startTime >=:startTime");
    		hql.append(" and pr.plan.endTime <=:endTime");
    		// Each branch rebinds planType, startTime and endTime in the shared map before its
    		// query.
    		params.put("planType", "2");
    		params.put("startTime", startTime);
    		params.put("endTime", endTime);
    		listOfWeekPlan=DBAgent.find(hql.toString(), params, fi);
    		
    		count-=listOfWeekPlan.size();
        }
        
        if(planTypes.contains("3")&&count>0) {
        	// The page shrinks to the remaining slots, and fi's data is cleared before the next
        	// find fills it.
        	fi.setSize(count);
    		fi.setData(null);
        	Date startTime = Datetimes.getFirstDayInMonth(today);
            Date endTime = Datetimes.getLastDayInMonth(today);
            StringBuilder hql = new StringBuilder();
    		hql.append(baseHql.toString());
    		hql.append(" and pr.plan.type =:planType");
    		hql.append(" and pr.plan.startTime >=:startTime");
    		hql.append(" and pr.plan.endTime <=:endTime");
    		params.put("planType", "3");
    		params.put("startTime", startTime);
    		params.put("endTime", endTime);
    		listOfMonthPlan=DBAgent.find(hql.toString(), params, fi);
    	
    		count-=listOfMonthPlan.size();
        }
        
        // Day plans must start and end within today, from its first to its last time.
        if(planTypes.contains("1")&&count>0) {
        	fi.setSize(count);
    		fi.setData(null);
        	Date startTime = Datetimes.getTodayFirstTime();
            Date endTime = Datetimes.getTodayLastTime();
            StringBuilder hql = new StringBuilder();
    		hql.append(baseHql.toString());
    		hql.append(" and pr.plan.type =:planType");
    		hql.append(" and pr.plan.startTime >=:startTime");
    		hql.append(" and pr.plan.endTime <=:endTime");
    		params.put("planType", "1");
    		params.put("startTime", startTime);
    		params.put("endTime", endTime);
    		listOfDayPlan=DBAgent.find(hql.toString(), params, fi);
    	
    		count-=listOfDayPlan.size();
        }
        if(planTypes.contains("4")&&count>0) {
        	fi.setSize(count);
    		fi.setData(null);
            StringBuilder hql = new StringBuilder();
    		hql.append(baseHql.toString());
    		hql.append(" and pr.plan.type =:planType");
    		params.put("planType", "4");
    		
    		// The type "4" query has no time condition, so the bounds from an earlier branch are
    		// removed and the map holds only the parameters the query names.
    		params.remove("startTime");
            params.remove("endTime");
            
    		listOfAnyPlan=DBAgent.find(hql.toString(), params, fi);
        }
        // The lists are merged in week, month, day, any order; branches that did not run stay null
        // and are skipped.
        List<SimplePlanBO> result=new ArrayList<>();
        if(listOfWeekPlan!=null){
        	result.addAll(listOfWeekPlan);
        }
        if(listOfMonthPlan!=null){
        	result.addAll(listOfMonthPlan);
        }
        if(listOfDayPlan!=null){
        	result.addAll(listOfDayPlan);
        }
        if(listOfAnyPlan!=null){
        	result.addAll(listOfAnyPlan);
        }
        // The merged rows are re-sorted by SimplePlanBO's natural ordering, so the order of the
        // queries is not kept.
        Collections.sort(result);
		fi.setData(result);
		return fi;
	}
    
	@Override
	public void deleteReleUsersByPlans(String planIds) throws BusinessException {
		// A blank string deletes nothing.
		if(StringUtils.isNotBlank(planIds)){
			String hql = "delete from PlanRelevantUser reuser where reuser.plan.id in (:planIds)";
			// Ids are comma-separated plain numbers, so "12,34" becomes [12, 34]. A part with
			// spaces or letters makes Long.valueOf throw.
			String[] arrplanIds = planIds.split(",");
			List<Long> planIdList = new ArrayList<Long>(); 
			for(String id : arrplanIds){
				planIdList.add(Long.valueOf(id));
			}
			Map param = new HashMap();
			param.put("planIds", planIdList);
			DBAgent.bulkUpdate(hql.toString(), param);
		}
	}
	@Override
	public void updatePlanRelUsersReply(Long planId) {
		
		StringBuffer hql = new StringBuffer();
		hql.append("update PlanRelevantUser reuser set reuser.process = 1 where reuser.refUserId in ( select createId from CtpCommentAll ");
		hql.append(" where moduleType = ?");
		hql.append(" and moduleId=?");
		hql.append(") and reuser.plan.id=?");
		// The positional values are the plan module key, planId as the comment's moduleId, and
		// planId again for the plan. Every related user who has a comment on this plan gets
		// process 1.
		DBAgent.bulkUpdate(hql.toString(),new Object[]{ModuleType.plan.getKey(),planId,planId});
	}

	@Override
	public void updatePlanRelUsersView(List<PlanRelevantUser> planRelevantUsers) throws BusinessException {
		StringBuffer hql = new StringBuffer();
		hql.append("update PlanRelevantUser reuser set reuser.process = 2 where reuser.refUserId in (:users)");
		hql.append(" and reuser.plan.id =:pId");
		hql.append(" and reuser.process != 1");
		// All entries are taken to belong to the first non-null entry's plan; null entries are
		// skipped, and an empty list updates nothing.
		Long planId = -1L;
		List<Long> userIds=new ArrayList<Long>();
		if(CollectionUtils.isNotEmpty(planRelevantUsers)){
			for(PlanRelevantUser planRelevantUser : planRelevantUsers){
				if(planRelevantUser!=null){
					if(planId == -1L){
						planId = planRelevantUser.getPlan().getId();
					}
					userIds.add(planRelevantUser.getRefUserId());
				}
			}
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("users", userIds);
			params.put("pId", planId);
			DBAgent.bulkUpdate(hql.toString(), params);
		}
	}
}
