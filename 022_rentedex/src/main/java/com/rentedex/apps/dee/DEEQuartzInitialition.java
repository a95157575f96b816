/*
 * On startup, asks QuartzHolder to delete the Quartz jobs in the DEE job group; destroy does
 * nothing.
 */
package com.rentedex.apps.dee;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.quartz.QuartzHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 1. 删除所有的DEE关联的Quartz Job
 */
public class DEEQuartzInitialition extends AbstractSystemInitializer{
    private static final Log log = LogFactory.getLog(DEEQuartzInitialition.class);

	@Override
	public void destroy() {
		
	}
	
	@Override
	public void initialize() {
		log.info("清理DEE相关Quartz持久化数据。");
		
		// Both jobs from DEEClearLogQuartz use this group, so both are targeted here.
		QuartzHolder.deleteQuartzJobByGroup(DEEClearLogQuartz.JOB_GROUP_NAME);
	}
}
