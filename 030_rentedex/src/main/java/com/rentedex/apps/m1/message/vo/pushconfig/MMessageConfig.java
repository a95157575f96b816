/*
 * Top-level message settings that pair the prompt settings with the per-module push settings. Both
 * parts are set separately and start as null.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMessageConfig extends MBaseVO {

    //推送提醒
    private MMessagePromptConfig promptConfig;
    //消息推送设置
    private MUserMessagePushConfig mUserMessagePushConfig;

    public MMessagePromptConfig getPromptConfig() {
        return promptConfig;
    }

    public void setPromptConfig(MMessagePromptConfig promptConfig) {
        this.promptConfig = promptConfig;
    }

    /**
     * Because of the lowercase m after get and set, the bean property is named
     * mUserMessagePushConfig, so mapped data must use that exact spelling.
     */
    public MUserMessagePushConfig getmUserMessagePushConfig() {
        return mUserMessagePushConfig;
    }

    public void setmUserMessagePushConfig(MUserMessagePushConfig mUserMessagePushConfig) {
        this.mUserMessagePushConfig = mUserMessagePushConfig;
    }
}
