package com.rentedex.apps.zx.manager.auth;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;

/**
 * 授权表管理
 *
 */
public interface ZxAuthManager {

	/**
	 * 通过ID串获取人员
	 *
	 * @param elements  "Member|123,Member|345"
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	String getMembersByElements(String elements) throws BusinessException;

	/**
	 * 保存补丁人员信息
	 * @return
	 * @throws Exception
	 */
	String saveAuthedUserMsg(String membersMsg) throws Exception;

	/**
	 * 添加补丁人员。
	 *
	 */
	void addAuthUser(Long memberId) throws Exception;

	/**
	 * 返回补丁人员信息
	 * @return
	 */
	public String listAuthedUser();

	/**
	 * 移除已授权人员
	 * @throws Exception
	 */
	public void deleteAuthedUser(Long userId) throws Exception;

	/**
	 * 用户是否已经授权
	 * @param memberId
	 * @return
	 */
	boolean isAuthed(Long memberId);

	/**
	 * 获取授权的总数
	 * @return
	 */
	public int getTotalAuthCount();

	public int getAuthedCount();

	/**
	 * 已授权的用户
	 *
	 * @return
	 * @throws BusinessException
	 */
	List<V3xOrgMember> listAuthedMember(Long accountId) throws BusinessException;

	List<V3xOrgMember> listAuthedMember() throws BusinessException;

	/**
	 * 重置补丁用户
	 * @return
	 */
	String resetAuthMember();

    /**
     * block用户，且在授权表里删除
     *
     * @param memberId
     * @throws Exception
     */
	void blockUser(Long memberId) throws Exception;

    public void unblockUser(Long memberId) throws Exception;
}
