package com.rentedex.apps.zx.io.rong.messages;

/**
 * 〈提取消息父类〉
 *
 */
public abstract class BaseMessage {
	/**
	 * 获取消息类型
	 */
	public abstract String getType();
	
	/**
	 * 获取消息体内容。
	 */
	@Override
	public abstract String toString();
}
