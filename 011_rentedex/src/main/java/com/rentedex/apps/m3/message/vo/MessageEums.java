/*
 * Groups message-related enums; ReadOnlyStatus maps a message's read state to the strings readonly
 * and none.
 */
package com.rentedex.apps.m3.message.vo;

/**
 * 消息相关Enums类
 *
 */
public class MessageEums {
	
	/**
	 * 消息状态
	 */
	public static enum ReadOnlyStatus {
		//	已读
		readonly("readonly"),
		//	未读
		none("none") ;
		
		private String status ;
		
		private ReadOnlyStatus(String status) {
			this.status = status ;
		}
		
		public String getStatus() {
			return status ;
		}
		
		/**
		 *  false	————> readonly <br />
		 *  true	————> none
		 *  @return {@link ReadOnlyStatus} 消息已读状态 <br/>
		 */
		public static final ReadOnlyStatus readOnly(boolean readOnly) {
			// readOnly(false) returns readonly and readOnly(true) returns none, as the doc comment
			// above states.
			if(!readOnly) {
				return ReadOnlyStatus.readonly ;
			}else {
				return ReadOnlyStatus.none ;
			}
		}
		
		public static final boolean isReadOnly(String readOnly){
			// Compares ignoring case, so "READONLY" gives true and "none" gives false. A null
			// argument throws NullPointerException from toLowerCase.
			return ReadOnlyStatus.readonly.status.equals(readOnly.toLowerCase()) ;
		}
	}
}
