/*
 * Manages the follow list (concerns) on top of M3ConcernDao and OrgManager. Saving skips members
 * the user already follows and stamps new rows with increasing timestamps, so the DAO's createDate
 * ordering keeps the submitted order. Reads look up each stored member in OrgManager and turn rows
 * into view objects carrying name, account and post. The user and account come from AppContext,
 * except in getUserConcernMember4Msg, which takes an explicit userId. Both collaborators are
 * injected through setters and are used without null checks.
 */
package com.rentedex.apps.m3.contacts.concern.manager.impl;

import com.rentedex.apps.m3.contacts.concern.dao.M3ConcernDao;
import com.rentedex.apps.m3.contacts.concern.manager.M3ConcernManager;
import com.rentedex.apps.m3.contacts.concern.po.M3ConcernPo;
import com.rentedex.apps.m3.contacts.concern.vo.M3ConcernMemberVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现关注人员类
 */
public class M3ConcernManagerImpl implements M3ConcernManager {
	private static final Log log = LogFactory.getLog(M3ConcernManagerImpl.class);
	
	private M3ConcernDao m3ConcernDao ;
	private OrgManager orgManager ;
	
	@Override
	public void saveConcernMember(List<M3ConcernMemberVo> voList)
			throws BusinessException {
		long userId = AppContext.currentUserId();
		// Existing follows are loaded first so that members already followed are skipped instead
		// of being inserted again.
		List<M3ConcernPo> concernedPoList = m3ConcernDao.getConcernByUserId(userId);
		// Stays null when the user follows no one. convertMemberVo2Po treats a null map as nothing
		// to skip.
		Map<String,Object> concernedPoMap = null;
		if(concernedPoList != null && !concernedPoList.isEmpty()){
			concernedPoMap = new HashMap<String,Object>();
			for(M3ConcernPo po: concernedPoList){
				// Keyed by the member id as a String, matching the String.valueOf lookup in
				// convertMemberVo2Po.
				concernedPoMap.put(String.valueOf(po.getConcernMemberId()), po);
			}
		}
		
		// Ids are compared only against stored rows, not against each other within voList.
		List<M3ConcernPo> poList = this.convertMemberVo2Po(userId,voList,concernedPoMap);
		m3ConcernDao.saveConcern(poList);
	}

	@Override
	public void removeConcernMember(long memberId) throws BusinessException {
		// The DAO delete matches both ids, so only the current user's follow of memberId is
		// removed.
		m3ConcernDao.removeConcernMember(AppContext.currentUserId(), memberId);
	}

	@Override
	public FlipInfo getConcernMember(int pageNo, int pageSize)
			throws BusinessException {
		FlipInfo concernMemberFlip = m3ConcernDao.getFlipConcernByUserId(AppContext.currentUserId(), pageNo, pageSize);
		// The page arrives holding M3ConcernPo rows, which are replaced in place by view objects.
		// Because unavailable members are dropped during conversion, a page can hold fewer entries
		// than were stored for it.
		List<M3ConcernPo> poList = concernMemberFlip.getData();
		if (poList != null && poList.size() > 0) {
			List<M3ConcernMemberVo> voList = this.convertPo2MemberVo(poList);
			concernMemberFlip.setData(voList);
		}
		return concernMemberFlip;
	}
	
	@Override
	public List<M3ConcernMemberVo> getAllConcernMember() throws BusinessException{
		// Starts as an empty list, so a user who follows nobody gets an empty list rather than
		// null.
		List<M3ConcernMemberVo> result = new ArrayList<M3ConcernMemberVo>();
		List<M3ConcernPo> poList = m3ConcernDao.getConcernByUserId(AppContext.currentUserId());
		if (poList != null && poList.size() > 0) {
			result = this.convertPo2MemberVo(poList);
		}
		return result;
	}
	@Override
	public Map<String,M3ConcernMemberVo> getUserConcernMember4Msg(long userId) throws BusinessException{
		// Keyed by member id as a String. It is empty, never null, when there are no follows.
		Map<String,M3ConcernMemberVo> result = new HashMap<String,M3ConcernMemberVo>();
		List<M3ConcernPo> poList = m3ConcernDao.getConcernByUserId(userId);
		if (poList != null && poList.size() > 0) {
			result = this.convertPo2Vo4Msg(poList);
		}
		return result;
	}
	@Override
	public boolean isConcernedMember(long concernMemberId) throws BusinessException {
		M3ConcernPo po = m3ConcernDao.getConcernedMember(AppContext.currentUserId(), concernMemberId);
		if(po != null){
			return true ;
		}else {
			return false;
		}
	}

