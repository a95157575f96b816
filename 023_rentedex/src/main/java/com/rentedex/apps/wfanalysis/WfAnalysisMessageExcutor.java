/*
 * Runs as a scheduled job that sends workflow analysis system messages prepared earlier and saved
 * to a file. execute takes startDate and fileName from the job parameters, locates the file in the
 * partition folder for that date, reads a serialized list of maps and sends one system message per
 * map to its receivers. The file is deleted only after every send returns; both injected managers
 * must be set before the job runs.
 */
package com.rentedex.apps.wfanalysis;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;

/**
 * 流程绩效定时发消息任务
 *
 */
public class WfAnalysisMessageExcutor implements QuartzJob {

    private static final Log logger = CtpLogFactory.getLog(WfAnalysisMessageExcutor.class);
    private UserMessageManager userMessageManager;
    private PartitionManager partitionManager;
    
    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, String> parameters) {
        logger.info("执行流程绩效定时发消息任务...");
        ObjectInputStream inputStream=null;
        FileInputStream fileInputStream=null;
        try {
            // startDate must follow the pattern yyyy-MM-dd HH:mm:ss; here it only selects the
            // partition folder that holds the file.
            Date startDate = Datetimes.parseNoTimeZone(parameters.get("startDate"), "yyyy-MM-dd HH:mm:ss");
            String fileName = parameters.get("fileName");
            
            String path = partitionManager.getFolder(startDate, true);
            File file = new File(path, fileName);
            // A missing file is raised as an exception so the catch block logs it, and the job
            // ends with nothing sent.
            if (!file.exists()) {
                throw new RuntimeException("执行的文件不存在！");
            }
           
            fileInputStream = new FileInputStream(file);
            inputStream = new ObjectInputStream(fileInputStream);
            // Each map must hold a MessageReceiver list under "receivers" and a MessageContent
            // under "messageContent"; a value of another type fails the casts below and stops the
            // loop.
            List<Map> tasks = (List<Map>) inputStream.readObject();

            if (CollectionUtils.isNotEmpty(tasks)) {
                logger.info("执行流程绩效定时发消息任务，任务条数:" + tasks.size());
                for (Map map : tasks) {
                    List<MessageReceiver> receivers = (List<MessageReceiver>) map.get("receivers");
                    MessageContent messageContent = (MessageContent) map.get("messageContent");
                    userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.wfanalysis, 2L, receivers,new Object[]{1});
                }
            }
            
            // The stream is closed before delete because an open handle can block deletion on some
            // file systems; the closeQuietly calls in finally then repeat harmlessly, and the
            // result of delete is not checked.
            IOUtils.closeQuietly(inputStream);
            file.delete();
           
            logger.info("完成流程绩效定时发消息任务...");
        } catch (Exception e) {
            // Every failure is logged and swallowed, so the scheduler sees no error, and any
            // failure before delete leaves the file in place.
            logger.error("", e);
        }  finally{
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileInputStream);
        }
    }
}
