/*
 * Spring MVC controller for administering IMO synchronization of the organization structure. It
 * renders the admin pages and lets administrators choose which accounts and departments take part
 * in sync. It also starts or stops the timed automatic sync. A selection is recorded twice: as a
 * GuidMapper entry under "before.account.imo" or "before.department.imo", and in the manager's
 * sync list through put/removeSynListEntityMap. Both save methods update these two stores together
 * and then redirect to the matching listing page. Listing pages derive each entity's status from
 * that GuidMapper marker plus the IMO id the manager reports. The auto-sync interval is kept in
 * AppTempCache under "imo" as a "day:hour:min" string.
 */
package com.rentedex.v3x.imo.controller;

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
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.v3x.common.security.roleauthcheck.CheckRoleAccess;
import com.rentedex.v3x.common.security.roleauthcheck.RoleType;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.manager.IMOSynchronManager;
import com.rentedex.v3x.imo.util.AppTempCache;
import com.rentedex.v3x.imo.util.AutoSynTimer;
import com.rentedex.v3x.imo.util.IMOConfig;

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
 * Every handler in this controller is limited to the three administrator role types listed here.
 */
@CheckRoleAccess(roleTypes={RoleType.SystemAdmin,RoleType.GroupAdmin,RoleType.Administrator})
public class IMOSynchronController extends BaseController {
	private static final Log log = LogFactory.getLog(IMOSynchronController.class);

	// Supplies IMO id lookups, the synced-entity list and the sync list that the save methods add
	// to and remove from.
	private IMOSynchronManager imoSynchronManager;
	private OrgManager orgManager;
	
	// Holds the auto-sync on/off flag and runs or cancels the timed job.
	private AutoSynTimer imoAutoSynTimer;
	
