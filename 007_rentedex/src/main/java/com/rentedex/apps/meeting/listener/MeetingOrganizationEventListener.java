/*
 * Sets up meeting data for organization events: when an account is added, onAddAccount passes the
 * new account's id to meetingInitModuleSystemDataManager. A second handler is registered for
 * department moves. The collaborators are public fields filled through setters, and they must be
 * set before any event is delivered.
 */
package com.rentedex.apps.meeting.listener;

import com.rentedex.apps.meeting.manager.MeetingInitModuleSystemDataManager;
import com.rentedex.apps.meeting.manager.MeetingTypeManager;
import com.rentedex.apps.meeting.manager.PublicResourceManager;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class MeetingOrganizationEventListener {

	public MeetingTypeManager meetingTypeManager;
	
	public PublicResourceManager publicResourceManager;

	public RoleManager roleManager;

	public OrgManager orgManager;
	
	/**
	 * Read by onAddAccount. It must be injected before an AddAccountEvent arrives, or that handler
	 * fails with a NullPointerException.
	 */
	public MeetingInitModuleSystemDataManager meetingInitModuleSystemDataManager;
	@ListenEvent(event = AddAccountEvent.class)
    public void onAddAccount(AddAccountEvent evt) throws Exception {
		// Only the new account's id is passed on. Any exception from the initialisation leaves the
		// handler, because it declares throws Exception.
		Long accountId = evt.getAccount().getId();
		meetingInitModuleSystemDataManager.initModuleSystemData(accountId);
    }
    
    @ListenEvent(event = MoveDepartmentEvent.class)
    public void onMoveDepartment(MoveDepartmentEvent event) throws Exception{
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




	public MeetingTypeManager getMeetingTypeManager() {
		return meetingTypeManager;
	}




	public PublicResourceManager getPublicResourceManager() {
		return publicResourceManager;
	}




	public RoleManager getRoleManager() {
		return roleManager;
	}




	public OrgManager getOrgManager() {
		return orgManager;
	}




	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}




	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}




	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
    
    
    
    
}
