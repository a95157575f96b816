/*
 * Receives supervise events on the asynchronous event bus and only checks that the event is
 * non-null. Guava's check throws NullPointerException on a null event, which is caught and logged
 * with its stack trace so it never reaches the dispatcher.
 */
package com.rentedex.apps.zx.listener;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.manager.ZxRestManager;
import com.rentedex.ctp.common.supervise.manager.SuperviseEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollaborationEventListener {
    private static final Log log = LogFactory.getLog(CollaborationEventListener.class);
    private ZxRestManager zxRestManager;

    public void setZxRestManager(ZxRestManager zxRestManager) {
        this.zxRestManager = zxRestManager;
    }

    @ListenEvent(event = SuperviseEvent.class, async = true)
    public void listenEventSupervise(SuperviseEvent event) {
        try {
            Preconditions.checkNotNull(event);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
