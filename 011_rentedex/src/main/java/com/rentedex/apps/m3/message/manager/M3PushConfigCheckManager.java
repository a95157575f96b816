package com.rentedex.apps.m3.message.manager;

import java.util.Map;

/**
 * Three separate checks of the push server: address setup, availability and version match.
 */
public interface M3PushConfigCheckManager {
	/**
	 * 检查Push服务端地址配置是否正确
	 * @return true-配置正常 false-配置中存在不可用的IP配置
	 */
	Boolean checkM3PushAddress();

	/**
	 * 检测M3Push服务端是否可用
	 * @return true-可以使用该Push服务 false-Push服务不可用
	 */
	Boolean checkM3PushServerAvailable();

	/**
	 * 检测M3服务的版本信息，用于判断是否同版本之间进行连接
	 * @return 版本检查结果
	 */
	Map<String,Object> checkM3Version();
}
