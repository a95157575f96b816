/*
 * Quartz job that, when triggered, looks up the weixinSetManager bean and calls its init; the
 * parameter map is ignored.
 */
package com.rentedex.apps.weixin;

import com.rentedex.apps.weixin.manager.WeixinSetManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 升级后初始化微信代码
 *
 */
public class WeixinUpgradeQuartzJob implements QuartzJob {

	private static final Log log = LogFactory.getLog(WeixinUpgradeQuartzJob.class);
	
	@Override
	public void execute(Map<String, String> paramMap) {
		log.info("Load WeixinUpgradeQuartzJob.");
		// The bean is fetched on each run rather than held in a field, so the job itself keeps no
		// state between runs.
		WeixinSetManager weixinSetManager = (WeixinSetManager)AppContext.getBean("weixinSetManager");
		weixinSetManager.init();
	}

}
