/*
 * Removes a member's AuthInformation asynchronously when an update or delete event shows the
 * member disabled or flagged deleted. Both handlers run the same test and go through the injected
 * DidicarManager for lookup and deletion. That manager must be set through the setter before any
 * event arrives.
 */
package com.rentedex.apps.didicar.listener;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.didicar.po.AuthInformation;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 更新人员并删除授权员工列表的操作
 *
 */
public class UpdateMemberEventListener {
	
	private DidicarManager didicarManager;
	
	private static Log log = LogFactory.getLog(UpdateMemberEventListener.class);

	@ListenEvent(event = UpdateMemberEvent.class, async = true)
	public void handleUpdateEvent(UpdateMemberEvent e) throws BusinessException {
		
		V3xOrgMember member = e.getMember();
		
		// Only when either flag shows the member out of service is the record looked up. An
		// enabled, not-deleted member keeps its authorization, and a member with no record is
		// skipped.
		if (!member.getEnabled() || member.getIsDeleted()) {
			AuthInformation infor = didicarManager.getByMemberId(member.getId());
			if (infor != null) {
				log.info("删除人员：" + member.getName() + " 授权！");
				didicarManager.deleteAuthInformation(infor);
			}
		}
		
	}
	
	@ListenEvent(event = DeleteMemberEvent.class, async = true)
	public void handleDeleteEvent(DeleteMemberEvent e) throws BusinessException {
		
		V3xOrgMember member = e.getMember();
		
		// The delete event applies the same test, so a delete event for a member still enabled and
		// not flagged deleted leaves the record in place.
		if (!member.getEnabled() || member.getIsDeleted()) {
			AuthInformation infor = didicarManager.getByMemberId(member.getId());
			if (infor != null) {
				log.info("删除人员：" + member.getName() + " 授权！");
				didicarManager.deleteAuthInformation(infor);
			}
		}
	}

	public void setDidicarManager(DidicarManager didicarManager) {
		this.didicarManager = didicarManager;
	}
}
