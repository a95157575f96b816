/*
 * Stores and queries opinions on info items through DBAgent HQL calls. Opinions can be saved,
 * soft-removed by setting state to 1, or hard-deleted by affair, id, info item or policy. Every
 * read query skips rows whose state is 1. findSortOpinionBySummaryIdAndPolicy builds a sorted list
 * of opinions together with each creator's department and account names. It can narrow that list
 * to each creator's latest non-provisional opinion, computed by getOptionListId. Both queries take
 * the same policy filter from getFormPermissionBoundHSQL.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.dao.InfoOpinionDao;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoOpinionDaoImp implements InfoOpinionDao{

	/**
	 * 保存意见
	 */
	@Override
	public void saveOpinion(Object o) {
		DBAgent.save(o);
	}
	
	@Override
	public void saveOrUpdateOpinion(InfoOpinion opinion){
		DBAgent.saveOrUpdate(opinion);
	}
	
	@Override
	public void removeOpinionByNoteAndUserId(Long infoId, Long noteId,
			String policy, Long userId) throws BusinessException {
		// Soft removal: state 1 is the value the read queries exclude. The noteId argument is
		// bound to the nodeId property.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("state", 1);
		paramMap.put("infoId", infoId);
		paramMap.put("nodeId", noteId);
		paramMap.put("policy", policy);
		paramMap.put("createUserId", userId);
		DBAgent.bulkUpdate("update InfoOpinion set state=:state where infoId=:infoId and createUserId=:createUserId and nodeId=:nodeId and policy=:policy",paramMap);
	}
	
	@Override
	public void deleteOptionByPolicyAndUserId(Long infoId,String policy, Long userId) throws BusinessException {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("infoId", infoId);
		paramMap.put("policy", policy);
		paramMap.put("createUserId", userId);
		// Hard delete of the user's opinions under this policy, unlike the state update used by
		// removeOpinionByNoteAndUserId.
		DBAgent.bulkUpdate("delete from InfoOpinion where infoId=:infoId and createUserId=:createUserId and policy=:policy", paramMap);
	}
	
	@Override
	public void deleteOpinionByAffairId(Long affairId) throws BusinessException {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("affairId", affairId);
		DBAgent.bulkUpdate("delete from InfoOpinion where affairId=:affairId", paramMap);
	}
	
	@Override
	public void deleteOpinionById(Long opinionId) throws BusinessException {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("opinionId", opinionId);
		DBAgent.bulkUpdate("delete from InfoOpinion where id=:opinionId", paramMap);
	}
	

	@Override
	public void deleteOpinion(Long infoId) throws BusinessException {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("infoId", infoId);
		DBAgent.bulkUpdate("delete from InfoOpinion where infoId=:infoId", paramMap);
	}
	
	@Override
	public InfoOpinion getOpinion(Long id) throws BusinessException {
		return (InfoOpinion)DBAgent.get(InfoOpinion.class, id);
	}

	@Override
	public InfoOpinion getOpinion(Long affairId, int opinionType) throws BusinessException {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("affairId", affairId);
		paramMap.put("opinionType", opinionType);
		// Ordered newest first, so the most recent opinion of that type is returned, or null when
		// there is none.
		String hsql = "from InfoOpinion where affairId=:affairId and opinionType=:opinionType order by createTime desc";
		List<InfoOpinion> list = (List<InfoOpinion>)DBAgent.find(hsql, paramMap);
		if(Strings.isNotEmpty(list)){
			return list.get(0);
		}
		return null;
	}
	

	@Override
	public InfoOpinion findOpinionBySummaryIdAndAffairId(Long summaryId, Long affairId) throws BusinessException {
		/**
		 * 通过事务id和summaryId获取意见
		 */
		String hsql = "from InfoOpinion where infoId=:infoId and state!=1  and affairId=:affairId  order by createTime desc";
		// summaryId is bound to the infoId property. Rows with state 1 are excluded and the newest
		// of the rest is returned, or null.
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("infoId", summaryId);
		parameterMap.put("affairId", affairId);
		List<InfoOpinion> opinionList = (List<InfoOpinion>)DBAgent.find(hsql,parameterMap);
		if(Strings.isNotEmpty(opinionList)){
			return opinionList.get(0);
		}
		return null;
	}
	/**
	 * 意见排序方式
	 */
	@SuppressWarnings("unchecked")
	
	@Override
	public List<Object[]> findSortOpinionBySummaryIdAndPolicy(Long summaryId,List<String> policy,FormOpinionDisplayConfig formOpinionDisplayConfig) {
		// isOnlyShowLast and isBound are auto-unboxed in the conditions below, so the config must
		// supply non-null values or a NullPointerException follows.
		Boolean isOnlyShowLast = formOpinionDisplayConfig.isOnlyShowLastOpinion();
		String sortType = formOpinionDisplayConfig.getSortType();
		Boolean isBound = formOpinionDisplayConfig.getIsBound();
		
		Map<String,Object> parameterMap = new HashMap<String,Object>();
		parameterMap.put("summaryId", summaryId);
		StringBuffer hqlBuffer = new StringBuffer();
		String showTable = "";
		String showWhere = "";
		
		// Sort types 2, 3 and 4 order by org level, so OrgLevel is joined only for them. A member
		// whose orgLevelId is -1 is matched to the level with the smallest id.
		if("2".equals(sortType) || "3".equals(sortType) || "4".equals(sortType)){
			showTable = ", OrgLevel as orgLevel "; 
			showWhere = " and (orgLevel.id = orgMember.orgLevelId or (orgMember.orgLevelId=-1 and orgLevel.id = (select min(lv.id) from OrgLevel as lv))) ";
		}
		
		// Each result row is Object[]{opinion, department name, account name}. The account is the
		// unit the creator's department belongs to.
		hqlBuffer.append(new StringBuilder("select opinion,dept.name,account.name from InfoOpinion as opinion")
							.append(", OrgUnit as dept ")
							.append(showTable)
							.append(" , OrgMember as orgMember")
							.append(" , OrgUnit as account ").toString());
		hqlBuffer.append(" where  dept.id = orgMember.orgDepartmentId");
		hqlBuffer.append(" and orgMember.id = opinion.createUserId ");
		hqlBuffer.append(" and account.id = dept.orgAccountId");
		hqlBuffer.append(" and opinion.infoId = :summaryId");
		hqlBuffer.append(" and opinion.state != 1");
		hqlBuffer.append(showWhere);


		if(Strings.isNotEmpty(policy)){
			// The policy list is bound as :policy and reused by getOptionListId, because it reads
			// the same parameter map.
			hqlBuffer.append(getFormPermissionBoundHSQL(isBound, policy));
			parameterMap.put("policy", policy);
		}else{ //没有权限时不返回任何意见
			hqlBuffer.append(" and 1 != 1");
		}

		// The last-opinion ids are computed by a separate query before this one runs, and then
		// injected as an in-list.
		if(isBound && isOnlyShowLast){
			List<Long> lastOpinionIdList = getOptionListId(parameterMap,formOpinionDisplayConfig);
			if(Strings.isNotEmpty(lastOpinionIdList)){
				hqlBuffer.append(" and opinion.id in (:lastOpinionIdList)");
				parameterMap.put("lastOpinionIdList", lastOpinionIdList);
			}else{
				hqlBuffer.append(" and opinion.id in (0)");	//没有最后意见时不返回任何意见
			}
		}
		
		// The orgLevel alias exists only when the join above was added, so any new level-based
		// sort type must also be added to that condition. Unknown sort types fall back to
		// ascending creation time.
		hqlBuffer.append(" order by ");
		
		if("0".equals(sortType)){ 	//按照时间排序
			hqlBuffer.append(" opinion.createTime ");
		}else if("1".equals(sortType)){	//时间逆序
			hqlBuffer.append(" opinion.createTime desc ");
		}else if("2".equals(sortType)){	// 职务
			hqlBuffer.append(" orgLevel.levelId asc,orgMember.sortId asc,opinion.createTime asc ");
		}else if("4".equals(sortType)){ //职务逆序
			hqlBuffer.append(" orgLevel.levelId desc,orgMember.sortId asc,opinion.createTime asc ");
		}else if("3".equals(sortType)){ //部门 ，职务，时间
			hqlBuffer.append(" dept.sortId, orgLevel.levelId desc,orgMember.sortId asc,opinion.createTime asc");
		}else if("5".equals(sortType)){	//按照人员排序
			hqlBuffer.append("orgMember.sortId asc ,opinion.createTime asc");
		}else{ 
			hqlBuffer.append(" opinion.createTime ");
		}
		
		List<Object[]> objects = (List<Object[]>)DBAgent.find(hqlBuffer.toString(), parameterMap);
		return objects;
	}


	/**
	 * For each creator, returns the id of the opinion whose createTime equals that creator's
	 * latest createTime on this summary. Provisional and removed opinions are ignored when finding
	 * that time. If two opinions share that time, both ids are returned. The caller's map is
	 * copied so that the added opinionType binding stays out of it.
	 */
	private List<Long> getOptionListId(Map<String,Object> map,FormOpinionDisplayConfig formOpinionDisplayConfig){
		Boolean isBound = formOpinionDisplayConfig.getIsBound();
		Map<String,Object> parameterMap = new HashMap<String,Object>();
		parameterMap.putAll(map);
		parameterMap.put("opinionType", InfoOpinion.OpinionType.provisionalOpinoin.ordinal());
		StringBuffer subHqlBuffer = new StringBuffer();
		// 每个回复者在该文上最后一次（非暂存）意见的id
		subHqlBuffer.append(" \tselect tempOpinion.id ")
		.append(" \tFROM InfoOpinion as tempOpinion ")
		.append(" \tWHERE tempOpinion.createTime = ")
		.append("\t\t(")
		.append(" \t\tSELECT MAX(opinion.createTime) ")
		.append(" \t\tFROM InfoOpinion as opinion ")
		.append(" \t\tWHERE opinion.infoId = :summaryId")
		.append("       and opinion.createUserId = tempOpinion.createUserId ")
		.append("       and opinion.opinionType <> :opinionType ")
		.append("       and opinion.state != 1 ");

		// policy is present only when the caller found it non-empty. The subquery then applies the
		// same filter, using the inner alias opinion.
		if(map.get("policy") != null){
			List<String> policy = (List<String>) map.get("policy");
    		subHqlBuffer.append(getFormPermissionBoundHSQL(isBound, policy));
    	}
		
		subHqlBuffer.append("\t\t)")
		.append(" \tAND tempOpinion.infoId = :summaryId ");
		return (List<Long>)DBAgent.find(subHqlBuffer.toString(), parameterMap);
	} 
	
	/**
	 * Builds the policy clause against the alias opinion. It returns an empty string for a null or
	 * empty list, and the caller's own empty-policy branch adds " and 1 != 1". When bound, only
	 * listed policies match, and null policies are also allowed when the list contains "shangbao".
	 * When unbound, listed policies are excluded, and null policies are allowed only when
	 * "shangbao" is absent. isBound is unboxed here when the list is non-empty.
	 */
	private String getFormPermissionBoundHSQL(Boolean isBound , List<String> policy){
		StringBuffer hqlBuffer = new StringBuffer();
		if(policy != null && !policy.isEmpty()){
			if(isBound){
				if(policy.contains("shangbao")){
					hqlBuffer.append(" and ( opinion.policy in (:policy) or" + "  " + "opinion.policy is null)");
				}else{
					hqlBuffer.append(" and " + " opinion.policy in (:policy) ");
				}
			}else{
				if(policy.contains("shangbao")){
					hqlBuffer.append(" and opinion.policy not in (:policy) ");
				}else{
					hqlBuffer.append(" and (opinion.policy not in (:policy) or opinion.policy is null) ");
				}
			}
		}
		return hqlBuffer.toString();
	}
}
