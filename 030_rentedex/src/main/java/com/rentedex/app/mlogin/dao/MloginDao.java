/*
 * Contract for finding the stored id that belongs to a login name.
 */
package com.rentedex.app.mlogin.dao;

public interface MloginDao {

	public String getDataByLoginname(String loginname)throws Exception;
}
