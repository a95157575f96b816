/*
 * Hooks the meeting module into system start-up and shutdown: initialize logs and then loads the
 * meeting feature switches through MeetingConfig.init, while destroy only logs.
 */
package com.rentedex.v3x.meeting;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.v3x.meeting.contants.MeetingConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingInitializer extends AbstractSystemInitializer {
	private static final Log LOGGER = LogFactory.getLog(MeetingInitializer.class);
	
	public void destroy() {
		LOGGER.info("销毁Meeting模块");
	}

	public void initialize() {
		LOGGER.info("初始化Meeting模块");
        MeetingConfig.init();
	}
}
