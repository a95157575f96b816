// Stand-in for the host platform's message queue: the kinds of channel (a queue: each message reaches one receiver;
// a topic: every receiver).
package com.rentedex.ctp.common.mq;

public enum ChannelTypeEnum {
    QUEUE, TOPIC
}
