// Stand-in for the host platform's message queue, inside this process: receivers subscribe to a channel by its name,
// and a message published to it is handed to them in the order it came (a queue: to the first receiver; a topic: to
// each). The host's broker is not rebuilt.
package com.rentedex.ctp.common.mq;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MQHandler {

    private static final Map<String, List<MessageReceiver>> RECEIVERS = new LinkedHashMap<String, List<MessageReceiver>>();
    private static final Map<String, ChannelTypeEnum> TYPES = new LinkedHashMap<String, ChannelTypeEnum>();

    private MQHandler() {
    }

    public static synchronized void subscribe(MessageAckTypeEnum ackType, ChannelTypeEnum channelType, String channel,
            MessageReceiver receiver) throws BusinessException {
        if (channel == null || channel.isEmpty() || receiver == null) {
            throw new BusinessException("a subscription needs a channel and a receiver");
        }
        ChannelTypeEnum type = TYPES.get(channel);
        if (type != null && type != channelType) {
            throw new BusinessException("channel " + channel + " is a " + type);
        }
        TYPES.put(channel, channelType);
        if (!RECEIVERS.containsKey(channel)) {
            RECEIVERS.put(channel, new ArrayList<MessageReceiver>());
        }
        if (!RECEIVERS.get(channel).contains(receiver)) {
            RECEIVERS.get(channel).add(receiver);
        }
    }

    /** Publishes an object to the channel; returns how many receivers it reached. */
    public static int publish(String channel, String key, Serializable object) {
        List<MessageReceiver> receivers;
        synchronized (MQHandler.class) {
            receivers = RECEIVERS.containsKey(channel) ? new ArrayList<MessageReceiver>(RECEIVERS.get(channel)) : new ArrayList<MessageReceiver>();
            if (TYPES.get(channel) == ChannelTypeEnum.QUEUE && receivers.size() > 1) {
                receivers = receivers.subList(0, 1);
            }
        }
        for (MessageReceiver receiver : receivers) {
            receiver.process(new ObjectMessage(key, object, null));
        }
        return receivers.size();
    }
}
