/*
 * Runs a Quartz job that, each time it executes, asks a statically held ScheduleSectionManager to
 * query U8 messages. It also keeps a static repeat interval in seconds, with a floor of 60. The
 * manager arrives through an instance setter but is stored in a static field, so every instance of
 * this class shares it. Until the manager is set, execute does nothing. registerSyncTask looks up
 * the scheduler and logs the interval.
 */
package com.rentedex.apps.u8.scheduletask;

import com.rentedex.apps.u8.manager.ScheduleSectionManager;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.quartz.QuartzListener;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * U8消息同步调度任务
 */
public class U8MessageSyncTask implements QuartzJob {

	private static final Log logger = LogFactory.getLog(U8MessageSyncTask.class);
	/**
	 * Minimum and default repeat interval, in seconds. setRepeateTime falls back to it.
	 */
	private static final int repeateTimeA = 60;
	private static int repeateTime = Integer.valueOf(repeateTimeA);
	/**
	 * Static, so a manager injected on one instance is seen by every instance of this class.
	 */
	private static ScheduleSectionManager scheduleSectionManager;
	
    public void setScheduleSectionManager(ScheduleSectionManager scheduleSectionManager) {
		U8MessageSyncTask.scheduleSectionManager = scheduleSectionManager;
	}

	@Override
    public void execute(Map<String, String> parameters) {
        // Skips the run quietly until the manager has been injected.
        if (scheduleSectionManager == null) {
            return;
        }
        try {
            scheduleSectionManager.queryU8Message();
        } catch (Throwable e) {
            // Throwable is caught, so a failed query is only logged and does not escape into the
            // scheduler that called execute.
            logger.error("",e);
        }
    }

 
    /**
     * 注册任务
     */
    public void registerSyncTask() {
    	logger.info("注册U8消息同步调度任务" + U8MessageSyncTask.class.getSimpleName() + "...");
        try {
            Scheduler sched = QuartzListener.getScheduler();
            // Without a scheduler the method returns before logging any outcome.
            if (sched == null)
                return;
            logger.info("注册U8消息同步调度任务" + U8MessageSyncTask.class.getSimpleName()+"时间："+repeateTime);
            // Logs the same interval converted to milliseconds; for example, 60 becomes 60000.
            logger.info("注册U8消息同步调度任务" + U8MessageSyncTask.class.getSimpleName()+"时间："+(repeateTime*1000));
            logger.info("注册U8消息同步调度任务" + U8MessageSyncTask.class.getSimpleName() + ",成功");
            return;
        } catch (SchedulerException e) {
            logger.error("注册U8消息同步调度任务失败", e);
        }
        // Reached only when getScheduler throws SchedulerException, because the try block returns
        // on both other paths.
        logger.info("注册U8消息同步调度任务" + U8MessageSyncTask.class.getSimpleName() + ",失败");
    }
    
    /**
     * 获取同步间隔时间
     * @return
     */
    public int getRepeateTime(){
    	return repeateTime;
    }
    /**
     * 重新设置同步间隔时间
     * @param time
     */
    public boolean setRepeateTime(int time){
    	// Values at or above 60 are stored and true is returned. For example, 90 is kept, while 30
    	// resets the interval to 60, logs a warning and returns false.
    	if(time >= U8MessageSyncTask.repeateTimeA){
    		U8MessageSyncTask.repeateTime = time;
    		return true;
    	}else{
    		U8MessageSyncTask.repeateTime = U8MessageSyncTask.repeateTimeA;
    		logger.warn("U8消息同步调度任务的间隔时间"+time+"小于10秒，被置为默认值:"+repeateTimeA);
    	}
    	return false;
    }
}
