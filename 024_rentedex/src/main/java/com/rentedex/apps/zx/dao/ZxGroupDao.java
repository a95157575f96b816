package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * The two-argument deleteGroupMember overloads take their ids in opposite orders: (memberId,
 * groupId) and (groupId, memberIds).
 */
public interface ZxGroupDao {
	/**
     * 根据群id查询群成员列表
     * 
     * @param groupId
     * @return
     */
    public List<ZxGroupMember> findGroupMemberByGroupId(Long groupId);

    /**
     * 根据群id查询群成员列表--分页
     * 
     * @param groupId
     * @return
     */
    public List<ZxGroupMember> findGroupMemberByGroupId(long groupId, FlipInfo fp);

    /**
     * Returns a boxed Long for the given member id.
     */
    public Long getGroupOwnCount(Long memberId);

    /**
     * 新增一个群对象
     * 
     * @param ucGroupInfo
     */
    public void insertUcGroupInfo(ZxGroupInfo ucGroupInfo);

    /**
     * 修改群对象
     * 
     * @param groupInfo
     * @return
     */
    public boolean updateUcGroupInfo(ZxGroupInfo groupInfo);

    /**
     * 为群添加成员
     * 
     * @param ucGroupMembers
     * @return
     */
    public boolean insertGroupMember(List<ZxGroupMember> ucGroupMembers) throws BusinessException;

    /**
     * 添加单个群成员
     * 
     * @param ucGroupMember
     * @return
     */
    public boolean insertGroupMember(ZxGroupMember ucGroupMember) throws BusinessException;

    /**
     * 修改群成员
     * 
     * @param ucGroupMembers
     * @return
     */
    public boolean updateGroupMember(List<ZxGroupMember> ucGroupMembers) throws BusinessException;

    /**
     * 修改单个群成员
     * 
     * @param ucGroupMember
     * @return
     */
    public boolean updateGroupMember(ZxGroupMember ucGroupMember) throws BusinessException;

    /**
     * 根据群id删除群成员
     * 
     * @param groupId
     * @return
     */
    public boolean deleteGroupMemberByGroupId(Long groupId);

    /**
     * 根据人员id删除所有的群成员
     * 
     * @param memberIds
     * @return
     */
    public boolean deleteGroupMemberByMemberId(final List<Long> memberIds);

    /**
     * 根据人员id删除一个群成员
     * 
     * @param memberId
     * @return
     */
    public boolean deleteGroupMemberByMemberId(final Long memberId);

    /**
     * 根据群id 群成员id删除群成员
     * 
     * @param memberId
     * @param groupId
     * @return
     */
    public boolean deleteGroupMember(final Long memberId, final Long groupId);

    /**
     * 根据群id 群成员id删除群成员
     * 
     * @param groupId
     * @param memberIds
     * @return
     */
    public boolean deleteGroupMember(final Long groupId, final List<Long> memberIds);

    /**
     * 查询某个群的信息
     * 
     * @param groupId
     * @return
     */
    public ZxGroupInfo getUcGroupInfo(Long groupId);

    /**
     * 查询所有群的信息
     * 
     * @return
     */
    public List<ZxGroupInfo> findGroups();

    /**
     * 查询群信息
     * @Title: findGroups
     * @Description: 查询群信息
     * <p/>
     * @param fp
     * @return
     */
    public List<ZxGroupInfo> findGroups(FlipInfo fp);

    /**
     * 查询groupids里面的所有群组
     * @param fp
     * @param groupIds
     * @return
     */
    public List<ZxGroupInfo> findGroups(FlipInfo fp, List<Long> groupIds);

    /**
     * Returns every group member row, unpaged.
     */
    public List<ZxGroupMember> findGroupMembers();

    /**
     * Takes a primitive long, so passing a null Long throws NullPointerException on unboxing.
     */
    public List<ZxGroupMember> findUcGroupMemberByMemberId(final long memberId);

    /**
     *  通过fp查找所有conditions 的信息
     * @Title: findGroups
     * @Description: 通过fp查找所有conditions 的信息
     * <p/>
     * @param fp
     * @param conditions
     * @return
     */
     public List<ZxGroupInfo> findGroups(FlipInfo fp, final Map<String, String> conditions);

    /**
     * 按条件分页查询全部群
     * @Title: listGroupAll
     * <p/>
     * @param fp
     * @param conditions
     * @return
     */
    public List<ZxGroupInfo> listGroupAll(FlipInfo fp, final Map<String, String> conditions);

    /**
     * 根据群id查询群对象
     * @param groupId
     * @return
     */
    public ZxGroupInfo getGroup(Long groupId);
}
