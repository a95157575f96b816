/*
 * Declares the Rong cloud messaging contract: syncing a user login into a string map, cache setup,
 * cache reads and writes, the app key, group and member queries, group sync in batch or by creator
 * ids, group file deletion notices, a wallet token, and access state checks. S2sService repeats
 * most of these signatures and adds more of its own.
 */
package com.rentedex.apps.zx.service;

import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.vo.ZxGroupMemberVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

public interface S2sRongService {

	Map<String, String> UcSynchronousUserLogin(User user) throws Exception;

	void initCache();
	/**
	 * 取得融云appkey
	 * @return
	 */
	String getAppKey();

	ZxGroupInfoBO getUcGroup(String groupId, boolean isIncludeMember) throws BusinessException;

	/**
	 * Three lookups take a group id and differ only in the result's shape: organization members
	 * here, a string array from getUcMemberByGroupId2, and member ids from getUcMemberIdByGroupId.
	 */
	List<V3xOrgMember> getUcMemberByGroupId(String groupId) throws BusinessException;

	List<ZxGroupInfoBO> getUcGroupsByMemberId(String memberId) throws BusinessException;

	void refereConnectionKey();
	/**
	 * 取得群组成员信息数组
	 * @param groupId
	 * @return
	 * @throws BusinessException
	 */
	String[] getUcMemberByGroupId2(String groupId) throws BusinessException;
	/**
	 * 重新将所有本地群组信息同步到融云
	 * @param memberIds 群组创建人
	 * @return
	 * @throws BusinessException
	 */
	Boolean syncGroupInfoBatch(String[] memberIds) throws BusinessException;
	
	void fileDeleteGroupNtfMessage(Long receiverId, String batchFileId, Long memberId,
			String oldName, String newName, String type, String groupId);

	/**
	 * This overload adds a creator flag and a creator id, returns value objects, and may also
	 * throw CloneNotSupportedException.
	 */
	List<ZxGroupMemberVO> getUcMemberByGroupId2(String groupId, Boolean isIncludeCreator, Long creatorId) throws BusinessException, CloneNotSupportedException;

    String getUcRongCacheValue(String string);

    String[] getUcMemberIdByGroupId(String groupId) throws BusinessException;

    /**
     * 获取钱包应用token
     * @param userId
     * @return
     */
    String getJrmfToken(Long userId);
    /**
     * 每次去融云校验
     * */
    public boolean isExpired();
    /**
     * 获取融云访问状态
     * */
    public int getRongState(String userId);
    /**
     * 缓存融云功能项
     * @param string
     * @param value
     */
    public void putUcAppCache(String string, String value);
    /**
     * 同步群组信息(不包含群成员)
     * @throws BusinessException
     */
    public void syncGroupInfoBatch() throws BusinessException;

}
