/*
 * Event raised when a bulletin is created. Its BulDataBO payload is set after construction and
 * stays null until setBulDataBO is called.
 */
package com.rentedex.apps.bulletin.event;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.ctp.event.Event;

/**
 * 公告创建时触发事件
 */
public class BulletinAddEvent extends Event {

    private static final long serialVersionUID = 7278644992450887785L;

    public BulletinAddEvent(Object source) {
        super(source);
    }

    private BulDataBO bulDataBO;

    public BulDataBO getBulDataBO() {
        return bulDataBO;
    }

    public void setBulDataBO(BulDataBO bulDataBO) {
        this.bulDataBO = bulDataBO;
    }
}
