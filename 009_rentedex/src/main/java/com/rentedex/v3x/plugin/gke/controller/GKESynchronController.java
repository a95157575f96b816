/*
 * Serves the admin pages that choose which accounts and departments take part in synchronization,
 * show their sync state, and start or stop the timed automatic sync. An account or department
 * counts as selected when the GuidMapper holds an entry for it under "before.account.gke" or
 * "before.department.gke". Every mapping written here stores the value "-1". Each selection change
 * is mirrored in GKESynchronManager's sync list through putSynListEntityMap or
 * removeSynListEntityMap. The list pages merge that selection with the manager's map of already
 * synced entities into GKESynedDateValueBean rows, and the save handlers redirect back to those
 * pages. The auto-sync interval is kept in AppTempCache under "gke" as a "day:hour:min" string,
 * next to the AutoSynTimer whose isAutoSyn flag prevents a second start.
 */
package com.rentedex.v3x.plugin.gke.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.security.roleauthcheck.CheckRoleAccess;
import com.rentedex.v3x.common.security.roleauthcheck.RoleType;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManager;
import com.rentedex.v3x.plugin.gke.util.AppTempCache;
import com.rentedex.v3x.plugin.gke.util.AutoSynTimer;
import com.rentedex.v3x.plugin.gke.util.GKEConfig;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Only system, group and ordinary administrators reach these handlers. The fields hold only
 * collaborators, so state between requests lives in the GuidMapper, the manager, AppTempCache and
 * the timer.
 */
@CheckRoleAccess(roleTypes = {RoleType.SystemAdmin, RoleType.GroupAdmin, RoleType.Administrator})
public class GKESynchronController extends BaseController {
	
	private static final Log log = LogFactory.getLog(GKESynchronController.class);
	
	private GKESynchronManager gkeSynchronManager;
	
	private OrgManager orgManager;
	
	private AutoSynTimer gkeAutoSynTimer;
	
	// Holds the selection marks as entity id to guid under a key such as "before.account.gke"; a
	// blank or missing guid means not selected.
	private GuidMapper guidMapper;
	
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	
	// Bundle for every user-facing message that the handlers below return or put in a model.
	public final String GKE_RESOURCE_NAME = "com.rentedex.v3x.plugin.gke.resource.i18n.GKESynchronResources";
	
	
	
