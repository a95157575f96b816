package com.rentedex.apps.zx.service;

import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.io.rong.messages.MobileOAMessage;
import com.rentedex.apps.zx.vo.ZxGroupMemberVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

public interface S2sService {

	Map<String, String> UcSynchronousUserLogin(User user) throws Exception;

	void initCache();
	/**
	 * 取得融云appkey
	 * @return
	 */
	String getAppKey();

	ZxGroupInfoBO getUcGroup(String groupId, boolean isIncludeMember) throws BusinessException;

	List<V3xOrgMember> getUcMemberByGroupId(String groupId) throws BusinessException;

	List<V3xOrgMember> getUcMemberByGroupId(String groupId, Boolean isIncludeCreator) throws BusinessException;

	List<ZxGroupInfoBO> getUcGroupsByMemberId(String memberId) throws BusinessException;

	void refereConnectionKey();
	/**
	 * 取得群组成员信息数组
	 * @param groupId
	 * @return
	 * @throws BusinessException
	 */
	String[] getUcMemberByGroupId2(String groupId) throws BusinessException;

	List<ZxGroupMemberVO> getUcMemberByGroupId2(String groupId, Boolean isIncludeCreator, Long creatorId) throws BusinessException, CloneNotSupportedException;
	/**
	 * 取得融云配置项
	 * @param string
	 * @return
	 */
	String getUcRongCacheValue(String string);

	String[] getUcMemberIdByGroupId(String groupId) throws BusinessException;

	/**
     * 获取钱包应用token
     * @param userId
     * @return
     */
    String getJrmfToken(Long userId);
    /**
     * 获取融云字段功能缓存项
     * */
    public String getUcAppCache(String key);
    /**
     * 每次去融云校验
     * */
    public boolean isExpired();
    /**
     * 获取融云访问状态
     * */
    public int getRongState(String userId);
	/**
	 * 同步群组信息(不包含群成员)
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	Boolean syncGroupInfo(String memberId) throws BusinessException;
	/**
	 * 推送消息(不保存到用户消息)
	 * @param sendId
	 * @param toIds
	 * @param message
	 * @param pushContent
	 * @param pushData
	 * @param Count
	 * @param verifyBlacklist
	 * @param isPersisted
	 * @param isCounted
	 * @param isIncludeSender
	 * @return
	 */
	public Integer publishMobilePrivateDonotPush(String sendId, String[] toIds, MobileOAMessage message,String pushContent, String pushData,String Count,Integer verifyBlacklist,Integer isPersisted,Integer isCounted,Integer isIncludeSender);
    /**
     * 设置PC客户端版本号
     * **/
	public void setUcVsersion(String content);
	/**
	 * 取得群组信息
	 * @param groupId
	 * @param isIncludeMember
	 * @param pageSize
	 * @return
	 * @throws BusinessException
	 */
	ZxGroupInfoBO getUcGroup(String groupId, boolean isIncludeMember, String pageSize) throws BusinessException;

	public String[] getUcMemberByGroupIdForclone(String groupId, Long creatorId, String pageSize) throws BusinessException;

	boolean deleteGroupFile(Long fileOptions, String fileId, String groupId);
	/**
	 * 校验群文件和群图文件是否能被删除和分享
	 * @param optionsId
	 * @param fileId
	 * @param groupId
	 * @return
	 */
	boolean checkGroupFile(Long optionsId, String fileId, String groupId) throws BusinessException;
	
	/**
	 * 同步用户登录
	 */
	public Map<String, String> synchronousUserLogin(String userId,String type) throws Exception;
	/**
	 * 拼接一键登录(URL)
	 * @param userId
	 * @param linkType
	 * @param linkParam
	 * @param createDateTime
	 * @return
	 */
	public String getPcLinkUrl(String userId,String linkType,String linkParam,String createDateTime);
	/**
	 * 获取融云消息内容
	 * @param message
	 * @return
	 */
	public Map<String, String> getUcMessage(Ent_UserMessage message);
	/**
	 * 获取融云消息内容
	 * @param message
	 * @return
	 */
	public Map<String, String> getUcMessage(UserHistoryMessage message);
}
