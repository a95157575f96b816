package com.rentedex.apps.econtract.platform.bean;

/** What a signer does (sign, seal) and how: signWay "1" signs without the signer's action (silent). */
public class SignAction {

    private String actionType;
    private String signWay;

    public SignAction() {
    }

    public SignAction(String actionType, String signWay) {
        this.actionType = actionType;
        this.signWay = signWay;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSignWay() {
        return signWay;
    }

    public void setSignWay(String signWay) {
        this.signWay = signWay;
    }
}