	// This handler and the three after it only pick a view name and read nothing from the request.
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		return new ModelAndView("gke/index");
	}
	
	public ModelAndView frame(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		return new ModelAndView("gke/frameset");
	}
	
	public ModelAndView framesetThree(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		return new ModelAndView("gke/framset_three");
	}
	
	
	public ModelAndView openModelWindow(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		return new ModelAndView("gke/modelwindows");

	}
	
	
   // Builds the account tree. On the group edition the group account stays in the list and its id
   // is also passed as groupAccountId, and with several group accounts the last one seen wins.
   // Otherwise group accounts are left out.
   public ModelAndView showLeftTree(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ModelAndView modelAndView = new ModelAndView("gke/left_tree");
		
		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		
		List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
		
		Long groupAccountId = null;
		
		for (V3xOrgAccount account : accountlist) {
			if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
				if(account.isGroup()){
					groupAccountId = account.getId();
				}
			}else {//如果不是集团版，直接去掉集团
				if(account.isGroup()){
					continue;
				}
			}
			WebV3xOrgAccount webaccount = new WebV3xOrgAccount();
			webaccount.setV3xOrgAccount(account);
			// A missing, zero or unknown superior leaves the superior name unset, but the account
			// is still listed.
			Long superId = account.getSuperior();
			//superId：不能有默认值
			if(superId!=null && superId!=0){
				V3xOrgAccount superaccount = orgManager
						.getAccountById(superId);
				if(superaccount != null){
					webaccount.setSuperiorName(superaccount.getShortName());
				}
			}
			resultlist.add(webaccount);
		}
		
		modelAndView.addObject("accountlist", resultlist);
		modelAndView.addObject("groupAccountId", groupAccountId);
		return modelAndView;
	}
   
   // Lists one account's departments, each with two states: selected (it has a department guid)
   // and already synced (it is present in the manager's map keyed by department id).
   public ModelAndView showChildDeptInfo(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	   
	   ModelAndView mav = new ModelAndView("gke/deptlist");
	   
	   int selectIdFlag = 0;
	   
	   String accountId = request.getParameter("id");
	   
	   
	   // The id parameter must be a numeric account id; a missing or non-numeric one makes
	   // parseLong throw before anything is read.
	   long accountIdLong = Long.parseLong(accountId);
	   
	   String accountGid = this.guidMapper.getGuid(accountIdLong, "before.account.gke");
		
	   Map<String, GKESynedDateValueBean> entityList =null;
	   
	   // If the manager fails, the page still renders with an empty map, so every department shows
	   // as not synced.
	   try {
		   entityList = gkeSynchronManager.getAllSynedAccountOrDept(V3xOrgDepartment.class.getSimpleName(),accountId);
	   } catch (Exception e) {
		   log.error("", e);
		   entityList = new HashMap<String, GKESynedDateValueBean>();
	   }
	   
	   
	   // selectIdFlag 1 tells the view that the account itself is selected.
	   if(Strings.isNotBlank(accountGid)){
		   selectIdFlag = 1;
		}
	   
	   List<GKESynedDateValueBean> deptlist = new ArrayList<GKESynedDateValueBean>();
	   List<V3xOrgEntity> departmentList = orgManager.getEntityListNoRelation(V3xOrgDepartment.class.getSimpleName(), "orgAccountId", accountIdLong, accountIdLong);
	   // Orders the rows by each department's path string.
	   if (departmentList != null && departmentList.size() > 1) {
			Collections.sort(departmentList, new BeanComparator("path"));
		}
	  for (V3xOrgEntity dept : departmentList) {
		  String gid = this.guidMapper.getGuid(dept.getId(), "before.department.gke");
		  Object object = entityList.get(dept.getId().toString());

		// Four cases. Selected and synced reuses the manager's bean, refreshing name and enabled
		// flag from the org data. Selected only gets SYNSTATE_HAS with ISSYNEDSTATE_NOT. Synced
		// only gets SYNSTATE_NOT with ISSYNEDSTATE_HAS. Neither gets both NOT.
		if (StringUtils.hasText(gid)) {

			if (object != null) {
				GKESynedDateValueBean gkeSynedDateValueBean = (GKESynedDateValueBean) object;
				gkeSynedDateValueBean.setEntityName(dept.getName());
				gkeSynedDateValueBean.setEnabled(dept.getEnabled());
				deptlist.add(gkeSynedDateValueBean);
			} else {
				deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
						GKESynedDateValueBean.SYNSTATE_HAS, GKESynedDateValueBean.ISSYNEDSTATE_NOT, dept.getEnabled()));
			}
		} else {
			if (object != null) {
				deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
						GKESynedDateValueBean.SYNSTATE_NOT, GKESynedDateValueBean.ISSYNEDSTATE_HAS, dept.getEnabled()));
			} else {
				deptlist.add(new GKESynedDateValueBean(dept.getId().toString(), dept.getName(),
						GKESynedDateValueBean.SYNSTATE_NOT, GKESynedDateValueBean.ISSYNEDSTATE_NOT, dept.getEnabled()));
			}
		}
	}
		mav.addObject("selectIdFlag", selectIdFlag);
		mav.addObject("accountId", accountId);
		mav.addObject("deptlist", deptlist);
		return mav;
	}
	
   // Prepares the auto-sync form: editFlag 1 when editContent is present, the stored interval
   // split into day, hour and minute, and whether the timer is running.
   public ModelAndView toAutoSynchron(HttpServletRequest request, HttpServletResponse response)
		throws Exception {
	   
	   ModelAndView mav = new ModelAndView("gke/autosyn");
	   
	   String editFlag = request.getParameter("editContent");
	   
	   boolean isAutoSynFlag = false;
	   
	   isAutoSynFlag = gkeAutoSynTimer.isAutoSyn();
	   
	   if(StringUtils.hasText(editFlag)){
		   mav.addObject("editFlag", new Integer("1"));
	   }
	   
	   try {
			// The cache holds "day:hour:min"; any other number of parts just leaves the interval
			// fields out of the model.
			String[] timeArray = com.rentedex.v3x.plugin.gke.util.StringUtils.paser(AppTempCache.read("gke"),":");

			if (timeArray != null && timeArray.length == 3) {

				mav.addObject("intervalDay", timeArray[0]);
				mav.addObject("intervalHour", timeArray[1]);
				mav.addObject("intervalMin", timeArray[2]);
			}
		} catch (Exception e) {
			// If reading or splitting fails, the cache is reset to 0 days, 0 hours and
			// GKEConfig.synTime minutes. The page then returns at once with those values and
			// without isAutoSynFlag.
			AppTempCache.save("gke",new StringBuilder("0:0:").append(GKEConfig.synTime).toString());
			mav.addObject("intervalDay", "0");
			mav.addObject("intervalHour", "0");
			mav.addObject("intervalMin", GKEConfig.synTime);
			return mav;
		}
	   
			mav.addObject("isAutoSynFlag", isAutoSynFlag);
		
		return mav;
	}
   
   // Saves the department checkboxes of one account. The submitted id values are the departments
   // to keep selected, and every other department of the account is unselected.
   public ModelAndView saveAccountAndDept(HttpServletRequest request, HttpServletResponse response) throws Exception{
	   
	   String accountId = request.getParameter("accountId");
	   
	   Long accoutID = Long.parseLong(accountId);
	   
	   String[] idArray = request.getParameterValues("id");
	   
	   Map<String, String> deptMap = new HashMap<String, String>();
	   
	   // Any checked department also selects its account; with none checked, the account is
	   // unselected too.
	   if (idArray != null) {
		   guidMapper.map(accoutID, "-1", "before.account.gke");
			gkeSynchronManager.putSynListEntityMap(accountId);
			for (int i = 0; i < idArray.length; i++) {
				deptMap.put(idArray[i], idArray[i]);
			}
		} else {
			
			String dbAccountId = guidMapper.getGuid(accoutID, "before.account.gke");
			// The account was never selected, so there is nothing to undo and it returns before
			// touching any department.
			if (!StringUtils.hasText(dbAccountId)) {
				return super.redirectModelAndView("/gke.do?method=showChildDeptInfo&id="+accountId);
			}
			// Removing with the stored guid value clears the account's mark under the account key.
			guidMapper.remove(accoutID, dbAccountId, "before.account.gke");
			gkeSynchronManager.removeSynListEntityMap(accountId);

		}
	   
	   // Example: with departments 5, 6 and 7 and ids 5 and 7 submitted, 5 and 7 are mapped to
	   // "-1" and put in the sync list, while 6 is removed from both; deptMap serves only as a
	   // set.
	   List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accoutID);
	   for (V3xOrgEntity dept : departmentList) {
		   Long depmentId = dept.getId();
		   if (deptMap.get(depmentId.toString())!=null) {
				guidMapper.map(depmentId, "-1", "before.department.gke");
				gkeSynchronManager.putSynListEntityMap(depmentId.toString());
			} else {
				
				guidMapper.remove(depmentId, "-1", "before.department.gke");
				gkeSynchronManager.removeSynListEntityMap(depmentId.toString());
			}
	   }
	   return super.redirectModelAndView("/gke.do?method=showChildDeptInfo&id="+accountId);
	   
   }
   
   // Collects every account, and all departments of each, into one flat list for a selection view.
   // With no accounts, the view gets neither model entry.
   public ModelAndView selectOrg(HttpServletRequest request, HttpServletResponse response)
	throws Exception {
	   
	   ModelAndView mav = new ModelAndView("gke/selectList");
	   
	   List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
	   
	   List<V3xOrgDepartment> deptlist = new ArrayList<V3xOrgDepartment>();
	   
	   
	   if (!accountList.isEmpty()) {
		   
		   for (V3xOrgAccount account : accountList) {
			   List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(account.getId());
			   for (V3xOrgEntity dept : departmentList) {
				   deptlist.add((V3xOrgDepartment)dept);
			   }
		   }
		   mav.addObject("accountList", accountList);
		   mav.addObject("deptlist", deptlist);
		   return mav;
	   
	   } 
	   return mav;
	   
   }
	public ModelAndView autoSynchronList(HttpServletRequest request, HttpServletResponse response)
		throws Exception {
	   
	   ModelAndView mav = new ModelAndView("gke/synedlist");
	   try {
		   List<GKESynedDateValueBean> entityList = gkeSynchronManager.getAllSynedEntity();
		   
		   mav.addObject("list",CommonTools.pagenate(entityList));
	   } catch (Exception e) {
		   // Any exception while loading replaces the paged list with the "org.synchron.autonet"
		   // message under notconnection.
		   mav.addObject("notconnection",ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autonet"));
		   
	   }
	   return mav;
   }
	
	// Starts or stops the auto-sync timer and returns a localized message for the outcome instead
	// of a view. An isStart of "0" means start; any other value, null included, cancels.
	public String startAutoSynchron(String intervalDay,String intervalHour,String intervalMin,String isStart) throws Exception{
		
		boolean isStartAutoSyn = "0".equals(isStart);
		
		try {
			
			if(isStartAutoSyn){
				
				// The interval becomes whole minutes: day*1440 + hour*60 + min, so 1, 2 and 30
				// give 1440 + 120 + 30 = 1590. A non-numeric part throws NumberFormatException,
				// which the catch below turns into a cancelled timer and the autonet message.
				String time = new StringBuilder(String.valueOf((Integer.parseInt(intervalDay)) * 24 * 60 + Integer.parseInt(intervalHour) * 60 + Integer.parseInt(intervalMin))).toString();
				
				// isDigits rejects a negative total, since its minus sign is not a digit, and the
				// regex rejects an all-zero total such as "0". Only a positive number of minutes
				// passes.
				if(StringUtils.hasText(time)&&NumberUtils.isDigits(time)&&(!time.matches("^0+"))){
					// A running manual sync blocks the start.
					if(AppTempCache.isNowSynHandGKE()){  
						return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosynhand");
					}
					// If the timer already runs, nothing changes, and the message carries the
					// stored interval as day, hour and minute parts.
					if(gkeAutoSynTimer.isAutoSyn()){
						StringBuffer sb = new StringBuffer();
						String[] timeArray = com.rentedex.v3x.plugin.gke.util.StringUtils.paser(AppTempCache.read("gke"),":");
						if (timeArray != null && timeArray.length == 3) {

							sb.append(timeArray[0]).append(ResourceBundleUtil.getString(GKE_RESOURCE_NAME,"synchron.day"));
							sb.append(timeArray[1]).append(ResourceBundleUtil.getString(GKE_RESOURCE_NAME,"synchron.hour"));
							sb.append(timeArray[2]);
						}
						return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosyned",sb.toString());
					}
					// The timer starts only when the manager reports at least one synced entity.
					// Each entity's getA8Id value is first put into AppTempCache under "gke".
					List<GKESynedDateValueBean> entityList = gkeSynchronManager.getAllSynedEntity();
					log.info(new StringBuilder("缓存大小 ").append(entityList.size()).toString());
					if(entityList!=null&&entityList.size() > 0){
						for (GKESynedDateValueBean bean : entityList) {
							AppTempCache.set(bean.getA8Id(),bean.getA8Id(),"gke");
						}
						AppTempCache.save("gke",new StringBuilder(String.valueOf(intervalDay)).append(":").append(intervalHour).append(":").append(intervalMin).toString());
						// The flag is set before start, so a later call takes the already-running
						// branch. The saved day:hour:min string feeds later form loads and that
						// branch's message.
						gkeAutoSynTimer.setAutoSyn(true);
						gkeAutoSynTimer.start("gke",time);
						return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autosuccess");
					}
					return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autoalert");
				}
				log.info(new StringBuilder("无效时间格式: ").append(time).toString());
				return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.alert.invalid.time");
			}else{
				// Stopping clears the flag and cancels the timer without checking whether it was
				// running.
				gkeAutoSynTimer.setAutoSyn(false);
				gkeAutoSynTimer.cancelTimer();
				return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autocancel");
			}
		} catch (Exception e) {
			// Any failure on either path leaves auto-sync off and returns the connection message.
			gkeAutoSynTimer.setAutoSyn(false);
			gkeAutoSynTimer.cancelTimer();
			log.error(e);	
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.autonet");
		}
	}
	
	public ModelAndView synchronOrg(HttpServletRequest request, HttpServletResponse response)
		throws Exception {
	   
	   return new ModelAndView("gke/gkesynchronizaion");
	}
	
	// Only raises AppTempCache's stop flag and returns; it does not wait for a manual sync to end.
	public String stopSynHand() throws BusinessException{
		AppTempCache.setStopGKESyn(true);
		return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.stophandsyn");
	}
	
	// Lists the non-root accounts (neither the group nor one whose superior is -1) with their
	// selection and synced states, in the same way showChildDeptInfo does for departments.
	@SuppressWarnings("unchecked")
	public ModelAndView showAccountState(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("gke/account_state");
		List<GKESynedDateValueBean> list = new ArrayList<GKESynedDateValueBean>();
		String selectIdFlag = request.getParameter("selectIdFlag");

		List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
		Map<String, GKESynedDateValueBean> entityList = null;

		// A failure falls back to an empty map, so every account shows as not synced.
		try {
			entityList = gkeSynchronManager.getAllSynedAccountOrDept(V3xOrgAccount.class.getSimpleName(),
					"");
		} catch (Exception e) {
			log.error("", e);
			entityList = new HashMap<String, GKESynedDateValueBean>();
		}

		for (V3xOrgAccount account : accountlist) {
			boolean hasRelationship = (account.isGroup() || account.getSuperior().longValue() == -1);

			if (!hasRelationship) {
				String accountId = account.getId().toString();
				Object object = entityList.get(accountId);
				// Synced entries reuse the manager's bean with a fresh name and enabled flag. The
				// rest are marked by whether an account guid exists, each with ISSYNEDSTATE_NOT.
				if (object != null) {
					GKESynedDateValueBean valueBean = (GKESynedDateValueBean) object;
					valueBean.setEntityName(account.getName());
					valueBean.setEnabled(account.getEnabled());
					list.add(valueBean);
				} else {
					String accountGid = this.guidMapper.getGuid(Long.parseLong(accountId), "before.account.gke");
					if (StringUtils.hasText(accountGid)) {
						list.add(new GKESynedDateValueBean(accountId, account.getName(),
								GKESynedDateValueBean.SYNSTATE_HAS, GKESynedDateValueBean.ACCOUNT_TYPE,
								GKESynedDateValueBean.ISSYNEDSTATE_NOT, account.getEnabled()));
					} else {
						list.add(new GKESynedDateValueBean(accountId, account.getName(),
								GKESynedDateValueBean.SYNSTATE_NOT, GKESynedDateValueBean.ACCOUNT_TYPE,
								GKESynedDateValueBean.ISSYNEDSTATE_NOT, account.getEnabled()));
					}
				}
			}
		}

		// Without a selectIdFlag parameter, the flag becomes "0" when no account is selected and
		// otherwise stays null.
		if (!StringUtils.hasText(selectIdFlag)) {
			Map<Long, String> dbAccount = guidMapper.getAll("before.account.gke");
			if (null == dbAccount || dbAccount.isEmpty()) {
				selectIdFlag = "0";
			}
		}

		modelAndView.addObject("selectIdFlag", selectIdFlag);

		modelAndView.addObject("accountlist", list);
		return modelAndView;
	}
	// Handlers use these collaborators without null checks, so each must be set before any request
	// is handled.
	public AutoSynTimer getGkeAutoSynTimer() {
		return gkeAutoSynTimer;
	}

	public void setGkeAutoSynTimer(AutoSynTimer gkeAutoSynTimer) {
		this.gkeAutoSynTimer = gkeAutoSynTimer;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public GKESynchronManager getGkeSynchronManager() {
		return gkeSynchronManager;
	}

	public void setGkeSynchronManager(GKESynchronManager gkeSynchronManager) {
		this.gkeSynchronManager = gkeSynchronManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
	// Saves the account checkboxes. The submitted ids are the accounts to select, and unselecting
	// an account also unselects all of its departments.
	public ModelAndView saveAccountState(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String[] idArray = request.getParameterValues("id");
		Map<String, String> deptMap = new HashMap<String, String>();
		// Read before any change, so the selectIdFlag in the redirect reflects the selection as it
		// was before this save.
		Map<Long, String> dbAccount = guidMapper.getAll("before.account.gke");

		// With nothing checked, every selected account, roots included, is unselected along with
		// all its departments. If nothing was selected either, it just redirects.
		if (idArray == null) {
			Set<Map.Entry<Long, String>> entryValue = dbAccount.entrySet();
			if (null == dbAccount || dbAccount.isEmpty()) {
				return super.redirectModelAndView("/gke.do?method=showAccountState");
			}

			for (Map.Entry<Long, String> entry : entryValue) {
				guidMapper.remove(entry.getKey().longValue(), "-1", "before.account.gke");
				gkeSynchronManager.removeSynListEntityMap(entry.getKey().toString());
				List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(entry.getKey());
				for (V3xOrgEntity dept : departmentList) {
					guidMapper.remove(dept.getId(), "-1", "before.department.gke");
					gkeSynchronManager.removeSynListEntityMap(dept.getId().toString());
				}
			}
		} else {

			List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
			for (int i = 0; i < idArray.length; i++) {
				deptMap.put(idArray[i], idArray[i]);
			}
			// Submitted accounts keep their department selections untouched; only unselected
			// non-root accounts cascade to their departments.
			for (V3xOrgAccount account : accountlist) {
				Long accountId = account.getId();
				String accountIdString = accountId.toString();
				boolean isRootSuperior = account.isGroup() || account.getSuperior().longValue() == -1;
				
				if(isRootSuperior){
					// Root accounts (the group, or those whose superior is -1) are mapped first.
					// They are never unmarked here, since their ids are not submitted.
					guidMapper.map(accountId, "-1", "before.account.gke");
				}
				if(deptMap.get(accountIdString) != null){
					guidMapper.map(accountId, "-1", "before.account.gke");
					gkeSynchronManager.putSynListEntityMap(accountIdString);	
				}else if(!isRootSuperior){
					guidMapper.remove(accountId, "-1", "before.account.gke");
					gkeSynchronManager.removeSynListEntityMap(accountIdString);	
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accountId);
					for (V3xOrgEntity dept : departmentList) {	
						guidMapper.remove(dept.getId(), "-1", "before.department.gke");
						gkeSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
			}
		}

		// selectIdFlag is 1 when any account was selected before the save.
		int selectIdFlag = 0;
		if(dbAccount!=null && !dbAccount.isEmpty()){
			selectIdFlag = 1;
		}

		return super.redirectModelAndView("/gke.do?method=showAccountState&selectIdFlag="+selectIdFlag);
	}
}
