/*
 * Declares what a Dingding directory integration offers: bulk department and member sync, pushing
 * one local unit or member, remote create, update, delete and lookup, and progress or warning
 * reports as strings. Most calls return a raw Map, so the interface fixes no key layout and
 * callers rely on the implementation for it.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;

import java.util.List;
import java.util.Map;

public interface DingdingManager {

	/**
	 * Only the two bulk sync methods and getMemberItem declare BusinessException; other failures
	 * must surface through return values or unchecked exceptions.
	 */
	boolean orgDepartmentSyn(String domain, String appIds, boolean sync, String domainName, String body) throws BusinessException;

	boolean orgMemberSyn(String domain, String appIds, boolean sync, String domainName, String body) throws BusinessException;
	void syncDeptDing(V3xOrgUnit linkUnit,String staffId);
	void syncMemberDing(V3xOrgMember linkMember,String xtId);

	String getProgress(String xtId,String type);

	Map updateMember(Map<String, Object> param,String domain, String memberId);
	
	Map delMember(String domain,String memberId,String appIds);

	Map delMembers(List<String> listIds, String xtId, String memberId);

	Map getMemberById(String domain, String userId, String memberId);

	Map getMemberItem(V3xOrgMember orgMember) throws BusinessException;

	Map getDeptListByOption(Map<String, Object> queryMap, String domain, String userId);

	Map getMemberListByDeptId(String domain, String deptId, String userId);

	Map getDeptItem(V3xOrgUnit orgUnit);

	/**
	 * Unit create and update take String-only maps, whereas syncMember and updateMember accept
	 * Map<String, Object> values.
	 */
	Map syncUnit(Map<String, String> deptInfo, String domain, String xtId);

	Map updateUnit(Map<String, String> deptMap, String domain, String xtId);

	Map delUnit(String domain, String deptiId, String xtId);

	Map getUnitInfo(String domain, String deptId, String memberId);

	Map syncMember(Map<String, Object> userInfo, String domain, String xtId);

    String getWarnMemberInfoNew(String dingdingAccountId);

    String getSyncProgressDing(String dingdingAccountId);

}
