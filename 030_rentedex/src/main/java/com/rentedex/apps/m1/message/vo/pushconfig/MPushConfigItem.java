package com.rentedex.apps.m1.message.vo.pushconfig;

import java.io.Serializable;

/**
 * One kind of message in a member's push settings: its id and name, whether the member may change it, and whether it is
 * shown on the client's home screen and in its message centre.
 */
public class MPushConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long itemID;

    private String itemName;

    private boolean canModify;

    private boolean showHomeScreen;

    private boolean showMessageCenter;

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public boolean isShowMessageCenter() {
        return showMessageCenter;
    }

    public void setShowMessageCenter(boolean showMessageCenter) {
        this.showMessageCenter = showMessageCenter;
    }

    public boolean isShowHomeScreen() {
        return showHomeScreen;
    }

    public void setShowHomeScreen(boolean showHomeScreen) {
        this.showHomeScreen = showHomeScreen;
    }
}
