/*
 * Manager-layer contract for looking up a stored id by login name.
 */
package com.rentedex.app.mlogin.manager;

public interface MloginManager {
	public String getDataByLoginname(String loginname)throws Exception;

}
