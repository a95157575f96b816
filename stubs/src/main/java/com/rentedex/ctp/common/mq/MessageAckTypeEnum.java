// Stand-in for the host platform's message queue: how a receiver acknowledges a message.
package com.rentedex.ctp.common.mq;

public enum MessageAckTypeEnum {
    AUTO_ACK, MANUAL_ACK
}
