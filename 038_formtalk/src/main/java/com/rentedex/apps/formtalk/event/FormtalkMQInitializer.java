/*
 * Subscribes to the "formtalk2oa" queue with manual acknowledgement and hands each received
 * message to the Formtalk2OAMessageReceiver singleton. If subscribing throws a BusinessException,
 * only a fixed message is logged and nothing is rethrown, so startup goes on without a subscriber.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.mq.ChannelTypeEnum;
import com.rentedex.ctp.common.mq.MQHandler;
import com.rentedex.ctp.common.mq.MessageAckTypeEnum;

import org.apache.log4j.Logger;

public class FormtalkMQInitializer  extends AbstractSystemInitializer {
    private static final Logger LOGGER = Logger.getLogger(FormtalkMQInitializer.class);


    public FormtalkMQInitializer() {
        super();
    }

    public void initialize() {
        try {
            MQHandler.subscribe(MessageAckTypeEnum.MANUAL_ACK, ChannelTypeEnum.QUEUE,
                    "formtalk2oa",
                    Formtalk2OAMessageReceiver.getInstance());
        } catch (BusinessException e) {
            LOGGER.error("formtalk2oaMQ初始化失败");
        }


    }
}
