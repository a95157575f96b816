package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatUser;

import java.util.List;

/**
 * The platforms' users bound to members of the system (userId on the platform, xtUserId the member's id).
 */
public interface WechatUserDao {

	void addUser(WechatUser wechatUser);

	List<WechatUser> getUsersByUserId(String userId);

	/**
	 * null for no ids or no match.
	 */
	List<WechatUser> getUsersByUserIds(List<String> userIds);

	List<WechatUser> getUsersByXtUserId(String xtUserId);

	WechatUser getUserByUserIdAndAccountId(String userId, Long accountId);

	/**
	 * null for no ids or no match.
	 */
	List<WechatUser> getUsersByXtUserIds(List<String> xtUserIds);

	WechatUser getWechatUserByUserIdAndLoginName(Long accountId, String userid, String loginName);

	WechatUser getWechatUserByUserIdAndcorpId(String userid, String corpId);

	/**
	 * xtUserids comma separated; a null accountId deletes them in every account.
	 */
	void deleteUserByXtUserIds(Long accountId, String xtUserids);

	List<WechatUser> getAll();

	List<WechatUser> getUsersByAccountId(Long accountId);

	void deleteUsersByAccountId(Long accountId);

	void updateUserByXtUserId(WechatUser wechatUser);

	void deleteUserByXtUserIdAndCorpId(String xtUserId, String corpId);

}
