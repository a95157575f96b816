/*
 * Mirrors organisation changes to the learning service. Each handler runs asynchronously on an
 * organisation event and asks GuidMapper whether the affected department or account is marked as
 * synced; a mark of "0" in a BEFORE category means it was sent. Only then does the handler call
 * YXTSynManager to push, enable, disable or delete. Anything outside the synced tree is ignored.
 * Every handler catches and logs its own exceptions, so a failed sync never reaches the event
 * source.
 */
package com.rentedex.apps.yunxuetang.listener;

import com.rentedex.apps.yunxuetang.constants.YXTConstants;
import com.rentedex.apps.yunxuetang.manager.YXTSynManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class YXTEventListener {

	private YXTSynManager  yxtSynManager;
	public void setYxtSynManager(YXTSynManager yxtSynManager) {
		this.yxtSynManager = yxtSynManager;
	}
	
	private GuidMapper guidMapper;
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	private static final Log log = LogFactory.getLog(YXTEventListener.class);

//	增加用户
	@ListenEvent(event=AddMemberEvent.class,async=true)
	public void onAddMemberEvent(AddMemberEvent event) {
        try {
            V3xOrgMember member = event.getMember();
            // The check uses the mark of the member's department, not the member's own. A member
            // added to an unsynced department is skipped.
            String deptGuid = guidMapper.getGuid(member.getOrgDepartmentId(),YXTConstants.MAP_DEPARTMENT_BEFORE);
            if("0".equals(deptGuid)) {
                this.yxtSynManager.synMember(member);
            }
        } catch (Exception e) {
            log.error("", e);
        }
	}
	
	
//	更新用户
	@ListenEvent(event=UpdateMemberEvent.class,async=true)
	public void onUpdateMemberEvent(UpdateMemberEvent event) {
        try {
            V3xOrgMember oldMember = event.getOldMember();
            V3xOrgMember newMember = event.getMember();
            String oldDeptGuid = guidMapper.getGuid(oldMember.getOrgDepartmentId(),YXTConstants.MAP_DEPARTMENT_BEFORE);
            String newDeptGuid = guidMapper.getGuid(newMember.getOrgDepartmentId(),YXTConstants.MAP_DEPARTMENT_BEFORE);

            //如果成员的上级部门有效，更新成员
            if("0".equals(newDeptGuid)) {
                this.yxtSynManager.synMember(newMember);
                if(!newMember.isValid()) {
                    this.yxtSynManager.synDisableMember(newMember);
                } else {
                    this.yxtSynManager.synEnableMember(newMember);
                }
            } else if("0".equals(oldDeptGuid)) {
                //新部门未同步而原部门已同步，删除成员
                this.yxtSynManager.synDelMember(oldMember);
            }
        } catch (Exception e) {
            log.error("", e);
        }
	}
	
	@ListenEvent(event=DeleteMemberEvent.class,async=true)
	public void onDeleteMemberEvent(DeleteMemberEvent event) {
        try {
            V3xOrgMember member = event.getMember();
            String deptGuid = guidMapper.getGuid(member.getOrgDepartmentId(),YXTConstants.MAP_DEPARTMENT_BEFORE);
            // A delete is sent only when the member's department is synced. Removing a member from
            // an unsynced department changes nothing remotely.
            if("0".equals(deptGuid)) {
                this.yxtSynManager.synDelMember(member);
            }
        } catch (Exception e) {
            log.error("", e);
        }
	}
	
	@ListenEvent(event=UpdateDepartmentEvent.class,async=true)
	public void onUpdateDepartmentEvent(UpdateDepartmentEvent event) {
		// Updates and moves share updateDepartment because both events supply the old and the new
		// department.
		updateDepartment(event.getOldDept(), event.getDept());
	}

	@ListenEvent(event=MoveDepartmentEvent.class,async=true)
	public void onMoveDepartmentEvent(MoveDepartmentEvent event) {
		updateDepartment(event.getOldDepartment(), event.getDepartment());
	}
	
	@ListenEvent(event=DeleteDepartmentEvent.class,async=true)
	public void onDeleteDepartmentEvent(DeleteDepartmentEvent event) {
        try {
            V3xOrgDepartment dept = event.getDept();
            // This handler checks the department's own id, while the member handlers check the
            // parent department.
            String deptGuid = guidMapper.getGuid(dept.getId(),YXTConstants.MAP_DEPARTMENT_BEFORE);
            if("0".equals(deptGuid)) {
                this.yxtSynManager.synDelUnit(dept);
            }
        } catch (Exception e) {
            log.error("", e);
        }
	}

    @ListenEvent(event=UpdateAccountEvent.class,async=true)
    public void onUpdateAccountEvent(UpdateAccountEvent event) {
        try {
            V3xOrgAccount oldAccount = event.getOldAccount();
            V3xOrgAccount newAccount = event.getAccount();

            //判断上级单位是否已同步
            String superDeptGuid = guidMapper.getGuid(newAccount.getSuperior(), YXTConstants.MAP_ACCOUNT_BEFORE);
            if("0".equals(superDeptGuid)) {
                this.yxtSynManager.synUnit(newAccount);
            } else {
                String deptGuid = guidMapper.getGuid(oldAccount.getId(), YXTConstants.MAP_ACCOUNT_BEFORE);
                if("0".equals(deptGuid)) {
                    this.yxtSynManager.delAccount(oldAccount.getId());
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event=DeleteAccountEvent.class,async=true)
    public void onDeleteAccountEvent(DeleteAccountEvent event) {
        try {
            V3xOrgAccount account = event.getAccount();
            String accountGuid = guidMapper.getGuid(account.getId(), YXTConstants.MAP_ACCOUNT_BEFORE);
            // Only accounts marked as synced are deleted remotely, and synDelUnit receives the
            // account object itself.
            if("0".equals(accountGuid)) {
                this.yxtSynManager.synDelUnit(account);
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

	
	/**
	 * Does nothing unless the old department was synced. When it was, the new parent's mark
	 * decides between updating and deleting.
	 */
	private void updateDepartment(V3xOrgDepartment oldDept, V3xOrgDepartment newDept) {
        try {
            Long newSuperId = newDept.getSuperior();
            String oldDeptGuid = guidMapper.getGuid(oldDept.getId(),YXTConstants.MAP_DEPARTMENT_BEFORE);
            if("0".equals(oldDeptGuid)) {
                String newSuperGuid = "";
                // A parent id equal to the department's unit id means the department sits directly
                // under the unit, so the parent's mark lives in the account mapping. Example:
                // department 210 in unit 100 with superior 100 reads the account mapping, while
                // superior 205 reads the department mapping.
                if(newSuperId.equals(newDept.getOrgAccountId())) {
                    newSuperGuid = guidMapper.getGuid(newSuperId,YXTConstants.MAP_ACCOUNT_BEFORE);
                } else {
                    newSuperGuid = guidMapper.getGuid(newSuperId,YXTConstants.MAP_DEPARTMENT_BEFORE);
                }
                if("0".equals(newSuperGuid)) {
                    //新上级已同步：部门停用则删除，否则更新部门
                    if(!newDept.isValid()) {
                        this.yxtSynManager.delDept(newDept.getId());
                    }else {
                        this.yxtSynManager.synUnit(newDept);
                    }
                } else {
                    //如果新上级未同步，则删除部门
                    this.yxtSynManager.delDept(newDept.getId());
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
	}
}
