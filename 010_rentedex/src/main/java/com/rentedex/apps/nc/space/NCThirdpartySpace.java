/*
 * Expands one NC space definition into one space per configured NC provider. initAll reads the
 * provider list and nc.space.type. For each provider it builds an NCThirdpartyAccessCheck and an
 * NCPageURLBuilder that share this instance's user mapper, organization manager and language
 * mapping. Provider 0001 reconfigures and initialises this instance itself; every other provider
 * gets a new ThirdpartySpace copied from it. The managers and languageMapping must be set before
 * initAll, since the builders take their references at that point.
 */
package com.rentedex.apps.nc.space;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyAccessCheck;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCThirdpartySpace extends ThirdpartySpace {
	private static final long serialVersionUID = 1864323594545807459L;

	private static final Log log = LogFactory.getLog(NCThirdpartySpace.class);

	/**
	 * Template whose properties seed each provider's access check in initAll.
	 */
	private ThirdpartyAccessCheck ncThirdpartyAccessCheck;

	private UrlBuilder ncPageURLBuilder;

	private NCUserMapperManager ncUserMapperManager;

	private OrgManager orgManager;

	private Map<String, String> languageMapping;

	public void setLanguageMapping(Map<String, String> languageMapping) {
		this.languageMapping = languageMapping;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
	}

	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}

	public void initAll() throws Exception {
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
		//空间访问方式
		String spaceType = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.space.type");
		for (NCMultiManager.Provider provider : providerList) {
			try {
				NCThirdpartyAccessCheck ncAccessCheck = new NCThirdpartyAccessCheck();
				// The copied mapper and provider are overwritten just after, so both always come
				// from this space and the current provider.
				BeanUtils.copyProperties(ncAccessCheck, getNcThirdpartyAccessCheck());
				ncAccessCheck.setNcUserMapperManager(getNcUserMapperManager());
				ncAccessCheck.setProvider(provider);
				NCPageURLBuilder newdata = new NCPageURLBuilder();
				newdata.setNcUserMapperManager(getNcUserMapperManager());
				newdata.setOrgManager(orgManager);
				newdata.setLanguageMapping(languageMapping);
				newdata.setProvider(provider);
				// Example: provider 0001 gives this instance id 1010001, and continue skips the
				// copy path; a provider with id 0002 instead yields a new space 1010002.
				if ("0001".equals(provider.getId())) {
					setId("1010001");
					setAccessCheck(ncAccessCheck);
					setPageURLBuilder(newdata);
					setName(provider.getName());
					setOpenType(spaceType);
					init();
					continue;
				}
				ThirdpartySpace partySpace = new ThirdpartySpace();
				// The copy is taken from this instance, so it inherits whatever fields an earlier
				// provider 0001 pass set; each field that differs per provider is overwritten
				// below.
				BeanUtils.copyProperties(partySpace, this);
				partySpace.setIndex(provider.getSort());
				// 导航菜单是否隐藏，true隐藏，false展现
				partySpace.setHiddenA8Menu(true);
				//设置访问方式
				partySpace.setOpenType(spaceType);
				partySpace.setPluginId(this.getPluginId());
				partySpace.setName(provider.getName());
				partySpace.setAccessCheck(ncAccessCheck);
				partySpace.setPageURLBuilder(newdata);
				partySpace.setId("101" + provider.getId());
				partySpace.init();

			} catch (Exception e) {
				// A failure for one provider is logged, and the loop goes on, so the remaining
				// providers are still initialised.
				log.error("加载多NC应用服务出错： " + e.getMessage(), e   );
			}
		}
	}

	public UrlBuilder getNcPageURLBuilder() {
		return ncPageURLBuilder;
	}

	public void setNcPageURLBuilder(UrlBuilder ncPageURLBuilder) {
		this.ncPageURLBuilder = ncPageURLBuilder;
	}

	public ThirdpartyAccessCheck getNcThirdpartyAccessCheck() {
		return ncThirdpartyAccessCheck;
	}

	public void setNcThirdpartyAccessCheck(ThirdpartyAccessCheck ncThirdpartyAccessCheck) {
		this.ncThirdpartyAccessCheck = ncThirdpartyAccessCheck;
	}

	public Map<String, String> getLanguageMapping() {
		return languageMapping;
	}

}
