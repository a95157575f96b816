package com.rentedex.apps.m3.authorization.mobileAuth.service;

import com.rentedex.apps.m3.authorization.util.ErrorMessageI18N;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * M3 移动接口类
 * 授权接口
 */
public interface M3MobileAuthService {
	/**
     * 获取M1版本
     * @return M1版本
     */
    public String getM1Version();
    
    /**
     * 检查移动授权，ipad需要根据用户所在单位获取各自单位的user_info
     * @return List<Map<String, String>> 授权的用户id和用户名
     */
    public List<Map<String, String>> getAuthedUserList(long orgID);
    
    /**
     * 保存M3用户授权信息，直接插入数据库方式
     * @param orgId 人员所在单位 
     * @param count 授权数量
     * @param authedIds 授权的人员id，为空置空
     * @return err 出错信息
     */
    public ErrorMessageI18N saveAuthedUserList(String authedType, long orgId, long count, String authedIds);
    
    /**
     * 验证是否授权过app
     * @param memberID 登录者ID
     * @return
     * @throws BusinessException
     */
    public boolean userAuthedFlag(long memberID) throws BusinessException;

    /**
     * Login-name form. The implementation returns true unless the product type is 2 and an
     * enabled, on-board member with this name fails the id-based check.
     */
    public boolean userAuthedFlag(String loginName) throws BusinessException;

    /**
     * 列出在其他单位下授权的兼职人员及其授权单位名称
     * @param  conurrentMembers 当前用户ID列表
     * @return
     */
    public String authedConurrentMembers(List<Long> conurrentMembers) throws BusinessException;

    
    /**
     * 获取该单位已授权用户数
     * @param orgID 获取该单位授权用户数
     * @return usedCount 已使用授权用户数 集团版获取所有
     */
    public int getUsedRegisterUserCount(long orgID);
    
    /**
     * @return usedCount 已使用授权用户数 判断集团版是否已经授权过
     */
    public int getAllUsedRegisterUserCount();
    
    /** 删除该单位下所有授权
     * @param orgId 单位ID
     * @return
     */
    public boolean deleteUserByOrgId(long orgId);

    /** 审计主动删除人员时所传人员可能是老单位，故传入该单位 与 memberID 来共同辨别
     * @param memberID 人员ID
     * @param accountId 人员所在单位
     * @return
     */
    public boolean deleteUser(long memberID, long accountId);

    //获取已授权用户总数
    int getAllAuthedCount();

    //修改授权表中userName
    boolean updateUserByID(long memberID, String name);

    //删除授权表中数据
    boolean deleteUserByID(long memberID);

    /**
     * Moves the member's authorization row to the given unit id.
     */
    boolean updateUserByOrgId(long orgID, long memberID);

    /**
     * Returns the member's raw authorization row, or null when there is none. Callers read its
     * org_id and user_name keys as strings.
     */
    Map<String, Object> getAuthUserById(long userId);
}
