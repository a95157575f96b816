/*
 * Stores and queries the rows that link a plan to a mentioned user; each row also carries form,
 * field and record ids. Every method builds an HQL string against the PlanMentionedUser entity and
 * passes it to DBAgent, either as a bulk delete or as a find or count with positional or named
 * parameters. No state is kept between calls. Lookups run both ways: from plan and user to record
 * ids, and from a record id or a user back to plan ids.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PlanMentionedUserDaoImpl implements PlanMentionedUserDao {

    @Override
    public void insertPlanRelevantUser(List<PlanMentionedUser> planrelevantuser) {
        DBAgent.saveAll(planrelevantuser);
    }

    @Override
    public void deletePlanRelevantUser(Long refPlanId) {
        String hql = new StringBuilder("delete from ").append(PlanMentionedUser.class.getName())
								.append(" rpf where rpf.refPlanId = ?").toString();
		// The single '?' placeholder is bound positionally from the Object array, so the array
		// must hold exactly the one plan id.
		DBAgent.bulkUpdate(hql.toString(), new Object[] { refPlanId });
    }

    @Override
    public void deletePlansRelevantUser(String refPlanIds) {
    	// Blank input deletes nothing. Otherwise the string is split on commas and each piece
    	// parsed as a Long, so "12,13" becomes [12, 13]. A piece with a space or letter, such as
    	// "12, 13", makes Long.valueOf throw NumberFormatException before the delete runs.
    	if(StringUtils.isNotBlank(refPlanIds)){
			 String hql = new StringBuilder("delete from ").append(PlanMentionedUser.class.getName())
						.append(" rpf where rpf.refPlanId in(:planIds)").toString();
			 String[] planIds=refPlanIds.split(",");
			 List<Long> planIdList=new ArrayList<Long>();
			 for(String id:planIds){
			        planIdList.add(Long.valueOf(id));
			 }
			 Map param=new HashMap();
			 param.put("planIds", planIdList);
			DBAgent.bulkUpdate(hql.toString(), param);
		 }
		
    }
    
    @Override
    public int getMentioned(Long planId,Long userId){
    	// Returns a 0/1 flag rather than the count. It is 1 when at least one row links this plan
    	// to this user and 0 otherwise, so three matching rows still give 1.
    	int mentionedResult=0;
    	String hql = new StringBuilder("select p.id from ").append(PlanMentionedUser.class.getName())
    			.append(" p where p.refPlanId =:planid and p.refUserId =:userid").toString();
    	Map<String, Object> params=new HashMap<>();
    	params.put("planid", planId);
    	params.put("userid", userId);
    	int Mentiones=DBAgent.count(hql, params);
    	if(Mentiones>0){
    		mentionedResult=1;
    	}
		return mentionedResult;
    	
    }
    


	@Override
	public String getPlanField(Long refFormId,String fieldId) throws BusinessException {
		String hql = new StringBuilder("select p.refFieldId from ").append(PlanMentionedUser.class.getName())
    			.append(" p where p.refFormId =:refFormId and p.refFieldId like :refFieldId").toString();
    	Map<String, Object> params=new HashMap<>();
    	params.put("refFormId", refFormId);
    	// The field id is wrapped in % on both sides, so any refFieldId containing it matches.
    	// Only the first match is returned, and "" when there is none.
    	params.put("refFieldId", new StringBuilder("%").append(fieldId).append("%").toString());
    	List<String> list=DBAgent.find(hql, params);
    	if(list.size()!=0){
    		return list.get(0);
    	}else{
    		return "";
    	}
    	
	}

	@Override
	public Long[] getRecordid(Long userId, List<Long> planIds) throws BusinessException {
		// An empty plan list returns a zero-length array without querying, so the IN clause is
		// never bound to an empty collection.
		if(planIds.isEmpty()){
			Long[] ids = new Long[0];
			return ids;
		}
		String hql = new StringBuilder("select p.refRecordId from ").append(PlanMentionedUser.class.getName())
    			.append(" p where p.refUserId =:userid and p.refPlanId in (:planids)").toString();
    	Map<String, Object> params=new HashMap<>();
    	params.put("userid", userId);
    	params.put("planids", planIds);
    	List<Long> list=DBAgent.find(hql, params);
    	Long[] ids = new Long[list.size()];
    	list.toArray(ids);
		return ids;
	}

	@Override
	public Long getPlanIdByRecordId(String recordId) throws BusinessException {
		String hql = new StringBuilder("select p.refPlanId from ").append(PlanMentionedUser.class.getName())
    			.append(" p where p.refRecordId =:recordId").toString();
    	Map<String, Object> params=new HashMap<>();
    	// recordId must be a numeric string or parseLong throws. If no row has this record id,
    	// get(0) on the empty result throws IndexOutOfBoundsException. With several rows, the
    	// first one wins.
    	Long rd = Long.parseLong(recordId);
    	params.put("recordId", rd);
    	List list=DBAgent.find(hql, params);
		return Long.parseLong(list.get(0).toString());
	}

	@Override
	public List<Long> getPlanIdByUserId(Long userId) throws BusinessException {
		// distinct makes a plan that mentions the same user in several rows appear once in the
		// list.
		String hql = new StringBuilder("select distinct p.refPlanId from ").append(PlanMentionedUser.class.getName())
    			.append(" p where p.refUserId =:userid").toString();
    	Map<String, Object> params=new HashMap<>();
    	params.put("userid", userId);
    	List<Long> list=DBAgent.find(hql, params);
    	return list;
	}
	
}
