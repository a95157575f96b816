package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface WechatAccountManager {
	//获取微信账号列表
	public List<WechatAccount> getWechatAccounts() ;
	
	//保存或更新微信账号信息
	public void saveOrUpdate(WechatAccount wechatAccount);
		
	//根据Id获取微信账号信息
	public WechatAccount getWechatAccountById(Long id);
	
	//根据corpId和appName获取微信账号信息
	public WechatAccount getWechatAccountByCorpIdAndAppName(String corpId, String appName) ;
	
	//公众号获取微信账号信息
	public WechatAccount getWechatAccountByAppId(String appId);
	
	public WechatAccount getWechatAccountInIds(List<Long> ids,String accountType);
	

	//根据corpId获取微信账号信息
	public WechatAccount getWechatAccountByCorpId(String corpId);
	
	//根据corpId和appId获取微信账号信息
	public WechatAccount getWechatAccountByCorpIdAndAppId(String corpId, String appId);
		
	public 	List<WechatAccount> getWechatAccountByXtIdAndType(Long xtId, String type) ;
		
	//根据帐号类型获取微信账号信息
	List<WechatAccount> getWechatAccountsByType(String type);
		
	//根据帐号类型获取微信账号信息
	Map<String, WechatAccount> getListWechatAccountsByType(String type);
		
	//微信帐号信息列表
	FlipInfo findWechatAccounts(FlipInfo fi, Map params);
	
	//删除微信帐号信息
	void transDeleteWechatAccount(String id) throws BusinessException;
		
	//保存或更新微信帐号信息
	WechatAccount saveWechatAccount( Map<String, String> params) throws BusinessException;	

	/**
	  * 判断是否存在相同的小程序名称
	  * @param accountName
	  * @return boolean
	  * @throws BusinessException
	  */
	boolean existsSameAccountName(String accountName) throws BusinessException;

	/**
	 * 判断是否存在相同的corpId
	 * @param corpId
	 * @return boolean
	 * @throws BusinessException
	 */
	boolean existsSameCorpId(String corpId) throws BusinessException;

	/**
	 * 发布
	 * @param corpId
	 * @return String
	 * @throws BusinessException
	 */
	String release(String corpId) throws BusinessException;
	
	/**
	 * 二维码
	 * @param corpId
	 * @return String
	 * @throws BusinessException
	 */
	String qrcode(String corpId) throws BusinessException;
}
