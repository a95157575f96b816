/*
 * Fills in meeting data after plugins are installed. If the added plugin set contains "meeting",
 * onPluginAdd walks every account from orgManager, skips group accounts, and asks isNeedCreate
 * whether the account already has meeting types. Only accounts for which isNeedCreate returns true
 * are passed to meetingInitModuleSystemDataManager. Running the pass a second time therefore
 * leaves accounts that already have types untouched.
 */
package com.rentedex.apps.meeting.listener;

import com.rentedex.apps.meeting.manager.MeetingInitModuleSystemDataManager;
import com.rentedex.apps.meeting.manager.MeetingTypeManager;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.plugin.PluginAddEvent;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;

public class MeetingPluginChangeListener {

    private static Log LOG = CtpLogFactory.getLog(MeetingPluginChangeListener.class);
    private OrgManager orgManager;
    public MeetingTypeManager meetingTypeManager;
    public MeetingInitModuleSystemDataManager meetingInitModuleSystemDataManager;
    
    public OrgManager getOrgManager() {
		return orgManager;
	}
    
    public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

    public MeetingTypeManager getMeetingTypeManager() {
		return meetingTypeManager;
	}

	public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
		this.meetingTypeManager = meetingTypeManager;
	}

	public MeetingInitModuleSystemDataManager getMeetingInitModuleSystemDataManager() {
		return meetingInitModuleSystemDataManager;
	}

	public void setMeetingInitModuleSystemDataManager(
			MeetingInitModuleSystemDataManager meetingInitModuleSystemDataManager) {
		this.meetingInitModuleSystemDataManager = meetingInitModuleSystemDataManager;
	}

	/**
	 * One try block wraps the whole pass. An exception on one account stops processing for all
	 * later accounts, and the exception is only logged.
	 */
	@ListenEvent(event = PluginAddEvent.class)
    public void onPluginAdd(PluginAddEvent evt) {
        Set<String> plugins = evt.getPlugins();
        if (Strings.isNotEmpty(plugins) && plugins.contains("meeting")) {
            LOG.info("meeting插件补偿");
            try {
                List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
                if (Strings.isNotEmpty(allAccounts)) {
                    for (V3xOrgAccount account : allAccounts) {
                        // Group accounts are skipped, so only non-group accounts receive meeting
                        // system data.
                        if (account.isGroup()) {
                            continue;
                        }
                        boolean isCreate = isNeedCreate(account);
                        if (isCreate) {
                        	meetingInitModuleSystemDataManager.initModuleSystemData(account.getId());
                        }
                    }
                }
            }
            catch (Exception e) {
                LOG.error("meeting插件补偿：", e);
            }
        }
    }

    /**
     * Returns true unless the account has at least one meeting type. An account with three types
     * gives false. A null account, or a BusinessException from the lookup, gives true, so a failed
     * lookup still leads to an initialisation attempt.
     */
    private boolean isNeedCreate(V3xOrgAccount account) {
    	boolean isCreate = true;
        if (account != null ) {
            long accountId = account.getId();
            List<MeetingType> list = new ArrayList<MeetingType>();
			try {
				list = meetingTypeManager.getMeetingTypeList(accountId);
	            if (Strings.isNotEmpty(list)) {
	                isCreate = false;
	            }
			} catch (BusinessException e) {
				LOG.error("", e);
			}
  
        }
        return isCreate;
    }
    
}
