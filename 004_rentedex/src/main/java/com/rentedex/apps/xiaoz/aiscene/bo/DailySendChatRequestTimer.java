/*
 * Sends a fixed chat message through XiaozChatManager each time the job fires, logging the send
 * time first. A BusinessException from the send is logged and not rethrown.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozChatManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DailySendChatRequestTimer implements QuartzJob, Job {

    private XiaozChatManager xiaozChatManager;

    private static Log log = LogFactory.getLog(DailySendChatRequestTimer.class);

    @Override
    public void execute(Map<String,String> params) {
        try {
            Date currentDate = new Date();
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDate);
            // Calendar.MONTH counts from 0, hence the + 1; March reads as 2 and is logged as 3.
            log.info("小致发送沙盒对话请求，发送时间是：" + currentCal.get(Calendar.YEAR) + "年"
                    + (currentCal.get(Calendar.MONTH) + 1) + "月" + currentCal.get(Calendar.DATE) + "日"
                    + currentCal.get(Calendar.HOUR_OF_DAY) + "时" + currentCal.get(Calendar.MINUTE) + "分"
                    + currentCal.get(Calendar.SECOND) + "秒");
            // Every argument is a constant, so each run sends the same request, and the method's
            // result, if it has one, is not used.
            xiaozChatManager.chat("", "123456789", "保持沙盒环境一直运行的对话", "示例用户1");
        } catch (BusinessException e) {
            // Logging here instead of rethrowing lets execute return normally after a failed send.
            log.info("小致发送百度对话请求失败");
            log.error(e);
        }
    }

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

    }

    public XiaozChatManager getXiaozChatManager() {
        return xiaozChatManager;
    }

    public void setXiaozChatManager(XiaozChatManager xiaozChatManager) {
        this.xiaozChatManager = xiaozChatManager;
    }
}
