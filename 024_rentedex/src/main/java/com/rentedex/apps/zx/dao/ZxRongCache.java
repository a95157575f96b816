package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxAuthUser;
import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuth;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 融云缓存接口
 */
public interface ZxRongCache {

	/**
	 * Group and member ids are strings in the relationship methods but Long in the group, auth,
	 * member and ticket methods, so callers convert between the two.
	 */
	void init();

	/**
	 * 获取融云Token
	 *
	 * @param userId
	 * @return
	 */
	public ZxToken getAllToken(Long userId);

	/**
	 * 获取用户Token
	 *
	 * @param userId
	 * @return
	 */
	public String getRongToken(Long userId);

	/**
	 * 获取用户Token
	 *
	 * @param userId
	 * @return
	 */
	public String getJrmfToken(Long userId);

	/**
	 * 将更新的token信息放入缓存
	 *
	 * @param userId
	 * @param zt
	 */
	void addCache(Long userId, ZxToken zt);

	/**
	 * 获取群信息
	 *
	 * @param groupId
	 * @return
	 */
	public ZxGroupInfo getGroupInfo(String groupId);

	/**
	 * 获取群成员缓存
	 *
	 * @param memberId
	 * @return
	 */
	public HashSet<String> getMemberGroup(String memberId);

	/**
	 * 获取群成员信息
	 *
	 * @param groupId
	 * @return
	 */
	public HashSet<String> getGroupMember(String groupId);

	/**
	 * 删除群成员
	 *
	 * @param groupId
	 * @param memberId
	 */
	public void removeGroupMemberRelationship(String groupId, String memberId);

	/**
	 * 加入群成员缓存中
	 *
	 * @param groupId
	 * @param memberId
	 */
	public void addGroupMemberRelationship(String groupId, String memberId);

	/**
	 * 删除
	 *
	 * @param groupId
	 * @param memberIds
	 */
	public void removeGroupMemberRelationship(String groupId, String[] memberIds);

	/**
	 * 新增群成员
	 *
	 * @param groupId
	 * @param memberIds
	 */
	public void addGroupMemberRelationship(String groupId, String[] memberIds);

	/**
	 * Takes member records instead of a group id and an id list. Each record carries its own
	 * groupId and memberId.
	 */
	public void addGroupMemberRelationship(List<ZxGroupMember> uma);

	/**
	 * 新增群成员
	 *
	 * @param groupId
	 * @param memberIds
	 */
	public void addGroupMemberRelationship(String groupId, List<String> memberIds);

	/**
	 * 删除群
	 *
	 * @param groupId
	 */
	public void dismissGroupMemberRelationship(String groupId);

	/**
	 * 判断群是否存在
	 *
	 * @param groupId
	 * @return
	 */
	public boolean existGroup(Long groupId);

	/**
	 * 增加群信息
	 *
	 * @param ugi
	 */
	public void addGroupInfo(ZxGroupInfo ugi);

	/**
	 * 所有群信息
	 *
	 * @return
	 */
	public Collection<ZxGroupInfo> getUcGroups();

	/**
	 * 初始化缓存
	 */
	public void initUcGroupRelation();

	/**
	 * The app and online caches map string keys to string values. removeUcAppCache returns the
	 * removed value, while removeUcOnlineCache returns nothing.
	 */
	void putUcAppCache(String key, String value);

	String getUcAppCache(String key);

	String removeUcAppCache(String key);

	void putUcOnlineCache(String key, String object);

	String getUcOnlineCache(String key);

	void removeUcOnlineCache(String key);

	/**
	 * Overload with Long ids, alongside the String and String[] removal versions above.
	 */
	public void removeGroupMemberRelationship(String groupId, List<Long> memberIds);

	boolean refreshUcGroupInfoCache(ZxGroupInfo uti);

	boolean refreshUcGroupMemberCache(List<ZxGroupMember> uma);

	public void addAuthUser(ZxAuthUser user);

