/*
 * Persists group audit logs carried by asynchronous log events. The group log record and the list
 * of member logs are saved separately through ZxGroupLogManager, and any exception is logged
 * instead of thrown.
 */
package com.rentedex.apps.zx.listener;

import com.rentedex.apps.zx.event.ZxGroupLogEvent;
import com.rentedex.apps.zx.manager.log.ZxGroupLogManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxGroupLogEventListener {
    private static final Log log = LogFactory.getLog(ZxGroupLogEventListener.class);
    private ZxGroupLogManager zxGroupLogManager;

    public void setZxGroupLogManager(ZxGroupLogManager zxGroupLogManager) {
        this.zxGroupLogManager = zxGroupLogManager;
    }

    @ListenEvent(event = ZxGroupLogEvent.class, async = true)
    public void listenEventGroupAvatar(ZxGroupLogEvent zxGroupLogEvent) {
        try {
            // Each part is optional: a null group log, or a null or empty member list, is skipped.
            // Both saves share one try block, so a failure saving the group log also skips the
            // member logs.
            if (zxGroupLogEvent.getZxGroupLog() != null) {
                zxGroupLogManager.saveGroupLog(zxGroupLogEvent.getZxGroupLog());
            }
            if (zxGroupLogEvent.getZxGroupMemberLogs() != null && !zxGroupLogEvent.getZxGroupMemberLogs().isEmpty()) {
                zxGroupLogManager.saveGroupMemberLogs(zxGroupLogEvent.getZxGroupMemberLogs());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
