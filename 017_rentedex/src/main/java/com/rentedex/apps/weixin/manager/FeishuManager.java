/*
 * Declares the Feishu side of the directory integration: bulk department and member sync, pushing
 * one local unit or member, remote create, update, delete and lookup, and progress reports. Every
 * map result and map argument here is typed Map<String, Object>.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;

import java.util.List;
import java.util.Map;

public interface FeishuManager {

	/**
	 * Only these two bulk methods and getMemberItem declare BusinessException.
	 */
	boolean orgDepartmentSyn(String domain, String appIds, boolean sync, String domainName, String body)
			throws BusinessException;

	boolean orgMemberSyn(String domain, String appIds, boolean sync, String domainName, String body)
			throws BusinessException;

	void syncDept(V3xOrgUnit linkUnit, String staffId);;

	/**
	 * syncMember is overloaded: this form pushes an existing V3xOrgMember and returns nothing,
	 * while the three-argument form takes a field map and returns a result map.
	 */
	void syncMember(V3xOrgMember linkMember, String xtId);;

	String getProgress(String xtId, String type);

	Map<String, Object> updateMember(Map<String, Object> param, String domain, String memberId);

	Map<String, Object> delMember(String domain, String memberId, String appIds);

	Map<String, Object> delMembers(List<String> listIds, String xtId, String memberId);

	Map<String, Object> getMemberById(String domain, String userId, String memberId);

	Map<String, Object> getMemberItem(V3xOrgMember orgMember) throws BusinessException;

	Map<String, Object> getDeptListByOption(Map<String, Object> queryMap, String domain, String userId);

	Map<String, Object> getMemberListByDeptId(String domain, String deptId, String userId);

	Map<String, Object> getDeptItem(V3xOrgUnit orgUnit);

	Map<String, Object> syncUnit(Map<String, Object> deptInfo, String domain, String xtId);

	Map<String, Object> updateUnit(Map<String, Object> deptMap, String domain, String xtId);

	Map<String, Object> delUnit(String domain, String deptiId, String xtId);

	Map<String, Object> getUnitInfo(String domain, String deptId, String memberId);

	Map<String, Object> syncMember(Map<String, Object> userInfo, String domain, String xtId);

    String getWarnMemberInfoNew(String feishuAccountId);

    String getSyncProgress(String feishuAccountId);

}
