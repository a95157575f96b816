/*
 * Declares operations on per-account authorization records: bulk delete and save, plus lookups of
 * the records or only their entity ids for one account id.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatAccountAuth;

import java.util.List;

public interface WechatAccountAuthDao {

	/**
	 * 根据微信号id删除微信权限
	 */
	void deleteAuthByWechatAccoutId(final Long wechatAccountId);

	/**
	 * 保存微信权限
	 */
	void saveAuths(List<WechatAccountAuth> wechatAccountAuths);

	/**
	 * 根据微信号id查询微信权限
	 */
    List<WechatAccountAuth> getAuthByWechatAccountId(long wechatAccountId);

	List<Long> getAuthId(Long wechatAccountId);
}
