/*
 * Declares the operations for computing and querying per-member index scores, counts and rankings,
 * which return RptIndexScore rows, IndexScoreBO results, member id lists and maps. Most methods
 * take the time type before the count type, but doIndexScore, countMemberByAccount and
 * getAllMembersByAccountId take the count type first. Both are plain ints, so swapped arguments
 * still compile.
 */
package com.rentedex.apps.dashboard.manager;

import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface RptIndexScoreManager {

	void doIndexScore(int counttype, int timeType, boolean accountParam) throws BusinessException;

	int countMemberByDepartment(int timeType, int countType, int departmentTotalSum, Long departmentId, Long accountId) throws BusinessException;

	IndexScoreBO getIndexScoreByMember(Long deptId, int timeType, int countType) throws BusinessException;

	Integer getPeerDepartmentRanking(Map<String, Object> memberId) throws BusinessException;

	Integer getDeptRanking4Member(Integer timeType, Long id, int countType, int departmentTotalSum) throws BusinessException;

	RptIndexScore getIndexScore(int timeType, int countType, int memberTotalSum, Long memberId, Long accountId);

	int countMemberByAccount(Long accountId, int counttype, int timeType) throws BusinessException;

	List<Long> getAllMembersByAccountId(Long accountId, int counttype, int timeType);

	@AjaxAccess
	Map<String, Object> findMemberScoreByAccount(Map<String, Object> parameterMap) throws BusinessException;

}
