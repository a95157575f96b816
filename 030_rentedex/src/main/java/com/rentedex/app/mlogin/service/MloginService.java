/*
 * Web-service-facing contract that returns the id linked to a login name.
 */
package com.rentedex.app.mlogin.service;

public interface MloginService {
	
	public String getDataByLoginname(String loginname)throws Exception ;
}
