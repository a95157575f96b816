package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.nc.sso.DecodePassWordUtil;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;

/**
 * NC5 登录用户（sm_user）。
 */
public class NCOrgSmUser extends ERPOrgSmUser {

	private static final long serialVersionUID = -3190563208245093536L;

	/** 解密后的 NC 登录密码 */
	public String getDecodePassword() {
		return DecodePassWordUtil.decode(userPassword);
	}
}
