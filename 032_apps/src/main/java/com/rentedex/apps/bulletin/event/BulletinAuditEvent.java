/*
 * Event raised when a bulletin is audited. Its BulDataBO payload is set after construction and
 * stays null until setBulDataBO is called.
 */
package com.rentedex.apps.bulletin.event;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.ctp.event.Event;

/**
 * 公告审核时触发事件
 */
public class BulletinAuditEvent extends Event {

    private static final long serialVersionUID = -1532113817053161076L;

    public BulletinAuditEvent(Object source) {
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
