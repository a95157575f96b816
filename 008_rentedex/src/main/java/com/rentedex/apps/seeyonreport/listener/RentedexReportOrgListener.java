/*
 * Reacts to department moves. When the old and the new department belong to the same account, it
 * checks each member of the old department and asks the admin manager to update every one who is a
 * report administrator. Moves across accounts do nothing here.
 */
package com.rentedex.apps.seeyonreport.listener;

import com.rentedex.apps.seeyonreport.manager.RentedexReportAdminManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

public class RentedexReportOrgListener {

	private OrgManager orgManager;
	private RentedexReportAdminManager rentedexReportAdminManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
		this.rentedexReportAdminManager = rentedexReportAdminManager;
	}

	@ListenEvent(event = MoveDepartmentEvent.class)
	public void onMoveDepartment(MoveDepartmentEvent evt) throws Exception {
		Long oldDeptId = evt.getOldDepartment().getId();
		if (evt.getOldDepartment().getOrgAccountId().equals(evt.getDepartment().getOrgAccountId())) {
			List<V3xOrgMember> listMember = orgManager.getMembersByDepartment(oldDeptId, false);
			for (V3xOrgMember orgMember : listMember) {
				// Each member costs one admin lookup. Only members found to be report admins reach
				// updateReportAdmin4DeptMove.
				boolean isReportAdmin = this.rentedexReportAdminManager.checkIsReportAdmin(orgMember.getId());
				if (isReportAdmin) {
					this.rentedexReportAdminManager.updateReportAdmin4DeptMove(orgMember.getId());
				}
			}
		}
	}

}
