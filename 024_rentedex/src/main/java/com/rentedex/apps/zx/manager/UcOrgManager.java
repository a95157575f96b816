/*
 * Declares conversions from the organization types V3xOrgAccount, V3xOrgDepartment, V3xOrgPost,
 * V3xOrgLevel and V3xOrgMember into the matching Uc model types. It also declares lookups that
 * return lists of those models by account id, account list, member id or department id. The Format
 * and deptFormatUnit methods map a single record, while the list methods return collections.
 * Several lookups take a boolean flag that decides whether lower levels are included.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.models.UcOrgLevel;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

import java.util.List;

/**
 * uc需要的组织信息结构化为一套规定好的接口信息
 *
 *
 */
public interface UcOrgManager {
	
	/**
	 * 获取组织信息
	 * 
	 * @param  accountId 本单位传null，
	 * @param  flag 是否返回下级信息（包括 人员）
	 * @return 返回下级信息（包括单位 部门 ）的列表
	 */
	List<UcOrgUnit> getChildDeptsByAccountId(Long accountId, final boolean flag)
			throws BusinessException;

	List<UcOrgPost> getAllPosts(Long accountId) throws BusinessException;
	
	/**
	 * 根据单位列表  获取单位集合,方法内部自动获取集团
	 * 
	 * @param  accounts 外部输入的单位列表
	 * @param  flag 是否返回下级信息（包括 人员）
	 * @return 返回 单位集合
	 */
	List<UcOrgUnit> getAccounts(List<V3xOrgAccount> accounts, boolean flag) throws Exception;
	
	/**
	 * 根据单位  获取单位信息集合
	 * 
	 * @param  account 外部输入的单位
	 * @param  flag 是否返回下级信息（包括 人员）
	 * @return 返回 单位集合
	 */
	List<UcOrgUnit> getAccountInfo(V3xOrgAccount account, boolean flag) throws Exception;
	

	List<UcOrgLevel> getAllLevels(Long accountId) throws BusinessException;
	
	/**
	 * Takes a list of accounts rather than one account id and returns the members as UcOrgMember.
	 */
	List<UcOrgMember> getAllMembersWithOuter(List<V3xOrgAccount> accounts) throws BusinessException;
	
	List<UcOrgMember> getMemberById(Long memberId) throws BusinessException;
	
	
	/**
	 * Both deptFormatUnit overloads turn a V3xOrgDepartment into a UcOrgUnit, and this one also
	 * takes an accountId. Neither declares a checked exception, unlike AccountFormatUnit.
	 */
	UcOrgUnit deptFormatUnit(V3xOrgDepartment dept, Long accountId);
	
	UcOrgUnit deptFormatUnit(V3xOrgDepartment dept);

	UcOrgUnit AccountFormatUnit(V3xOrgAccount account) throws BusinessException;
	
	UcOrgPost FormatUcPost(V3xOrgPost post);
	
	UcOrgLevel FormatUcLevel(V3xOrgLevel level);
	
	/**
	 * FormatUcMembers returns a list from one V3xOrgMember, while FormatUcMember returns a single
	 * UcOrgMember. Both take the same iskey flag.
	 */
	List<UcOrgMember> FormatUcMembers(V3xOrgMember member, final boolean iskey) throws BusinessException;
	
	UcOrgMember  FormatUcMember(V3xOrgMember member, final boolean iskey) throws BusinessException;


	boolean getAccountIsCanAccess(Long accountId) throws BusinessException;

	List<UcOrgMember> getAllMembers(Long accountId) throws BusinessException;

	/**
	 * Like getAccounts and getAccountInfo, this declares the broad Exception rather than
	 * BusinessException.
	 */
	List<UcOrgUnit> getDepts(List<V3xOrgDepartment> depts) throws Exception;

	public List<UcOrgMember> getUcOrgMembers(List<Long> memberIds)throws BusinessException;
	/**
	 * Overloaded like deptFormatUnit: this form takes only deptId, and the next adds accountId.
	 */
	public UcOrgUnit getDeptsById(Long deptId) throws BusinessException;
	public UcOrgUnit getDeptsById(Long deptId, Long accountId) throws BusinessException;

}
