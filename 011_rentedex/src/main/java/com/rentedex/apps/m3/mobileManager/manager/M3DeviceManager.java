package com.rentedex.apps.m3.mobileManager.manager;

/**
 * Saves and reads one switch: whether the mobile client may rotate.
 */
public interface M3DeviceManager {
	/**
	 * 设置移动端是否允许旋转
	 * @param support
	 * @return
	 */
	public boolean setDeviceAllowRotation(boolean support);

	/**
	 * 获取移动端是否允许旋转
	 * @return
	 */
	public boolean isDeviceAllowRotation();
}
