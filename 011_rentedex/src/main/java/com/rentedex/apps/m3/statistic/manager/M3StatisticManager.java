/*
 * Service contract for mobile client usage statistics. It writes first-login, session and app
 * behavior records and reads totals, per-period series and per-department activity. The count,
 * series, behavior and department reads each take an account id and a client type, and all but the
 * total count also take a start and end date. Count methods return one Integer, while the series
 * methods return a list of string-keyed Integer maps.
 */
package com.rentedex.apps.m3.statistic.manager;

import com.rentedex.apps.m3.statistic.po.M3AppBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;
import com.rentedex.apps.m3.statistic.vo.M3AppBehaviorStatistic;
import com.rentedex.apps.m3.statistic.vo.M3DepartmentActive;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface M3StatisticManager {

	M3UserFirstLogin getStatisticFirstData(String fromClientType);

	void saveUserFirstLogin(M3UserFirstLogin userFirstLogin);
	void saveUserBehavior(M3UserBehavior userBehavior);
	/**
	 * Reports whether a first-login record already exists for this member under the given client
	 * type.
	 */
	boolean userFirstIsExist(Long memberId, String fromClientType);

	void updateUserBehavior(Long statisticId, Integer status);

	Integer getTotalCount(Long accountId, String fromClientType);

	Integer getIncreasedCount(Long accountId, Date start, Date end, String fromClientType);

	Integer getStartupCount(Long accountId, Date start, Date end, String fromClientType);

	Integer getActiveCount(Long accountId, Date start, Date end, String fromClientType);

	List<Map<String, Integer>> getIncreased(Date start, Date end, Long accountId, String fromClientType);

	List<Map<String, Integer>> getStartup(Date start, Date end, Long accountId, String fromClientType);

	List<Map<String, Integer>> getActive(Date start, Date end, Long accountId, String fromClientType);

	void saveAppBehavior(M3AppBehavior appBehavior);

	/**
	 * Of all the methods here, only this one and the department read declare BusinessException.
	 */
	List<M3AppBehaviorStatistic> getAppBehaviors(Long accountId, Date start, Date end, String fromClientType) throws BusinessException;

	List<M3DepartmentActive> getDepartmentActive(Long accountId, Date start, Date end, String fromClientType) throws BusinessException;

	/**
	 * Returns a single string-keyed Integer map for the account, period and client type rather
	 * than a list.
	 */
	Map<String, Integer> getClientType(Long accountId, Date start, Date end, String fromClientType);

}
