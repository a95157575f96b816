/*
 * Saves, looks up and deletes WechatUser rows through the static DBAgent helper, building HQL
 * whose named parameters are bound from a map. Lookups filter on userId, xtUserId, accountId,
 * corpId or xtLoginName. Single-row lookups take the first result, and the two id-list lookups
 * return null instead of an empty list. Deletes run as bulk HQL statements: one by comma-separated
 * xtUserIds, optionally limited to one account, one by account, and one by xtUserId plus corpId.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatUserDaoImpl implements WechatUserDao{
	
	@Override
	public void addUser(WechatUser wechatUser){
		// The entity goes straight to saveOrUpdate, and no field is checked here first.
		DBAgent.saveOrUpdate(wechatUser);
	}
	
	@Override
	public List<WechatUser> getUsersByUserId(String userId) {
		String hql = "from WechatUser where userId = :userId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// DBAgent's result is returned as is, so unlike the id-list lookups this does not turn an
		// empty result into null.
		return (List<WechatUser>)DBAgent.find(hql, params);
	}
	
	@Override
	public List<WechatUser> getUsersByUserIds(List<String> userIds) {
		// When Strings.isEmpty reports the id list empty, null is returned before any query runs,
		// and an empty query result below also yields null, so callers must test for null.
		if(Strings.isEmpty(userIds)) {
			return null;
		}
		StringBuilder hql = new StringBuilder();
		hql.append(" from WechatUser where userId in (:userIds) ");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userIds", userIds);
		List<WechatUser> list = (List<WechatUser>) DBAgent.find(hql.toString(), params);
		if(Strings.isNotEmpty(list)) {
			return list;
		}
		return null;
	}
	
	
	
	@Override
	public List<WechatUser> getUsersByXtUserId(String xtUserId) {
		String hql = "from WechatUser where xtUserId =:xtUserId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("xtUserId", xtUserId);
		return (List<WechatUser>)DBAgent.find(hql, params);
	}

	@Override
	public WechatUser getUserByUserIdAndAccountId(String userId, Long accountId) {
		String hql = "from WechatUser where userId =:userId and accountId =:accountId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("accountId", accountId);
		// The query has no order by, so when several rows match, which one comes first depends on
		// the database.
		List<WechatUser> list = (List<WechatUser>)DBAgent.find(hql, params);
		if(Strings.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}
	
	
	@Override
	public List<WechatUser> getUsersByXtUserIds(List<String> xtUserIds) {
		if(Strings.isEmpty(xtUserIds)) {
			return null;
		}
		StringBuilder hql = new StringBuilder();
		hql.append(" from WechatUser where xtUserId in (:xtUserIds) ");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("xtUserIds", xtUserIds);
		List<WechatUser> list = (List<WechatUser>) DBAgent.find(hql.toString(), params);
		if(Strings.isNotEmpty(list)) {
			return list;
		}
		return null;
	}
	
	
	@Override
	public WechatUser getWechatUserByUserIdAndLoginName(Long accountId,String userid,String loginName) {
		Map<String,Object> params = new HashMap<String,Object>();
		// The parentheses keep the OR inside the account filter: with accountId 5, a row matches
		// when its userId equals userid or its xtLoginName equals loginName, but a row of another
		// account never matches.
		String hql = " from WechatUser where accountId =:accountId and (userId = :userId or xtLoginName = :xtLoginName)";
		params.put("accountId", accountId);
		params.put("userId",userid);
		params.put("xtLoginName",loginName);
		List<WechatUser> list = (List<WechatUser>) DBAgent.find(hql, params);
		if(Strings.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public WechatUser getWechatUserByUserIdAndcorpId(String userid,String corpId) {
		Map<String,Object> params = new HashMap<String,Object>();
		String hql = " from WechatUser where corpId =:corpId and userId = :userId";
		params.put("corpId", corpId);
		params.put("userId",userid);
		List<WechatUser> list = (List<WechatUser>) DBAgent.find(hql, params);
		// Only the first matching row is returned, and no ordering is applied.
		if(Strings.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public void deleteUserByXtUserIds(Long accountId, String xtUserids) {
		String hql = "delete from WechatUser where xtUserId in (:xtUserId)";
		// split drops trailing empty strings, so "a,b," gives [a, b], and a string with no comma
		// gives a one-element list.
		List<String> ids = Arrays.asList(xtUserids.split(",")); 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("xtUserId", ids);
		// With a null accountId no account clause is added, so matching xtUserIds are deleted in
		// every account; otherwise the clause is appended after the IN list and joined to it with
		// and.
		if(accountId!=null){
			hql=hql+" and accountId=:accountId ";
			params.put("accountId", accountId);

		}
		DBAgent.bulkUpdate(hql,params);
	}

	@Override
	public List<WechatUser> getAll() {
		// There is no filter, so every WechatUser row is loaded.
		String hql= " from WechatUser ";
		return (List<WechatUser>) DBAgent.find(hql);
	}

	@Override
	public List<WechatUser> getUsersByAccountId(Long accountId) {
		String hql= "from WechatUser where accountId =:accountId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		return (List<WechatUser>)DBAgent.find(hql,params);
	}

	@Override
	public void deleteUsersByAccountId(Long accountId) {
		// Removes every row of the given account in one bulk statement.
		String hql = "delete from WechatUser where accountId =:accountId ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		DBAgent.bulkUpdate(hql,params);		
	}

	@Override
	public void updateUserByXtUserId(WechatUser wechatUser) {
		// The whole entity is updated as given; no query by xtUserId is made here.
		DBAgent.update(wechatUser);
		
	}

	@Override
	public void deleteUserByXtUserIdAndCorpId(String xtUserId,String corpId){
		// A row is deleted only when both xtUserId and corpId match.
		String hql ="delete from WechatUser where xtUserId =:xtUserId and  corpId =:corpId";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("xtUserId",xtUserId);
		params.put("corpId",corpId);
		DBAgent.bulkUpdate(hql,params);
	}



}
