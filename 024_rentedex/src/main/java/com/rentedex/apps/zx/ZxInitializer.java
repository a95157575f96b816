/*
 * When the zx plugin is present, fills the s2sRongService cache and starts the zx jobs on a new
 * thread, so initialize returns without waiting. Errors on that thread are only logged.
 */
package com.rentedex.apps.zx;

import com.rentedex.apps.zx.constant.ZxConstants;
import com.rentedex.apps.zx.manager.job.ZxjobManager;
import com.rentedex.apps.zx.service.S2sRongService;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description 初始化缓存数据并启动任务，多线程实现避免阻塞耗时
 */
public class ZxInitializer extends AbstractSystemInitializer {

	private static final Log log = LogFactory.getLog(ZxInitializer.class);

	@Override
	public void initialize() {
		if ( SystemEnvironment.hasPlugin(ZxConstants.PLUGIN_ZX)){			
			Thread thread = new Thread() {
				public void run() {
					init();
				}
			};
			thread.start();
		}
	}
	
	private void init(){
		try {
			// Beans are looked up by name at run time. If either one is absent, neither the cache
			// nor the job is touched.
			S2sRongService s2sRongService = (S2sRongService) AppContext.getBean("s2sRongService");
			ZxjobManager zxjobManager = (ZxjobManager) AppContext.getBean("zxjobManager");
			
			if (s2sRongService != null && zxjobManager != null) {
				// The cache is filled before startJob is called, and both run on this same thread.
				s2sRongService.initCache();
				zxjobManager.startJob();
			}
		} catch (Exception e) {
			// Any exception is logged and ends the thread; nothing retries the setup.
			log.error(e.getMessage(), e);
		}
	}
	
}
