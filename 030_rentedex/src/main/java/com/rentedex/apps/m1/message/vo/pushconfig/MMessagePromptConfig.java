/*
 * Holds the prompt settings for incoming messages: three Integer settings and a start and end time
 * for the push window. Because the settings are Integer rather than int, each can be null to mean
 * unset, and unboxing a null into an int throws NullPointerException.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMessagePromptConfig extends MBaseVO {

    //接收信息
    private Integer recevieMessage;

    //声音提醒
    private Integer voiceReminder;

    //振动提醒
    private Integer vibrateReminder;

    //开始推送时间
    private String startPushTime;

    //结束推送时间
    private String endPushTime;

    /**
     * The accessors keep the field's spelling, so the bean property is named recevieMessage, and
     * renaming only the methods would change that name.
     */
    public Integer getRecevieMessage() {
        return recevieMessage;
    }

    public void setRecevieMessage(Integer recevieMessage) {
        this.recevieMessage = recevieMessage;
    }

    public Integer getVoiceReminder() {
        return voiceReminder;
    }

    public void setVoiceReminder(Integer voiceReminder) {
        this.voiceReminder = voiceReminder;
    }

    public Integer getVibrateReminder() {
        return vibrateReminder;
    }

    public void setVibrateReminder(Integer vibrateReminder) {
        this.vibrateReminder = vibrateReminder;
    }

    /**
     * Both push times are plain Strings, so no format is checked here and nothing ensures that the
     * start time comes before the end time.
     */
    public String getStartPushTime() {
        return startPushTime;
    }

    public void setStartPushTime(String startPushTime) {
        this.startPushTime = startPushTime;
    }

    public String getEndPushTime() {
        return endPushTime;
    }

    public void setEndPushTime(String endPushTime) {
        this.endPushTime = endPushTime;
    }
}
