/*
 * Runs the scheduled receive step: when the job is executed with a parameter map, it asks the
 * injected SursenReceiveManager to fetch summaries through getSursenSummary. The manager has to be
 * set through the setter before that execute runs.
 */
package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时器
 */
public class SursenExchangeQuartz implements Job, QuartzJob {

    private SursenReceiveManager sursenReceiveManager;

    public void setSursenReceiveManager(SursenReceiveManager sursenReceiveManager){
        this.sursenReceiveManager = sursenReceiveManager;
    }

    @Override
    public void execute(JobExecutionContext arg0) throws JobExecutionException {

    }

    public void execute(Map<String, String> params) {
        sursenReceiveManager.getSursenSummary();
    }

}
