/*
 * Builds the handshake MProfile by reading the product profile from the injected
 * MMOneProfileManager and copying selected fields across.
 */
package com.rentedex.apps.m1.profile.manager.impl;

import com.rentedex.apps.m1.product.manager.MMOneProfileManager;
import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.profile.manager.MProfileManager;
import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.ctp.common.exceptions.BusinessException;

@Deprecated
public class MProfileManagerImpl implements MProfileManager {

	/**
	 * Injected through the setter, and getProfile uses it without a null check, so it must be set
	 * before the first call.
	 */
	private MMOneProfileManager mMOneProfileManager;

	@Override
	public MProfile getProfile() throws BusinessException {
		MProfile info = new MProfile();

		MMOneProfile realProfile = mMOneProfileManager.getOAProfile();
		// orgMode is never set here, so profiles built by this method report 0 for it, and both
		// name fields get fixed values instead of copied ones.
		info.setProductType(realProfile.getProFileType());

		info.setColVersion(realProfile.getProductVersion());
		info.setColVersionName("A8-m集团版");

		info.setM1Version(realProfile.getServerVersion());
		info.setM1VersionName("");

		return info;
	}

	public MMOneProfileManager getmMOneProfileManager() {
		return mMOneProfileManager;
	}

	public void setmMOneProfileManager(MMOneProfileManager mMOneProfileManager) {
		this.mMOneProfileManager = mMOneProfileManager;
	}

}