	// Stores the selection markers; mapping an id to "-1" under a category key marks that account
	// or department as selected.
	private GuidMapper guidMapper;
	/**
	 * 国际化
	 */
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	// Bundle name for every user message this controller returns.
	public final String IMO_RESOURCE_NAME = "com.rentedex.v3x.plugin.imo.resource.i18n.IMOSynchronResources";
	/**
	 * IMO管理主页
	 */
	public ModelAndView  index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("imo/index");
	}
	
	/**
	 * IMO／RTX－框架分布
	 */
	public ModelAndView  frame(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("imo/frameset");
	}
	
	
	public ModelAndView framesetThree(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("imo/framset_three");
	}
	/**
	 * 将一个表单以模态窗口形式打开
	 */
	public ModelAndView openModelWindow(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("imo/modelwindows");
	}
	
	
	/**
	 * 显示左侧树结构
	 */
	public ModelAndView showLeftTree(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ModelAndView modelAndView=new ModelAndView("imo/left_tree");
		
		// In the group edition the group account stays in the tree and its id is passed on as
		// groupAccountId. Otherwise group accounts are skipped.
		List<V3xOrgAccount> accountlist = this.orgManager.getAllAccounts();
		List<WebV3xOrgAccount>  resultlist=new ArrayList<WebV3xOrgAccount>();
		Long groupAccountId = null;
		for(V3xOrgAccount account:accountlist){
			if((Boolean)SysFlag.sys_isGroupVer.getFlag()){
				if(account.isGroup()){
					groupAccountId = account.getId();
				}
			}else{
				if(account.isGroup())
					continue;
			}
			WebV3xOrgAccount webaccount=new WebV3xOrgAccount();
			webaccount.setV3xOrgAccount(account);
			Long superId = account.getSuperior();
			// The superior's short name is looked up only for a non-null, non-zero superior id,
			// and only if that account exists.
			if(superId != null && superId.longValue() != 0L){
				V3xOrgAccount superaccount = orgManager.getAccountById(superId);
				if(superaccount != null)webaccount.setSuperiorName(superaccount.getShortName());
			}
			resultlist.add(webaccount);
		}
		
		modelAndView.addObject("accountlist",resultlist);
		modelAndView.addObject("groupAccountId",groupAccountId);
		return modelAndView;
	

	}
	
	
	
	
	/**
	 * 查看子部门信息
	 */
	public ModelAndView showChildDeptInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("imo/deptlist");
		int selectIdFlag = 0;
		String accountId = request.getParameter("id");
		// The id parameter must be numeric; a missing or non-numeric value throws
		// NumberFormatException.
		long accountIdLong = Long.parseLong(accountId);
		
		// selectIdFlag becomes 1 when the account itself already has a non-empty selection marker.
		String accountGid = this.guidMapper.getGuid(accountIdLong,"before.account.imo");
		if(accountGid!=null&&!accountGid.equals(""))
		   selectIdFlag=1;
		List<IMOSynedDateValueBean>  deptlist=new ArrayList<IMOSynedDateValueBean>();
       
		List<V3xOrgEntity> departmentList = orgManager.getEntityListNoRelation(V3xOrgDepartment.class.getSimpleName(), "orgAccountId", accountIdLong,accountIdLong);
		// Departments are ordered by their "path" property; lists of zero or one element are left
		// as they are.
		if(departmentList!=null&&departmentList.size()>1)
			Collections.sort(departmentList,new BeanComparator("path"));
		for(V3xOrgEntity dept:departmentList){
			String gid = this.guidMapper.getGuid(dept.getId(), "before.department.imo");
			
			boolean hasFlag=false;
			// Type "1" is used for departments here, while showAccountState uses "0" for accounts.
			String imoid=imoSynchronManager.getImoIdByRelevance(dept.getId().toString(), "1");
			// An entity counts as synced only if its IMO id is non-empty and contains neither
			// "false" nor "False" anywhere. For example, "abcFalse" counts as not synced.
			if(imoid!=null&&!imoid.equals("")&&!imoid.equals("false")&&!imoid.equals("False")&&imoid.indexOf("False")==-1&&imoid.indexOf("false")==-1)
				hasFlag=true;
			else hasFlag=false;
			
			
			// level counts the department ancestors. Any exception, such as a failed cast, leaves
			// it at 0.
			int level = 0;
			try
			{
				V3xOrgDepartment dept1 = (V3xOrgDepartment)dept;
				level = getDeptLevel(dept1.getSuperior(),0);
			}
			catch (Exception e) {
			}
			
			// Four combinations: SYNSTATE reflects whether a selection marker exists, ISSYNEDSTATE
			// reflects whether IMO reports an id.
			if (org.springframework.util.StringUtils.hasText(gid))           
				if(hasFlag)
					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(),dept.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,dept.getEnabled(),level));
				else
					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(),dept.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,dept.getEnabled(),level));
			else
				if(hasFlag)
					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(),dept.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,dept.getEnabled(),level));
				else
					deptlist.add(new IMOSynedDateValueBean(dept.getId().toString(),dept.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.DEPT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,dept.getEnabled(),level));
		}
		mav.addObject("selectIdFlag", selectIdFlag);
		mav.addObject("accountId", accountId);
		mav.addObject("deptlist", deptlist);
		return mav;
	}
	
	// Walks up the superior chain and adds one for each department, stopping at an account or an
	// unknown id. Example: for a department under department D, which sits under account A, the
	// call with D and 0 finds D, recurses with A at level 1, and returns 1. On a BusinessException
	// it logs and returns the level reached so far.
	public int  getDeptLevel(Long a8Id,int level){
		V3xOrgAccount account;
		try {
			account = orgManager.getAccountById(a8Id);
			if(account!=null) return level;
			else{
				V3xOrgDepartment department = orgManager.getDepartmentById(a8Id);
				if(department==null) return level;
				else{
					level++;
					level = getDeptLevel(department.getSuperior(),level);
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return level;
	}
	
	// Counts account ancestors, stopping at an id of -1, an unknown account, or an account whose
	// superior is -1. Example: for B under A, where A's superior is -1, the call with B gives
	// level 1, then the call with A returns 1.
	public int  getAccountLevel(Long a8Id,int level){
		if(-1 == a8Id) return level;
		V3xOrgAccount account;
		try {
			account = orgManager.getAccountById(a8Id);
			if(account==null) return level;
			else{
				if(account.getSuperior()==-1) return level;
				else{
					level++;
					level = getAccountLevel(account.getSuperior(),level);
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return level;
	}
	
	/**
	 * IMO自动同步功能
	 */
	public ModelAndView toAutoSynchron(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav=null;
		
		mav=new ModelAndView("imo/autosyn");
		
	    String  editFlag=request.getParameter("editContent");
		boolean isAutoSynFlag=false;
		
		isAutoSynFlag=imoAutoSynTimer.isAutoSyn();
		
		// Any non-empty editContent parameter switches the page into edit mode.
		if(StringUtils.hasText(editFlag))
			  mav.addObject("editFlag",new Integer("1"));
		
		try {
			 // Splits the cached "day:hour:min" interval; only a three-part value fills the
			 // fields.
			 String[] timeArray=com.rentedex.v3x.imo.util.StringUtils.paser(AppTempCache.read("imo"),":");
			 if(timeArray!=null&&timeArray.length==3){
				  mav.addObject("intervalDay",timeArray[0]);  
				  mav.addObject("intervalHour",timeArray[1]);
				  mav.addObject("intervalMin",timeArray[2]);
			  }
		} catch (Exception e) {
			// If reading or parsing fails, the cache is reset to 0 days, 0 hours and
			// IMOConfig.synTime minutes. The early return means isAutoSynFlag is not added to the
			// model.
			AppTempCache.save("imo","0:0:"+IMOConfig.synTime);
			mav.addObject("intervalDay","0");  
			mav.addObject("intervalHour","0");
			mav.addObject("intervalMin",IMOConfig.synTime);
			return mav;
		}
		
		
		
		mav.addObject("isAutoSynFlag",isAutoSynFlag);
		return mav;
	}
	/**
	 * 添加选择是否同步的单位和部门
	 */
	public ModelAndView saveAccountAndDept(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String accountId = request.getParameter("accountId");
		Long accoutID=Long.parseLong(accountId);
		
		String[]  idArray=request.getParameterValues("id");
		Map<String,String> deptMap=new HashMap<String, String>();
		// When any department ids are posted, the account is marked and added to the sync list.
		// The posted ids are collected into deptMap for lookup.
		if(idArray!=null){
			
			//单位
			guidMapper.map(accoutID, "-1","before.account.imo");
			imoSynchronManager.putSynListEntityMap(accountId);
			for(int i=0;i<idArray.length;i++){
				deptMap.put(idArray[i], idArray[i]);
			}
			
		}
		else{
			
			// With nothing posted, an unmarked account needs no change. A marked one loses its
			// marker and sync-list entry, and the department loop below then unmarks all its
			// departments.
			String dbAccountId = guidMapper.getGuid(accoutID,"before.account.imo");
			if(!StringUtils.hasText(dbAccountId))
				return super.redirectModelAndView("/imo.do?method=showChildDeptInfo&id="+accountId);
			else{
				guidMapper.remove(accoutID,dbAccountId,"before.account.imo");
				imoSynchronManager.removeSynListEntityMap(accountId);
			}
		}
		List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accoutID);
		// Each department of the account is marked if its id was posted and unmarked otherwise, so
		// the posted set fully replaces the previous department selection.
		for(V3xOrgEntity dept:departmentList){
			
			Long depmentId=dept.getId();
			
			if(deptMap.get(depmentId.toString())!=null) {
				this.guidMapper.map(depmentId, "-1","before.department.imo");
				imoSynchronManager.putSynListEntityMap(depmentId.toString());
				
				}
			else {
				this.guidMapper.remove(depmentId, "-1","before.department.imo");
				imoSynchronManager.removeSynListEntityMap(depmentId.toString());
			}
		
		}
		return super.redirectModelAndView("/imo.do?method=showChildDeptInfo&id="+accountId);
	}
	
	public ModelAndView selectOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("imo/selectList");
		List<V3xOrgAccount> accountList = this.orgManager.getAllAccounts();              //获取单位列表
        List<V3xOrgDepartment>  deptlist=new ArrayList<V3xOrgDepartment>();          //部门列表
		// Departments of every account are merged into one list. With no accounts the view gets no
		// model data.
		if(!accountList.isEmpty()){
			for(V3xOrgAccount account:accountList){
				List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(account.getId());
				for(V3xOrgEntity dept:departmentList)
					 deptlist.add((V3xOrgDepartment) dept);
			}
			mav.addObject("accountList", accountList);
			mav.addObject("deptlist", deptlist);
			return mav;
		}
		return mav;
		
	}
	
	
	/**
	 * 查看自动同步的人员信息列表
	 */
	public ModelAndView autoSynchronList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("imo/synedlist");
		try {
			
		
		// Any failure while loading synced entities shows the connection message instead of the
		// paged list.
		List<IMOSynedDateValueBean> entityList = this.imoSynchronManager.getAllSynedEntity();
		mav.addObject("list", CommonTools.pagenate(entityList));
		
		}catch (Exception e) {
			mav.addObject("notconnection", ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autonet"));
			return mav;
		}
			return mav;
		
		
	}
	
	
	
	/**
	 * 保存设置（options：是否自动同步，开始，停止） 
	 * @throws Exception 
	 */
	public String startAutoSynchron(String intervalDay, String intervalHour,String intervalMin,String isStart) throws Exception {
		
		// "0" means start; any other value stops auto sync.
		boolean isStartAutoSyn = isStart.equals("0");//开始
		try {
			
			if(isStartAutoSyn){
				// The interval is converted to total minutes; for example, 1 day, 2 hours and 30
				// minutes gives 1440+120+30=1590. Non-numeric parts throw and end up in the catch
				// below.
				String time=String.valueOf(Integer.parseInt(intervalDay)*24*60+Integer.parseInt(intervalHour)*60+Integer.parseInt(intervalMin));
				// A total of zero ("0") matches ^0+ and is rejected. A negative total fails
				// isDigits because of its minus sign.
				if(!StringUtils.hasText(time)||!NumberUtils.isDigits(time)||time.matches("^0+"))
				{
					log.info("无效时间格式: "+time);
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.alert.invalid.time");
				}
				
				// Auto sync is refused while a manual sync is running.
				if( AppTempCache.isNowSynHandIMO() ) 
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosynhand");
				// If auto sync is already on, the stored interval is reported instead of
				// restarting. The minute part is appended with no unit label.
				if(imoAutoSynTimer.isAutoSyn()){
					StringBuffer sb = new StringBuffer();
					 String[] timeArray=com.rentedex.v3x.imo.util.StringUtils.paser(AppTempCache.read("imo"),":");
					  if(timeArray!=null&&timeArray.length==3){
						  sb.append(timeArray[0]).append(ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "synchron.day"));
						  sb.append(timeArray[1]).append(ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "synchron.hour"));
						  sb.append(timeArray[2]);
					  }
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosyned",sb.toString());
				}
				
				List<IMOSynedDateValueBean> entityList = this.imoSynchronManager.getAllSynedEntity();
				log.info("缓存大小 "+entityList.size());
				// Start needs at least one synced entity. Each entity id is cached under "imo",
				// the interval is saved, and the timer is flagged and started with the minute
				// total. With an empty list nothing starts.
				if(entityList!=null&&entityList.size()>0){
					for(IMOSynedDateValueBean bean:entityList)
						 AppTempCache.set(bean.getA8Id(),bean.getA8Id(), "imo");
					AppTempCache.save("imo",intervalDay+":"+intervalHour+":"+intervalMin);
					imoAutoSynTimer.setAutoSyn(true);
					imoAutoSynTimer.start("imo",time);
					return  ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autosuccess");
				}
				else
					return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autoalert");
			
			}
			else{
				// The stop path clears the flag and cancels the timer.
				imoAutoSynTimer.setAutoSyn(false);
				imoAutoSynTimer.cancelTimer();
				return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autocancel");
			}
		} catch (Exception e) {
			// Any exception while starting also leaves auto sync off and returns the connection
			// message.
			imoAutoSynTimer.setAutoSyn(false);
			imoAutoSynTimer.cancelTimer();
			log.error(e);
			return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.autonet");
			
		}
		
	}

	
	/**
	 * 从imo上读取数据到a8的入口
	 */
	public ModelAndView synchronOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("imo/imosynchronizaion");
	}
	
	public String stopSynHand() throws BusinessException{
		// Only sets the stop flag for the manual sync in AppTempCache and returns a confirmation
		// message.
		AppTempCache.setStopIMOSyn(true);
		return ResourceBundleUtil.getString(IMO_RESOURCE_NAME, "org.synchron.stophandsyn");
	}
	
	
	/**
	 * 设置单位是否需要同步
	 */
	public ModelAndView showAccountState(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView modelAndView=new ModelAndView("imo/account_state");
		List<IMOSynedDateValueBean> list = new ArrayList<IMOSynedDateValueBean>();
		String selectIdFlag=request.getParameter("selectIdFlag");
		List<V3xOrgAccount> accountlist = this.orgManager.getAllAccounts();
		for(V3xOrgAccount account:accountlist){
			// The group account and top-level accounts (superior -1) are excluded from the
			// selectable list.
			if(account.isGroup()||account.getSuperior()==-1) continue;
			String accountId = account.getId().toString();
			
			
			boolean hasFlag=false;
			String imoid=imoSynchronManager.getImoIdByRelevance(accountId, "0");
			if(imoid!=null&&!imoid.equals("")&&!imoid.equals("false")&&!imoid.equals("False")&&imoid.indexOf("False")==-1&&imoid.indexOf("false")==-1)
				hasFlag=true;
			else hasFlag=false;
			
			String accountGid = this.guidMapper.getGuid(Long.parseLong(accountId),"before.account.imo");
			
			int level = 0;
			try
			{
				level = getAccountLevel(account.getSuperior(),level);
			}
			catch (Exception e)
			{
			}
			
			// Same four-way status as for departments: marker presence and reported IMO id are
			// combined.
			if(hasFlag){
				if (org.springframework.util.StringUtils.hasText(accountGid))
					list.add(new IMOSynedDateValueBean(accountId,account.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,account.getEnabled(),level));
				else
					list.add(new IMOSynedDateValueBean(accountId,account.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_HAS,account.getEnabled(),level));
			}	
			else{
				if (org.springframework.util.StringUtils.hasText(accountGid))
					list.add(new IMOSynedDateValueBean(accountId,account.getName(),IMOSynedDateValueBean.SYNSTATE_HAS,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,account.getEnabled(),level));
				else
					list.add(new IMOSynedDateValueBean(accountId,account.getName(),IMOSynedDateValueBean.SYNSTATE_NOT,IMOSynedDateValueBean.ACCOUNT_TYPE,IMOSynedDateValueBean.ISSYNEDSTATE_NOT,account.getEnabled(),level));
			}
		}
		// Without a selectIdFlag parameter, the flag becomes "0" when no account markers exist.
		// Otherwise it stays null.
		if(!(org.springframework.util.StringUtils.hasText(selectIdFlag))){
			Map<Long,String>  dbAccount=this.guidMapper.getAll("before.account.imo");
			if(dbAccount==null||dbAccount.isEmpty())
				selectIdFlag="0";
		}
		modelAndView.addObject("selectIdFlag", selectIdFlag);
		modelAndView.addObject("accountlist", list);
		return modelAndView;
	
		
	}

	public AutoSynTimer getImoAutoSynTimer() {
		return imoAutoSynTimer;
	}

	public void setImoAutoSynTimer(AutoSynTimer imoAutoSynTimer) {
		this.imoAutoSynTimer = imoAutoSynTimer;
	}

	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public IMOSynchronManager getImoSynchronManager() {
		return imoSynchronManager;
	}

	public void setImoSynchronManager(IMOSynchronManager imoSynchronManager) {
		this.imoSynchronManager = imoSynchronManager;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	
     public ModelAndView saveAccountState(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String[]  idArray=request.getParameterValues("id");
		Map<String,String> deptMap=new HashMap<String, String>();
		// The stored markers are read before any change, so the final selectIdFlag reflects the
		// state before this save.
		Map<Long,String>  dbAccount=this.guidMapper.getAll("before.account.imo");
		if( idArray != null) //保存选中的单位 
		{
			List<V3xOrgAccount> accountlist = this.orgManager.getAllAccounts();
			for(int i=0;i<idArray.length;i++)
				deptMap.put(idArray[i], idArray[i]);
			
			for(V3xOrgAccount account:accountlist)
			{
				Long accountId = account.getId();
				String accountIdString = accountId.toString();
				// The group account and top-level accounts are always marked, but they are never
				// put in the sync list.
				if( account.isGroup() || account.getSuperior() == -1 )
					guidMapper.map(accountId, "-1","before.account.imo");//建立个帽子单位
				
				else if(deptMap.get(accountIdString)!=null)
				{
					guidMapper.map(accountId, "-1","before.account.imo");
					imoSynchronManager.putSynListEntityMap(accountIdString);
				}	
				else {
					this.guidMapper.remove(accountId, "-1","before.account.imo");
					imoSynchronManager.removeSynListEntityMap(accountIdString);
					List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(accountId);
					for(V3xOrgEntity dept:departmentList){
						this.guidMapper.remove(dept.getId(), "-1","before.department.imo");
						imoSynchronManager.removeSynListEntityMap(dept.getId().toString());
					}
				}
				
			}
		}
		else // 如果单位没有选中任何一项
		{
			// With nothing posted and nothing stored, there is nothing to clear.
			if(dbAccount==null||dbAccount.isEmpty())// 如果数据库里的记录为空
				return super.redirectModelAndView("/imo.do?method=showAccountState");
			Set<Map.Entry<Long,String>> entryValue = dbAccount.entrySet();
			//数据库里记录不为空则删除记录
			for(Map.Entry<Long,String> entry:entryValue)
			{
				guidMapper.remove(entry.getKey(), "-1","before.account.imo");
				imoSynchronManager.removeSynListEntityMap(entry.getKey().toString());
				
				List<V3xOrgDepartment> departmentList = orgManager.getAllDepartments(entry.getKey());
				for(V3xOrgEntity dept:departmentList){
					this.guidMapper.remove(dept.getId(), "-1","before.department.imo");
					imoSynchronManager.removeSynListEntityMap(dept.getId().toString());
				}
			}
		}
		int selectIdFlag=0;
		if(dbAccount!=null&&!dbAccount.isEmpty())
			selectIdFlag=1;
		
		return super.redirectModelAndView("/imo.do?method=showAccountState&selectIdFlag="+selectIdFlag);
	}
	
	 
}
