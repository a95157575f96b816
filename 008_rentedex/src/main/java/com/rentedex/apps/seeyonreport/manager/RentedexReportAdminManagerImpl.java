/*
 * Manages report administrators: each one is a database row plus, on the report server and
 * database, a role, a connection, a database user, a workspace folder and grants on shared views.
 * An in-memory cache maps each member id to its admin records. initialize rebuilds that cache from
 * the database, and every create, update or delete here calls it again so that cache-only lookups
 * such as checkIsReportAdmin stay current. The first save also performs one-time server setup: a
 * shared account, views, enum tables and the system data sets. The class also reports a leaving
 * member's admin roles through the member-leave interface.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.rentedex.apps.seeyonreport.dao.RentedexReportAdminDao;
import com.rentedex.apps.seeyonreport.dao.RentedexReportEnumDao;
import com.rentedex.apps.seeyonreport.dao.RentedexReportTemplateAuthDao;
import com.rentedex.apps.seeyonreport.enums.ReportAdminEnum;
import com.rentedex.apps.seeyonreport.enums.ReportDataSetEnum;
import com.rentedex.apps.seeyonreport.po.CtpEnumCn;
import com.rentedex.apps.seeyonreport.po.CtpEnumItemCn;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.seeyonreport.utils.PasswordEncodeUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportFrUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportJdbcUtil;
import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class RentedexReportAdminManagerImpl extends AbstractSystemInitializer
		implements RentedexReportAdminManager, MemberLeaveClearItemInterface {

	private static final Log LOG = CtpLogFactory.getLog(RentedexReportAdminManagerImpl.class);

	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(RentedexReportAdminManagerImpl.class);

	/**
	 * Cache of member id to every admin record owned by that member. It is filled only by
	 * initialize, so it reflects the database as of the last initialize call.
	 */
	private CacheMap<Long, ArrayList<ReportAdmin>> member2ReportAdminMap = cacheFactory
			.<Long, ArrayList<ReportAdmin>>createMap("member2ReportAdminMap");

	private OrgManager orgManager;
	private AppLogManager appLogManager;
	private EnumManager enumManagerNew;
	private RentedexReportAdminDao rentedexReportAdminDao;
	private RentedexReportEnumDao rentedexReportEnumDao;
	private RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao;
	private RentedexReportTemplateManager rentedexReportTemplateManager;
	private RentedexReportDataSetManager rentedexReportDataSetManager;

	public void setRentedexReportAdminDao(RentedexReportAdminDao rentedexReportAdminDao) {
		this.rentedexReportAdminDao = rentedexReportAdminDao;
	}

	public void setRentedexReportEnumDao(RentedexReportEnumDao rentedexReportEnumDao) {
		this.rentedexReportEnumDao = rentedexReportEnumDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setRentedexReportTemplateAuthDao(RentedexReportTemplateAuthDao rentedexReportTemplateAuthDao) {
		this.rentedexReportTemplateAuthDao = rentedexReportTemplateAuthDao;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
		this.rentedexReportTemplateManager = rentedexReportTemplateManager;
	}
	
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setRentedexReportDataSetManager(RentedexReportDataSetManager rentedexReportDataSetManager) {
		this.rentedexReportDataSetManager = rentedexReportDataSetManager;
	}

	/**
	 * Clears the cache and regroups every admin row by member id. For example, rows A and B for
	 * member 1 and row C for member 2 give {1:[A,B], 2:[C]}. The list is put back after each add,
	 * so the stored entry includes the addition whether or not the cache returns the same list
	 * instance. A null result from the DAO leaves the cache empty.
	 */
	public void initialize() {
		member2ReportAdminMap.clear();
		List<ReportAdmin> allReportAdmin = this.rentedexReportAdminDao.getAllReportAdmin();
		if (null != allReportAdmin) {
			for (ReportAdmin reportAdmin : allReportAdmin) {
				Long memberId = reportAdmin.getMemberId();
				ArrayList<ReportAdmin> memberReportAdminList = member2ReportAdminMap.get(memberId);
				if (null == memberReportAdminList) {
					memberReportAdminList = new ArrayList<ReportAdmin>();
				}
				memberReportAdminList.add(reportAdmin);
				this.member2ReportAdminMap.put(memberId, memberReportAdminList);
			}
		}
	}

	/**
	 * Fills in the current login account and a not-deleted filter, then delegates paging to the
	 * DAO. The caller's params map is modified in place. If either argument is null, an empty
	 * FlipInfo is returned without a query.
	 */
	@Override
	public FlipInfo getReportAdmin(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		if (flipInfo != null && params != null) {
			Long orgAccountId = AppContext.getCurrentUser().getLoginAccount();
			params.put("orgAccountId", orgAccountId);
			params.put("delete", false);
			FlipInfo fi = this.rentedexReportAdminDao.getReportAdmin(flipInfo, params);
			return fi;
		} else {
			return new FlipInfo();
		}
	}

	/**
	 * Throws NumberFormatException if memberId is not numeric.
	 */
	@Override
	public String getMemberLoginName(String memberId) throws BusinessException {
		if (memberId == null) {
			throw new BusinessException("用户ID为空");
		}

		return orgManager.getMemberById(Long.parseLong(memberId)).getLoginName();
	}

	/**
	 * Returns true for a blank name, so a caller using this as a uniqueness check treats a blank
	 * value as already taken. The two checks below follow the same rule.
	 */
	@Override
	public boolean checkReportAdminExists(String loginName) throws BusinessException {
		if (Strings.isBlank(loginName)) {
			return true;
		}
		List<ReportAdmin> admin = getReportAdmin(loginName);
		return !admin.isEmpty();
	}

	@Override
	public boolean checkReportAdminWorkspaceExists(String workspaceName) throws BusinessException {
		if (Strings.isBlank(workspaceName)) {
			return true;
		}
		List<ReportAdmin> result = this.rentedexReportAdminDao.getReportAdminByWorkspaceName(workspaceName);
		return !result.isEmpty();
	}

	@Override
	public boolean checkReportAdminDbUserExists(String dbUserName) throws BusinessException {
		if (Strings.isBlank(dbUserName)) {
			return true;
		}
		List<ReportAdmin> result = this.rentedexReportAdminDao.getReportAdminByDbUserName(dbUserName);
		return !result.isEmpty();
	}

	/**
	 * Builds an admin from request params by bean property names, then sets the server-side
	 * fields. The role name is derived from the login name: "alice" gives "alice_role". If
	 * population fails, the error is only logged and the save continues with whatever properties
	 * were set.
	 */
	@Override
	public void saveReportAdminForAjax(Map<String, Object> params) throws BusinessException {
		ReportAdmin admin = new ReportAdmin();

		try {
			BeanUtils.populate(admin, params);
		} catch (Exception e) {
			LOG.error("Map转换为对象异常：", e);
		}

		admin.setIdIfNew();
		admin.setCreateDate(DateUtil.currentDate());
		admin.setModifyDate(DateUtil.currentDate());
		admin.setIsDelete(false);
		admin.setOrgAccountId(AppContext.currentAccountId());
		admin.setRoleName(admin.getLoginName() + "_role");// 角色名称
		admin.setState(ReportAdminEnum.State.NORMAL.ordinal());

		saveReportAdmin(admin, AppContext.getCurrentUser());
	}

	/**
	 * Refuses to proceed unless the report server answers with HTTP 200. The message ends with the
	 * returned code.
	 */
	@Override
	public void saveReportAdmin(ReportAdmin admin, User user) throws BusinessException {
		RentedexReportFrUtil.FrStatus frStatus = RentedexReportFrUtil.getFrStatus();
		if (frStatus.getHttpCode() != 200) {
			throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + frStatus.getHttpCode());
		}

		// One-time setup runs only while the server reports itself as not yet initialised,
		// normally before the first admin is saved.
		if (!frStatus.isInited()) {
			final String userName = "FR_REPORT";
			// On PostgreSQL the shared database user name is lower-cased. The server connection
			// named FR_REPORT is still created under the upper-case name.
			final String dbUserName = RentedexReportJdbcUtil.currentDbType().equals(RentedexReportJdbcUtil.DbTypeEnum.PostgreSQL) ? "FR_REPORT".toLowerCase() : "FR_REPORT";
			RentedexReportJdbcUtil.createUserForce(dbUserName);
			RentedexReportFrUtil.saveConnection("FR_REPORT", dbUserName, null);

			RentedexReportJdbcUtil.createViewForce("view_ctp_report_admin", RentedexReportJdbcUtil.getViewCtpReportAdminSQL());
			// The grant on the freshly created view is deferred until after commit when a
			// transaction is active. Otherwise it runs immediately. A failure in the deferred
			// grant is only logged.
			if (TransactionSynchronizationManager.isActualTransactionActive()) {
				TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
					@Override
					public void afterCommit() {
						super.afterCommit();
						try {
							RentedexReportJdbcUtil.grantView("view_ctp_report_admin", dbUserName);
						} catch (BusinessException e) {
							LOG.error("", e);
						}
					}
				});
			} else {
				RentedexReportJdbcUtil.grantView("view_ctp_report_admin", dbUserName);
			}

			String schema = RentedexReportJdbcUtil.getSchema();
			// With schema "s" the view is addressed as "s.view_ctp_report_admin ". With no schema,
			// the bare view name is used.
			String viewName = StringUtils.isEmpty(schema) ? "view_ctp_report_admin" : schema + ".view_ctp_report_admin ";
			String dataSql = "SELECT * FROM " + viewName;
			RentedexReportFrUtil.DataSet dataSet = RentedexReportFrUtil.DataSet.build("用户角色表", dataSql, "FR_REPORT");
			RentedexReportFrUtil.saveDataSet(Arrays.asList(dataSet));
			// 鉴权
			RentedexReportFrUtil.saveAuthorityRoleDataSet("用户角色表", "登录名", "登录密码", "角色名");
			// 报表超链接
			HttpServletRequest request = AppContext.getRawRequest();
			String defaultHyperlinkPath = request.getContextPath() + "/rentedexReport/checkReportController.do?method=content";
			RentedexReportFrUtil.saveDefaultReportHyperlinkPath(defaultHyperlinkPath);

			// The translated enum tables are populated only when empty, so repeated setups do not
			// duplicate them. Each system enum and each of its items is copied with its display
			// text resolved through ResourceUtil.
			List<CtpEnumCn> ctpEnumCn = rentedexReportEnumDao.getCtpEnumCn();
			if (CollectionUtils.isEmpty(ctpEnumCn)) {
				List<CtpEnumBean> sysEnums = enumManagerNew.getSysEnums();
				List<CtpEnumCn> allEnumCn = new ArrayList<>();
				List<CtpEnumItemCn> allEnumItemCn = new ArrayList<>();
				for (CtpEnumBean bean : sysEnums) {
					CtpEnumCn enumCn = new CtpEnumCn();
					enumCn.setId(bean.getId());
					enumCn.setEnumName(ResourceUtil.getString(bean.getEnumname()));
					enumCn.setParentId(bean.getParentId());
					enumCn.setEnumType(bean.getEnumtype());
					allEnumCn.add(enumCn);

					List<CtpEnumItem> items = bean.getItems();
					for (CtpEnumItem item : items) {
						CtpEnumItemCn enumItem = new CtpEnumItemCn();
						enumItem.setId(item.getId());
						enumItem.setRefEnumId(item.getRefEnumid());
						enumItem.setShowValue(ResourceUtil.getString(item.getShowvalue()));
						enumItem.setEnumValue(item.getEnumvalue());
						allEnumItemCn.add(enumItem);
					}
				}
				rentedexReportEnumDao.saveReportEnum(allEnumCn);
				rentedexReportEnumDao.saveReportEnumItem(allEnumItemCn);
			}

			// Nine system data sets are keyed by name, and each name also serves as its subject
			// and view name. Existing system data sets are deleted before the new batch is saved,
			// so the stored set is replaced rather than appended to.
			Map<String, ReportDataSet> map = new HashMap<>();
			map.put("人员基本信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewOrgMemberSQL(), "人员基本信息表", "人员基本信息表"));
			map.put("部门信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewOrgDeptSQL(), "部门信息表", "部门信息表"));
			map.put("单位信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewOrgUnitSQL(), "单位信息表", "单位信息表"));
			map.put("岗位信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewOrgPostSQL(), "岗位信息表", "岗位信息表"));
			map.put("级别信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewOrgLevelSQL(), "级别信息表", "级别信息表"));
			map.put("人员档案信息表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewHRStaffInfoSQL(), "人员档案信息表", "人员档案信息表"));
			map.put("关联项目表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewProjectSummarySQL(), "关联项目表", "关联项目表"));
			map.put("枚举表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewCtpEnumCnSQL(), "枚举表", "枚举表"));
			map.put("枚举值表", buildSytemReportDataSet(RentedexReportJdbcUtil.getViewCtpEnumItemCnSQL(), "枚举值表", "枚举值表"));

			List<ReportDataSet> systemReportDataSet = rentedexReportDataSetManager.findSystemReportDataSet();
			rentedexReportDataSetManager.deleteInnerReportDataSetBatch(systemReportDataSet);
			rentedexReportDataSetManager.saveReportDataSetBatch(map);

			// Registers each system view with the report server as a SELECT over the
			// schema-qualified view, all on the shared FR_REPORT connection.
			RentedexReportFrUtil.saveDataSet(Lists.transform(Lists.newArrayList(map.keySet()), new Function<String, RentedexReportFrUtil.DataSet>() {
				public RentedexReportFrUtil.DataSet apply(String viewName) {
					return RentedexReportFrUtil.DataSet.build(viewName, "SELECT * FROM " + (StringUtils.isEmpty(schema) ? viewName : schema + "." + viewName),
							"FR_REPORT");
				}
			}));
		}

		// The stored password is replaced by its encoded form before the row is saved. Callers
		// must pass the plain value.
		admin.setPassword(PasswordEncodeUtil.encode(admin.getPassword()));
		this.rentedexReportAdminDao.saveReportAdmin(admin);
		// 报表管理权（角色）
		RentedexReportFrUtil.saveRole(admin.getRoleName());
		RentedexReportJdbcUtil.createUserForce(admin.getDbUserName());
		RentedexReportFrUtil.saveConnection(admin.getDbUserName(), admin.getDbUserName(), admin.getRoleName());

		// Folder and authority paths both take the form account name / workspace. Account "HQ" and
		// workspace "ws1" give "HQ/ws1". deleteReportAdmin builds the same path to remove it.
		String accountName = user.getLoginAccountName();

		String folderPath = accountName + "/" + admin.getWorkspace();
		String authPath = accountName + "/" + admin.getWorkspace();
		RentedexReportFrUtil.createFolderAndAuthority(folderPath, authPath, admin.getRoleName(), admin.getDbUserName());
		// Every system view is granted to both the shared FR_REPORT user and this admin's own
		// database user. Two grants per view are sent in one batch.
		List<ReportDataSet> systemDataSetList = rentedexReportDataSetManager.findSystemReportDataSet();
		List<RentedexReportJdbcUtil.Entry> entries = new ArrayList<>();
		for (ReportDataSet reportDataSet : systemDataSetList) {
			entries.add(RentedexReportJdbcUtil.createEntry(reportDataSet.getFormTableName(), "FR_REPORT"));
			entries.add(RentedexReportJdbcUtil.createEntry(reportDataSet.getFormTableName(), admin.getDbUserName()));
		}

		RentedexReportJdbcUtil.grantViewBatch(entries);

		appLogManager.insertLog(user, 6636,
				new String[] { user.getName(), admin.getName(), admin.getLoginName() });

		// The cache is refreshed and the server is synced at once. When a transaction is active,
		// the server is synced again after commit, once the new admin row is committed. Without a
		// transaction, the second sync runs directly.
		initialize();
		RentedexReportFrUtil.manualSync();
		if (TransactionSynchronizationManager.isActualTransactionActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCommit() {
					super.afterCommit();
					try {
						RentedexReportFrUtil.manualSync();
					} catch (BusinessException e) {
						LOG.error("手动触发刷新出错", e);
					}
				}
			});
		} else {
			RentedexReportFrUtil.manualSync();
		}
	}

	/**
	 * Maps login name to display name for each given admin whose workspace folder holds at least
	 * one report file on the server. Admins whose logins repeat overwrite one another's entry. An
	 * empty or null list yields an immutable empty map.
	 */
	@Override
	public Map<String, String> checkCptExists(List<String> adminIds) throws BusinessException {
		if (CollectionUtils.isEmpty(adminIds)) {
			return Collections.emptyMap();
		}

		Map<String, String> loginNames = new HashMap<>();
		for (String adminId : adminIds) {
			ReportAdmin admin = this.getReportAdmin(Long.valueOf(Long.parseLong(adminId)));

			String workspaceDir = admin.getWorkspace();
			List<Map<String, Object>> result = RentedexReportFrUtil.getCptByWorkspaceDir(workspaceDir);
			if (CollectionUtils.isNotEmpty(result)) {
				loginNames.put(admin.getLoginName(), admin.getName());
			}
		}

		return loginNames;
	}

	/**
	 * Expects "reportAdminIds" as a list whose elements' string forms parse as longs. An empty
	 * list deletes nothing, but the cache is still rebuilt.
	 */
	@Override
	public void deleteReportAdminForAjax(Map<String, Object> params) throws BusinessException {
		List<Long> reportAdminIds = new ArrayList<>();
		List<Object> ids = (List<Object>) params.get("reportAdminIds");
		if (!ids.isEmpty()) {
			for (Object obj : ids) {
				reportAdminIds.add(Long.valueOf(Long.parseLong(obj.toString())));
			}
		}
		deleteReportAdmin(reportAdminIds);
	}

	/**
	 * Teardown order: server folders and roles' authorities, then connections, then database
	 * users. After that, each admin's per-form data sets, template authorisations, templates, row
	 * and role go one admin at a time. Log entries are written last and the cache is rebuilt.
	 */
	@Override
	public void deleteReportAdmin(List<Long> reportAdminIds) throws BusinessException {
		List<ReportAdmin> admins = this.findReportAdminList(reportAdminIds);
		List<Map<String, String>> workspaceList = new ArrayList<>();
		for (ReportAdmin reportAdmin : admins) {
			Map<String, String> wsMap = new HashMap<>();
			// Folder paths use the current user's account name, matching the path built at save
			// time only when the same account is active.
			wsMap.put("folderName", AppContext.currentAccountName() + "/" + reportAdmin.getWorkspace());
			wsMap.put("roleName", reportAdmin.getRoleName());
			workspaceList.add(wsMap);
		}
		RentedexReportFrUtil.deleteFolderAndAuthority(workspaceList);
		List<String> connectionNames = new ArrayList<>();
		for (ReportAdmin reportAdmin : admins) {
			connectionNames.add(reportAdmin.getDbUserName());
		}
		RentedexReportFrUtil.deleteConnection(connectionNames);

		for (ReportAdmin reportAdmin : admins) {
			RentedexReportJdbcUtil.deleteUserForce(reportAdmin.getDbUserName());
		}

		for (ReportAdmin reportAdmin : admins) {
			// For each form this admin was authorised on, the server data sets named
			// subject_loginName are removed. Subject "Sales" and login "alice" give "Sales_alice".
			List<ReportTemplateAuth> formAuthList = this.rentedexReportTemplateAuthDao.findReportTemplateAuthListByAuthId(reportAdmin.getId());
			for (ReportTemplateAuth reportTemplateAuth : formAuthList) {
				List<ReportDataSet> reportDataSetList = rentedexReportDataSetManager.findReportDataSetByFormId(reportTemplateAuth.getModuleId());
				if (CollectionUtils.isNotEmpty(reportDataSetList)) {
					List<String> dataSetNames = new ArrayList<>();
					for (ReportDataSet reportDataSet : reportDataSetList) {
						dataSetNames.add(reportDataSet.getSubject() + "_" + reportAdmin.getLoginName());
					}
					RentedexReportFrUtil.deleteDataSet(dataSetNames);
				}
			}
			this.rentedexReportTemplateAuthDao.deleteReportTemplateAuthBatch(formAuthList);

			// Templates are matched by creator, so every template created by this admin's member
			// is deleted, not only those tied to this admin record.
			List<ReportTemplate> reportTemplates = this.rentedexReportTemplateManager.findReportTemplateByCreateId(reportAdmin.getMemberId());
			if (CollectionUtils.isNotEmpty(reportTemplates)) {
				for (ReportTemplate reportTemplate : reportTemplates) {
					this.rentedexReportTemplateManager.deleteReportTemplate(reportTemplate);
				}
			}

			this.rentedexReportAdminDao.delete(reportAdmin);
			RentedexReportFrUtil.deleteRole(reportAdmin.getRoleName());
		}

		User user = AppContext.getCurrentUser();
		for (ReportAdmin reportAdmin : admins) {
			appLogManager.insertLog(user, 6638,
					new String[] { user.getName(), reportAdmin.getName(), reportAdmin.getLoginName() });
		}

		initialize();
	}

	/**
	 * Loads the admin by "id", encodes the new password onto the loaded entity and stamps the
	 * modify date. It then syncs the server, logs the change and rebuilds the cache.
	 */
	@Override
	public void updateReportAdminForAjax(Map<String, Object> params) throws BusinessException {
		Long id = MapUtils.getLong(params, "id");
		String password = MapUtils.getString(params, "password");
		ReportAdmin reportAdmin = getReportAdmin(id);
		reportAdmin.setPassword(PasswordEncodeUtil.encode(password));
		reportAdmin.setModifyDate(new Date());
		RentedexReportFrUtil.manualSync();

		User user = AppContext.getCurrentUser();
		appLogManager.insertLog(user, 6637,
				new String[] { user.getName(), reportAdmin.getName(), reportAdmin.getLoginName() });

		initialize();
	}

	/**
	 * Answers from the cache alone. Null ids, members with no entry and empty lists all give
	 * false.
	 */
	@Override
	public boolean checkIsReportAdmin(Long memberId) throws BusinessException {
		if (memberId == null) {
			return false;
		}

		List<ReportAdmin> result = member2ReportAdminMap.get(memberId);
		if (result == null) {
			return false;
		}

		return !result.isEmpty();
	}

	@Override
	public List<ReportAdmin> getReportAdmin(String loginName) throws BusinessException {
		if (Strings.isBlank(loginName)) {
			return new ArrayList<ReportAdmin>();
		}
		return this.rentedexReportAdminDao.getReportAdminByLoginName(loginName);
	}

	/**
	 * Reads from the DAO rather than the cache, so it sees rows saved since the last initialize.
	 */
	@Override
	public ReportAdmin getReportAdmin(Long id) throws BusinessException {
		return this.rentedexReportAdminDao.get(id);
	}

	/**
	 * Returns the cached list, or null when the member has no admin records.
	 */
	@Override
	public List<ReportAdmin> getReportAdminByMemberId(Long memberId) throws BusinessException {
		return member2ReportAdminMap.get(memberId);
	}

	/**
	 * Scans every cached list and keeps admins whose account id equals the argument. The
	 * comparison is null-safe, so a null argument matches admins with a null account id.
	 */
	@Override
	public List<ReportAdmin> getReportAdminByAccountId(Long orgAccountId) throws BusinessException {
		Map<Long, ArrayList<ReportAdmin>> map = member2ReportAdminMap.toMap();
		List<ReportAdmin> list = new ArrayList<ReportAdmin>();
		for (Map.Entry<Long, ArrayList<ReportAdmin>> entry : map.entrySet()) {
			List<ReportAdmin> l = entry.getValue();
			if (CollectionUtils.isNotEmpty(l)) {
				for (ReportAdmin reportAdmin : l) {
					if (ObjectUtils.equals(reportAdmin.getOrgAccountId(), orgAccountId)) {
						list.add(reportAdmin);
					}
				}
			}
		}
		return list;
	}

	/**
	 * A null member id returns without touching the database or the cache.
	 */
	@Override
	public void updateReportAdmin4DeptMove(Long memberId) throws BusinessException {
		if (memberId == null) {
			return;
		}
		rentedexReportAdminDao.updateReportAdmin4DeptMove(memberId);
		initialize();
	}

	/**
	 * A null ids list throws NullPointerException. An empty list returns a new empty list without
	 * a query.
	 */
	@Override
	public List<ReportAdmin> findReportAdminList(List<Long> ids) throws BusinessException {
		if (ids.isEmpty()) {
			return new ArrayList<ReportAdmin>();
		}
		return this.rentedexReportAdminDao.getReportAdmins(ids);
	}

	/**
	 * Creates an inner-type data set in the normal state with a fresh id. viewName becomes the
	 * form table name that saveReportAdmin later grants on.
	 */
	private ReportDataSet buildSytemReportDataSet(String sql, String subject, String viewName) {
		ReportDataSet dataSet = new ReportDataSet();
		dataSet.setIdIfNew();
		dataSet.setDataSql(sql);
		dataSet.setSubject(subject);
		dataSet.setState(ReportDataSetEnum.DataSetState.NORMALSTATE.getKey());
		dataSet.setIsDelete(false);
		dataSet.setCreateDate(new Date());
		dataSet.setModifyDate(new Date());
		dataSet.setType(ReportDataSetEnum.DataSetType.type_inner.getKey());
		dataSet.setFormTableName(viewName);
		return dataSet;
	}

	/**
	 * Member-leave hook: yields one detail entry per cached admin record of the member, labelled
	 * with the owning account's name. A member with no cached records yields an empty list.
	 */
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		List<ReportAdmin> list = getReportAdminByMemberId(memberId);
		if (CollectionUtils.isNotEmpty(list)) {
			for (ReportAdmin l : list) {
				MemberLeaveDetail memberLeaveDetail = new MemberLeaveDetail();
				memberLeaveDetail.setType(ResourceUtil.getString("member.leave.report.title"));
				memberLeaveDetail.setAccountName(orgManager.getAccountById(l.getOrgAccountId()).getName());
				memberLeaveDetail.setContent(ResourceUtil.getString("member.leave.reportmanager.title"));
				memberLeaveDetail.setTitle(ResourceUtil.getString("member.leave.reportmanager.title"));
				result.add(memberLeaveDetail);
			}
		}
		return result;
	}

	/**
	 * Places these items under the Role category of the member-leave clear list.
	 */
	public Category getCategory() {
		return MemberLeaveClearItemInterface.Category.Role;
	}

	/**
	 * Fixed ordering value of this item among member-leave clear items.
	 */
	public Integer getSortId() {
		return 100;
	}

	/**
	 * Copies every field, including the encoded password, and tags the result with this admin
	 * type, its key stored as a string. A null input returns null.
	 */
	@Override
	public ReportAdminBO toReportAdminBo(ReportAdmin reportAdmin) throws BusinessException {
		if (reportAdmin == null)
			return null;
		ReportAdminBO bo = new ReportAdminBO();
		bo.setId(reportAdmin.getId());
		bo.setCreateDate(reportAdmin.getCreateDate());
		bo.setDbUserName(reportAdmin.getDbUserName());
		bo.setIsDelete(reportAdmin.getIsDelete());
		bo.setLoginName(reportAdmin.getLoginName());
		bo.setMemberId(reportAdmin.getMemberId());
		bo.setModifyDate(reportAdmin.getModifyDate());
		bo.setName(reportAdmin.getName());
		bo.setNum(reportAdmin.getNum());
		bo.setOrgAccountId(reportAdmin.getOrgAccountId());
		bo.setPassword(reportAdmin.getPassword());
		bo.setRoleName(reportAdmin.getRoleName());
		bo.setState(reportAdmin.getState());
		bo.setWorkspace(reportAdmin.getWorkspace());
		bo.setReportAdminType(
				ReportAdminTypeEnum.RentedexReportAdmin.getKey() + "");
		bo.setReportAdminTypeDesc(ReportAdminTypeEnum.RentedexReportAdmin.getText());
		return bo;
	}

	/**
	 * Null or empty input gives an empty list. Otherwise, one BO is produced per admin in input
	 * order.
	 */
	@Override
	public List<ReportAdminBO> toReportAdminBos(List<ReportAdmin> reportAdminList) throws BusinessException {
		List<ReportAdminBO> bos = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(reportAdminList)) {
			for (ReportAdmin admin : reportAdminList) {
				bos.add(this.toReportAdminBo(admin));
			}
		}
		return bos;
	}

}
