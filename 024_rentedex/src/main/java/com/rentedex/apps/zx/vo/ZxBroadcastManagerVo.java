/*
 * Mutable carrier for the people a broadcast is published to: an id plus three free-form strings
 * for member details, member names and broadcast scope. It is read and written only through plain
 * getters and setters, with no validation.
 */
package com.rentedex.apps.zx.vo;

/**
 * 发布广播时对人员信息进行描述实体
 */
public class ZxBroadcastManagerVo {
    private Long id; //id
    private String membersMsg; //人员信息
    private String memberNames; //人员名
    private String broadcastScope; //广播范围

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMembersMsg() {
        return membersMsg;
    }

    public void setMembersMsg(String membersMsg) {
        this.membersMsg = membersMsg;
    }


    public String getMemberNames() {
        return memberNames;
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }

    public String getBroadcastScope() {
        return broadcastScope;
    }

    public void setBroadcastScope(String broadcastScope) {
        this.broadcastScope = broadcastScope;
    }
}
