/*
 * Pairs a name with an await flag. The no-arg constructor leaves await false and name null for
 * filling through setters.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineFileCheck {
	
	private boolean await;
	private String name;
	
	
	
	public OfflineFileCheck() {
		super();
	}



	public OfflineFileCheck(boolean await, String name) {
		super();
		this.await = await;
		this.name = name;
	}



	public boolean isAwait() {
		return await;
	}



	public void setAwait(boolean await) {
		this.await = await;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}

}
