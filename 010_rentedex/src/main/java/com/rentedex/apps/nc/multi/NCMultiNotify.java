/*
 * Runs a fixed series of follow-up steps after the NC provider settings are reloaded. Loading the
 * class builds one shared instance, and its constructor registers a space builder and a cache
 * refresher in a static list, but only when the nc plugin is present. notifyProcess then runs them
 * in that order. The space step turns each non-default provider into a third-party workspace, and
 * the cache step reinitializes the user mapping manager.
 */
package com.rentedex.apps.nc.multi;

import com.rentedex.apps.nc.space.NCPageURLBuilder;
import com.rentedex.apps.nc.space.NCThirdpartyAccessCheck;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCMultiNotify {
	private static final Log log = LogFactory
			.getLog(NCMultiNotify.class);
	/**
	 * This field must be declared before notify, because static fields initialize top to bottom
	 * and the constructor run for notify adds to this list.
	 */
	private static List<NotifyProcess> list = new ArrayList<NotifyProcess>();
	/**
	 * The constructor runs before the static block, so the manager beans are set only afterwards;
	 * the processes read them when they run, not when they are built.
	 */
	private static NCMultiNotify notify = new NCMultiNotify();

	private static NCUserMapperManager ncUserMapperManager;

	private static OrgManager orgManager;

	/**
	 * Maps a locale code to an NC language name, and the one map is shared by every page URL
	 * builder created below.
	 */
	private static Map<String, String> languageMapping = new ConcurrentHashMap<String, String>();
	
	static{
		ncUserMapperManager =(NCUserMapperManager)AppContext.getBean("ncUserMapperManager");
		orgManager = (OrgManager) AppContext.getBean("orgManager");
		languageMapping.put("zh_CN", "simpchn");
		languageMapping.put("zh_TW", "tradchn");
		languageMapping.put("en", "english");
	}

	public static NCMultiNotify getInstance() {
		return notify;
	}

	private NCMultiNotify() {
		if (AppContext.hasPlugin("nc")) {
			list.add(new SpaceUpdate());
			list.add(new CacheNotify());
		}
	}

	public static void notifyProcess() {
		for (NotifyProcess p : list) {
			try {
				// A failing process is logged, and the next one still runs.
				p.notifyNCMultiEvent();
			} catch (Exception e) {
				log.error("NC多账套配置通知实现" + e.getMessage(), e);
			}
		}
	}

	interface NotifyProcess {
		void notifyNCMultiEvent() throws Exception;
	}

	class SpaceUpdate implements NotifyProcess {
		@Override
		public void notifyNCMultiEvent() throws Exception {
			log.info("NC多账套配置通知实现");
			// getProviderList rereads the properties file and returns the entries sorted by their
			// sort number.
			List<NCMultiManager.Provider> providerList = NCMultiManager
					.getInstance().getProviderList();
			for (NCMultiManager.Provider provider : providerList) {
				try {
					// The access check and the URL builder are built for every entry, including
					// 0001, before the skip below.
					NCThirdpartyAccessCheck ncAccessCheck = new NCThirdpartyAccessCheck();
					ncAccessCheck.setNcUserMapperManager(ncUserMapperManager);
					ncAccessCheck.setProvider(provider);
					NCPageURLBuilder newdata = new NCPageURLBuilder();
					newdata.setNcUserMapperManager(ncUserMapperManager);
					newdata.setOrgManager(orgManager);
					// 语言编码映射
					newdata.setLanguageMapping(languageMapping);
					newdata.setProvider(provider);
					// 默认配置不单独建立空间
					if("0001".equals(provider.getId()))
						continue;
					ThirdpartySpace partySpace = new ThirdpartySpace();
					// Copies matching readable bean properties from this SpaceUpdate object onto
					// the space before the explicit setters below run.
					BeanUtils.copyProperties(partySpace, this);
					// The provider's sort becomes the space index, so the spaces follow the list
					// order.
					partySpace.setIndex(provider.getSort());
					partySpace.setHiddenA8Menu(true);
					partySpace.setOpenType("workspace");
					partySpace.setPluginId("nc");
					partySpace.setName(provider.getName());
					partySpace.setAccessCheck(ncAccessCheck); 
					partySpace.setPageURLBuilder(newdata);
					// The space id is 101 followed by the provider id, so 0002 gives 1010002.
					partySpace.setId("101" + provider.getId());
					partySpace.init();
				} catch (Exception e) {
					log.error("加载多NC应用服务出错： ", e);
					// One failing provider ends the loop, so later providers get no space.
					// notifyProcess logs the rethrown error and then runs the cache step.
					throw new Exception("加载多NC应用服务出错： " + e.getMessage());
				}
			}
		}
	}

	class CacheNotify implements NotifyProcess {

		@Override
		public void notifyNCMultiEvent() throws Exception {
			ncUserMapperManager.init();
		}

	}
}
