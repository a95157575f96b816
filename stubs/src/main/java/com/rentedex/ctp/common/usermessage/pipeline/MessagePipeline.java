// Stand-in for the host platform's message pipeline: a channel that user messages are handed to.
package com.rentedex.ctp.common.usermessage.pipeline;

import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.List;

public interface MessagePipeline {

    void invoke(Message[] messages);

    int getSortId();

    String getName();

    String getShowName();

    boolean isAvailability();

    boolean isShowSetting();

    String isAllowSetting(User currentUser);

    List<Integer> getAllowSettingCategory(User currentUser);

    /** Whether a message goes by this pipeline where the member set nothing for it. */
    default boolean isDefaultSend() {
        return true;
    }
}
