/*
 * Decides whether a member can see the NC space for one provider. check returns false on the A6
 * edition. It also returns false when the provider's id no longer resolves in NCMultiManager, or
 * when nc.space.opentype is 2. Otherwise it allows only members with at least one mapped NC user
 * under that provider. The provider must be set before check runs.
 */
package com.rentedex.apps.nc.space;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyAccessCheck;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCThirdpartyAccessCheck implements ThirdpartyAccessCheck {
	private static final Log log = LogFactory.getLog(NCThirdpartyAccessCheck.class);

	private NCUserMapperManager ncUserMapperManager;
	
	private NCMultiManager.Provider provider;

	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
	}

	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	
	public NCMultiManager.Provider getProvider() {
		return provider;
	}

	public void setProvider(NCMultiManager.Provider provider) {
		this.provider = provider;
	}

	@Override
	public boolean check(long memberId) {
		if(ProductEditionEnum.getCurrentProductEditionEnum().equals(ProductEditionEnum.a6)) return false;//A6没有空间
		//重新获取provider，确认其仍然存在
		NCMultiManager.Provider p = NCMultiManager.getInstance().getProvider(this.provider.getId());
		if (p == null) {
			return false;
		}
		//空间设置
		String spaceOpenType = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.space.opentype");
		if (!"2".equals(spaceOpenType)) {
			// Both a null and an empty list count as no mapping and deny access.
			List<String> userList = ncUserMapperManager.getNCUserPK(memberId, this.provider.getId());
			return CollectionUtils.isNotEmpty(userList);
		}
		return false;
	}
}
