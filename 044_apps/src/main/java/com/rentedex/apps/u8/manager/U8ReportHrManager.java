/*
 * Declares how to obtain a U8 single sign-on token for a mapped user.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8UserMapperBean;

public interface U8ReportHrManager {

	/**
	 * 获取U8的单点登陆Token
	 */
	public String getU8Token(U8UserMapperBean userMap,String loginDate) throws Exception;
}
