// Stand-in for the host platform's holder of the Quartz scheduler: one in-memory scheduler (RAMJobStore), made on
// first use and not started, as the start runs one call and ends (a job is run as a call).
package com.rentedex.ctp.common.quartz;

import java.util.Properties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public final class QuartzListener {

    private static Scheduler scheduler;

    private QuartzListener() {
    }

    public static synchronized Scheduler getScheduler() throws SchedulerException {
        if (scheduler == null) {
            Properties properties = new Properties();
            properties.setProperty("org.quartz.scheduler.instanceName", "rentedex");
            properties.setProperty("org.quartz.threadPool.threadCount", "1");
            properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
            properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
            properties.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
            properties.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
            scheduler = new StdSchedulerFactory(properties).getScheduler();
        }
        return scheduler;
    }
}
