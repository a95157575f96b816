package com.rentedex.apps.m1.message.vo.pushconfig;

import java.io.Serializable;

/**
 * One kind of message in a member's push settings: whether it is shown on the client's home screen.
 */
public class MPushConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean showHomeScreen;

    public boolean isShowHomeScreen() {
        return showHomeScreen;
    }

    public void setShowHomeScreen(boolean showHomeScreen) {
        this.showHomeScreen = showHomeScreen;
    }
}
