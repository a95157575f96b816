/*
 * Declares the organization operations of the mobile layer: fetches of a single member, post,
 * account, department or group, by numeric id or by name, returned as organization value objects;
 * a list of concurrent accounts; an update of a person's image; and two offline-sync queries
 * driven by string-keyed parameter maps. Every method may throw BusinessException, so callers
 * handle each failure through that one checked type.
 */
package com.rentedex.apps.m1.organization.manager;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgGroup;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgPost;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MOrganizationManager {
	public MOrgMember getMemberByLoginName(String loginName) throws BusinessException;
	public MOrgMember getMemberNotNeedCount(String memberName)throws BusinessException;
	public MOrgMember getMemberByIdNotNeedCount(long memberID)throws BusinessException;
	public MOrgGroup getGroup() throws BusinessException;
	public MOrgPost getPost(long postID)throws BusinessException;
	public MOrgAccount getAccountByID(long accountID)throws BusinessException;
	public MOrgDepartment getDepartmentByID(long departmentID)throws BusinessException;
	public MOrgMember getMemberByID(long id)throws BusinessException;
	public MList<MOrgAccount> getConcurrentAccounts()throws BusinessException;
	public MPersonInfoResult updatePersonImage(long image_id,String fileName) throws BusinessException;
	/**
	 * The result bundles per-kind entity lists with a version string and a hasMore flag in one
	 * MOfflineOrgList.
	 */
	public MOfflineOrgList getOfflineOrgEntitesList(Map<String, Object> paramMap) throws BusinessException;
	public MList<MAddressBookSetting> getAddressBookSetting(List<String> orgEntityIds) throws BusinessException;
	public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(Map<String, String> paramMap) throws BusinessException;
}
