/*
 * Client kinds a meeting action can come from, each mapped to a localized "from" label for
 * display.
 */
package com.rentedex.apps.meeting.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum MeetingUserAgent {
    /**
     * The four phone and pad kinds all use the same message label, so getName cannot tell them
     * apart; only getKey keeps them distinct.
     */
    androidphone("androidphone", ResourceUtil.getString("common.m1.comment.from.Message")),
    androidpad("androidpad",ResourceUtil.getString("common.m1.comment.from.Message")),
    iphone("iphone",ResourceUtil.getString("common.m1.comment.from.Message")),
    ipad("ipad",ResourceUtil.getString("common.m1.comment.from.Message")),
    weixin("weixin",ResourceUtil.getString("common.m1.comment.from.wxMessage")),
    /**
     * Like the other labels, this one is read once when the enum class is initialized.
     */
    miniprogram("miniprogram",ResourceUtil.getString("meeting.common.label.miniProgram"));

    private String key;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    private String name;

    MeetingUserAgent(String key,String name){
        this.key = key;
        this.name = name;
    }
}
