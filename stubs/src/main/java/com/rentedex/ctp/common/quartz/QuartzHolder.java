// Stand-in for the host platform's scheduler: it holds the jobs that the parts register (name, group, first run,
// job bean); the start runs one call and ends, so a job is run as a call (its bean's execute method).
package com.rentedex.ctp.common.quartz;

import com.rentedex.ctp.common.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;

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

    /** Registers a job that runs every week at the day and time of firstTime. */
    public static synchronized boolean newQuartzJobPerWeek(String group, String jobName, Date firstTime, String jobBeanName,
            Map<String, String> parameters) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
        JOBS.put(jobName, new Object[] {group, firstTime, jobBeanName, parameters});
        return true;
    }

    /** Registers a job that first runs at firstTime and then every interval ms (repeat times, -1: for ever), in no group. */
    public static synchronized boolean newQuartzJob(String jobName, Date firstTime, int repeat, long interval, String jobBeanName,
            Map<String, String> parameters) {
        JOBS.put(jobName, new Object[] {null, firstTime, jobBeanName, parameters, repeat, interval});
        return true;
    }

    /** Registers a job of the group that first runs at firstTime and then every interval ms (repeat times, -1: for ever)
     *  until endTime (null: no end). */
    public static synchronized boolean newQuartzJob(String group, String jobName, Date firstTime, Date endTime, int repeat,
            long interval, String jobBeanName, Map<String, String> parameters) {
        JOBS.put(jobName, new Object[] {group, firstTime, jobBeanName, parameters, repeat, interval, endTime});
        return true;
    }

    /** Whether a job of this name is registered, here or with the Quartz scheduler (QuartzListener), in any group. */
    public static synchronized boolean hasQuartzJob(String jobName) {
        if (JOBS.containsKey(jobName)) {
            return true;
        }
        try {
            Scheduler scheduler = QuartzListener.getScheduler();
            for (String group : scheduler.getJobGroupNames()) {
                if (scheduler.checkExists(new JobKey(jobName, group))) {
                    return true;
                }
            }
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Whether a job of this name is registered in the group. */
    public static synchronized boolean hasQuartzJob(String group, String jobName) {
        Object[] job = JOBS.get(jobName);
        return job != null && group.equals(job[0]);
    }

    /** Registers a job that runs first at firstTime, then every interval milliseconds; its group is its name. */
    public static synchronized void newQuartzJob(String jobName, Date firstTime, long interval, String jobBeanName,
            Map<String, String> parameters) throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
        if (JOBS.containsKey(jobName)) {
            throw new MutiQuartzJobNameException(jobName);
        }
        if (AppContext.getBean(jobBeanName) == null) {
            throw new NoSuchQuartzJobBeanException(jobBeanName);
        }
        JOBS.put(jobName, new Object[] {jobName, firstTime, jobBeanName, parameters, interval});
    }

    /** Deletes every job of the group, here and with the Quartz scheduler. */
    public static synchronized void deleteQuartzJobByGroup(String group) {
        for (Iterator<Object[]> jobs = JOBS.values().iterator(); jobs.hasNext();) {
            if (group.equals(jobs.next()[0])) {
                jobs.remove();
            }
        }
        try {
            Scheduler scheduler = QuartzListener.getScheduler();
            scheduler.deleteJobs(new ArrayList<JobKey>(scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group))));
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The registered job of this name: group, first run, job bean name, parameters (then repeat and interval where it
     *  repeats); null if none. */
    public static synchronized Object[] getQuartzJob(String jobName) {
        return JOBS.get(jobName);
    }

    /** Registers a job of the group that first runs at firstTime and then every interval ms (repeat times, -1: for ever). */
    public static synchronized boolean newQuartzJob(String group, String jobName, Date firstTime, int repeat, long interval, String jobBeanName,
            Map<String, String> parameters) {
        JOBS.put(jobName, new Object[] {group, firstTime, jobBeanName, parameters, repeat, interval});
        return true;
    }

    /** Deletes the job of this name if it is registered in the group. */
    public static synchronized boolean deleteQuartzJobByGroupAndJobName(String group, String jobName) {
        return hasQuartzJob(group, jobName) && JOBS.remove(jobName) != null;
    }

    /** Registers a job of the group that runs once, at firstTime. */
    public static synchronized boolean newQuartzJob(String group, String jobName, Date firstTime, String jobBeanName,
            Map<String, String> parameters) {
        JOBS.put(jobName, new Object[] {group, firstTime, jobBeanName, parameters});
        return true;
    }

    /** Registers a job that runs once, at firstTime, in no group. */
    public static synchronized boolean newQuartzJob(String jobName, Date firstTime, String jobBeanName, Map<String, String> parameters)
            throws MutiQuartzJobNameException, NoSuchQuartzJobBeanException {
        JOBS.put(jobName, new Object[] {null, firstTime, jobBeanName, parameters});
        return true;
    }
}
