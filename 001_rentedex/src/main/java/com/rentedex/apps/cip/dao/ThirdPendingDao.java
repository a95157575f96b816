/*
 * Declares storage for ThirdPendingPO items. It offers single and batch save, update and delete
 * that report success as a boolean, and paged and counted lookups by register id and member or
 * user id. It also offers a state update by id and source id, and date-range queries that return
 * ids and counts paged by first result and max result.
 */
package com.rentedex.apps.cip.dao;

import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ThirdPendingDao {

	boolean savePending(ThirdPendingPO tp);
	
	boolean savePendings(List<ThirdPendingPO> tp);

	boolean deletePending(ThirdPendingPO tp);

	boolean deletePendings(List<ThirdPendingPO> tp);

	boolean updatePending(ThirdPendingPO thirdPendingPO);

	boolean updatePendings(List<ThirdPendingPO> thirdPendingPOs);

	List<ThirdPendingPO> findPendingsByRegisterIdAndReceiverId(Long thirdPartyId, Long memberId, FlipInfo flipInfo);

	int findPendingsCount(String userId, Long registerId);

	List<ThirdPendingPO> findPending(Long registerId, String memberId);

	boolean updatePendingState(Long id,String sourceId,int syncState,int readState);

	/**
	 * There are two overloads: this one filters by member id and a state value, and the next by a
	 * map of named string conditions. Both fill and return the FlipInfo.
	 */
	FlipInfo findPendingByCondition(Long registerId, String memberId, Object state, FlipInfo flipInfo);

	FlipInfo findPendingByCondition(Long registerId, Map<String, String> conditions, FlipInfo flipInfo);

	ThirdPendingPO findById(Long id);

	List<Long> findIndexResumeIDList(Date startDate, Date endDate, Integer firstResult, Integer maxResult);

	Integer findIndexResumeCount(Date startDate, Date endDate);

	int findHasPendingCount(Long thirdPartyId, Long memberId);

	List<ThirdPendingPO> findHasPending(Long thirdPartyId, Long memberId, FlipInfo flipInfo);

	void deletePendingByRegisterAndMember(Long thirdPartyId, Long memberId);

	int findPendingCount(Long thirdPartyId, Long userId);
}
