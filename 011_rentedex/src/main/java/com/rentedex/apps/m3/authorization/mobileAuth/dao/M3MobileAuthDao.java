package com.rentedex.apps.m3.authorization.mobileAuth.dao;

import com.rentedex.apps.m3.authorization.util.ErrorMessageI18N;

import java.util.List;
import java.util.Map;

/**
 * Stores, per org, which users may use mobile office; each row holds user id, user name, org id
 * and a safe level.
 */
public interface M3MobileAuthDao {

    /**
     * 说明：查询版本
     *
     * @return
     */
    public String queryM1Version();

    /**
     * 说明：根据组织号查询已开通用户数
     *
     * @param orgId
     * @return
     */
    public int queryAuthedUserCount(long orgId);

    /**
     * 说明：根据组织号查询已开通移动办公人员列表，必须包含人员id和name
     *
     * @param orgId
     * @return
     */
    public List<Map<String, String>> queryAuthedUserList(long orgId);

    /**
     * 说明：保存一个组织下的开放人员列表
     *
     * @param orgId
     * @param userList
     * @return
     */
    public ErrorMessageI18N saveAuthedUserList(long orgId,
                                               List<Map<String, String>> userList);

    /**
     * 获得已开通移动办公用户数量
     *
     * @return
     */
    public int getAllAuthedCount();

    /**
     * 获取已开通移动办公，并且选中负责人在其中的所有用户
     *
     * @return
     */
    public List<Map<String, Object>> queryAuthedConurrentMembers(List<Long> userList);


    /**
     * Returns null when the member has no authorization row.
     */
    public Map<String, Object> queryAuthedById(long memberId);

    /**
     * 通过用户id删除已开放用户
     *
     * @param memberId
     * @return
     */
    public boolean deleteUserByID(long memberId);

    /**
     * 删除所有已开放用户
     *
     * @return
     */
    public boolean deleteAll();

    /**
     * 删除单位下的已开放用户
     *
     * @param accountId 单位ID
     * @return boolean 状态
     */
    public boolean deleteAll(long accountId);

    /**
     * Renames the member in every row for that user id, whatever the org.
     */
    public boolean updateUserByID(long memberId, String name);

    /**
     * 更新用户的单位ID，兼职的时候用
     * 不用就直接返回true就行
     *
     * @param orgId
     * @return
     */
    public boolean updateUserByOrgId(long orgId, long memberId);

    /**
     * 删除用户的单位ID，离职的时候用
     * 不用就直接返回true就行
     *
     * @param orgId
     * @param memberId
     * @return
     */
    public boolean deleteUserByOrgId(long orgId, long memberId);


}
