/*
 * Runnable job that asks the RSS channel manager given to its constructor to refresh every
 * channel's information.
 */
package com.rentedex.apps.rss.util;

import com.rentedex.apps.rss.manager.RssChannelManagerImpl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RssTasker implements Runnable {

    private static final Log log = LogFactory.getLog(RssTasker.class);

    private RssChannelManagerImpl rssChannelManager;

    @Override
    public void run() {
        // A BusinessException from the refresh is logged as a warning and swallowed, so run()
        // still returns normally to whatever scheduled it.
        try {
            rssChannelManager.updateAllChannelInfo();
        } catch (BusinessException e) {
            log.warn("Updating RSS channel information error", e);
        }
    }

    public RssTasker(RssChannelManagerImpl rssChannelManager) {
        this.rssChannelManager = rssChannelManager;
    }
}
