/*
 * Rebuilds the NC space with id 1010001 asynchronously after an ntp plugin configuration change
 * commits. It stops when nc.inteType is 1, when nc.space.name is blank, or when no space with that
 * id is registered. Otherwise it reuses the managers of the registered NCThirdpartySpace to build
 * a new access check and URL builder, both bound to provider 0001. It then removes the old space,
 * copies it into a new NCThirdpartySpace, overrides the id, access check, URL builder, open type
 * and name, and calls init.
 */
package com.rentedex.apps.nc.space;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.event.RentedexConfigChangeEvent;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class NCSpaceEventLisener {
	private static final Logger LOG = Logger.getLogger(NCSpaceEventLisener.class);

	@ListenEvent(event = RentedexConfigChangeEvent.class, async = true, mode = EventTriggerMode.afterCommit)
	public void initNCSpace(RentedexConfigChangeEvent event) {
		if (CIPRentedexConfigProperties.pluginDef.ntp.name().equals(event.getPluginId())) {
			String ncType = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.inteType");
			if("1".equals(ncType)) return;
			String spaceName = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.space.name");
			if (Strings.isBlank(spaceName)) return;
			ThirdpartySpace space = ThirdpartySpaceManager.getInstance().get("1010001");
			if (space != null) {
				// The cast requires the space under this id to be an NCThirdpartySpace; any other
				// type throws ClassCastException.
				NCThirdpartySpace ncSpace = (NCThirdpartySpace) space;
				NCThirdpartyAccessCheck ncAccessCheck = new NCThirdpartyAccessCheck();
				ncAccessCheck.setNcUserMapperManager(ncSpace.getNcUserMapperManager());
				ncAccessCheck.setProvider(NCMultiManager.getInstance().getProvider("0001"));
				NCPageURLBuilder newdata = new NCPageURLBuilder();
				newdata.setNcUserMapperManager(ncSpace.getNcUserMapperManager());
				newdata.setOrgManager(ncSpace.getOrgManager());
				newdata.setLanguageMapping(ncSpace.getLanguageMapping());
				newdata.setProvider(NCMultiManager.getInstance().getProvider("0001"));
				//空间设置
				String spaceType = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.space.type");
				// The old entry is removed before the replacement, which takes the same id, is
				// initialised.
				ThirdpartySpaceManager.getInstance().removLocalSpace(space);
				NCThirdpartySpace newSpace = new NCThirdpartySpace();
				try {
					// A failed copy is only logged; the fields set below are still applied, and
					// the rest keep their defaults.
					BeanUtils.copyProperties(newSpace, space);
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
				newSpace.setId("1010001");
				newSpace.setAccessCheck(ncAccessCheck);
				newSpace.setPageURLBuilder(newdata);
				newSpace.setOpenType(spaceType);
				newSpace.setName(spaceName);
				newSpace.init();

			}
		}

	}
}
