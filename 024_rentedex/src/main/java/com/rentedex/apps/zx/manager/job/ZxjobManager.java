/*
 * Declares a single operation that registers scheduled jobs and may throw the two Quartz-related
 * exceptions listed below.
 */
package com.rentedex.apps.zx.manager.job;

import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;

public interface ZxjobManager {
		/**
	 * 开启定时任务
	 */
	public void startJob() throws NoSuchQuartzJobBeanException, MutiQuartzJobNameException;
	
}
