/*
 * Declares data access for WechatAccount records: save or update, and single-account lookups by
 * id, corpId, appId, corpId with appId or account name, or an id set with a type. It also covers
 * lists by type or xtAccountId, a corpId-keyed map by type, and a paged search. Rounding it out
 * are deletion by id and existence checks for a corpId or account name.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface WechatAccountDao {

	public void saveOrUpdate(WechatAccount wechatAccount);

    public WechatAccount getWechatAccountByCorpId(String corpId);

    public WechatAccount getWechatAccountByAppId(String AppId);

    public WechatAccount getWechatAccountByCorpIdAndAppId(String corpId,String appId);
    
    public WechatAccount getWechatAccountByCorpIdAndAppName(String corpId,String accountName);

    WechatAccount getWechatAccountInIds(List<Long> ids,String accountType);

    public List<WechatAccount> getAll();

    public WechatAccount getWechatAccountById(Long id);

    public List<WechatAccount> getWechatAccountsByIds(List<Long> ids);

    public List<WechatAccount> getWechatAccountByXtIdAndType(Long xtId,String type);

    public List<WechatAccount> getWechatAccountsByType(String type);

    public Map<String,WechatAccount>  getListWechatAccountsByType(String type);


    /**
     * 查询代理账号列表
     *
     * @param fi
     * @param params
     * @return
     */
    public FlipInfo findWechatAccounts(FlipInfo fi, Map params);

    /**
     * 根据id删除代理账号信息
     *
     * @param id
     */
    public void deleteWechatAccount(Long id) throws BusinessException;
    
    /**
     * 判断新建代理账号corpId是否已存在
     * 
     * @param corpId
     * @return
     */
    public boolean existsSameCorpId(String corpId);
    
    /**
     * 判断新建代理账号名称是否已存在
     * 
     * @param accountName
     * @return
     */
    public boolean existsSameAccountName(String accountName);

}
