/*
 * Checks on a schedule whether the FAQ model has finished training. Each run asks
 * XiaozModelManager for the status and does nothing until it reads "finished". It then deletes its
 * own job, fires the FAQ-added event, marks the FAQ status as finished and deletes the temporary
 * files whose paths fill the rest of the parameter map. Both managers are injected through the
 * setters.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozFaqManager;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozModelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.io.File;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CheckTrainingModelStatusTimer implements QuartzJob, Job {

    private static Log log = LogFactory.getLog(CheckTrainingModelStatusTimer.class);

    private XiaozModelManager xiaozModelManager;

    private XiaozFaqManager xiaozFaqManager;

    @Override
    public void execute(Map<String, String> params) {
       try {
           String status = xiaozModelManager.checkModelTrainStatus();
           // Any other status leaves the job in place, so the next scheduled run checks again.
           if(AiSceneEnum.ModelStatus.FINISHED.getStatus().equals(status)){
               String jobName = params.get("jobName");
               // The job removes itself by the name passed in params, which stops further checks
               // once training is done.
               if(QuartzHolder.hasQuartzJob(jobName)) {
                   QuartzHolder.deleteQuartzJob(jobName);
               }
               String intentIds =  params.get("intentIds");
               String modelId = params.get("modelId");
               long accountId = Long.parseLong(params.get("accountId"));
               // These control keys are removed from the passed map itself before the loop below,
               // which treats every remaining value as a file path; any key left in would be
               // handed to File as a path.
               params.remove("intentIds");
               params.remove("jobName");
               params.remove("modelId");
               params.remove("accountId");
               params.remove("checkModelTrainingStatusJob");
               //发送事件通知(模型训练成功)
               xiaozFaqManager.fireAddFaqAppEventByTrainStatusFinished(intentIds);
               //更新模型状态
               xiaozFaqManager.updateFaqStatusByModel(accountId,modelId,AiSceneEnum.ModelStatus.FINISHED.getStatus());
               //剩余参数都是临时文件路径
               for(String key: params.keySet()){
                   String faqTextTempFilePath = params.get(key);
                   log.info("小致删除临时文件：" + faqTextTempFilePath);
                   // Null values and paths that are not regular files, such as directories or
                   // files already deleted, are skipped; the log line above still prints them.
                   if(null!=faqTextTempFilePath) {
                       File faqTextTempFile = new File(faqTextTempFilePath);
                       if (faqTextTempFile.isFile()) {
                           faqTextTempFile.delete();
                       }
                   }
               }
           }
       }catch (BusinessException e) {
           log.error(e);
       }
    }

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

    }

    public XiaozModelManager getXiaozModelManager() {
        return xiaozModelManager;
    }

    public void setXiaozModelManager(XiaozModelManager xiaozModelManager) {
        this.xiaozModelManager = xiaozModelManager;
    }

    public XiaozFaqManager getXiaozFaqManager() {
        return xiaozFaqManager;
    }

    public void setXiaozFaqManager(XiaozFaqManager xiaozFaqManager) {
        this.xiaozFaqManager = xiaozFaqManager;
    }
}
