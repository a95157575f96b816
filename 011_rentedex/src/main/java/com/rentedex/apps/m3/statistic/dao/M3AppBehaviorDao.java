/*
 * Persistence contract for app behavior records: save one, or list those for an account within a
 * date range and client type.
 */
package com.rentedex.apps.m3.statistic.dao;

import com.rentedex.apps.m3.statistic.po.M3AppBehavior;

import java.util.Date;
import java.util.List;

public interface M3AppBehaviorDao {
	void saveAppBehavior(M3AppBehavior appBehavior);
	List<M3AppBehavior> getAppBehaviorsByAccountId(Long accountId,Date start,Date end, String fromClientType);
}
