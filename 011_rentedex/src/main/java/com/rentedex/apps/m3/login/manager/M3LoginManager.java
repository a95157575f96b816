package com.rentedex.apps.m3.login.manager;

import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Login checks for M3 clients: verify code, user lookup, authorization, device binding and the
 * per-device password lock. checkM3LoginIsLock and updateM3LoginLock share one rule: the fourth
 * wrong password on a device locks it for 30 minutes, counted from the latest failure.
 */
public interface M3LoginManager {

    /**
     * M3登录：校验验证码、用户是否存在及M3使用权限
     *
     * params 中的参数：
     *              key：loginName, value userName
     *              key：deviceCode，value deviceCode
     */
     ResultCode loginM3(HttpServletRequest httpRequest,Map<String,Object> params);

    /**
     * 根据登录名查找用户，找不到时按LDAP映射查找
     *
     * @param userName 登录名
     * @return 用户，不存在时为null
     */
     V3xOrgMember checkUserIsExist(String userName);

    /**
     * 校验用户是否有M3使用权限
     *
     * params 中的参数：
     *              key：loginName, value userName
     *              key：scheme, value userAgent return type
     *              key：deviceCode，value deviceCode
     *              key:userAgentFrom
     *
     * @param form 1：M3登录，其他：M2登录
     */
     ResultCode checkM3UserAuth(Map<String,Object> params, int form);

    /**
     * 获取用户在当前设备上的认证失败次数
     * @param userID
     * @param devID
     */
    int getLoginErrorCount(long userID, String devID);

    /**
     * 判断当前session返回的验证码与登录页面输入值是否相等
     *@param httpRequest
     */
     boolean checkVerifyCode(HttpServletRequest httpRequest);

    /**
     * 判断当前设备的密码错误次数是否达到4次且仍在30分钟锁定期内，
     * 是则返回锁定结果及剩余分钟数
     * @param userID
     * @param devID
     */
    ResultCode  checkM3LoginIsLock(long userID, String devID);

    /**
     * if isClean =true：清除当前用户当前设备的登录记录，返回null；
     * if isClean =false：增加密码错误次数，
     *              不足4次时返回密码错误及剩余次数，
     *              否则返回设备被锁30分钟
     *
     * @param devID
     * @param isClean
     * return  M3_LOGIN_ERROR_PDERROR, M3_LOGIN_ERROR_DEV_LOCK
     */
     ResultCode updateM3LoginLock(String loginName, String devID, boolean isClean);



}
