/*
 * Carries organization entities over to GKE. Each sync method asks GKESynchronManager
 * (isSynMember, isSynDept, isSynAccount, isSynPost) whether the entity belongs to the synced set.
 * It then passes the entity to synchronEntity with the shared GuidMapper and calls notifyAllGuest
 * with a label for the kind of change. The timer path instead reads changed members from
 * OrgManager and filters them by the department ids held in AppTempCache. Password changes go
 * straight to GKE over a socket as XML, and only when the gke.modify.password property is true.
 * Most failures are rethrown as BusinessException for the caller to log.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.plugin.gke.domain.GKEChangePasswordValueBean;
import com.rentedex.v3x.plugin.gke.util.AppTempCache;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEAutoSynManagerImp implements GKEAutoSycManager {

	private static final Log log = LogFactory.getLog(GKEAutoSynManagerImp.class);

	private GKESynchronManager gkeSynchronManager;

	private OrgManager orgManager;

	private GuidMapper guidMapper;

	/**
	 * One socket client is made per manager and reused for every password request.
	 */
	private GKESocketClient client = new GKESocketClient();

	/**
	 * The property is read once when the manager is built, so changing it later has no effect
	 * until a new instance is made.
	 */
	private boolean isChangePassword = "true".equals(SystemProperties.getInstance().getProperty("gke.modify.password"));

	private GKESocketClient getGkeSocketClient() {
		if (client == null)
			return new GKESocketClient();
		else
			return client;
	}

	/**
	 * Timer entry point that syncs the members OrgManager reports as changed since
	 * updateTimePoint. A failure on one member is logged and the loop goes on with the next.
	 */
	public void synchronMemberEntity(Date updateTimePoint) throws BusinessException {
		if (Strings.isBlank(updateTimePoint.getTime() + "")) {
			return;
		}
		List<V3xOrgEntity> memberList = orgManager.findModifyEntity(V3xOrgMember.class.getSimpleName(),
				updateTimePoint);
		if (memberList == null) {
			log.info("gke null orgManagerDirect.getModifyEntity()");
			return;
		}
		log.info(updateTimePoint + " 同步此日期之后的变化人员信息 " + memberList.size());
		for (V3xOrgEntity entity : memberList) {
			V3xOrgMember member = (V3xOrgMember) entity;
			// Only members whose department id is present in the gke region of AppTempCache are
			// synced; the rest are skipped without logging.
			Object object = AppTempCache.get(member.getOrgDepartmentId().toString(), "gke");
			if (object != null)
				try {
					gkeSynchronManager.synchronEntity(entity, true, guidMapper);
					log.info("自动同步人员信息：" + member.getName() + " 完成");
				} catch (Exception e) {
					log.error("自动同步添加人员，修改，删除人员出现异常", e);
				}
		}
	}

	public void synchronMemberEntity(Object member) throws BusinessException {
		if (member == null)
			return;
		// A failing check aborts the call with a BusinessException instead of counting the member
		// as unsynced.
		boolean isSyn = false;
		try {
			isSyn = gkeSynchronManager.isSynMember(member);
		} catch (Exception e1) {
			log.error("同步人员所在部门和所在单位出错", e1);
			throw new BusinessException("同步人员所在部门和所在单位出错", e1);
		}
		V3xOrgMember member1 = (V3xOrgMember) member;
		if (isSyn) {
			try {
				gkeSynchronManager.synchronEntity(member1, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步人员");
				log.debug("实时同步人员信息：" + member1.getName() + " 完成");
			} catch (Exception e) {
				log.error("实时同步添加人员，修改，删除人员出现异常", e);
				throw new BusinessException("实时同步添加人员，修改，删除人员出现异常", e);
			}
		} else
			try {
				gkeSynchronManager.synchronEntity(member1, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时刪除人员实体");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void synchronDeptEntity(Object dept) throws BusinessException {
		if (dept == null)
			return;
		boolean isSyn = false;
		// Departments outside the synced set are dropped silently, and no notification is sent.
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		try {
			isSyn = gkeSynchronManager.isSynDept(department);
			if (isSyn) {
				gkeSynchronManager.synchronEntity(department, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步部门");
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	public void synchronMoveDeptEntity(Object dept) throws BusinessException {
		if (dept == null)
			return;
		boolean isSyn = false;
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		// The moved department is handled first, then each of its child departments in ascending
		// path order, each one followed by its members.
		moveDepts(isSyn, department);
		// 同步变化部门的子部门
		List<V3xOrgDepartment> departments = orgManager.getChildDepartments(department.getId(), false);
		if (!CollectionUtils.isEmpty(departments)) {
			Collections.sort(departments, new BeanComparator("path"));
			for (V3xOrgDepartment v3xOrgDepartment : departments)
				moveDepts(isSyn, v3xOrgDepartment);
		}
		// One notification covers the whole move; if it fails, the error is only logged, since the
		// entities have already been sent.
		try {
			gkeSynchronManager.notifyAllGuest("实时同步部门");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	private void moveDepts(boolean isSyn, V3xOrgDepartment department) throws BusinessException {
		try {
			isSyn = gkeSynchronManager.isSynDept(department);
			if (isSyn) {
				gkeSynchronManager.synchronEntity(department, true, guidMapper);
				// 部门移动成功，再次同步部门下的人员
				List<V3xOrgEntity> members = orgManager.getEntityList(V3xOrgMember.class.getName(),
						"orgDepartmentId", department.getId(), department.getOrgAccountId(), false);
				for (V3xOrgEntity v3xOrgMember : members)
					gkeSynchronManager.synchronEntity(v3xOrgMember, true, guidMapper);
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	public void synchronAccountEntity(Object account) throws BusinessException {
		V3xOrgAccount accou = (V3xOrgAccount) account;
		boolean isSyn = false;
		try {
			// Whether an account is synced depends on its superior. If that check throws, the
			// error is logged and the account is treated as not synced.
			isSyn = gkeSynchronManager.isSynAccount(accou.getSuperior());
		} catch (Exception e) {
			log.error("", e);
		}
		if (isSyn) {
			try {
				gkeSynchronManager.synchronEntity(accou, true, guidMapper);
				gkeSynchronManager.notifyAllGuest("实时同步单位实体");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
	}

	public void synPost2Member(Object newPost) throws BusinessException {
		List<V3xOrgMember> meberLists;
		try {
			meberLists = gkeSynchronManager.isSynPost(newPost);
		} catch (Exception e1) {
			throw new BusinessException(e1);
		}
		// A null or empty result sends nothing and skips the notification. Otherwise the
		// notification follows the loop even if no member passed isSynMember.
		if (meberLists != null && meberLists.size() > 0) {
			try {
				for (V3xOrgMember orgMember : meberLists) {
					/**
					 * 以同步人员为准。如果form中的对象，已经同步，实时同步该人员下的岗位变化
					 */
					boolean isSyn = false;
					isSyn = gkeSynchronManager.isSynMember(orgMember);
					if (isSyn) {
						gkeSynchronManager.synchronEntity(orgMember, true, guidMapper);
					}
				}
				gkeSynchronManager.notifyAllGuest("实时同步岗位下的人员");
			} catch (Exception e) {
				throw new BusinessException(e);
			}
		}
	}

	public void deletMember(Object memeber) throws BusinessException {
		if (memeber == null)
			return;
		V3xOrgMember orgMember = (V3xOrgMember) memeber;
		try {
			gkeSynchronManager.synchronEntity(orgMember, true, guidMapper);
			gkeSynchronManager.notifyAllGuest("实时刪除人员实体");
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	public void deleteDepartment(Object dept) throws BusinessException {
		if (dept == null)
			return;
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		try {
			// Deletion goes through delAutoDeptsAndMember with the department id as a string, not
			// through synchronEntity.
			gkeSynchronManager.delAutoDeptsAndMember(guidMapper, department.getId().toString());
			gkeSynchronManager.notifyAllGuest("实时刪除部门实体");
		} catch (Exception e) {
			throw new BusinessException("实时同步删除部门出错", e);
		}
	}

	public void deleteAccount(Object account) throws BusinessException {
		V3xOrgAccount accou = (V3xOrgAccount) account;
		try {
			gkeSynchronManager.delAutoDelAccount(guidMapper, accou.getId());
			gkeSynchronManager.notifyAllGuest("实时刪除单位实体");
		} catch (Exception e) {
			throw new BusinessException("实时同步删除单位出错", e);
		}
	}

	public boolean isExistInSynList(Object dept) throws BusinessException {
		V3xOrgDepartment department = (V3xOrgDepartment) dept;
		try {
			// Returns true only when the department id is found among the synced entities; lookup
			// errors become a BusinessException rather than false.
			if (!gkeSynchronManager.isEntityExist(department.getId().toString()))
				return false;
		} catch (Exception e) {
			throw new BusinessException("从同步列表中取出缓存失败", e);
		}
		return true;
	}

	public void changePassword(V3xOrgMember member) throws BusinessException {
		if (this.isChangePassword) {
			// Nothing is sent for an empty password or for the fixed marker string compared here.
			if(StringUtils.isEmpty(member.getPassword())|| member.getPassword().equals("~`@%^*#?"))
				return;
			GKEChangePasswordValueBean valueBean = new GKEChangePasswordValueBean();
			try {
				// Both getGkeSocketClient calls return the same client while the field is set. The
				// request counts as confirmed only when the response text is exactly true.
				// Anything else, for example false or an empty reply, is thrown, logged and
				// wrapped in a BusinessException.
				if ("true".equals(getGkeSocketClient().getGKEResponse(getGkeSocketClient().doTrans(valueBean.toXML(member))))) {
					log.debug("修改密码成功同步到GKE: " + member.getLoginName());
				} else {
					throw new IllegalStateException("GKE未确认密码修改: " + member.getLoginName());
				}
			} catch (Exception e) {
				log.error("修改密码同步到GKE出错", e);
				throw new BusinessException("修改密码同步到GKE出错", e);
			}
		}
	}
}
