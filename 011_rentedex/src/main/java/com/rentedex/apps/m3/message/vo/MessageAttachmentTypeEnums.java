/*
 * Enumerates the three attachment kinds, each carrying the lowercase string that getType returns.
 */
package com.rentedex.apps.m3.message.vo;

/**
 * 
 * 消息内的附件类型枚举类型 
 *
 */
public enum MessageAttachmentTypeEnums {
	/**		图片	 */
	Image("image"),
	/**		语音	 */
	Voice("voice"),
	/**		视频	 */
	Video("video") ;
	
	private String type ;
	
	MessageAttachmentTypeEnums(String type) {
		this.type = type ;
	}
	
	public String getType() {
		return type ;
	}
	
}
