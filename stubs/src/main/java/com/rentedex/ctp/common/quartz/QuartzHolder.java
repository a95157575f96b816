// Stand-in for the host platform's scheduler: it holds the jobs that the parts register (name, group, first run,
// job bean); the start runs one call and ends, so a job is run as a call (its bean's execute method).
package com.rentedex.ctp.common.quartz;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class QuartzHolder {

    private static final Map<String, Object[]> JOBS = new LinkedHashMap<String, Object[]>();

    public static synchronized boolean deleteQuartzJob(String jobName) {
        return JOBS.remove(jobName) != null;
    }

    public static synchronized boolean newQuartzJobPerDay(String group, String jobName, Date firstTime, String jobBeanName,
            Map<String, String> parameters) {
        JOBS.put(jobName, new Object[] {group, firstTime, jobBeanName, parameters});
        return true;
    }

    /** The registered job of this name: group, first run, job bean name, parameters; null if none. */
    public static synchronized Object[] getQuartzJob(String jobName) {
        return JOBS.get(jobName);
    }
}
