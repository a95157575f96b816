/*
 * Persistence contract for first-login records: save, look up by member, count per account, list
 * new users in a range, and fetch a marker row per client type.
 */
package com.rentedex.apps.m3.statistic.dao;

import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;

import java.util.Date;
import java.util.List;

public interface M3UserFirstLoginDao {

	void saveUserFirstLogin(M3UserFirstLogin userFirstLogin);

	M3UserFirstLogin getUserFirstLoginByMemberId(Long memberId, String fromClientType);

	Integer getCount(Long accountId, String fromClientType);

	List<M3UserFirstLogin> getIncreasedUsers(Date start, Date end, Long accountId, String fromClientType);

	M3UserFirstLogin getFirstData(String clientType);

}
