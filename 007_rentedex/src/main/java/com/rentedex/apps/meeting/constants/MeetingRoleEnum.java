/*
 * Meeting participant roles, each pairing a fixed key string with a localized display name looked
 * up through ResourceUtil.
 */
package com.rentedex.apps.meeting.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum MeetingRoleEnum {
    /**
     * Display names are resolved once, when the enum class is initialized, and are not read again
     * afterwards; external takes its name from the visitor label, not from a role key.
     */
    sender("sender",ResourceUtil.getString("meeting.role.sender")),
    emcee("emcee",ResourceUtil.getString("meeting.role.emcee")),
    recorder("recorder",ResourceUtil.getString("meeting.role.recorder")),
    //常规与会
    conferees("conferees",ResourceUtil.getString("meeting.role.conferees")),
    //列席
    impart("impart",ResourceUtil.getString("meeting.role.impart")),
    //领导
    leader("leader",ResourceUtil.getString("meeting.role.leader")),
    //外部人员
    external("external",ResourceUtil.getString("meeting.common.label.visitor"));

    private String key;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    private String name;

    MeetingRoleEnum(String key,String name){
        this.key = key;
        this.name = name;
    }
}