	private List<M3ConcernPo> convertMemberVo2Po(long userId,List<M3ConcernMemberVo> voList, Map<String,Object> concernedPoMap) {
		// Offset in milliseconds that grows by one for each new row. For example, three new
		// follows saved at time T get T+1, T+2 and T+3, so they sort in submitted order.
		long createDateTemp = 1l;
		List<M3ConcernPo> result = new ArrayList<M3ConcernPo>();
		for (M3ConcernMemberVo vo : voList) {
			// A null or non-numeric id makes parseLong throw. That aborts the call before
			// saveConcern runs, so nothing is stored.
			long memberId = Long.parseLong(vo.getId());
			if(concernedPoMap != null && concernedPoMap.containsKey(String.valueOf(memberId))){
				//数据库中已经关注过的跳过
				continue;
			}
			M3ConcernPo po = new M3ConcernPo();
			// The id is the low 64 bits of a random UUID and can be negative.
			po.setId(UUID.randomUUID().getLeastSignificantBits());
			po.setUserId(userId);
			po.setConcernMemberId(memberId);
			po.setCreateDate(new Date().getTime() + createDateTemp);
			createDateTemp ++;
			result.add(po);
		}
		return result;
	}


	private List<M3ConcernMemberVo> convertPo2MemberVo(List<M3ConcernPo> poList) {
		List<M3ConcernMemberVo> result = new ArrayList<M3ConcernMemberVo>();
		long currentAccountId = AppContext.currentAccountId();
		try{
			for (M3ConcernPo po : poList) {
				M3ConcernMemberVo vo = new M3ConcernMemberVo();
				long memberId = po.getConcernMemberId();
				V3xOrgMember member = orgManager.getMemberById(memberId);
				// Members that are missing, disabled or marked deleted are left out, so the result
				// can be shorter than poList.
				if(member != null && member.getEnabled() 
						&& !member .getIsDeleted()){
					vo.setId(String.valueOf(memberId));
					String memberName = member.getName();
					long accountId = member.getOrgAccountId();
					// A member from another account gets that account's short name appended. For
					// example, name A in an account with short name S becomes A(S).
					if(accountId != currentAccountId){
						V3xOrgUnit thisMemberAccount = orgManager.getAccountById(accountId);
						String shortName = thisMemberAccount.getShortName();
						memberName += "(" + shortName + ")" ;
					}
					
					String tel = member.getTelNumber() ;
					String postName = null;
					// The post of an external member comes from OrgHelper. Other members' posts
					// are looked up by post id.
					if(member.isV5External()){
						//外部人员的主岗要带出来
						postName = OrgHelper.getExtMemberPriPost(member);
					}else{
						long postId = member.getOrgPostId();
						V3xOrgPost post = orgManager.getPostById(postId);
						postName = post == null ? null : post.getName();
					}
					// An empty string replaces a missing post name.
					if(postName == null){
						postName = "";
					}
					vo.setAccountId(String.valueOf(accountId));
					vo.setName(memberName);
					vo.setPost(postName);
					vo.setTel(tel);
					result.add(vo);
				}
			}
		}catch(BusinessException e){
			// A BusinessException ends the loop, and the members converted before it are still
			// returned.
			log.error("获取人员信息错误了",e);
		}
		return result;
	}
	
	private Map<String,M3ConcernMemberVo> convertPo2Vo4Msg(List<M3ConcernPo> poList) {
		Map<String,M3ConcernMemberVo> result = new HashMap<String,M3ConcernMemberVo>();
		try{
			for (M3ConcernPo po : poList) {
				M3ConcernMemberVo vo = new M3ConcernMemberVo();
				long memberId = po.getConcernMemberId();
				V3xOrgMember member = orgManager.getMemberById(memberId);
				// Unlike convertPo2MemberVo, disabled or deleted members are kept here. Only
				// missing ones are skipped, and only the id and accountId are filled in.
				if(member == null){
					continue;
				}
				vo.setId(String.valueOf(memberId));
				long accountId = member.getOrgAccountId();
				vo.setAccountId(String.valueOf(accountId));
				result.put(String.valueOf(memberId), vo);
			}
		}catch(BusinessException e){
			// As above, an exception leaves a partial map that is still returned.
			log.error("获取人员信息错误了",e);
		}
		return result;
	}

	/*=========================get/set方法区=========================*/
	public M3ConcernDao getM3ConcernDao() {
		return m3ConcernDao;
	}

	public void setM3ConcernDao(M3ConcernDao m3ConcernDao) {
		this.m3ConcernDao = m3ConcernDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
