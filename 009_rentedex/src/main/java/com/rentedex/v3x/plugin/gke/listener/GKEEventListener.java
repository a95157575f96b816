/*
 * Receives organization change events asynchronously and hands each one to the auto-sync manager,
 * so GKE follows member, department, account and post changes. Every handler catches any exception
 * and only logs it, so a failed sync never reaches the code that raised the event. Department
 * updates and moves run only for departments already in the sync list. Department deletes and
 * account updates and deletes run only when the GuidMapper holds a GUID for the entity under the
 * matching before.*.gke key. The three collaborators come in through setters and must be set
 * before any event arrives.
 */
package com.rentedex.v3x.plugin.gke.listener;

import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.v3x.plugin.gke.manager.GKEAutoSycManager;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManager;
import com.rentedex.v3x.plugin.gke.util.GKEUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEEventListener {

	private static final Log log = LogFactory.getLog(GKEEventListener.class);

	/**
	 * Every handler calls this manager; the separate gkeSynchronManager is used only by the move
	 * handler, and guidMapper only for the GUID checks.
	 */
	private GKEAutoSycManager gkeAutoSynManager;
	private GKESynchronManager gkeSynchronManager;
	private GuidMapper guidMapper;

	public void setGkeAutoSynManager(GKEAutoSycManager gkeAutoSynManager) {
		this.gkeAutoSynManager = gkeAutoSynManager;
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * 添加人员
	 * 
	 * @param event
	 */
	@ListenEvent(event = AddMemberEvent.class, async = true)
	public void listenEventAddMember(AddMemberEvent event) {
		try {
			// Added and updated members take the same path, and the manager itself decides whether
			// the member belongs to the synced set.
			gkeAutoSynManager.synchronMemberEntity(event.getMember());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 修改人员
	 * 
	 * @param event
	 */
	@ListenEvent(event = UpdateMemberEvent.class, async = true)
	public void listenEventUpdateMember(UpdateMemberEvent event) {
		try {
			gkeAutoSynManager.synchronMemberEntity(event.getMember());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 删除人员
	 * 
	 * @param event
	 */
	@ListenEvent(event = DeleteMemberEvent.class, async = true)
	public void listenEventDeleteMember(DeleteMemberEvent event) {
		try {
			// The event's member is copied into a fresh object, so marking it deleted below leaves
			// the event's own instance unchanged.
			V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
			BeanUtils.copyProperties(memberBeforeUpdate, event.getMember());
			memberBeforeUpdate.setIsDeleted(true);
			gkeAutoSynManager.deletMember(memberBeforeUpdate);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param event
	 */
	@ListenEvent(event = ChangePwdEvent.class, async = true)
	public void listenEventChangePwd(ChangePwdEvent event) {
		V3xOrgMember member = event.getMember();
		try {
			// Whether anything is sent depends on the manager's gke.modify.password setting, and
			// errors from the GKE call end up only in this log.
			gkeAutoSynManager.changePassword(member);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 添加部门
	 * 
	 * @param event
	 */
	@ListenEvent(event = AddDepartmentEvent.class, async = true)
	public void listenEventAddDepartment(AddDepartmentEvent event) {
		try {
			gkeAutoSynManager.synchronDeptEntity(event.getDept());
		} catch (Exception e) {
			log.error("", e);
		}

	}

	/**
	 * 修改部门
	 * 
	 * @param event
	 */
	@ListenEvent(event = UpdateDepartmentEvent.class, async = true)
	public void listenEventUpdateDepartment(UpdateDepartmentEvent event) {
		try {
			// Departments that were never synced are skipped, so renaming an unsynced department
			// produces no GKE traffic.
			if (gkeAutoSynManager.isExistInSynList(event.getDept())) {
				gkeAutoSynManager.synchronDeptEntity(event.getDept());
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 删除部门
	 * 
	 * @param event
	 */
	@ListenEvent(event = DeleteDepartmentEvent.class, async = true)
	public void listenEventDeleteDepartment(DeleteDepartmentEvent event) {
		try {
			long id = event.getDept().getId();
			// A null GUID means the department was never mapped for GKE, so there is nothing to
			// delete.
			if (guidMapper.getGuid(id, "before.department.gke") != null)
				gkeAutoSynManager.deleteDepartment(event.getDept());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 移动部门
	 * 
	 * @param event
	 */
	@ListenEvent(event = MoveDepartmentEvent.class, async = true)
	public void listenEventMoveDepartment(MoveDepartmentEvent event) {
		try {
			// The department is removed by its id before synchronMoveDeptEntity sends it again
			// with its subdepartments and members, so the order of these two calls matters.
			if (gkeAutoSynManager.isExistInSynList(event.getDepartment())) {
				gkeSynchronManager.delDept(String.valueOf(event.getDepartment().getId()));
				gkeAutoSynManager.synchronMoveDeptEntity(event.getDepartment());
				log.info("gke移动部门事件触发 :" + event.getDepartment().getName());
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 添加单位
	 * 
	 * @param event
	 */
	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void listenEventAddAccount(AddAccountEvent event) {
		try {
			// Only the time of the synchronAccountEntity call is measured, and GKEUtil.showTime
			// formats it for the log.
			long start = System.currentTimeMillis();
			gkeAutoSynManager.synchronAccountEntity(event.getAccount());
			log.info("实时添加单位完成，用时： " + GKEUtil.getInstance().showTime((System.currentTimeMillis() - start)));
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 更新单位
	 * 
	 * @param event
	 */
	@ListenEvent(event = UpdateAccountEvent.class, async = true)
	public void listenEventUpdateAccount(UpdateAccountEvent event) {
		try {
			long id = event.getAccount().getId();
			// Updates to accounts without a GUID under before.account.gke are ignored; new
			// accounts go through the add handler instead.
			if (guidMapper.getGuid(id, "before.account.gke") != null)
				gkeAutoSynManager.synchronAccountEntity(event.getAccount());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 删除单位
	 * 
	 * @param event
	 */
	@ListenEvent(event = DeleteAccountEvent.class, async = true)
	public void listenEventDeleteAccount(DeleteAccountEvent event) {
		try {
			long id = event.getAccount().getId();
			// This uses the same GUID check as updates, so only accounts mapped for GKE are
			// deleted there.
			if (guidMapper.getGuid(id, "before.account.gke") != null)
				gkeAutoSynManager.deleteAccount(event.getAccount());
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 修改岗位
	 * 
	 * @param event
	 */
	@ListenEvent(event = UpdatePostEvent.class, async = true)
	public void listenEventUpdatePost(UpdatePostEvent event) {
		try {
			// A post change re-syncs the synced members who hold that post, not the post itself.
			gkeAutoSynManager.synPost2Member(event.getPost());
		} catch (Exception e) {
			log.error("", e);
		}
	}

}
