/*
 * Serves the admin pages that set up and run synchronization between local organization units
 * (accounts and departments) and organizations read from an external sync data source. Each link
 * from a local id to an external guid lives in guidMapper, under one mapper set for accounts and
 * one for departments, and most handlers read both sets. createConfig, updateConfig and delConfig
 * store per-mapping entity and communication settings through orgSyncRecordManager. The list and
 * edit pages join the mappings with the data source's organizations through retrieveData and
 * OrgSyncUtil.toCorpMap, then page the result in memory with Pagination. Schedule settings are
 * written through orgScheduleTaskManager and read back from OrgSyncTask, and sync logs and their
 * detail rows come from orgSyncRecordManager.
 */
package com.rentedex.apps.orgsync.controller;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.mamger.OrgSyncManager;
import com.rentedex.apps.orgsync.mamger.OrgSyncRecordManager;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncParameter;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.apps.orgsync.scheduletask.OrgScheduleTaskManager;
import com.rentedex.apps.orgsync.scheduletask.OrgSyncTask;
import com.rentedex.apps.orgsync.util.OrgEntityEnum;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.apps.orgsync.util.listConfigMap;
import com.rentedex.apps.orgsync.vo.WebOrgAccount;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ListSearchHelper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handlers are public methods that take the request and response and return a ModelAndView. The
 * annotation names the group admin and account admin roles for role checks on the whole
 * controller.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class OrgSyncController extends BaseController {
	// Collaborators are injected through the public setters and used without null checks, so each
	// one must be set before a request arrives.
	private OrgSyncRecordManager orgSyncRecordManager;
	private OrgManager orgManager;
	private OrgSyncManager orgSyncManager;
	private GuidMapper guidMapper;
	private OrgScheduleTaskManager orgScheduleTaskManager;

	public void setOrgScheduleTaskManager(OrgScheduleTaskManager orgScheduleTaskManager) {
		this.orgScheduleTaskManager = orgScheduleTaskManager;
	}

	public void setOrgSyncRecordManager(OrgSyncRecordManager orgSyncRecordManager) {
		this.orgSyncRecordManager = orgSyncRecordManager;
	}

	/**
	 * 同步设置配置页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView SyncSetup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/handConfig");
		boolean sys_isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
		mav.addObject("sys_isGroupVer", sys_isGroupVer);
		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		// Clears the data source returned by OrgSyncUtil before the setup page loads. The list,
		// edit and add handlers call retrieveData on the source they obtain before they read
		// organizations.
		data.clearData();
		return mav;
	}

	/**
	 * 同步方式设置页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView SyncOpt(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/autoSynch");
		String synchType = request.getParameter("synchType");

		// Tells the page whether a manual sync is in progress; the value is read from
		// orgSyncManager each time the page opens.
		boolean isHandSynching = orgSyncManager.isSyningHand();
		mav.addObject("isHandSynching", isHandSynching);

		mav.addObject("synchType", synchType);
		// Schedule values are read back from OrgSyncTask rather than from the request, so the page
		// shows whatever operation last stored.
		mav.addObject("type", OrgSyncTask.getTriggerDate().getKey());
		mav.addObject("hour", OrgSyncTask.getHour());
		mav.addObject("min", OrgSyncTask.getMinute());
		mav.addObject("isStart", orgScheduleTaskManager.isCanExcute());
		// The interval is kept as total hours and split for display: 50 hours gives intervalDay 2
		// and intervalHour 2. operation rebuilds the total as day * 24 + hour.
		int hours = OrgSyncTask.getIntervalHour();
		mav.addObject("intervalDay", hours / 24);
		mav.addObject("intervalHour", hours % 24);
		mav.addObject("intervalMin", OrgSyncTask.getIntervalMin());
		mav.addObject("synchTimeType", OrgSyncTask.getSynchTimeType());
		// Default start time for the page: today's date formatted by DateUtil, followed by
		// midnight.
		mav.addObject("starttimenow", DateUtil.getDate("yyyy-MM-dd") + " 00:00:00");
		addAccounts2Mav(mav);
		return mav;
	}

	// Builds the accountlist attribute from the units that already have an external mapping. A
	// department's name gets its owning account's name appended in parentheses. Each entry's
	// superior name is the short name of the owning account for a department, or of the parent
	// account for an account. Units with a null or zero id are left out of the list.
	private ModelAndView addAccounts2Mav(ModelAndView modelAndView) throws BusinessException, BusinessException {
		List<OrgUnit> accountlist = orgSyncRecordManager.getlistAccountsWithNCMapper();
		List<WebOrgAccount> resultlist = new ArrayList<WebOrgAccount>();
		if (accountlist != null) {
			for (OrgUnit account : accountlist) {
				// The suffix is written onto the OrgUnit object returned by the manager before
				// that object is wrapped for the page.
				if ("Department".equals(account.getType())) {
					account.setName(account.getName() + "(" + orgManager.getAccountById(account.getOrgAccountId()).getName() + ")");
				}
				WebOrgAccount webaccount = new WebOrgAccount();
				webaccount.setV3xOrgAccount(account);

				Long superId = account.getId();
				if (null != superId && superId != 0L) {
					V3xOrgAccount superaccount = null;
					// Any exception while resolving the superior is swallowed. The entry is still
					// added, only without a superior name.
					try {
						Long superiorId = "Department".equals(account.getType()) ? account.getOrgAccountId() : orgManager.getAccountById(superId).getSuperior();
						superaccount = orgManager.getAccountById(superiorId);
					}
					catch (Exception e) {
					}
					if (null != superaccount) {
						webaccount.setSuperiorName(superaccount.getShortName());
					}
					resultlist.add(webaccount);
				}
			}
		}

		modelAndView.addObject("accountlist", resultlist);
		return modelAndView;
	}

	/**
	 * 同步记录
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView syncLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/synchLog");
		List<OrgSyncRecord> synRecordList = null;
		// type is a shortcut for a subject filter and condition selects which filter applies.
		// textfield and textfield1 are the date range, textfieldSubject is the entity kind and
		// importantLevel is the sync mode.
		String filterType = request.getParameter("type");
		String condition = request.getParameter("condition");
		String textfield = request.getParameter("textfield");
		String textfield1 = request.getParameter("textfield1");
		String textfieldSubject = request.getParameter("textfieldSubject");
		String importantLevel = request.getParameter("importantLevel");

		// Filtering applies only when type is present and condition is either absent or neither
		// "3" nor empty; otherwise every valid record is listed. For example, type=post with no
		// condition becomes a subject filter on post, while condition=3 lists everything.
		if (filterType != null && (condition == null || (!"3".equals(condition) && !"".equals(condition)))) {
			// A non-blank type overrides any condition sent with it, so the subject filter wins
			// whenever type has text.
			if (StringUtils.isNotBlank(filterType)) {
				condition = "subject";
				textfieldSubject = filterType;
			}
			// An unknown subject, mode or condition leaves the list null, and null is turned into
			// an empty list below.
			if ("subject".equals(condition)) {
				if ("department".equals(textfieldSubject)) {
					synRecordList = orgSyncRecordManager.getAfterDt4ValidBySynTypeShow(OrgEntityEnum.department.getKey(), "2000-1-1 0:0:0");
				}
				else if ("post".equals(textfieldSubject)) {
					synRecordList = orgSyncRecordManager.getAfterDt4ValidBySynTypeShow(OrgEntityEnum.post.getKey(), "2000-1-1 0:0:0");
				}
				else if ("people".equals(textfieldSubject)) {
					synRecordList = orgSyncRecordManager.getAfterDt4ValidBySynTypeShow(OrgEntityEnum.people.getKey(), "2000-1-1 0:0:0");
				}
				else if ("account".equals(textfieldSubject)) {
					synRecordList = orgSyncRecordManager.getAfterDt4ValidBySynTypeShow(OrgEntityEnum.account.getKey(), "2000-1-1 0:0:0");
				}
				else if ("level".equals(textfieldSubject)) {
					synRecordList = orgSyncRecordManager.getAfterDt4ValidBySynTypeShow(OrgEntityEnum.level.getKey(), "2000-1-1 0:0:0");
				}
			}
			else if ("importantLevel".equals(condition)) {
				// Modes map to op types: auto is 0, hand is 1 and require is 2. operation starts
				// manual syncs with op type 1.
				if ("auto".equals(importantLevel)) {
					synRecordList = orgSyncRecordManager.getAll4ValidByOpType(0, "2000-1-1 0:0:0");
				}
				else if ("hand".equals(importantLevel)) {
					synRecordList = orgSyncRecordManager.getAll4ValidByOpType(1, "2000-1-1 0:0:0");
				}
				else if ("require".equals(importantLevel)) {
					synRecordList = orgSyncRecordManager.getAll4ValidByOpType(2, "2000-1-1 0:0:0");
				}
			}
			else if ("createDate".equals(condition)) {// 日期
				String from = textfield;
				String to = textfield1;
				// With both dates blank this gives the same result as the unfiltered listing.
				// Otherwise a blank side is passed as null to the range query.
				if (!StringUtils.isNotBlank(from) && !StringUtils.isNotBlank(to)) {
					synRecordList = orgSyncRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
				}
				else {
					Date dateFrom = null;
					Date dateTo = null;

					if (StringUtils.isNotBlank(from)) {
						dateFrom = Datetimes.getTodayFirstTime(from);
					}
					if (StringUtils.isNotBlank(to)) {
						dateTo = Datetimes.getTodayLastTime(to);
					}

					synRecordList = orgSyncRecordManager.getAll4ValidBetweenDate(dateFrom, dateTo, "2000-1-1 0:0:0");
				}
			}
		}
		else {
			synRecordList = orgSyncRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
		}
		if (synRecordList == null)
			synRecordList = new ArrayList<OrgSyncRecord>();
		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		// The map lets the page show an external organization name for each record. The
		// placeholder under the key "NULL" supplies the group label for that key.
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		Map<String, OrgSyncOrg> ncAccountsMap = OrgSyncUtil.toCorpMap(list, true);
		OrgSyncOrg o1 = new OrgSyncOrg();
		o1.setEntityName("集团");
		ncAccountsMap.put("NULL", o1);

		mav.addObject("condition", condition);
		mav.addObject("textfield", textfield);
		mav.addObject("textfield1", textfield1);
		mav.addObject("ncAccountsMap", ncAccountsMap);
		mav.addObject("synRecordList", synRecordList);
		mav.addObject("textfieldSubject", textfieldSubject);
		mav.addObject("importantLevel", importantLevel);
		return mav;
	}

	/**
	 * 接口操作
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView operation(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// synchType selects the action: hand starts a sync for the chosen units, auto stores
		// schedule settings, and any other value only redirects back. AllInc is passed unchanged
		// to the manual sync.
		String synchType = request.getParameter("synchType");
		String AllInc = request.getParameter("AllInc");

		if ("hand".equals(synchType)) {
			String[] orgIds = request.getParameterValues("orgIds");
			String startTime = request.getParameter("startTime");
			List<Long> accountIds = new ArrayList<Long>();
			if (orgIds != null && orgIds.length > 0) {

				// Ids that fail to parse are skipped silently, so an all-invalid selection still
				// calls syncThreadOperation, with an empty list.
				for (String orgIdStr : orgIds) {

					try {
						Long orgId = Long.parseLong(orgIdStr);
						accountIds.add(orgId);
					}
					catch (Exception e) {

					}
				}
			}
			// The 1 is the op type that the syncLog hand filter queries. startTime is passed on as
			// the raw request string.
			orgSyncManager.syncThreadOperation(1, accountIds, startTime, AllInc);

		}
		else if ("auto".equals(synchType)) {
			String synchTimeType = request.getParameter("synchTimeType");
			// Only the exact value "1" enables the schedule; a missing parameter disables it.
			boolean isStart = "1".equals(request.getParameter("isStart"));

			if ("setTime".equals(synchTimeType)) {
				// 设置为定时同步时间
				int type = Integer.valueOf(request.getParameter("type"));
				// type, hour and min must all be numeric. Otherwise Integer.valueOf throws
				// NumberFormatException before any setting is saved.
				int hour = Integer.valueOf(request.getParameter("hour"));
				int min = Integer.valueOf(request.getParameter("min"));
				// type is used as an ordinal index into OrgTriggerDate.values(), so it must lie
				// between 0 and the number of constants minus one.
				orgScheduleTaskManager.setOrgTriggerDate(OrgSyncConstants.OrgTriggerDate.values()[type], hour, min);
				orgScheduleTaskManager.setCanExcute(isStart);
				// Synch time type 0 marks the fixed trigger time and 1 marks the interval. SyncOpt
				// reads the value back through OrgSyncTask.
				orgScheduleTaskManager.setSynchTimeType(0);
			}
			else if ("intervalTime".equals(synchTimeType)) {
				// 设置为时间间隔同步
				int intervalDay = Integer.parseInt(request.getParameter("intervalDay"));
				int intervalHour = Integer.parseInt(request.getParameter("intervalHour"));
				int intervalMin = Integer.parseInt(request.getParameter("intervalMin"));
				orgScheduleTaskManager.setCanExcute(isStart);
				// Days fold into hours: intervalDay 1 and intervalHour 6 store 30 hours, with
				// intervalMin kept separately.
				orgScheduleTaskManager.setIntervalTime(intervalDay * 24 + intervalHour, intervalMin);
				orgScheduleTaskManager.setSynchTimeType(1);
			}
			// Set again after both branches, so the enabled flag is stored even when synchTimeType
			// matches neither value.
			orgScheduleTaskManager.setCanExcute(isStart);// 定时同步/间隔同步是否生效
		}
		// Redirects to SyncOpt with the same synchType. The schedule and account attributes are
		// gathered the same way SyncOpt gathers them.
		ModelAndView mav = super.redirectModelAndView("/orgSyncController.do?method=SyncOpt&synchType=" + synchType);
		mav.addObject("isStart", orgScheduleTaskManager.isCanExcute());
		mav.addObject("type", OrgSyncTask.getTriggerDate().getKey());
		mav.addObject("hour", OrgSyncTask.getHour());
		mav.addObject("min", OrgSyncTask.getMinute());
		int hours = OrgSyncTask.getIntervalHour();
		mav.addObject("intervalDay", hours / 24);
		mav.addObject("intervalHour", hours % 24);
		mav.addObject("intervalMin", OrgSyncTask.getIntervalMin());
		mav.addObject("synchTimeType", OrgSyncTask.getSynchTimeType());

		addAccounts2Mav(mav);
		return mav;
	}

	/**
	 * 显示菜单
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showMenu(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/handConfigMenu");
		return mav;
	}

	/**
	 * 手动同步
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView handSychron(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/handSynch");
		return mav;
	}

	/**
	 * 手动同步提交，直接返回空
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView handSynch(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Returning null tells Spring MVC that the handler has dealt with the response, so no view
		// is rendered.
		return null;
	}

	/**
	 * 修改配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView updateConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// OA中ID
		Long id = NumberUtils.toLong(request.getParameter("id"));
		// OA中ID
		Long orgId = NumberUtils.toLong(request.getParameter("orgId"));
		// NCGuid
		String curNcId = request.getParameter("curNcId");
		String dept = request.getParameter("department");
		String post = request.getParameter("post");
		String member = request.getParameter("people");
		String level = request.getParameter("level");

		String mobile = request.getParameter("mobile");
		String office = request.getParameter("office");
		String email = request.getParameter("email");
		String isNewPerson = request.getParameter("isNewPerson");
		String allMap = request.getParameter("allMap");

		// Merges every mapping from both mapper sets into one map from local id to guid. The
		// account set is read first, and the department set overwrites any equal key.
		Map<Long, String> orgMaps = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		orgMaps.putAll(guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET));
		// Rejects putting a mapping on a local unit that already has one. When orgId differs from
		// the edited id and is already mapped, the page gets a script that shows the repeat
		// message and re-enables its two buttons, and nothing is saved.
		if (id.longValue() != orgId.longValue() && orgMaps.containsKey(orgId)) {
			super.rendJavaScript(response, new StringBuilder()
					.append("parent.getA8Top().endProc();alert('")
					.append(ResourceBundleUtil.getString("com.rentedex.apps.nc.i18n.NCResources", "nc.org.list.org.repeat"))
					.append("');")
					.append("parent.document.getElementById('submintCancel').disabled = false;")
					.append("parent.document.getElementById('submintConfig').disabled = false;")
					.toString());
			return null;
		}
		// With allMap set, this form's entity and communication settings are first written to
		// every existing mapping, each with a null sync type. The edited mapping is then written
		// again below.
		if (allMap != null && "allMap".equals(allMap)) {
			for (Map.Entry<Long, String> entry : orgMaps.entrySet()) {
				orgSyncRecordManager.updateAccountEntityInfo(entry.getKey(),
						getOrgSynParam(entry.getKey(), entry.getValue(), null, synTypeParam(dept, level, post, member)));
				orgSyncRecordManager.updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(mobile, office, email, isNewPerson));
			}
		}
		String type = request.getParameter("orgType");
		// The parameter carries the edited id, the chosen guid and the org type, while orgId is
		// passed separately as the first argument.
		orgSyncRecordManager.updateAccountMapperInfo(orgId, getOrgSynParam(id, curNcId, type, synTypeParam(dept, level, post, member)));
		// Communication flags also go through synTypeParam, so they are stored as one
		// dot-separated string in the order office, mobile, email, isNewPerson.
		orgSyncRecordManager.updateCommunicationInfo(orgId, curNcId, synTypeParam(mobile, office, email, isNewPerson));
		return super.refreshWorkspace();
	}

	/**
	 * 编辑配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView editConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/editConfig");
		String type = request.getParameter("type");
		String ncId = request.getParameter("ncId");

		String edit = request.getParameter("edit");
		Long orgId = NumberUtils.toLong(request.getParameter("orgId"));
		listConfigMap ncMap = new listConfigMap();
		// type must be present, because equals is called on it. The account mapper set loads an
		// account; any other value loads a department, whose name gets its account's name appended
		// in parentheses.
		if (type.equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
			V3xOrgAccount account = orgManager.getAccountById(orgId);
			ncMap.setV3xOrgAccount(account);
		}
		else {
			V3xOrgDepartment dept = orgManager.getDepartmentById(orgId);
			dept.setName(dept.getName() + "(" + orgManager.getAccountById(dept.getOrgAccountId()).getName() + ")");
			ncMap.setV3xOrgDept(dept);
		}

		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);

		ncMap.setType(type);
		OrgSyncOrg ncCorp = null;

		// For a real guid, the last data source org with a matching entity PK is chosen. No match
		// leaves ncCorp null, and ncCorp is dereferenced below, so the guid must exist in the data
		// source. The guid "NULL" builds the group placeholder instead.
		if (!"NULL".equals(ncId)) {
			for (OrgSyncOrg org : list) {
				if (org.getEntityPK().equals(ncId))
					ncCorp = org;
			}
		}
		else {
			ncCorp = new OrgSyncOrg();
			ncCorp.setEntityPK("NULL");
			ncCorp.setEntityName("集团");
			ncCorp.setORGNAME("集团");
		}

		ncMap.setErpOrgCorp(ncCorp);
		mav.addObject("ncMap", ncMap);

		// The page offers only the current organization as a choice, while addConfig lists every
		// unmapped one.
		List<String> ncAccountString = new ArrayList<String>();
		ncAccountString.add(ncCorp.getEntityOrgPK());
		List<OrgSyncOrg> ncAccountsForPage = new ArrayList<OrgSyncOrg>();
		ncAccountsForPage.add(ncCorp);

		mav.addObject("ncAccounts", ncAccountsForPage);
		mav.addObject("ncAccountString", ncAccountString);
		mav.addObject("accountOrg", OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		mav.addObject("deptOrg", OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
		if (edit != null) {
			mav.addObject("edit", edit);
		}

		// Department.Level.Post.
		OrgSyncRecord typeRecord = orgSyncRecordManager.getAccountMapperInfo(orgId, ncId);
		if (typeRecord != null) {
			// The stored memo is the dot-joined string from synTypeParam, and each non-blank token
			// sets one flag for the page. A token that is not department, level or post sets
			// people, so the memo "level.department.people." sets the level, department and people
			// flags.
			String[] synTypes = typeRecord.getMemo().split("[.]");

			for (int i = 0; i < synTypes.length; i++) {
				if (!StringUtils.isBlank(synTypes[i])) {
					if (synTypes[i].equals(OrgEntityEnum.department.name()))
						mav.addObject(OrgEntityEnum.department.name(), true);
					else if (synTypes[i].equals(OrgEntityEnum.level.name()))
						mav.addObject(OrgEntityEnum.level.name(), true);
					else if (synTypes[i].equals(OrgEntityEnum.post.name()))
						mav.addObject(OrgEntityEnum.post.name(), true);
					else
						mav.addObject(OrgEntityEnum.people.name(), true);
				}
			}
		}

		OrgSyncRecord communication = orgSyncRecordManager.getAccountMapperCommunicationInfo(orgId, ncId);
		// Communication tokens are compared with the CommunicationType names. Here an unknown
		// token sets nothing, unlike in the entity loop above.
		if (communication != null && StringUtils.isNotBlank(communication.getMemo())) {
			String[] commTypes = communication.getMemo().split("[.]");

			for (int i = 0; i < commTypes.length; i++) {
				if (!StringUtils.isBlank(commTypes[i])) {
					if (OrgSyncConstants.CommunicationType.mobile.name().equals(commTypes[i])) {
						mav.addObject("mobile", OrgSyncConstants.CommunicationType.mobile.name());
					}
					if (OrgSyncConstants.CommunicationType.officePhone.name().equals(commTypes[i]))
						mav.addObject("office", OrgSyncConstants.CommunicationType.officePhone.name());
					if (OrgSyncConstants.CommunicationType.eMail.name().equals(commTypes[i]))
						mav.addObject("email", OrgSyncConstants.CommunicationType.eMail.name());
					if (OrgSyncConstants.CommunicationType.isNewPerson.name().equals(commTypes[i]))
						mav.addObject("isNewPerson", OrgSyncConstants.CommunicationType.isNewPerson.name());
				}
			}
		}
		return mav;
	}

	/**
	 * 删除配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView delConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// id holds comma-separated entries. Each entry is a local id, a mapper set and an optional
		// guid, separated by single spaces, such as "123 setName guidValue" or "123 setName".
		String strid = request.getParameter("id");
		if (StringUtils.isNotBlank(strid)) {
			String[] arrIds = strid.split("[,]");
			if (null != arrIds) {
				for (String strId : arrIds) {
					String[] mapStr = strId.split(" ");
					String NC_PK = "";
					// Every entry needs at least two parts, since mapStr[1] is always read. With
					// two parts the guid comes from guidMapper for that set and id, and
					// Long.parseLong throws there on a non-numeric id. With three parts, a
					// non-numeric id reaches the delete as 0 through toLong.
					if (mapStr.length == 3) {
						NC_PK = mapStr[2];
					}
					if (StringUtils.isBlank(NC_PK)) {
						Map<Long, String> accoutMap = guidMapper.getAll(mapStr[1]);
						NC_PK = accoutMap.get(Long.parseLong(mapStr[0]));
					}
					orgSyncRecordManager.delAccountMapperInfo(NumberUtils.toLong(mapStr[0]), NC_PK, mapStr[1]);
				}
			}
		}

		// Redirects the parent frame back to the setup page.
		return super.redirectModelAndView("/orgSyncController.do?method=SyncSetup", "parent");
	}

	/**
	 * 查看部门配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showAccountDeptsInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/listConfig");

		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		Map<String, OrgSyncOrg> ncAccounts = OrgSyncUtil.toCorpMap(list, true);

		String accountIdStr = request.getParameter("id");
		// Without an id, the full listing from listConfig is returned, rendered with the
		// listConfig view.
		if (StringUtils.isEmpty(accountIdStr)) {
			return listConfig(request, response);
		}
		Long accountId = Long.parseLong(accountIdStr);

		Map<Long, String> deptMap = guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
		List<listConfigMap> ncMaps = new ArrayList<listConfigMap>();

		Set deptIds = deptMap.keySet();

		// The account's own row comes first, and it is added only when the account has a non-empty
		// guid in the account set.
		String ncAccountId = guidMapper.getGuid(accountId, OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		V3xOrgAccount account = orgManager.getAccountById(accountId);

		if (ncAccountId != null && !StringUtils.isEmpty(ncAccountId)) {
			listConfigMap ncMap = new listConfigMap();
			ncMap.setV3xOrgAccount(account);// 单位
			ncMap.setType(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
			ncMap.setErpOrgCorp(ncAccounts.get(ncAccountId));
			ncMaps.add(ncMap);
		}

		List<listConfigMap> deptMaps = new ArrayList<listConfigMap>();
		// Keys go through String.valueOf and are parsed back to Long. Only departments whose
		// owning account equals the requested id are kept, and each row carries both the
		// department and that account.
		for (Object deptId : deptIds) {
			V3xOrgDepartment dept = orgManager.getDepartmentById(Long.parseLong(String.valueOf(deptId)));

			if (dept != null && dept.getOrgAccountId().equals(accountId)) {
				String ncId = String.valueOf(deptMap.get(deptId));
				listConfigMap ncMap = new listConfigMap();
				ncMap.setV3xOrgDept(dept);
				ncMap.setType(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
				ncMap.setErpOrgCorp(ncAccounts.get(ncId));
				ncMap.setV3xOrgAccount(account);
				deptMaps.add(ncMap);
			}
		}

		// Department rows are ordered by department sortId and appended after the account row.
		Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
		ncMaps.addAll(deptMaps);

		// Pages in memory: the full size becomes the row count, and then one page is cut out. With
		// 7 rows, first=5 and pageSize=10, rows 5..6 are shown; with first=20 the page is empty,
		// because the start is clamped to the size.
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(ncMaps.size());
		List<listConfigMap> sublist = null;
		if ((first.intValue()) + pageSize.intValue() > ncMaps.size()) {
			sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
		}
		else {
			sublist = ncMaps.subList(first, (first.intValue()) + pageSize.intValue());
		}
		mav.addObject("ncMaps", sublist);
		mav.addObject("accountOrg", OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		mav.addObject("deptOrg", OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);

		// 手动/自动 切换显示问题
		String synchType = request.getParameter("synchType");
		// Here a non-blank synchType sets auto, while listConfig sets auto when synchType is
		// blank.
		if (StringUtils.isNotBlank(synchType))
			mav.addObject("auto", true);

		return mav;
	}

	/**
	 * 支持显示层级结构的单位配置信息树
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView showAccountsCofigTree(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("plugin/orgsync/accountsConfigTree");

		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		Map<String, OrgSyncOrg> ncAccounts = OrgSyncUtil.toCorpMap(list, true);

		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		Map<Long, String> accoutMap = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);

		Map<Long, OrgSyncOrg> resultMap = new HashMap<Long, OrgSyncOrg>();

		Set<Long> accountIds = accoutMap.keySet();

		// Maps each mapped local account id to its data source org. A guid that is absent from the
		// data source maps to null.
		for (Long accountId : accountIds) {
			OrgSyncOrg ncOrgCorp = ncAccounts.get(accoutMap.get(accountId));
			resultMap.put(accountId, ncOrgCorp);
		}

		List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
		Long groupAccountId = null;
		// Every account is listed, whether mapped or not. groupAccountId ends up as the id of the
		// last group account in the list, or null when there is none.
		for (V3xOrgAccount account : accountlist) {
			WebV3xOrgAccount webaccount = new WebV3xOrgAccount();

			if (account.isGroup()) {
				groupAccountId = account.getId();
			}

			webaccount.setV3xOrgAccount(account);

			Long superId = account.getSuperior();
			// Accounts with no superior, or a superior id of 0, get no superior name. A lookup
			// exception here is not caught, unlike in addAccounts2Mav.
			if (null != superId && superId != 0L) {
				V3xOrgAccount superaccount = orgManager.getAccountById(superId);
				if (null != superaccount) {
					webaccount.setSuperiorName(superaccount.getShortName());
				}
			}
			resultlist.add(webaccount);
		}
		modelAndView.addObject("accountlist", resultlist);
		modelAndView.addObject("accoutMap", resultMap);
		modelAndView.addObject("groupAccountId", groupAccountId);
		return modelAndView;
	}

	/**
	 * 列表配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView listConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/listConfig");

		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		Map<String, OrgSyncOrg> ncAccounts = OrgSyncUtil.toCorpMap(list, true);

		Map<Long, String> accoutMap = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		Map<Long, String> deptMap = guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);

		List<listConfigMap> ncMaps = new ArrayList<listConfigMap>();

		Set<Long> accountIds = accoutMap.keySet();
		Set<Long> deptIds = deptMap.keySet();

		// Local ids whose account no longer exists are skipped. The group account gets a
		// placeholder org with PK "NULL" instead of a data source lookup. Other accounts look up
		// their guid in the data source map, which may return null.
		for (Long orgId : accountIds) {
			V3xOrgAccount account = orgManager.getAccountById(orgId);
			if (account != null) {
				listConfigMap ncMap = new listConfigMap();
				if (!account.isGroup()) {

					String ncId = String.valueOf(accoutMap.get(orgId));

					ncMap.setV3xOrgAccount(account);// 单位
					ncMap.setErpOrgCorp(ncAccounts.get(ncId));
					ncMap.setType(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
				}
				else {
					ncMap.setV3xOrgAccount(account);// 单位
					OrgSyncOrg o1 = new OrgSyncOrg();
					o1.setORGNAME("集团");
					o1.setEntityPK("NULL");
					o1.setEntityName("集团");
					o1.setEntityOrgPK("NULL");
					o1.setENABLESTATE("Y");
					ncMap.setErpOrgCorp(o1);
					ncMap.setType(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
				}
				ncMaps.add(ncMap);
			}
		}
		// Account rows are sorted by sortId. Department rows are sorted separately and appended,
		// so every account row comes before every department row.
		Collections.sort(ncMaps, new BeanComparator("v3xOrgAccount.sortId"));

		List<listConfigMap> deptMaps = new ArrayList<listConfigMap>();
		for (Long deptId : deptIds) {
			V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);

			if (dept != null) {
				// The owning account may be null; the department row is still added, without an
				// account.
				V3xOrgAccount account = orgManager.getAccountById(dept.getOrgAccountId());

				listConfigMap ncMap = new listConfigMap();
				ncMap.setV3xOrgAccount(account != null ? account : null);
				ncMap.setV3xOrgDept(dept);

				String ncId = String.valueOf(deptMap.get(deptId));
				ncMap.setType(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
				ncMap.setErpOrgCorp(ncAccounts.get(ncId));
				deptMaps.add(ncMap);
			}
		}

		Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
		ncMaps.addAll(deptMaps);

		// Same in-memory paging as in showAccountDeptsInfo: the start is clamped to the size, and
		// a short last page ends at the final row.
		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(ncMaps.size());
		List<listConfigMap> sublist = null;
		if ((first.intValue()) + pageSize.intValue() > ncMaps.size()) {
			sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
		}
		else {
			sublist = ncMaps.subList(first, (first.intValue()) + pageSize.intValue());
		}
		mav.addObject("ncMaps", sublist);
		mav.addObject("accountOrg", OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		mav.addObject("deptOrg", OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);

		// 手动/自动 切换显示问题
		String synchType = request.getParameter("synchType");
		// auto is set when synchType is blank.
		if (!StringUtils.isNotBlank(synchType))
			mav.addObject("auto", true);
		return mav;
	}

	/**
	 * 添加配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView addConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/orgsync/addConfig");

		// 查询当前已同步的单位
		OrgSyncDataSource data = OrgSyncUtil.getOrgSyncDataSource();
		data.retrieveData();
		List<OrgSyncOrg> list = data.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		Map<String, OrgSyncOrg> ncAccountsMap = OrgSyncUtil.toCorpMap(list, true);
		// 创建出所有到NC数据系的集团入口
		OrgSyncOrg groupOrg = new OrgSyncOrg();
		groupOrg.setEntityCode("");
		groupOrg.setORGNAME("集团");
		groupOrg.setEntityPK("NULL");
		groupOrg.setEntityOrgPK("NULL");
		// The placeholder under the key "NULL" lets the group itself be offered. Its entity org PK
		// is "NULL", the same guid value that createConfig treats as the group choice.
		ncAccountsMap.put("NULL", groupOrg);

		// Both lists keep only orgs whose entity org PK is not yet a guid in either mapper set. So
		// already mapped orgs are left out, and so is the group placeholder once "NULL" is mapped.
		List<OrgSyncOrg> ncAccountsForPage = getNcAccountsForPage(ncAccountsMap);
		List<String> ncAccountString = getNcAccountsString(ncAccountsMap);
		mav.addObject("ncAccounts", ncAccountsForPage);
		mav.addObject("ncAccountString", ncAccountString);
		mav.addObject("accountOrg", OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		mav.addObject("deptOrg", OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);

		// A new configuration starts with all four entity kinds and the mobile, office and email
		// options checked; isNewPerson is not preset.
		mav.addObject(OrgEntityEnum.department.name(), true);
		mav.addObject(OrgEntityEnum.level.name(), true);
		mav.addObject(OrgEntityEnum.post.name(), true);
		mav.addObject(OrgEntityEnum.people.name(), true);
		mav.addObject("mobile", OrgSyncConstants.CommunicationType.mobile);
		mav.addObject("office", OrgSyncConstants.CommunicationType.officePhone);
		mav.addObject("email", OrgSyncConstants.CommunicationType.eMail);
		return mav;
	}

	/**
	 * 新建配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView createConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String type = request.getParameter("orgType");
		String strorgId = request.getParameter("orgId");

		/** NC集团Get维持使用 */
		String ncId = request.getParameter("ncId");

		// With no orgId, only the group choice "NULL" goes on, using a fixed local id and the
		// account mapper set. Any other guid returns null and saves nothing. A non-empty orgId
		// must be numeric, or Long.parseLong throws.
		if (StringUtils.isEmpty(strorgId)) {
			if ("NULL".equals(ncId)) {
				// OA的ID
				strorgId = "-1730833917365171641";
				type = OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET;
			}
			else {
				return null;
			}
		}
		/**
		 * 部门Id + Post + level + member
		 */
		Long orgId = Long.parseLong(strorgId);
		String dept = request.getParameter("department");
		String post = request.getParameter("post");
		String member = request.getParameter("people");
		String level = request.getParameter("level");

		String mobile = request.getParameter("mobile");
		String office = request.getParameter("office");
		String email = request.getParameter("email");
		String isNewPerson = request.getParameter("isNewPerson");
		String allMap = request.getParameter("allMap");
		// 重复性验证
		Map<Long, String> orgMaps = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		// Duplicate checks run in order: a local id that is already mapped is reported first, then
		// a guid already mapped to any unit. Either case sends the alert script, re-enables the
		// form buttons and saves nothing.
		orgMaps.putAll(guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET));
		// Both duplicate checks are skipped when ncId is absent.
		if (ncId != null && orgId != null) {
			if (orgMaps.containsKey(orgId)) {
				super.rendJavaScript(response, new StringBuilder()
						.append("parent.getA8Top().endProc();alert('")
						.append(ResourceBundleUtil.getString("com.rentedex.apps.nc.i18n.NCResources", "nc.org.list.org.repeat"))
						.append("');")
						.append("parent.document.getElementById('submintCancel').disabled = false;")
						.append("parent.document.getElementById('submintConfig').disabled = false;")
						.toString());
				return null;
			}
			else if (orgMaps.containsValue(ncId)) {
				super.rendJavaScript(response, new StringBuilder()
						.append("parent.getA8Top().endProc();alert('")
						.append(ResourceBundleUtil.getString("com.rentedex.apps.nc.i18n.NCResources", "nc.org.list.nc.repeat"))
						.append("');")
						.append("parent.document.getElementById('submintCancel').disabled = false;")
						.append("parent.document.getElementById('submintConfig').disabled = false;")
						.toString());
				return null;
			}
		}

		// The allMap copy uses the map read before this save, so the new mapping is not part of
		// the loop. It gets the same settings through the two saves below.
		if (allMap != null && "allMap".equals(allMap)) {
			for (Map.Entry<Long, String> entry : orgMaps.entrySet()) {
				orgSyncRecordManager.updateAccountEntityInfo(entry.getKey(), getOrgSynParam(entry.getKey(), entry.getValue(), type, synTypeParam(dept, level, post, member)));
				orgSyncRecordManager.updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(mobile, office, email, isNewPerson));
			}
		}
		// Entity settings are saved as a dot-joined string. For example, dept=department and
		// post=post, with the others missing, give "department.post.".
		orgSyncRecordManager.saveAccountMapperInfo(getOrgSynParam(orgId, ncId, type, synTypeParam(dept, level, post, member)));

		orgSyncRecordManager.saveCommunicationRecord(orgId, ncId, synTypeParam(mobile, office, email, isNewPerson));
		// Also returns null after a successful save, so no view is rendered.
		return null;
	}

	/**
	 * 获取参数对象
	 * 
	 * @param id
	 * @param curNcId
	 * @param type
	 * @param synTypePara
	 * @return
	 */
	private OrgSyncParameter getOrgSynParam(Long id, String curNcId, String type, String synTypePara) {
		// Packs the mapping into the parameter object that the record manager takes. type may be
		// null, as in updateConfig's allMap loop.
		OrgSyncParameter param = new OrgSyncParameter();
		param.setGuid(curNcId);
		param.setLocalId(id);
		param.setSynType(type);
		param.setSynTypePara(synTypePara);
		return param;
	}

	private OrgSyncRecord getSynCommunicationRecord(Long orgId, String curNcId) throws BusinessException {
		OrgSyncRecord record = orgSyncRecordManager.getCommunicationRecord(orgId, curNcId, "org_sync_communication");
		return record;
	}

	// Returns the data source orgs whose entity org PK is not the guid of any mapping in either
	// set.
	private List<OrgSyncOrg> getNcAccountsForPage(Map<String, OrgSyncOrg> ncAccountsMap) {

		List<OrgSyncOrg> ncAccountsForPage = new ArrayList<OrgSyncOrg>();

		// 查询已匹配的所有单位
		Map<Long, String> orgMaps = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		orgMaps.putAll(guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET));
		// 将"NC系统ID"集合拿出来
		Collection<String> guids = orgMaps.values();

		Iterator it = ncAccountsMap.values().iterator();
		while (it.hasNext()) {
			OrgSyncOrg ncAccount = (OrgSyncOrg) it.next();
			// contains on the values view scans every mapped guid for each org.
			if (!guids.contains(ncAccount.getEntityOrgPK())) {
				ncAccountsForPage.add(ncAccount);
			}
		}

		return ncAccountsForPage;
	}

	// Applies the same filter as getNcAccountsForPage but returns the entity org PKs instead of
	// the orgs. Each method reads guidMapper on its own, so the two lists come from two separate
	// reads.
	private List<String> getNcAccountsString(Map<String, OrgSyncOrg> ncAccountsMap) {

		List<String> ncAccountsForPage = new ArrayList<String>();

		// 查询已匹配的所有单位
		Map<Long, String> orgMaps = guidMapper.getAll(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
		orgMaps.putAll(guidMapper.getAll(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET));
		// 将"NC系统ID"集合拿出来
		Collection<String> guids = orgMaps.values();

		Iterator it = ncAccountsMap.values().iterator();
		while (it.hasNext()) {
			OrgSyncOrg ncAccount = (OrgSyncOrg) it.next();
			if (!guids.contains(ncAccount.getEntityOrgPK())) {
				ncAccountsForPage.add(ncAccount.getEntityOrgPK());
			}
		}
		return ncAccountsForPage;
	}

	private OrgSyncParameter createOrgSynParameter(Long orgId, String ncId, String startDate) {
		OrgSyncParameter orgSynParameter = new OrgSyncParameter();
		orgSynParameter.setDate(startDate);
		orgSynParameter.setGuid(ncId);
		orgSynParameter.setLocalId(orgId);
		return orgSynParameter;
	}

	// Joins the values in the order level, dept, post, member, adding a dot after each and
	// skipping nulls. Communication flags are passed as mobile, office, email, isNewPerson and so
	// come out as office, mobile, email, isNewPerson: mobile and officePhone give
	// "officePhone.mobile.". An empty string still adds a lone dot.
	private String synTypeParam(String dept, String level, String post, String member) {
		StringBuilder sb = new StringBuilder();
		sb.append(level != null ? level + "." : "");
		sb.append(dept != null ? dept + "." : "");
		sb.append(post != null ? post + "." : "");
		sb.append(member != null ? member + "." : "");
		return sb.toString();
	}

	public ModelAndView synchLogDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ListSearchHelper.pickupExpression(request, null);
		ModelAndView mav = new ModelAndView("plugin/orgsync/logDetail");
		List<OrgSyncRecordDetail> detailList = new ArrayList<OrgSyncRecordDetail>();
		String recordIdStr = request.getParameter("recordId");
		// A missing recordId gives an empty list. Long.valueOf throws NumberFormatException when it
		// is non-numeric.
		Long recordId = StringUtils.isNotBlank(recordIdStr) ? Long.valueOf(recordIdStr) : null;

		String expressionType = request.getParameter("expressionType");
		String expressionValue = request.getParameter("expressionValue");

		// A search needs a record id and both expression parts. The option, data and desc
		// expression types query the action, data and memo fields, and an unknown type leaves the
		// list empty.
		if (recordId != null && Strings.isNotBlank(expressionType) && Strings.isNotBlank(expressionValue)) {
			if (OrgSyncConstants.ConditionalInquiries.option.name().equals(expressionType)) {
				detailList = orgSyncRecordManager.getDetailInfoByCondition(recordId, OrgSyncConstants.ConditionalInquiries.action.name(), expressionValue);
			}
			else if (OrgSyncConstants.ConditionalInquiries.data.name().equals(expressionType)) {
				detailList = orgSyncRecordManager.getDetailInfoByCondition(recordId, OrgSyncConstants.ConditionalInquiries.data.name(), expressionValue);
			}
			else if (OrgSyncConstants.ConditionalInquiries.desc.name().equals(expressionType)) {
				detailList = orgSyncRecordManager.getDetailInfoByCondition(recordId, OrgSyncConstants.ConditionalInquiries.memo.name(), expressionValue);
			}
		}
		else if (StringUtils.isNotBlank(recordIdStr))
			detailList = orgSyncRecordManager.getRecordDetailsByRecordId(recordId);
		// Without a complete search, a present record id lists all of that record's detail rows.
		// The result is paged by subPage.
		mav.addObject("detailList", subPage(detailList));
		return mav;
	}

	// Pages the list in memory and records the full size as the row count. A start index past the
	// end resets to 0. With 25 rows, first=30 and pageSize=20, the check 50 > 25 holds and first >
	// 25, so rows 0..19 are returned. With 25 rows, first=20 and pageSize=20, rows 20..24 are
	// returned.
	private List<OrgSyncRecordDetail> subPage(List<OrgSyncRecordDetail> detailList) {
		List<OrgSyncRecordDetail> sublist = new ArrayList<OrgSyncRecordDetail>();

		Integer first = Pagination.getFirstResult();
		Integer pageSize = Pagination.getMaxResults();
		Pagination.setRowCount(detailList.size());

		if ((first.intValue()) + pageSize.intValue() > detailList.size()) {
			if (first.intValue() > detailList.size()) {
				first = 0;
			}
			sublist = detailList.subList(first, Math.min(first + pageSize, detailList.size()));
		}
		else {
			sublist = detailList.subList(first, (first.intValue()) + pageSize.intValue());
		}
		return sublist;
	}

	public ModelAndView delSynchLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			// Each id is parsed, and when its record exists the record is deleted and then its
			// detail rows. A missing id parameter or a non-numeric id ends the loop through the
			// catch. Ids handled before that stay deleted, and the redirect to the log page
			// happens either way.
			String[] idList = request.getParameterValues("id");
			for (String idStr : idList) {
				OrgSyncRecord record = orgSyncRecordManager.getbyId(Long.valueOf(idStr));
				if (record != null) {
					orgSyncRecordManager.delRecord(record);
					orgSyncRecordManager.delRecordDetailsByRecord(Long.valueOf(idStr));
				}
			}
		}
		catch (Exception e) {
		}

		return super.redirectModelAndView("/orgSyncController.do?method=syncLog");
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	public void setOrgSyncManager(OrgSyncManager orgSyncManager) {
		this.orgSyncManager = orgSyncManager;
	}

}
