/*
 * Supplies the info-module specifics for the process overtime job. isNeedJobExcute lets the job
 * run only for an existing summary with no completion time, and getMessageParam fixes the subject,
 * links, sender and importance for reminders. getAdvanceRemind reads the summary's advance remind
 * value. Dealing with the overdue process, cycle reminders and the update hook do nothing, and the
 * auto stop and repeal queries return null or zero.
 */
package com.rentedex.apps.info.quartz;

import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.quartz.ProcessAutoStopRepealCaseBO;
import com.rentedex.ctp.common.affair.quartz.WorkflowProcessOvertimeAppHandler;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class WorkflowProcessOvertimeInfoHandler implements WorkflowProcessOvertimeAppHandler {
    
    /**
     * Used only by getSummaryObject to load the summary by id.
     */
    private InfoManager infoManager;
    private AffairManager affairManager;
   
    public AffairManager getAffairManager() {
       return affairManager;
    }
    
    public void setAffairManager(AffairManager affairManager) {
       this.affairManager = affairManager;
    }
    
    public InfoManager getInfoManager() {
        return infoManager;
    }
    
    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }
   
   @Override
   public void updateProcessOvertimeInfo(Object summary) throws BusinessException {
        
   }
   
   @Override
   public ProcessMsgParamBO getMessageParam(Object summary)throws BusinessException {
       // The cast assumes an InfoSummary, and a null argument would throw a NullPointerException
       // at the first getter.
       InfoSummary infoSummary = (InfoSummary) summary;
       ProcessMsgParamBO messageBO = new ProcessMsgParamBO();
       
       //标题
       messageBO.setSubject(infoSummary.getSubject());
       //发送最后一人提醒连接
       messageBO.setMessageSentLink("message.link.info.done");
       //发送待办连接
       messageBO.setMessagePendingLink("message.link.info.pending");
       // 应用
       messageBO.setAppEnum(ApplicationCategoryEnum.info);
       // 发起人id
       messageBO.setProcessSenderId(infoSummary.getStartUserId());
       // Importance is fixed at 1 for every summary.
       messageBO.setImportantLevel(1);
       return messageBO;
   }
   
   @Override
   public boolean isNeedJobExcute(Object summary) throws BusinessException {
       InfoSummary infoSummary = (InfoSummary) summary;
       boolean isGo =true;
       
       // For example, a summary with a completion time set returns false, so the job skips it; an
       // open summary returns true.
       if (null == infoSummary || infoSummary.getCompleteTime() != null) {
           isGo = false;
       }
       return isGo;
   }
   
   @Override
   public Object getSummaryObject(long summaryId) throws BusinessException {
       InfoSummary infoSummary = infoManager.getInfoSummary(summaryId);
       return infoSummary;
   }
   
   @Override
   public ApplicationCategoryEnum getAppEnum() throws BusinessException {
       return ApplicationCategoryEnum.info;
   }
   
   @Override
   public void transDealProcess(Object summary, ProcessMsgParamBO messageBO) throws BusinessException {
       //超期时不做任何操作
   }
   
   @Override
   public Integer getMsgFilterKey(Object object) throws BusinessException {
      // A constant filter key, no matter which object is passed.
      return 1;
   }

   @Override
   public long getAdvanceRemind(Object summary) {
       InfoSummary infoSummary = (InfoSummary) summary;
       Long ret = infoSummary.getAdvanceRemind();
       // A missing value becomes 0 so unboxing to the long return type cannot throw.
       if( ret == null ) 
           ret = 0L;
       return ret;
   }
   
   @Override
   public ProcessAutoStopRepealCaseBO canAutoRepealFlow(Object summary) throws BusinessException {
       
       // Returns null without looking at the summary, as canAutostopflow does below.
       return null;
   }
   
   @Override
   public ProcessAutoStopRepealCaseBO canAutostopflow(Object summary) throws BusinessException {
       return null;
   }
   
   @Override
   public int getAutoStopRepealFlag(Object summary) {        
       // The flag is always 0, and the interval below is always null, whatever summary is passed.
       return 0;
   }
   
   @Override
   public Long getProcessRemindInterval(Object summary) {
       return null;
   }

   @Override
   public void transSendCycMessage(Object summary, ProcessMsgParamBO messageBO)
           throws BusinessException {
   }
   
   @Override
   public void dealProcessCycRemind(Long objectId, Long isAdvanceRemind, Long appType,String messageRuleId) throws BusinessException {
       
   }
}
