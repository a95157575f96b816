package com.rentedex.apps.m3.transmissionmode.manager;

/**
 * Both methods read the same configured comma-separated list of transport protocols.
 */
public interface M3TransModeManager {
	/**
	 * 获取客户端网络传输协议
	 */
	public String getTransModeForMobile();
	/**
	 * 检查客户端网络传输协议
	 * @param mode 客户端传递过来的传输协议
	 * @return 是否为已配置的传输协议
	 */
	public boolean checkTransModeForMoblie(String mode);

}
