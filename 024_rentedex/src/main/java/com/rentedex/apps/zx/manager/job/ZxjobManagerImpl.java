/*
 * Registers two daily jobs in group zxjob_group, group sync first and then file cleanup. Each job
 * is created only when QuartzHolder reports no job of that name yet, so a repeated startJob call
 * skips jobs that already exist.
 */
package com.rentedex.apps.zx.manager.job;

import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxjobManagerImpl implements ZxjobManager {
	private static final Log log = LogFactory.getLog(ZxjobManagerImpl.class);
	@Override
	public void startJob() throws NoSuchQuartzJobBeanException, MutiQuartzJobNameException {
		log.info("致信开启定时任务");
		// If the sync job throws, the cleanup job is not attempted and the completion message is
		// not logged.
		startSynGroupJob();
		startCleanFileJob();
		log.info("致信定时任务启动完成");
	}
	private void startSynGroupJob() throws NoSuchQuartzJobBeanException, MutiQuartzJobNameException {
		//如果不存在同步组织任务
		if(!QuartzHolder.hasQuartzJob("zxjob_group", "synGroupJob")){
			// The start is today at 03:00:00 in the JVM default time zone; these setters leave the
			// date and milliseconds unchanged.
			Date date = new Date();
			date.setHours(3);
			date.setMinutes(0);
			date.setSeconds(0);
			QuartzHolder.newQuartzJob("zxjob_group", "synGroupJob", date, "zxSynGroupJob", null);
		}
	}
	private void startCleanFileJob() throws NoSuchQuartzJobBeanException, MutiQuartzJobNameException {
		//如果不存在清文件任务
		if(!QuartzHolder.hasQuartzJob("zxjob_group", "cleanFileJob")){
			Date date = new Date();
			// 03:10:00 today, ten minutes after the sync job.
			date.setHours(3);
			date.setMinutes(10);
			date.setSeconds(0);
			QuartzHolder.newQuartzJob("zxjob_group", "cleanFileJob", date, "zxCleanFileJob", null);
		}
	}
}
