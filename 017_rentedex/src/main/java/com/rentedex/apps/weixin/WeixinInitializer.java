/*
 * Startup hook that initializes the configured wechat apps through the wechatAppManager bean and
 * then starts the SecurityCertTimer.
 */
package com.rentedex.apps.weixin;

import com.rentedex.apps.weixin.manager.WechatAppManager;
import com.rentedex.apps.weixin.timer.SecurityCertTimer;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WeixinInitializer extends AbstractSystemInitializer {
	private static final Log log = LogFactory.getLog(WeixinInitializer.class);
	
	public void initialize() {
		init();
	}
	
	/**
	 * Any exception is logged and swallowed, so system startup goes on. Because the timer starts
	 * after initApps, a failure there leaves the timer unstarted.
	 */
	private void init() {
		try{	
			WechatAppManager wechatAppManager = (WechatAppManager) AppContext.getBean("wechatAppManager");
			wechatAppManager.initApps();
			SecurityCertTimer.start();
		}catch (Exception e) {
			log.error("", e);
		}
	}
}
