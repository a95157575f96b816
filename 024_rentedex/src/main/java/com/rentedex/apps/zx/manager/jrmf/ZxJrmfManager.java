/*
 * Declares token lookup for a customer uid, returning the token as a string.
 */
package com.rentedex.apps.zx.manager.jrmf;

public interface ZxJrmfManager {
	/**
	 * 获取用户token
	 * @param custUid
	 */
	public String getJrmfToken(String custUid);
}
