package com.rentedex.apps.m1.login.manager;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.parameters.MLoginParameter;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 用户登录接口
 */
public interface MLoginManager {
    
    /**
     * 登陆
     * @param parameter
     * @return
     * @throws BusinessException
     */
    public MLoginResult transLogin( MLoginParameter parameter ) throws BusinessException;
    
    /**
     * 注销
     * @param token
     * @throws BusinessException
     */
    public MBoolean transLogout( String token ) throws BusinessException;
    
    /**
     * 向服务器端注册推送 Token
     * @param iMemberId
     * @param sDeviceToken
     * @param sDeviceId
     * @throws BusinessException
     */
    public MBoolean registerPushServiceByToken( long iMemberId,String sDeviceToken, String sDeviceId ) throws BusinessException;
    
    /**
     * 向服务器端删除推送 Token
     * @param sDeviceId
     */
    public MBoolean unregisterPushServiceByToken( String sDeviceId );
    
    /**
     * 切换单位登录
     * @param iAccountId
     * @return
     * @throws BusinessException
     */
    public MLoginResult changeLoginAccount( long iAccountId ) throws BusinessException;
    
}
