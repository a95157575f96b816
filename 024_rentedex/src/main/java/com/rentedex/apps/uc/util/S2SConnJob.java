/*
 * A QuartzJob whose execute receives the job's string map; it holds the same connection and sync
 * job and group names that S2SConfig declares.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * S2S连接定时器
* Title: S2SConnJob.java
* Description:
 * 
*/
public class S2SConnJob implements QuartzJob {
	
	private static final String JOB_CONNS2S = "job_conns2s";
	private static final String JOB_GROUP_CONNS2S = "job_group_conns2s";
	private static final String JOB_SYNS2S = "job_syns2s";
	private static final String JOB_GROUP_SYNS2S = "job_group_syns2s";
	
    private static Log log = LogFactory.getLog(S2SConnJob.class);
	
	public void execute(Map<String, String> userMessageMap) {
	}
	
}
