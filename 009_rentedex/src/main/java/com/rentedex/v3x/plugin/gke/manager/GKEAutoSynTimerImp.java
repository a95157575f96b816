/*
 * Timer job whose service run asks the auto-sync manager to sync every member changed since the
 * time held by the inherited calendar.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.v3x.plugin.gke.util.AutoSynTimer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEAutoSynTimerImp extends AutoSynTimer {

	private GKEAutoSynTimerImp() {
	}

	private GKEAutoSycManager gkeAutoSycManager;

	private static final Log log = LogFactory.getLog(GKEAutoSynTimerImp.class);

	public boolean service() {
		try {
			gkeAutoSycManager.synchronMemberEntity(getCalendar().getTime());
		} catch (Exception e) {
			log.error("定时器业务出现异常", e);
		}
		// Returns true even when the sync fails; the error is only logged.
		return true;
	}

	public GKEAutoSycManager getGkeAutoSycManager() {
		return gkeAutoSycManager;
	}

	public void setGkeAutoSycManager(GKEAutoSycManager gkeAutoSycManager) {
		this.gkeAutoSycManager = gkeAutoSycManager;
	}

}
