/*
 * Queues time-view event beans through the inherited asynchronous batch task and saves each
 * drained batch through the time-view manager. Callers enqueue with addTimeViewEventTask; the base
 * class later hands the collected beans to doBatch. The manager must be injected before the first
 * batch runs. The empty init and start methods leave starting and timing entirely to the base
 * class.
 */
package com.rentedex.apps.timeview;

import com.rentedex.apps.timeview.event.TimeViewEventBean;
import com.rentedex.apps.timeview.manager.TimeViewManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.task.AsynchronousBatchTask;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 描述: 时间轴任务队列
 */
public class TimeViewWorker extends AsynchronousBatchTask<TimeViewEventBean> {
    private static final Log log = CtpLogFactory.getLog(TimeViewWorker.class);
    /**
     * Must be set before any batch runs, because doBatch uses it without a null check.
     */
    private TimeViewManager timeViewManager;

    public void setTimeViewManager(TimeViewManager timeViewManager) {
        this.timeViewManager = timeViewManager;
    }

    @Override
    public void init() {

    }

    /**
     * 添加待处理的时间轴任务
     * @param eventBean
     */
    public void addTimeViewEventTask(TimeViewEventBean eventBean) {
        super.addTask(eventBean);
    }

    /**
     * 批量处理数据
     * @param data
     */
    @Override
    public void doBatch(List<TimeViewEventBean> data) {
        try {
            // The whole batch goes to the manager in one call; a BusinessException is only logged,
            // so nothing here retries that batch.
            timeViewManager.saveTimeViewEventBO(data);
        } catch (BusinessException e) {
            log.error("",e);
        }
    }

    public void start() {

    }

    /**
     * Number of beans still waiting in the base-class queue.
     */
    public int getQueueLengh() {
        return super.getLength();
    }

    public boolean isStart() {
        return super.isStarted();
    }
}
