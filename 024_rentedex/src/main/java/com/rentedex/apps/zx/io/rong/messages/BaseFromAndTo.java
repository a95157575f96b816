package com.rentedex.apps.zx.io.rong.messages;

/**
 * 〈提取发件人及接收方抽象类〉
 *
 */
public abstract class BaseFromAndTo {
	
	/**
	 * 获取发送者ID
	 * @return 发送者ID
	 */
	public abstract String getSenderId();
	
	/**
	 * 获取接收方ID集合
	 * @return 接收方ID数组
	 */
	public abstract String[] getToIds();
	
}
