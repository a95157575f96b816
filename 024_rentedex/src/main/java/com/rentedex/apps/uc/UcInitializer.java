/*
 * Runs the uc server-to-server setup at system startup, but only when the uc plugin is installed
 * and the zx plugin is not. The setup runs on its own thread, so initialize returns at once: it
 * loads S2SConfig, waits two seconds, then fetches the s2sManager bean, initialises it and fills
 * its config cache. Any failure is logged and the thread simply ends.
 */
package com.rentedex.apps.uc;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcInitializer extends AbstractSystemInitializer {
	private static final Log log = LogFactory.getLog(UcInitializer.class);
	
	@Override
	public void initialize() {
		if(SystemEnvironment.hasPlugin("uc") && !SystemEnvironment.hasPlugin("zx")) {
			Thread thread = new Thread() {
	            public void run() {
					init();
	            }
	        };
			thread.start();
		}
	}
	
    private void init() {
        try {
        	S2SConfig.init();
        	// The config is loaded before the two-second pause, and the manager bean is looked up
        	// only after it.
        	Thread.sleep(2000);
			S2SManager s2sManager = (S2SManager)AppContext.getBean("s2sManager");
			s2sManager.init();
			s2sManager.intConfigCache();
        } catch (Exception e) {
        	log.error(e.getMessage(),e);
        }
    }
    
}
