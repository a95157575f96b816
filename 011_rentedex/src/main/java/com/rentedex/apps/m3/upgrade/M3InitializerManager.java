/*
 * Startup initializer that fetches M3 beans from the application context by name, casts each to
 * its implementation class and calls its init routine in a fixed order: config, push config, app
 * loading, message switch, message pipeline, the nav bar base map, then the portal cache. A
 * BusinessException from any step is logged and the steps after it are skipped.
 */
package com.rentedex.apps.m3.upgrade;

import com.rentedex.apps.m3.app.manager.impl.M3AppNewManagerImpl;
import com.rentedex.apps.m3.config.manager.impl.M3ConfigManagerImpl;
import com.rentedex.apps.m3.message.manager.impl.M3MsgSwitchManagerImpl;
import com.rentedex.apps.m3.message.manager.impl.M3PnsConfigManagerImpl;
import com.rentedex.apps.m3.message.pipeline.M3MessagePipeline;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3InitializerManager extends AbstractSystemInitializer {
	
	private static Log logger = LogFactory.getLog(M3InitializerManager.class);
	
	/**
	 * Fixed sort key 16 reported to the initializer framework.
	 */
	public int getSortOrder() {
		return 16;
	}

	@Override
	public void initialize() {
		// Only BusinessException is caught; a failed cast or an unchecked exception leaves this
		// method.
		try {
			((M3ConfigManagerImpl) AppContext.getBean("m3ConfigManager")).init();
			((M3PnsConfigManagerImpl) AppContext.getBean("m3PnsConfigManager")).init();
			((M3AppNewManagerImpl) AppContext.getBean("m3AppNewManager")).initLoadApps();
			((M3MsgSwitchManagerImpl) AppContext.getBean("m3MsgSwitchManager")).init();
			((M3MessagePipeline) AppContext.getBean("m3MessagePipeline")).init();
			//初始化M3 基础 map
			M3NavBarUtils.initavbarBaseAppI18NMapN();
			((M3PortalSetCacheManager) AppContext.getBean("m3PortalSetCacheManager")).init();
		} catch (BusinessException e) {
			logger.error("M3 Initializer Error", e);
		}

	}

	public void destroy() {

	}

}
