/*
 * Scheduled job that sends each member a system message counting the affairs handled by AI
 * processing during the whole of the previous day. AffairManager returns one row per member with
 * their count. sendAIDealMsg turns each row into one UserMessage, with a link for that time window
 * and a localized text. All messages are built first and then sent one by one through
 * UserMessageManager.
 */
package com.rentedex.apps.ai.quartz;

import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessage;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Description: 定时发送智能处理通知消息<br>
 */
public class SendAIProcessingMsgJob implements QuartzJob {

    private static Log logger = CtpLogFactory.getLog(SendAIProcessingMsgJob.class);
    private AffairManager affairManager;
    private UserMessageManager userMessageManager;

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager=userMessageManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    @Override
    public void execute(Map<String, String> params) {
        List<UserMessage> msgList = new ArrayList<UserMessage>();
        Calendar calendar = Calendar.getInstance();
        // Moves back one calendar day, so getFirstTime and getLastTime below mark the start and
        // end of yesterday.
        calendar.add(Calendar.DAY_OF_YEAR,-1);
        Date yesterday = calendar.getTime();

        Date beginTime = Datetimes.getFirstTime(yesterday);
        Date endTime = Datetimes.getLastTime(yesterday);

        //昨天每个人员智能处理的数量
        List resultList=affairManager.getAIProcessingCountByMemberId(beginTime, endTime);
        // msgType is always "1" from this caller, so every message uses the yesterday text; the
        // jobIndex and hasJob1 branches are not reached here.
        msgList=sendAIDealMsg(8116875651793571198L,beginTime,endTime,resultList,"1","","");

        // The try wraps the whole loop, so a BusinessException on one message stops the sends that
        // follow it.
        try {
            for(UserMessage msg : msgList){
                userMessageManager.sendMessage(msg);
            }
        } catch (BusinessException e) {
            logger.error("发送智能处理通知消息时出现异常：",e);
        }
    }

    /**
     * Builds one message per result row, each with its own single receiver. An empty or null
     * resultList gives an empty list, and the caller then sends nothing.
     */
    private List<UserMessage> sendAIDealMsg(long configSystemAiPushId,Date beginTime,Date endTime,List resultList,String msgType,String jobIndex,String hasJob1){
        List<UserMessage> msgList = new ArrayList<UserMessage>();
        if (resultList != null) {
            for(int i=0;i<resultList.size();i++){
                // Each row is expected to be an Object array holding the member id and then the
                // count, both Long; any other shape fails at this cast.
                Object[] object= (Object[]) resultList.get(i);
                Long memberId = (Long) object[0];
                Long count = (Long) object[1];
                Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
                SimpleDateFormat smt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The link carries the window as two "yyyy-MM-dd HH:mm:ss" strings, so the
                // receiver opens the list for that same window.
                receivers.add(new MessageReceiver(memberId,memberId.longValue(),"message.link.ai.processed.list", Constants.LinkOpenType.href, new Object[]{smt.format(beginTime),smt.format(endTime)}));
                String key="ai.aiProcessing.msg.yesterday";
                // The text key is chosen as follows. msgType "1" gives the yesterday text. "2"
                // gives the today text, and it switches to the other text only when jobIndex is
                // also "2" and hasJob1 is "true".
                if("2".equals(msgType)){
                    key="ai.aiProcessing.msg.today";
                    if("2".equals(jobIndex)&&"true".equals(hasJob1)){
                        key="ai.aiProcessing.msg.other";
                    }
                }
                MessageContent content = MessageContent.get(ResourceUtil.getString(key,count));
                UserMessage userMessage =
                        new UserMessage(configSystemAiPushId,
                                ApplicationCategoryEnum.collaboration.getKey(),//协同应用
                                Constants.UserMessage_TYPE.SYSTEM,//系统消息
                                content,  //消息内容
                                0L, //优先级
                                new Date(), //发送时间
                                receivers);//接收者集合
                userMessage.setSourceType(Constants.UserMessage_SOURCE_TYPE.AI.ordinal());
                msgList.add(userMessage);
            }
        }
        return msgList;
    }
}
