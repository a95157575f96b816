/*
 * Brings up the E-learning integration at startup: it skips everything unless the sync manager
 * reports it is started, runs a full organization sync only when none has been done before, and
 * then starts the timers.
 */
package com.rentedex.apps.elearning;

import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.timer.SealTimers;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElearningPluginInitializer extends AbstractSystemInitializer {
	private static final Log log = LogFactory.getLog(ElearningPluginInitializer.class);

	private SynOrgManager syn = (SynOrgManager) AppContext.getBean("synOrgManager");

	public void destroy() {
	}

	public void initialize() {
		if (!syn.isStart()) {
			return;
		}

		log.info("#Elearning集成:开始初始化E-learning魔学院集成!");
		try {
			if (!syn.hasDoInit()) {
				syn.initSynAllOrg();
			}
			//启动定时器
			new SealTimers().run();
		} catch (Exception e) {
			// Failures are logged and swallowed so platform startup carries on.
			log.error("##Elearning集成:初始化Elearning插件异常", e);
		}
		log.info("#Elearning集成:初始化E-learning魔学院集成结束!");
	}
}
