package com.rentedex.apps.m1.bind.service;

/**
 * 移动办公设备管理
 *
 */
public interface MMobileManageService {
	/**
	 * 是否已经授权
	 * @param memberId    人员id
	 * @return
	 */
	public boolean isUserAuthed(Long memberId);
	/**
	 * 校验
	 * @param orgId 组织单位
	 * @param memberId 人员id
	 * @param bindNum  绑定设备号
	 * @param clientType 移动设备客户端类型
	 * @return 0 设备未绑定 1 设备绑定，校验通过2 设备绑定，校验不通过
	 */
	public int validateBind(long orgId, long memberId, String bindNum, String clientType);
	/**
	 * 记录移动登录信息
	 * @param memberId  人员id
	 * @param bindNum   绑定设备号
	 * @param clientType 移动设备客户端类型
	 */
	public void recordUnsafeLogin(long memberId,String bindNum,String clientType);
}
