package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatUser;

import java.util.List;

/**
 * Bindings between platform users and collaboration users. The lookups with Cache in the name read
 * cached data rather than the database.
 */
public interface WechatUserManager {
	/**
	 * 保存绑定信息
	 * @param wechatUser
	 */
	void addUser(WechatUser wechatUser);
	
	/**
	 * 根据用户在微信平台的id和用户的登录名获取绑定信息
	 * @param userid 用户在微信平台的id
	 * @param loginName 用户的登录名
	 * @return
	 */
	WechatUser getWechatUserByUserIdAndLoginName(Long accountId, String userid, String loginName);
	
	/**
	 * Matches on platform userid and corpId, not on account.
	 */
	WechatUser getWechatUserByUserIdAndcorpId(String userid, String corpId);
	
	/**
	 * 根据用户在微信平台的id获取绑定信息
	 * @param userid
	 * @return
	 */
	WechatUser getWechatUserCacheByUserId(Long accountId, String userid);
	
	/**
	 * 根据用户在协同系统的id查询绑定信息
	 * @param xtUserId 用户在协同系统的id
	 * @return
	 */
	List<WechatUser> getWechatUserByAccountTypeAndXtUserId(String accountType, String xtUserId);

	/**
	 * 根据用户在协同系统的id查询绑定信息
	 * @param xtUserId 用户在协同系统的id
	 * @return
	 */
	WechatUser getWechatUserByAccountTypeAndXtUserIdByFeiShu(String accountType, String xtUserId);
	
	/**
	 * 根据accountId 删除绑定信息
	 * @param accountId
	 */
	void deleteUsersByAccountId(Long accountId);

	/**
	 * 根据xtuserids删除指定用户的绑定信息
	 * @param accountId
	 * @param xtUserids
	 */
	void deleteUserByXtUserIds(Long accountId, String xtUserids);
	
	/**
	 * Deletes the bindings of one collaboration user within one corp.
	 */
	void deleteUserByXtUserIdAndCorpId(String xtUserid, String corpId);
	
	/**
	 * 更新账户
	 * @param wechatUser
	 */
	void updateUserByXtUserId(WechatUser wechatUser);
}
