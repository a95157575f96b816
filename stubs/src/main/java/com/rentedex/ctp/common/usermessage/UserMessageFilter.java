// Stand-in for the host platform's filter of user messages: an application decides whether a message goes out by a pipeline.
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public interface UserMessageFilter {

    boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args);

    Integer getAppCategoryId();
}
