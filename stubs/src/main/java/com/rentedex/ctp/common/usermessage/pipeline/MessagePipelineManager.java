// Stand-in for the host platform's manager of the message pipelines (the channels user messages are handed to); the parts
// only hold it.
package com.rentedex.ctp.common.usermessage.pipeline;

public class MessagePipelineManager {
}
