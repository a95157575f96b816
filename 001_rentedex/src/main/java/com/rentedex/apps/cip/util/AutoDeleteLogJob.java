/*
 * Scheduled job that reads two retention settings, one for logs and one for messages, from the log
 * monitor manager. It turns each setting into a cutoff date and passes it to the matching delete
 * call. Each setting holds one of the numeric codes below as a string.
 */
package com.rentedex.apps.cip.util;

import com.rentedex.apps.cip.base.manager.LogMonitorManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoDeleteLogJob implements QuartzJob {

    private static final Log logger = LogFactory.getLog(AutoDeleteLogJob.class);
    private LogMonitorManager logMonitorManager;
    // 1周
    public static final int one_week = 0;
    // 1个月
    public static final int one_month = 1;
    // 3个月
    public static final int three_months = 2;
    // 6个月
    public static final int six_months = 3;
    // 1年
    public static final int one_year = 4;
    //永不
    public static final int Infinite = 5;

    public LogMonitorManager getLogMonitorManager() {
        return logMonitorManager;
    }

    public void setLogMonitorManager(LogMonitorManager logMonitorManager) {
        this.logMonitorManager = logMonitorManager;
    }

    @Override
    public void execute(Map<String, String> parameters) {
        logger.info("开始CIP日志自动清理定时任务");
        String value =logMonitorManager.getLogmonitorSet("cip_monitor", "log_period");
        String value_message =logMonitorManager.getLogmonitorSet("cip_monitor", "meaasge_period");
        try{
            if(!Strings.isEmpty(value)&&!Strings.equals(Infinite, value)){
                Date time = createTime(value);
                int num = logMonitorManager.delAllLogMonitor(time);
                logger.info("清理日志成功,清理" + num + "条");
            }
            if(!Strings.isEmpty(value_message)&&!Strings.equals(Infinite, value_message)){
                Date time =createTime(value_message);
                int num = logMonitorManager.delAllMessage(time);
                logger.info("清理报文成功,清理" + num + "条");
            }
        }catch (BusinessException e) {
            logger.info("清理CIP日志出现异常:",e);
        }
        logger.info("CIP日志自动清理定时任务结束");
    }

    /**
     * For example, "2" gives now minus three months. Any code without a case, such as "5", falls
     * to the default and returns the current time.
     */
    private Date createTime(String value) {
        Date currentTime=new Date();
        Date time= new Date();
        switch (Integer.parseInt(value)) {
            case one_week:
                time=DateUtil.addDay(currentTime, -7);
                break;
            case one_month:
                time=DateUtil.addMonth(currentTime, -1);
                break;
            case three_months:
                time=DateUtil.addMonth(currentTime, -3);
                break;
            case six_months:
                time=DateUtil.addMonth(currentTime, -6);
                break;
            case one_year:
                time=DateUtil.addYear(currentTime, -1);
                break;
            default:
                break;
        }
           return time;
    }

}
