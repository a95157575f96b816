/*
 * Push settings for the document module, with five separate MPushConfigItem slots for sending,
 * receiving, signing, exchange and follow-up reminders, plus the inherited module type. Each slot
 * is null until its own setter is called, so code that reads these settings must check each slot
 * rather than assume all five are filled together.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

public class MEdocPushConfig extends MPushConfigBase {
    //发文推送
    private MPushConfigItem edocSend;
    //收文推送
    private MPushConfigItem edocRec;
    //签报推送
    private MPushConfigItem edocSign;
    //交换推送
    private MPushConfigItem exchange;
    //催办推送
    private MPushConfigItem edocSupervise;

    public MPushConfigItem getEdocSend() {
        return edocSend;
    }

    public void setEdocSend(MPushConfigItem edocSend) {
        this.edocSend = edocSend;
    }

    public MPushConfigItem getEdocRec() {
        return edocRec;
    }

    public void setEdocRec(MPushConfigItem edocRec) {
        this.edocRec = edocRec;
    }

    public MPushConfigItem getEdocSign() {
        return edocSign;
    }

    public void setEdocSign(MPushConfigItem edocSign) {
        this.edocSign = edocSign;
    }

    public MPushConfigItem getExchange() {
        return exchange;
    }

    public void setExchange(MPushConfigItem exchange) {
        this.exchange = exchange;
    }

    public MPushConfigItem getEdocSupervise() {
        return edocSupervise;
    }

    public void setEdocSupervise(MPushConfigItem edocSupervise) {
        this.edocSupervise = edocSupervise;
    }
}
