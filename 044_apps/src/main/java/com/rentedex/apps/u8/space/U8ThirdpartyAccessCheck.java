/*
 * Allows third-party access only when BasicInformation returns at least one user mapping for the
 * given user id; a null or empty result denies it.
 */
package com.rentedex.apps.u8.space;

import com.rentedex.apps.u8.util.BasicInformation;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyAccessCheck;

import java.util.List;

public class U8ThirdpartyAccessCheck implements ThirdpartyAccessCheck {

	@Override
	public boolean check(long userId) {
		List<CtpOrgUserMapper> u8List = BasicInformation.getUserMapper(userId);
		if(u8List != null && u8List.size() > 0){
			return true;
		}
		return false;
	}
	

}
