/*
 * Hooks the video conference module into system startup: initialize runs videoConfig.init, and
 * destroy does nothing.
 */
package com.rentedex.apps.videoconference;

import com.rentedex.apps.videoconference.util.videoConfig;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.LinkedList;
import java.util.Map;

public class VideoConferenceInitializer extends AbstractSystemInitializer {

    /**
     * Each instance gets a cache factory keyed by this class and, when it is constructed, creates
     * a cache map named meetingServerList that holds a list of string maps per string key.
     */
    CacheAccessable cacheFactory              = CacheFactory.getInstance(VideoConferenceInitializer.class);
    CacheMap<String, LinkedList<Map<String, String>>> meetingServerListcache = cacheFactory.createMap("meetingServerList");

    /* (non-Javadoc)
     * @see com.rentedex.ctp.common.AbstractSystemInitializer#initialize()
     */
    @Override
    public void initialize() {
        videoConfig.init();
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.common.AbstractSystemInitializer#destroy()
     */
    @Override
    public void destroy() {
        
    }

}
