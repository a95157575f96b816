package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8UserInfoBean;

import java.util.List;

/**
 * Data access for account-set records. The record with u8_key '1' is treated as the master account
 * set.
 */
public interface U8UserInfoDao {
	/**
	 * 保存账套信息
	 * @param bean
	 */
	public void saveU8UserInfo(U8UserInfoBean bean);
	
	/**
     * 删除账套信息
     * @param userInfo
     */
    public void deleteU8UserInfo(U8UserInfoBean userInfo);
	
	
	/**
	 * 通过u8server名称查询账套信息bean
	 * @param server_name
	 * @return
	 */
	public U8UserInfoBean findUserInfoByServerName(String server_name);
	
	/**
	 * 查询主数据
	 * @return
	 */
	public U8UserInfoBean findUserInfoByMasterData();
	
	/**
	 * 查询是否存在主账套
	 * @return
	 */
	public int isU8KeyExist(String serverName);
	
	
	/**
	 * 查询所有的账套信息
	 * 
	 * @return
	 */
	public List<U8UserInfoBean> findAllUserInfo();
}
