package com.rentedex.apps.m3.common;

/**
 * @Description: MSM Push，接收、发送线程用到的一些参数。
 */
public interface PnsExecutorParam {

    /**
     * log deal每次处理的条数
     */
    int PUSH_LOG_DEAL_NUMBER = 300;
    /**
     * log deal首次执行延迟
     */
    int THREAD_POOL_LOGDEAL_INITIALDELAY = 30;

    /**
     * log save首次执行延迟
     */
    int THREAD_POOL_LOGSAVE_INITIALDELAY = 30;

    /**
     * log deal执行一次间隔
     */
    int THREAD_POOL_LOGDEAL_DELAY = 5;

    /**
     * log save执行一次间隔
     */
    int THREAD_POOL_LOGSAVE_DELAY = 60;

    /**
     * log Consumer线程池核心线程数
     */
    int THREAD_POOL_LOG_CONSUMER_CORE_POOL_SIZE = 5;

    /**
     * log Consumer线程池最大线程数
     */
    int THREAD_POOL_LOG_CONSUMER_MAX_POOL_SIZE = 200;

}
