/*
 * Handles group avatar events asynchronously by passing the whole event to the font image manager,
 * which builds the group image. Any exception from it is logged with its stack trace rather than
 * rethrown to the event dispatcher.
 */
package com.rentedex.apps.zx.listener;

import com.rentedex.apps.zx.event.GroupAvatarEvent;
import com.rentedex.apps.zx.manager.extra.ZxFontImageManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PortraitEventListener {
    private static final Log log = LogFactory.getLog(PortraitEventListener.class);
    private ZxFontImageManager zxFontImageManager;

    public void setZxFontImageManager(ZxFontImageManager zxFontImageManager) {
        this.zxFontImageManager = zxFontImageManager;
    }

    @ListenEvent(event = GroupAvatarEvent.class, async = true)
    public void listenEventGroupAvatar(GroupAvatarEvent event) {
        try {
            zxFontImageManager.createGroupImage(event);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
