/*
 * Persistence contract for user session records: save one, close one by id with a status, or list
 * sessions by login-time range.
 */
package com.rentedex.apps.m3.statistic.dao;

import com.rentedex.apps.m3.statistic.po.M3UserBehavior;

import java.util.Date;
import java.util.List;

public interface M3UserBehaviorDao {

	void saveUserBehavior(M3UserBehavior userBehavior);
	void updateUserBehavior(Long statisticId,Integer status);
	List<M3UserBehavior> getUserBehaviorStartupList(Date startDate,Date endDate,Long accountId, String fromClientType);
}
