/*
 * Quartz job that, when fired, sets the stop flag on the injected IndexResumeManager; if no
 * manager was set, it does nothing.
 */
package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.index.util.IndexContext;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 停止重建索引任务
 */
public class IndexResumeStopTaskJob implements Job {

    /**
     * Set through the setter before Quartz calls execute.
     */
    private IndexResumeManager indexResumeManager;

    private IndexContext indexContext;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        /**设置停止重建索引标志**/
        if (indexResumeManager != null) {
            indexResumeManager.setStopFlag(true);
        }
    }

    public void setIndexResumeManager(IndexResumeManager indexResumeManager) {
        this.indexResumeManager = indexResumeManager;
    }

    public void setIndexContext(IndexContext indexContext) {
        this.indexContext = indexContext;
    }
}
