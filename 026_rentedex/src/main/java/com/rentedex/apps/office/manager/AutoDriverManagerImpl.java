/*
 * Manages driver rows per account and keeps three side effects in step with them: the CarsDriver
 * role for system drivers, held by the org member in memberId; a 'license' reminder in
 * AutoRemindManager keyed by the driver id and valid end date; and an AppLogManager entry for each
 * create, modify and delete. Rows are never removed: deletion sets the state to delete, and find,
 * getAll and getAllDriverAndCarsAdmin filter on the create state and the current account. A
 * BusinessException from a role change is logged and does not stop the row change.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.util.AutoDriverUtils;
import com.rentedex.apps.office.vo.AutoDriverOrAdminVo;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoDriverManagerImpl implements AutoDriverManager {

	private final static Log log = LogFactory.getLog(AutoDriverManagerImpl.class);
	private RoleManager roleManager;
	private AutoDriverDao autoDriverDao;
	private OrgManager orgManager;

	private AutoRemindManager autoRemindManager;

	private AutoInfoManager autoInfoManager;
	private AppLogManager appLogManager;

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}

	public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
		this.autoRemindManager = autoRemindManager;
	}

	@SuppressWarnings("unchecked")
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		List<AutoDriverPO> list = new ArrayList<AutoDriverPO>();
		Map<String, Object> param = new HashMap<String, Object>();
		// Caller filters are translated first; accountId and state are put afterwards, so they
		// override any same-named key and limit results to active drivers of the login account.
		AutoDriverUtils.findCondition(param, params);
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AutoConstants.DriverState.create.value);
		list = autoDriverDao.findBy(param, fi);
		List<AutoDriverVO> autoDirverVoList = AutoDriverUtils.compartToVoList(list);
		fi.setData(autoDirverVoList);
		return fi;

	}

	@Override
	public AutoDriverPO findById(Long id) {
		return autoDriverDao.getById(id);
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public void save(AutoDriverVO autoDriver) {
		// The state is forced to create whatever the VO holds; the row is saved before the role
		// and reminder steps, which read its member id and row id.
		AutoDriverPO autoDriverPO = AutoDriverUtils.voToPo(autoDriver);
		autoDriverPO.setState(AutoConstants.DriverState.create.value);
		autoDriverDao.save(autoDriverPO);
		// A failed grant is only logged, leaving the driver saved without the role.
		if (autoDriverPO.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
			try {
				roleManager.batchRole2Member(OrgConstants.Role_NAME.CarsDriver.name(),
						AppContext.currentAccountId(), String.valueOf(autoDriverPO.getMemberId()));
			} catch (BusinessException e) {
				log.error("", e);
			}
		}

		if (AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType())) {
			// Only system drivers with an end date get a reminder.
			if (autoDriverPO.getValidEndDate() != null)
				autoRemindManager.saveQuartz("license", autoDriverPO.getId(),
						autoDriverPO.getValidEndDate());
		}
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Auto_Driver_New,
				new String[] { AppContext.currentUserName(), autoDriverPO.getMemberName() });
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public void update(AutoDriverVO autoDriver) {
		AutoDriverPO autoDriverPO = new AutoDriverPO();
		if (autoDriver != null) {
			autoDriverPO = autoDriverDao.getById(autoDriver.getId());
		}
		// Only active rows are edited; a row in delete state is left as is, with no log.
		if (AutoConstants.DriverState.create.value.equals(autoDriverPO.getState())) {
			// The old member id is captured before the VO is merged into the row, so the role can
			// be moved from the previous member to the current one.
			Long oldMemberId = autoDriverPO.getMemberId();
			autoDriverPO = AutoDriverUtils.voToPoToBean(autoDriver, autoDriverPO);
			autoDriverPO.setUpdateUser(AppContext.getCurrentUser().getId());
			autoDriverDao.update(autoDriverPO);
			if (autoDriverPO.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
				try {
					// The revoke runs only if the old member still exists in the org, and the
					// grant follows; when the member is unchanged the role is revoked and granted
					// again for the same member. An exception from the revoke skips the grant.
					if (oldMemberId != null
							&& orgManager.getEntity("Member|" + String.valueOf(oldMemberId)) != null)
						roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(),
								AppContext.currentAccountId(),
								"Member|" + String.valueOf(oldMemberId));
					roleManager.batchRole2Member(OrgConstants.Role_NAME.CarsDriver.name(),
							AppContext.currentAccountId(),
							String.valueOf(autoDriverPO.getMemberId()));
				} catch (BusinessException e) {
					log.error("", e);
				}
			}
			if (AutoConstants.DriverType.system.value.equals(autoDriverPO.getMemberType())) {
				// Clearing the end date removes the reminder; otherwise it is saved again with the
				// current date.
				if (autoDriverPO.getValidEndDate() == null)
					autoRemindManager.deleteQuartz("license", autoDriverPO.getId());
				else
					autoRemindManager.saveQuartz("license", autoDriverPO.getId(),
							autoDriverPO.getValidEndDate());
			}
			appLogManager.insertLog(AppContext.getCurrentUser(),
					AppLogAction.Office_Auto_Driver_Modify,
					new String[] { AppContext.currentUserName(), autoDriverPO.getMemberName() });
		}
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public boolean isUniqDriver(AutoDriverVO autoDriver) {
		// The name checked is memberName for custom drivers and systemMemberName_txt otherwise; a
		// blank name skips the query and yields false. The result is true only when active drivers
		// of the login account share the name and, for an edit with a non-null id, none of them is
		// the edited driver itself; a new entry with any match gives true. Example: editing driver
		// 7 whose name matches only row 7 gives false.
		String memberName = "";
		boolean retunValue = true;
		if (autoDriver.getMemberType().equals(AutoConstants.DriverType.custom.value)) {
			memberName = autoDriver.getMemberName();
		} else {
			memberName = autoDriver.getSystemMemberName_txt();
		}
		List<AutoDriverPO> findByMember = new ArrayList<AutoDriverPO>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberName", memberName);
		params.put("state", AutoConstants.DriverState.create.value);
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		if (Strings.isNotBlank(memberName)) {
			findByMember = autoDriverDao.findBy(params, null);
		}
		if (findByMember.size() > 0) {
			if (autoDriver.getId() != null) {
				for (AutoDriverPO autoDriverPo : findByMember) {
					if (autoDriverPo.getId().equals(autoDriver.getId())) {
						retunValue = false;
					}
				}
			}
		} else {
			retunValue = false;
		}

		return retunValue;

	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int deleteByIds(List<String> ids) {
		// Every id is queued for the state change whether or not its row was found or is a system
		// driver; only system drivers lose the role and, when an end date is set, their reminder.
		List<Long> delIds = new ArrayList<Long>();
		for (String id : ids) {
			AutoDriverPO autoDriver = this.findById(NumberUtils.toLong(id));
			if (autoDriver != null && autoDriver.getMemberType().intValue() == AutoConstants.DriverType.system.value.intValue()) {
				try {
					roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(),
							AppContext.currentAccountId(), "Member|" + autoDriver.getMemberId());
				} catch (BusinessException e) {
					log.error("", e);
				}
				if (autoDriver.getValidEndDate() != null)
					autoRemindManager.deleteQuartz("license", autoDriver.getId());
			}
			delIds.add(Long.valueOf(id));
		}
		Map<String, Object> condition = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		condition.put("id", delIds);
		params.put("state", AutoConstants.DriverState.delete.value);
		int updateBy=0;
		// Both calls share one try: if updateBy throws, the count stays 0 and deleteDriver is
		// skipped; if deleteDriver throws, the count from updateBy is still returned.
		try {
			updateBy = autoDriverDao.updateBy(params, condition);
			autoInfoManager.deleteDriver(delIds);
		} catch (Exception e) {
			log.error("删除驾驶员对应的车辆信息报错", e);
		}
		if (!delIds.isEmpty()) {
			List<AutoDriverPO> drivers = autoDriverDao.findByIds(delIds);
			for (AutoDriverPO driver : drivers) {
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Office_Auto_Driver_Delete,
						new String[] { AppContext.currentUserName(), driver.getMemberName() });
			}
		}
		return updateBy;
	}

	@Override
	public int deleteByMemberId(Long memberId, Long accountId) {
		// The CarsDriver role is revoked only when an account is given, and only in that account.
		// With an account, only that account's driver rows change.
		if (accountId != null) {
			try {
				roleManager.delRole2Entity(OrgConstants.Role_NAME.CarsDriver.name(), accountId,
						"Member|" + String.valueOf(memberId));
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
		// The same condition map drives the lookup and the update, so the rows logged and stripped
		// of reminders are the rows marked deleted. It has no state filter, so rows already
		// deleted are matched and logged again.
		Map<String, Object> condition = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		condition.put("memberId", memberId);// 内部人员
		if (accountId != null) {
			condition.put("accountId", accountId);
		}
		List<AutoDriverPO> autoDrivers = autoDriverDao.findBy(condition, null);
		if (autoDrivers != null) {
			for (AutoDriverPO autoDriver : autoDrivers) {
				if (AutoConstants.DriverType.system.value.equals(autoDriver.getMemberType()))
					if (autoDriver.getValidEndDate() != null)
						autoRemindManager.deleteQuartz("license", autoDriver.getId());
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Office_Auto_Driver_Delete,
						new String[] { AppContext.currentUserName(), autoDriver.getMemberName() });
			}
		}
		params.put("state", AutoConstants.DriverState.delete.value);

		return autoDriverDao.updateBy(params, condition);
	}

	@Override
	public String getDriverNameById(Long driverId) {
		AutoDriverPO autoDriverPO = autoDriverDao.getById(driverId);
		return autoDriverPO != null ? AutoDriverUtils.poToVo(autoDriverPO).getMemberNameShow() : "";
	}

	@Override
	public FlipInfo getAll(FlipInfo fi, Map<String, Object> params) {
		// The caller's map is changed in place: accountId and state are added and overwrite any
		// existing values. No paging is applied; size is set only when at least one driver is
		// found, so an empty result leaves the earlier size on the FlipInfo.
		params.put("accountId", AppContext.currentAccountId());
		params.put("state", AutoConstants.DriverState.create.value);
		List<AutoDriverPO> drivers = autoDriverDao.findBy(params, null);
		fi.setData(AutoDriverUtils.compartToVoList(drivers));
		if (drivers.size() >= 1)
			fi.setSize(drivers.size());
		return fi;
	}

	@Override
	public AutoDriverPO getSystemDriver(Long memberId, Long accountId) {
		return autoDriverDao.getSystemDriver(memberId, accountId);
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}

	@Override
	public void updateSystemDriver(V3xOrgMember member) {
		// Copies the member's current name and phone onto every active system-driver row for that
		// member. The logs are written before the update, so they record the name the rows held
		// before the change.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberName", member.getName());
		params.put("phoneNumber", member.getTelNumber());
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("memberType", AutoConstants.DriverType.system.value);
		condition.put("memberId", member.getId());
		condition.put("state", AutoConstants.DriverState.create.value);
		List<AutoDriverPO> dirvers = autoDriverDao.findBy(condition, null);
		for (AutoDriverPO driver : dirvers) {
			appLogManager.insertLog(AppContext.getCurrentUser(),
					AppLogAction.Office_Auto_Driver_Modify,
					new String[] { AppContext.currentUserName(), driver.getMemberName() });
		}
		autoDriverDao.updateBy(params, condition);
	}

	@Override
	public FlipInfo getAllDriverAndCarsAdmin(FlipInfo fi, Map<String, Object> params) {
		List<AutoDriverOrAdminVo> list = new ArrayList<AutoDriverOrAdminVo>();
		// Keys are org member ids for system drivers and driver row ids for custom drivers. Admins
		// are added last, so a member who is both driver and CarsAdmin appears once, with the name
		// from showMemberName. The output follows HashMap iteration and has no defined order. If
		// the role lookup throws, only drivers are listed.
		Map<Long, String> map = new HashMap<Long, String>();

		if (params == null)
			params = new HashMap<String, Object>();
		params.put("accountId", AppContext.currentAccountId());// 部门ID
		params.put("state", AutoConstants.DriverState.create.value);

		List<AutoDriverPO> autoDriverVoList = autoDriverDao.findBy(params, null);// 司机表中内容
		for (AutoDriverPO autoDriver : autoDriverVoList) {
			if (AutoConstants.DriverType.system.value.equals(autoDriver.getMemberType())) {
				map.put(autoDriver.getMemberId(), autoDriver.getMemberName());
			} else {
				map.put(autoDriver.getId(), autoDriver.getMemberName());
			}
		}
		List<V3xOrgMember> membersByRole = new ArrayList<V3xOrgMember>();
		try {
			membersByRole = orgManager.getMembersByRole(AppContext.currentAccountId(),
					OrgConstants.Role_NAME.CarsAdmin.name());// 获得指定角色的人员
		} catch (BusinessException e) {
			log.error("", e);
		}
		for (V3xOrgMember member : membersByRole) {
			map.put(member.getId(), Functions.showMemberName(member.getId()));
		}

		for (Map.Entry<Long, String> entry : map.entrySet()) {
			list.add(new AutoDriverOrAdminVo(entry.getKey(), entry.getValue()));
		}
		fi.setData(list);
		return fi;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public List<AutoDriverPO> findAllDriver() {
		// An empty condition map and no paging: unlike find and getAll, no account or state filter
		// is added here.
		return autoDriverDao.findBy(new HashMap<String, Object>(), null);
	}

	@Override
	public List<AutoDriverPO> findDriverByAccountId(Long accountId) {
		return autoDriverDao.findDriverByAccountId(accountId);
	}

}
