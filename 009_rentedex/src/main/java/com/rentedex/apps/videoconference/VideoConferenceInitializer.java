/*
 * Sets up the videoconference module by copying the url, timeOut and multipleMasterServerEnable
 * system properties, with their "videoconference." prefix removed, into a Properties object that
 * is passed to VideoConferenceConfig.init; destroy only prints a message.
 */
package com.rentedex.apps.videoconference;

import com.rentedex.apps.videoconference.util.VideoConferenceConfig;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

public class VideoConferenceInitializer extends AbstractSystemInitializer{

    CacheAccessable cacheFactory = CacheFactory.getInstance(VideoConferenceInitializer.class);    
    CacheMap<String, LinkedList<Map<String, String>>> meetingServerListcache = cacheFactory.createMap("meetingServerList");
    @Override
	public void initialize(){
    	  System.out.println("初始化videoconference模块");
    	  Properties prop = new Properties();
    	  for (String key : new String[] {"url", "timeOut", "multipleMasterServerEnable"}) {
    	      String value = AppContext.getSystemProperty("videoconference." + key);
    	      // Keys with no system property are left out rather than set to null, since
    	      // Properties rejects null values; for example, if only url is set, init receives a
    	      // Properties object with one entry.
    	      if (value != null) {
    	          prop.setProperty(key, value);
    	      }
    	  }
    	  VideoConferenceConfig.init(prop);
    }
    
    @Override
	public void destroy(){
         System.out.println("销毁videoconference模块");
    }
 
}
