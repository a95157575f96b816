package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgSmUser;

/**
 * EAS 登录用户（sm_user）
 */
public class NCOrgSmUser extends ERPOrgSmUser {

	private static final long serialVersionUID = 5520381946177202163L;
}
