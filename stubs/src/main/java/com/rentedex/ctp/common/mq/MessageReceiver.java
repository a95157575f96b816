// Stand-in for the host platform's message queue: a receiver of the messages of a channel.
package com.rentedex.ctp.common.mq;

import java.util.List;

public interface MessageReceiver {

    void process(Message message);

    void processBatch(List<Message> messages);
}
