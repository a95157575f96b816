/*
 * Declares lookup by member, save and update of a member's stored push message settings;
 * M1UserPushMessageConfigDaoImpl implements it.
 */
package com.rentedex.apps.m1.message.dao;

import com.rentedex.apps.m1.message.bo.MUserPushMessageConfig;

/**
 * @Description 用户推送消息配置 Dao
 */
public interface M1UserPushMessageConfigDao {
	
	public MUserPushMessageConfig getByMemberID(Long memberID);
	
	public void saveM1UserPushMessageConfig(MUserPushMessageConfig pushConfig);
	
	public void updateM1UserPushMessageConfig(MUserPushMessageConfig pushConfig);
	
}
