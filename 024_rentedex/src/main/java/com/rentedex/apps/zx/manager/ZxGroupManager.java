package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.enums.ZxEnums;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** 致信群组接口
 * 
 */
public interface ZxGroupManager{
	/**
	 * 	查询群成员ID
	 * @param groupId
	 * @return 
	 */
	public Set<Long> listGroupMemberId(Long groupId);
	
	/**
	 * Takes both ids as Long, whereas transQuitGroup takes the member id as a String. It returns a
	 * primitive boolean, so there is no null result.
	 */
	public boolean containsMember(Long groupId, Long memberId);
	
	/**
	 * 修复群数据
	 * @param groupId
	 * @param ownerId
	 * @param groupType
	 * @throws Exception
	 */
	public void fixLostGroup(Long groupId, Long ownerId, String groupType) throws Exception;
	
	/**
	 * 获取群
	 * @param groupId
	 * @return
	 */
	public ZxGroupInfo getGroupInfo(Long groupId);
	
	/**
	 * 从缓存中获取
	 * @param groupId
	 * @return
	 */
	public ZxGroupInfo getGroupInfoForCache(Long groupId);
	
	/**
	 * 	生成常规群
	 * @param memberId
	 * @param groupName
	 * @return
	 * @throws Exception 
	 */
	public Long createGroup(Long memberId,String groupName, String dep_json, String userInfo) throws Exception;
	
	
	/**
	 * 老版本创建新的群
	 * @param oldgroupInfo
	 * @throws Exception 
	 */
	public void createOldGroup(String oldgroupInfo) throws Exception;

	
	/** 解散群
	*@param groupId
	*@throws BusinessException 
	**/
	public void transDismissGroup(final Long groupId, final Long memberId, final SpecialGroupEnum specialGroupEnum, boolean transClient) throws BusinessException;
	
	/** 加群
	*@param groupId
	*@throws BusinessException 
	**/
	public ZxGroupInfo transJoinGroup(final Long groupId, final String[] memberIds, final Long operator, final SpecialGroupEnum specialGroupEnum, boolean transClient) throws BusinessException;
	
	/**
	*保存群信息
	*@param groupId
	*@param requestParam
	*@throws BusinessException
	**/
	public void transUpdateGroup(final Long groupId, final Map<String, Object> requestParam, final Long memberId, final SpecialGroupEnum specialGroupEnum, boolean transClient) throws BusinessException;

	/** 群成员退出
	 *@param groupId
	 *@throws Exception 
	 **/
	public void transQuitGroup(final Long groupId, final String memberId, final Long operator,final SpecialGroupEnum specialGroupEnum, ZxEnums.groupOperation groupOpt, boolean isRemove) throws Exception;
	
	/***
	 * 根据FileId获取群组其他信息并封装成JSON
	 * @param fileId
	 * @param searchJson -- 查询内容信息
	 * @return
	 */
	public String getGroupJsonByFile(long fileId, String searchJson);
	
	/**
	 * 查出所有群的分页信息
	 * @param flipInfo
	 * @param params
	 * @return
	 */
	public FlipInfo getALLUcGroupInfo(FlipInfo flipInfo, Map params);
	
	/**
	 * 根据群id查询出群信息
	 * @param ucGroupId
	 * @return
	 */
	public ZxGroupInfo getUcGroupInfoById(String ucGroupId);
	
	/**
	 * 根据群id查询出群成员列表
	 * @param ucGroupId
	 * @return
	 */
	public List<ZxGroupMember> getUcGroupMemberListByGroupId(long ucGroupId);
	
	/**
	 * 根据群id查询出群成员列表分页
	 * @param flipInfo
	 * @param param
	 * @return
	 */
	public FlipInfo getUcGroupMemberByGroupId(FlipInfo flipInfo, Map param);
	
	/**
	 * 	清除离职人群
	 */
	public String cleanResignPerson();
	
	/**
	 * 群组完整性校验
	 */
	public Map<String,Object> verifyZxGroupInfoIntegrity()  ;
    
    /**
     * 判断是否是动态群创建人
     * @return 
     */
    public boolean validateCreater(Long memberId, Long departId);
    
	/**
	 * 创建动态群,如果现在有创建了就用现在的，不然就再创建
	 * @param creater 创建人id
	 * @param departName 部门名称
	 * @param departId 部门id
	 * @return 群信息
	 * @throws BusinessException
	 */
	public ZxGroupInfo createSpecialGroup(Long creater, String departName, Long departId) throws BusinessException;;
	
	/**部门名称修改动态群名称	
	*@param oldDept 
	*@param newDept
	*@throws BusinessException
	**/
	public void updateDepGroupName(V3xOrgDepartment oldDept, V3xOrgDepartment newDept) throws BusinessException;
	
		
	/**动态群添加部门成员
	*@param member 新增部门成员
	*@throws BusinessException
	**/
	public void addOrdinaryDepGroupMember(final V3xOrgMember member) throws BusinessException;
	
	/**动态群角色调整
	*@param dept
	*@throws BusinessException
	**/
	public void updateDepGroupRole(V3xOrgDepartment dept) throws BusinessException;

	/**动态群减人
	*@param member 离开部门的成员
	*@throws Exception
	**/
	public void updateDepGroupMember(V3xOrgMember member, final Map<String, Set<Long>> allGroupList) throws Exception;

	
	/**兼职用户添加到常规群
	*@param member
	*@param groupId
	*@throws BusinessException
	**/
	public void addConCurrentPostGroupMember(V3xOrgMember member, Long groupId) throws BusinessException;

	/**兼职用户从常规群移除
	*@param member
	*@param groupId
	*@throws Exception
	**/
	public void removeConCurrentPostGroupMember(V3xOrgMember member, Long groupId) throws Exception;
}
