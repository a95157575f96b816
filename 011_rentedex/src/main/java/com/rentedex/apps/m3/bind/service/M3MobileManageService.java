package com.rentedex.apps.m3.bind.service;

/**
 * 手机应用 移动办公管理Service
 * 
 */
public interface M3MobileManageService {

	/**
	 * 判断当前用户是否有手机权限（checkbox）
	 * @param memberId
	 * @return
	 */
	public boolean isUserAuthed(Long memberId); 
    
    /**
     * 执行登录校验（包括在线数、绑定） 安全级别为高
     * @param memberId
     * @param accountId
     * @param version
     * @param clientType
     * @return 0：验证成功 1：设备同帐号不允许登录 2：设备不同帐号不允许登录 3：通用错误
     */
    public int validateBind(long memberId, long accountId, String version, String clientType);
    
    /**
     * Table=MobileLoginUnsafeLog 安全级别低/中 - 手机帐号登录与设备不符：扫描时间*设置告警频率 忽略该设置
     * @param memberId
     * @param version
     * @param clientType
     */
    public void recordUnsafeLogin(long memberId, String version, String clientType);
}
