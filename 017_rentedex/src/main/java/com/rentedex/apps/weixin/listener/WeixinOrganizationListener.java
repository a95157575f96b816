/*
 * Forwards organization change events for members, departments and accounts to three sync targets
 * in a fixed order: the static WeixinUtil methods, then DingdingManager, then FeishuManager. Each
 * handler runs asynchronously and passes the changed object with an action of "add", "update" or
 * "del". Accounts go through the department sync methods, with WeixinUtil given the kind "account"
 * instead of "department". The calls run one after another with no catching, so an exception from
 * one target skips the targets after it in that handler.
 */
package com.rentedex.apps.weixin.listener;

import com.rentedex.apps.weixin.manager.DingdingManager;
import com.rentedex.apps.weixin.manager.FeishuManager;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class WeixinOrganizationListener {
    /**
     * Both managers are set through the setters and used on every event, so they must be injected
     * before any event arrives.
     */
    private DingdingManager dingdingManager;
    private FeishuManager feishuManager;
	public void setDingdingManager(DingdingManager dingdingManager) {
		this.dingdingManager = dingdingManager;
	}
    public void setFeishuManager(FeishuManager feishuManager) {
        this.feishuManager = feishuManager;
    }
	@ListenEvent(event = AddMemberEvent.class,async = true)
    public void addMember(AddMemberEvent event) {
        V3xOrgMember member=event.getMember();
        WeixinUtil.syncMember(member, "add");
        dingdingManager.syncMemberDing(member, "add");
        feishuManager.syncMember(member, "add");
    }
    @ListenEvent(event = UpdateMemberEvent.class,async = true)
    public void updateMember(UpdateMemberEvent event) {
        V3xOrgMember member=event.getMember();
        // WeixinUtil always receives "update". The other two targets receive "del" when the member
        // is no longer valid, so an invalidated member is removed from them but only updated
        // through WeixinUtil.
        WeixinUtil.syncMember(member, "update");
        if (member.isValid()) {
			dingdingManager.syncMemberDing(member, "update");
            feishuManager.syncMember(member, "update");
		}else {
			dingdingManager.syncMemberDing(member, "del");
            feishuManager.syncMember(member, "del");
		}
    }
    @ListenEvent(event = DeleteMemberEvent.class,async = true)
    public void deleteMember(DeleteMemberEvent event) {
        V3xOrgMember member=event.getMember();
        // Deletion sends "del" to every target with no validity check.
        WeixinUtil.syncMember(member, "del");
        dingdingManager.syncMemberDing(member, "del");
        feishuManager.syncMember(member, "del");
    }
    @ListenEvent(event = AddDepartmentEvent.class,async = true)
    public void addDepartment(AddDepartmentEvent event) {
        V3xOrgDepartment dept=event.getDept();
        WeixinUtil.syncDepartment(dept, "department", "add");
        dingdingManager.syncDeptDing(dept, "add");
        feishuManager.syncDept(dept, "add");
    }
    @ListenEvent(event = UpdateDepartmentEvent.class,async = true)
    public void updateDepartment(UpdateDepartmentEvent event) {
        V3xOrgDepartment dept=event.getDept();
        WeixinUtil.syncDepartment(dept, "department", "update");
        // Same split as for members: an invalid department is deleted from the two managers and
        // updated through WeixinUtil.
        if (dept.isValid()) {
			dingdingManager.syncDeptDing(dept, "update");
            feishuManager.syncDept(dept, "update");
		}else {
			dingdingManager.syncDeptDing(dept, "del");
            feishuManager.syncDept(dept, "del");
		}
    }
    @ListenEvent(event = DeleteDepartmentEvent.class,async = true)
    public void deleteDepartment(DeleteDepartmentEvent event) {
        V3xOrgDepartment dept=event.getDept();
        WeixinUtil.syncDepartment(dept, "department", "del");
        dingdingManager.syncDeptDing(dept, "del");
        feishuManager.syncDept(dept, "del");
    }
    @ListenEvent(event = MoveDepartmentEvent.class,async = true)
    public void moveDepartment(MoveDepartmentEvent event) {
        // A move is sent as a plain "update" to all three targets; there is no separate move
        // action.
        V3xOrgDepartment dept=event.getDepartment();
        WeixinUtil.syncDepartment(dept, "department", "update");
        dingdingManager.syncDeptDing(dept, "update");    
        feishuManager.syncDept(dept, "update");
    }
    @ListenEvent(event = AddAccountEvent.class,async = true)
    public void addAccount(AddAccountEvent event) {
        V3xOrgAccount account=event.getAccount();
        WeixinUtil.syncDepartment(account, "account", "add");
        dingdingManager.syncDeptDing(account, "add"); 
        feishuManager.syncDept(account, "add");
    }
    @ListenEvent(event = UpdateAccountEvent.class,async = true)
    public void updateAccount(UpdateAccountEvent event) {
        V3xOrgAccount account=event.getAccount();
        WeixinUtil.syncDepartment(account, "account", "update");
        // Invalid accounts follow the same rule as members and departments: they are deleted from
        // the two managers and updated through WeixinUtil.
        if (account.isValid()) {
			dingdingManager.syncDeptDing(account, "update");
            feishuManager.syncDept(account, "update");
		}else {
			dingdingManager.syncDeptDing(account, "del");
            feishuManager.syncDept(account, "del");
		}        
    }
    @ListenEvent(event = DeleteAccountEvent.class,async = true)
    public void deleteAccount(DeleteAccountEvent event) {
        // Account deletion sends "del" to all three targets regardless of the account's validity.
        V3xOrgAccount account=event.getAccount();
        WeixinUtil.syncDepartment(account, "account", "del");
        dingdingManager.syncDeptDing(account, "del");
        feishuManager.syncDept(account, "del");
    }
}
