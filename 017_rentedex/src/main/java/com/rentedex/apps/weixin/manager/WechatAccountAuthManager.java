/*
 * Declares how the authorized entities of a WeChat account are deleted, saved and read back,
 * either as display strings or as ids.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatAccountAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface WechatAccountAuthManager {

	public void deleteAuthByWechatAccountId(Long wechatAccountId);

	public void saveAuths(List<WechatAccountAuth> wechatAccountAuths);

	public List<String> getAuthByWechatAccountId(String wechatAccountId) throws BusinessException;

	public List<Long> getAuthId(Long wechatAccountId);

}
