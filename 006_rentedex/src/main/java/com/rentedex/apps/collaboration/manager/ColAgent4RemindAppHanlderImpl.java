/*
 * Tells the portal reminder section how many pending, untracked affairs appear in the agent lists,
 * and which page opens them. getRemindTotal fills a fresh FlipInfo through pendingManager and
 * reads its total, so pendingManager must be injected first.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.RemindAppHandler;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ColAgent4RemindAppHanlderImpl implements RemindAppHandler {
	private static Log log = LogFactory.getLog(ColAgent4RemindAppHanlderImpl.class);	
	private AffairManager affairManager;
	
	private PendingManager pendingManager;
	

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setPendingManager(PendingManager pendingManager) {
		this.pendingManager = pendingManager;
	}

	@Override
	public ModuleType getApp() {
		return ModuleType.agent;
	}

	@Override
	public int getRemindTotal() {
		FlipInfo fi = new FlipInfo();
		Map<String,Object> query = new HashMap<String, Object>();
		// Besides the paging holder, this map is the only filter passed: pending state and
		// untracked items.
		query.put("state", StateEnum.col_pending.key());
		query.put("isTrack", false);
		try {
			this.pendingManager.getMoreAgentList4SectionContion(fi, query);
		} catch (BusinessException e) {
			// A BusinessException is only logged, and the returned total is then whatever the
			// unfilled FlipInfo holds.
			log.error("",e);
		}
		return fi.getTotal();
	}

	 
	@Override
	public String getAppLink() {
		// Builds on the current request's context path, so this needs an active request.
		return new StringBuilder(String.valueOf(AppContext.getRawRequest().getContextPath())).append("/collaboration/pending.do?method=morePending&from=Agent").toString();
	}
}