	public void refreshAuthUser();

	public List<ZxAuthUser> listAllAuthedUser();

	public List<ZxAuthUser> listAuthedUser(Long userId);

	public boolean isAuthed(long userId);

	void initZxAuthUser();

	int getAuthUserCount(Long userId);

	int getAuthUserCount();

	void removeAuthedUser(Long userId);

	Set<Long> getSpeMemberGroup(String groupId, String memberId);

	/**
	 * This init, initUcBroadcastCache and initZxGroupAuth declare BusinessException, unlike the
	 * other init methods.
	 */
	public void initUcBroadcastIssueVo() throws BusinessException;

	void updateUcBroadcastIssueVo(ZxBroadcastIssueVo broadcastIssueVo);

	ZxBroadcastIssueVo getUcBroadcastIssueVo(Long issueId);

	void removeUcBroadcastIssueVo(Long issueId);

	public void initucBroadcastManager();

	public void initUcBroadcastCache() throws BusinessException;

	/**
	 * Returns a boxed Boolean, and unboxing a null result throws NullPointerException.
	 */
	public Boolean validateBroadcastAdmin(Long currentUserId);

	void clearUcBroadcastManager();

	void putUcBroadcastManagerCache(List<ZxBroadcastManagerGroup> broadcastManagerGroups);

	void putUcOnlineStatusCache(String key, HashMap<String, String> platStatusMap);

	/**
	 * Returns a raw HashMap, so callers cast the values themselves.
	 */
	HashMap getUcOnlineStatusCach(String userId);

	Map<String, HashMap<String, String>> getAllUcOnlineStatusCach();

	/**
	 * 更新所有的Uctoken
	 *
	 * @param allZts
	 */
	public void updateUcToken(List<ZxToken> allZts);

	/**
	 * 往token中添加缓存
	 *
	 * @param token
	 */
	public void updateUcToken(ZxToken token);

	/**
	 * 根据id删除token
	 *
	 * @param userId
	 */
	public void removeToken(Long userId);

	/**
	 * 批量删除token
	 *
	 * @param userIds
	 */
	void removeAllToken(List<Long> userIds);

	/**
	 * 清除token
	 */
	void clearUcToken();

	Map<String, HashSet<String>> listAllUcGroupInfo();

	void initZxGroupAuth() throws BusinessException;

	//判断群权限是否存在
	public boolean existsGroupAuth(Long groupId);

	//存缓存
	public void updateZxGroupAuth(Long groupId, List<ZxGroupAuth> zgas);

	//拿缓存
	public ZxGroupAuth getZxGroupAuth(Long groupId);

	void removeZxGroupAuth(Long groupId);

	/**
	 * 加入群组成员缓存
	 *
	 * @param zgm
	 */
	public void putZxGroupMember(ZxGroupMember zgm);

	/**
	 * 加入群组成员缓存
	 *
	 * @param ucGroupMembers
	 */
	public void putZxGroupMember(List<ZxGroupMember> ucGroupMembers);

	/**
	 * 获取群组成员缓存
	 *
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	public ZxGroupMember getZxGroupMember(Long groupId, Long memberId)
			throws CloneNotSupportedException;

	/**
	 * 移出群组
	 *
	 * @param groupId
	 */
	public void removeZxGroup(Long groupId);

	/**
	 * 移出群成员
	 * @param groupId
	 * @param memberId
	 */
	void removeZxGroupMember(Long groupId, Long memberId);

	/**
	 * Both member getters declare CloneNotSupportedException, which callers must catch or rethrow.
	 */
	List<ZxGroupMember> getZxGroupMembers(Long groupId) throws CloneNotSupportedException;

	Long getTicket(Long memberId);

	//清除ticket
	public void clearTicket(Long userId);

	//获取登录ticket
	Long getLoginTicket(Long userId);

	//清除登录ticket
	void clearLoginTicket(Long userId);
}
