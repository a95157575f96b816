/*
 * Sender and receiver model that keeps receiver ids in a Set and turns them into an array on
 * demand. senderId and toIds start as an empty string and an empty set.
 */
package com.rentedex.apps.zx.io.rong.messages;

import java.util.HashSet;
import java.util.Set;

/**
 * 〈常用不变收发模型〉
 *
 *
 */
public class CommonFromAndTo extends BaseFromAndTo {
	
	/**
	 * 发件人ID
	 */
	private String senderId = "";
	
	/**
	 * 接收方ID集合
	 */
	private Set<String> toIds = new HashSet<String>();
	
	public CommonFromAndTo(){}

	public CommonFromAndTo(String senderId){
		this.senderId = senderId;
	}
	
	public CommonFromAndTo(String senderId,Set<String> toIds){
		this.senderId = senderId;
		this.toIds = toIds;
	}
	
	@Override
	public String getSenderId() {
		return senderId;
	}

	
	/**
	 * 接收人以Set形式定义，融云要求Array，做相应转换；无接收人时返回null
	 */
	@Override
	public String[] getToIds() {
		String[] ids = null;
		
		if(!toIds.isEmpty() && toIds.size() > 0){
			ids = new String[toIds.size()];
			
			// toArray gives an Object[], so each element is cast back to String; a set holding two
			// ids yields a two-element array in the set's iteration order.
			Object[] objectIds = toIds.toArray();
			
			for(int i=0 ; i < toIds.size() ; i++ ){
				ids[i] =  (String)objectIds[i];
			}
		}

		return ids;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setToIds(Set<String> toIds) {
		this.toIds = toIds;
	}

}
