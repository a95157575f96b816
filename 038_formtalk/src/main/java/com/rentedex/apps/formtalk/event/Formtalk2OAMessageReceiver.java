/*
 * Consumes queued Formtalk2OAMessage objects and passes each to one of two transfer managers,
 * chosen by the message key. Keys starting with cap3 go to the V5 manager and all others go to the
 * CAP manager. Both managers are fetched from AppContext on first use and kept in this singleton.
 * Transfers are serialised by locking the class object, each failure is logged and swallowed, and
 * the origin message is acknowledged afterwards whether or not the transfer succeeded.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.Formtalk2OAMessage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.mq.Message;
import com.rentedex.ctp.common.mq.MessageReceiver;
import com.rentedex.ctp.common.mq.ObjectMessage;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

public class Formtalk2OAMessageReceiver implements MessageReceiver {
    private static final Logger LOGGER = Logger.getLogger(Formtalk2OAMessageReceiver.class);
    /**
     * The single shared receiver; the private constructor keeps other code from creating another
     * one.
     */
    private static final Formtalk2OAMessageReceiver instance = new Formtalk2OAMessageReceiver();

    private FormtalkEvent4V5Manager formtalkEvent4V5Manager;
    private FormtalkEvent4CAPManager formtalkEvent4CAPManager;

    private Formtalk2OAMessageReceiver() {
    }

    public static Formtalk2OAMessageReceiver getInstance() {
        return instance;
    }

    /**
     * Fetched from AppContext on the first call and reused afterwards.
     */
    public FormtalkEvent4V5Manager getFormtalkEvent4V5Manager() {
        if (formtalkEvent4V5Manager == null) {
            formtalkEvent4V5Manager = (FormtalkEvent4V5Manager) AppContext.getBean("formtalkEvent4V5Manager");
        }
        return formtalkEvent4V5Manager;
    }

    public FormtalkEvent4CAPManager getFormtalkEvent4CAPManager() {
        if (formtalkEvent4CAPManager == null) {
            formtalkEvent4CAPManager = (FormtalkEvent4CAPManager) AppContext.getBean("formtalkEvent4CAPManager");
        }
        return formtalkEvent4CAPManager;
    }

    @Override
    public void process(Message mqMessage) {
        // The message must be an ObjectMessage wrapping a Formtalk2OAMessage. A failed cast here
        // happens outside the try blocks, so it propagates and the acknowledgement below is
        // skipped.
        ObjectMessage objectMessage = (ObjectMessage) (Object) mqMessage;
        Formtalk2OAMessage message = (Formtalk2OAMessage)objectMessage.getObject();
        try {
            Map<String, Object> dataMap = message.getDataMap();
            String formtalkFormId = message.getFormtalkFormId();
            String formtalkDataId = message.getFormtalkDataId();
            String ftInterVer = message.getFtInterVer();
            ConnectFormtalkMapperPO po = message.getPo();

            List<FlowLog> logList = new ArrayList<>();
            try {
                // Only one transfer runs at a time across every receiver thread, because the lock
                // is the class object.
                synchronized (Formtalk2OAMessageReceiver.class) {
                    if (objectMessage.getKey().startsWith("cap3")) {
                        getFormtalkEvent4V5Manager().transFormFlow(ftInterVer, po, formtalkFormId, formtalkDataId, dataMap);
                    } else {
                        getFormtalkEvent4CAPManager().transFormFlow(ftInterVer, po, formtalkFormId, formtalkDataId, dataMap);
                    }
                }
            } catch (Throwable e) {
                LOGGER.error("推送过程中的异常：" + e.getMessage());
                // The failure becomes one FlowLog carrying the pushed data as JSON, so the loop
                // below writes it out.
                FlowLog flowLog = new FlowLog();
                flowLog.setData(JSONUtil.toJSONString(dataMap));
                flowLog.setMessage(e.getLocalizedMessage()+" "+e.getMessage());
                flowLog.setSubject("formtalk发起流程异常");
                logList.add(flowLog);
            }
            // Only entries added in the catch above reach this loop, because the transfer itself
            // returns nothing here. Each entry is written with code 10001.
            for (FlowLog flowLog : logList) {
                flowLog.setData(JSONUtil.toJSONString(dataMap));
                FormtalkUtil.writeLog(10001, flowLog.getSenderLoginName(), flowLog.getSubject(),
                        flowLog.getMessage());
            }
        } catch (Throwable e) {
            // Catches failures from reading the message or writing logs, so the acknowledgement
            // below still runs.
            LOGGER.error("过滤掉的推送过程中的异常：" + e.getMessage());
        }
        // Acknowledgement follows every message that gets this far, including failed transfers.
        // When there is no origin JMS message, nothing is acknowledged.
        if (mqMessage.getOriginMsg() != null) {
            try {
                mqMessage.getOriginMsg().acknowledge();
            } catch (JMSException e) {
                LOGGER.error("mq消费清除失败" + e.getMessage());
            }
        }
    }

    @Override
    public void processBatch(List<Message> messageList) {
        // An empty batch returns at once; otherwise messages are processed one by one in list
        // order.
        if (Strings.isEmpty(messageList)) {
            return;
        }
        for (Message message : messageList) {
            process(message);
        }
    }
}
