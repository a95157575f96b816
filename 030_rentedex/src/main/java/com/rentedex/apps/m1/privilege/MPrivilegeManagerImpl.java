/*
 * Builds the mobile menu tree that a member may use in a given account, starting from the
 * platform's menu privileges. It also caches two JSON strings per member#account key in shared
 * caches: a column map and a list of resource codes. getMemberResourcesById does the full build:
 * it deduplicates and filters the platform menus, attaches child menus, then hands the list to
 * MPrivilegeUtils for first-level checks, extra menus and sorting. getResourceCache and
 * checkResource read those caches and run the full build first when their key is absent, so either
 * can be called before any build has run. The collaborators the build calls arrive through the
 * setters.
 */
package com.rentedex.apps.m1.privilege;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.bo.MMenuContants;
import com.rentedex.apps.m1.privilege.bo.MPrivilegeUtils;
import com.rentedex.apps.m1.privilege.manager.MPrivilegeManager;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.formreport.manager.FormReportViewManager;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.MenuManager;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.privilege.manager.PrivilegeManage;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取手机的菜单权限
 */
public class MPrivilegeManagerImpl implements MPrivilegeManager {
	private static final Log log = LogFactory.getLog(MPrivilegeManagerImpl.class);
	private PrivilegeManage privilegeManage;
	private PrivilegeCheck privilegeCheck;
	private MenuManager menuManager;
	private SpaceManager spaceManager;
	private FormReportViewManager formReportViewManager;
	private NCUserMapperManager ncUserMapperManager;
	/**
	 * Static, so both caches below are shared by every instance; each entry is keyed by member id
	 * and account id joined with '#', e.g. member 5 in account 1 gives "5#1".
	 */
	private static CacheAccessable mPrivilegefactory = CacheFactory.getInstance(MPrivilegeManagerImpl.class);
	/**
	 * Holds, per key, the JSON of the column map produced by MPrivilegeUtils.checkColumns;
	 * getResourceCache returns it unchanged.
	 */
	private static CacheMap<String, String> columnmap = mPrivilegefactory.createMap("columnCache");
	/**
	 * Holds, per key, a JSON array of resource codes as strings; checkResource looks up a type
	 * such as 4 as the string "4".
	 */
	private static CacheMap<String, String> resourceCache = mPrivilegefactory.createMap("resourceCache");
	
	/**
	 * Builds the sorted menu list for one member and account and rewrites both cache entries for
	 * that key. Existing cache values are parsed first into the working column map and resource
	 * list, so a build starts from what the previous one stored; an absent entry starts them
	 * empty. The elapsed build time is logged at info level.
	 */
	public MList<MPrivilegeResource> getMemberResourcesById(Long memberID,Long accountID) throws BusinessException {
		long start = System.currentTimeMillis();
		StringBuilder ckey = new StringBuilder();
		ckey.append(memberID).append("#").append(accountID);
		Map<String,Map<String,String>> columns = null;
		List<String> listCatche =null;
		if(resourceCache.get(ckey.toString()) != null){
			listCatche = (List<String>) JSONUtil.parseJSONString(resourceCache.get(ckey.toString()));
		}else{
			listCatche = new ArrayList<String>();
		}
		if(columnmap.get(ckey.toString()) != null){
			columns = (Map<String, Map<String, String>>) JSONUtil.parseJSONString(columnmap.get(ckey.toString()));
		}else{
			columns = new HashMap<String,Map<String,String>>();
		}
		MList<MPrivilegeResource> lstResource = new MList<MPrivilegeResource>();
		List<MPrivilegeResource> lstR = new ArrayList<MPrivilegeResource>();
		// Platform menus for this member, each handled once by the loop below in the order
		// returned.
		List<PrivMenuBO> list = privilegeManage.getMenusOfMember(memberID,accountID);
		List<MPrivilegeResource> childMenus = null;
		MPrivilegeResource mpr = null;
		List<String> modules= new ArrayList<String>();
		//通讯录是否作为子菜单出现
		boolean hasaddr = false;
		boolean isA8 = true;
		//是否有表单统计
		boolean hasFormStatistical = false;
		//是否有表单业务
		boolean hasFormBiz = false;
		//去重
		Map<String,String> tempmap = new HashMap<String,String>();
		// Only the a6 and a6s editions count as non-A8; any other edition keeps isA8 true, which
		// enables the report flag and the archive setMap step.
		if(ProductEditionEnum.a6.equals(ProductEditionEnum.getCurrentProductEditionEnum()) || ProductEditionEnum.a6s.equals(ProductEditionEnum.getCurrentProductEditionEnum())){
			isA8 = false;
		}
		//归档的配置
		Map<String, String> map = new HashMap<String, String>();
		//公共菜单
		Map<String, String> pubmap = new HashMap<String, String>();
		//归档初始化
		MPrivilegeUtils.initMap(map);
		//公共菜单初始化，只传递公共的。
		MPrivilegeUtils.initPublicMap(pubmap);
		// The archive map and public menu map are adjusted against the member's menus before the
		// loop, with the edition flag true only on a6s.
		MPrivilegeUtils.resetMap(map, pubmap,list,ProductEditionEnum.a6s.equals(ProductEditionEnum.getCurrentProductEditionEnum()));	
		boolean isHasDoc = false;
		//是否安装报表
		boolean hasReport = AppContext.hasPlugin("seeyonreport");
		for (PrivMenuBO pr : list) {
			String prName = "";
			// The display name is ext7 when ext7 is non-blank and differs from name, otherwise
			// name; every match and the deduplication below use it.
			if(!Strings.isBlank(pr.getExt7()) && !pr.getName().equals(pr.getExt7())){
				prName = pr.getExt7();
			}else{
				prName = pr.getName();
			}
			// A later menu with the same display name is dropped, so only the first occurrence
			// counts.
			if(tempmap.get(prName) != null){
				continue;
			}else{
				tempmap.put(prName, prName);
			}
			//报表分析
			if(isA8){
				// The report entry in pubmap is set to "true" only on A8 editions and only when
				// the report plugin is installed; the menu itself still goes through the checks
				// below.
				if(MMenuContants.C_sMMenuName_RentedexReport.equals(prName)){
					if(hasReport){
						pubmap.put(MMenuContants.C_sMMenuName_RentedexReport, "true");
					}
				}
			}
			// A child-level form statistics menu only sets a flag for getOtherMenus and is never
			// added itself.
			if(pr.getParentId() != 0 && "表单统计".equals(prName)){
				hasFormStatistical = true;
				continue;
			}
			// Child menus (parent id not 0) are skipped unless they carry one of the two archive
			// names or the address book name, so otherwise only top-level menus continue.
			if(pr.getParentId() != 0 && !prName.equals(MMenuContants.C_sMMenuName_Archive)
					&& !prName.equals(MMenuContants.C_sMMenuName_A6Archive)
					&& !prName.equals(MMenuContants.C_sMMenuName_AddressBook)){
				continue;
			}
			// A child-level address book is recorded in hasaddr, which is passed on to
			// getOtherMenus.
			if(pr.getParentId() != 0 && prName.equals(MMenuContants.C_sMMenuName_AddressBook)){
				hasaddr = true;
			}
			// The business generator menu is skipped at any level and reported only through
			// hasFormBiz.
			if("业务生成器".equals(prName)){
				hasFormBiz = true;
				continue;
			}
			childMenus = new ArrayList<MPrivilegeResource>();
			mpr = new MPrivilegeResource();
			mpr.setResourceName(prName);
			mpr.setResourceType(MPrivilegeUtils.getMenuType(prName));
			// Names that getMenuType maps to -1 are dropped before their type is recorded.
			if(mpr.getResourceType() == -1){
				continue;
			}
			// modules receives the type of every mapped menu, including a second archive menu and
			// menus dropped later for lacking permitted children.
			modules.add(mpr.getResourceType()+"");
			// Permission is checked only when the plugin for the type is present, and children are
			// looked for only when permission holds.
			mpr.setHasPermissions(MPrivilegeUtils.hasPlugin(mpr.getResourceType())?MPrivilegeUtils.checkHasPermission(prName):false);
			mpr.setHasChildResource(mpr.isHasPermissions()?MPrivilegeUtils.checkHasChildMenu(prName):false);
			// Both archive names share one slot: the first to reach here is kept, and any later
			// one is skipped.
			if(prName.equals(MMenuContants.C_sMMenuName_Archive) || prName.equals(MMenuContants.C_sMMenuName_A6Archive)){
				if(isHasDoc){
					continue ;
				}else{
					isHasDoc = true;
				}
			}
			if(mpr.isHasChildResource()){
				// Types 4 and 2 get no list from getChildMenus; type 4 takes its children from the
				// archive map below, and type 2 keeps the empty list.
				if(mpr.getResourceType() != 4 &&  mpr.getResourceType() != 2){
					childMenus = MPrivilegeUtils.getChildMenus(MPrivilegeUtils.getMenuType(prName),privilegeCheck);
				}
			}
			//归档菜单的子项按归档配置生成，A8 先设置配置
			if(mpr.getResourceType() == 4){
				if(isA8){
					MPrivilegeUtils.setMap(map);
				}
				// For type 4 the children come from the archive map regardless of the
				// child-resource flag.
				childMenus = MPrivilegeUtils.getArchiveChildren(map);
			}
			//有子项但都无权限时不显示该菜单
			if(childMenus != null && childMenus.size() >0){
				boolean flag= false;
				for (MPrivilegeResource cmr: childMenus) {
					if(cmr.isHasPermissions()){
						flag = true;
					}
				}
				if(!flag){
					continue;
				}
			}
			mpr.setChildMPrivilegeResource(childMenus);
			lstR.add(mpr);
		}
		//根据权限判断一级和外部菜单
		lstR = MPrivilegeUtils.checkFirstMenus(modules,lstR);
		// tmap starts empty and is handed to getOtherMenus, then to checkColumns when the column
		// cache is written.
		Map<String,String> tmap =new HashMap<String,String>();
		//补充子项和外部菜单
		lstR = MPrivilegeUtils.getOtherMenus(lstR, menuManager, memberID, accountID, hasaddr,
				pubmap, hasFormStatistical, hasFormBiz, tmap,privilegeCheck.checkByReourceCode("F01_newColl"),ncUserMapperManager);

	    // Sorting is the last change to the list before it is wrapped in the returned MList.
	    List<MPrivilegeResource> sortList = MPrivilegeUtils.sortMenus(lstR);
		long start5 = System.currentTimeMillis();
		log.info("=====RBAC:"+(start5-start));
		lstResource.setValue(sortList);
		// Both cache entries for the key are then overwritten: the column entry with checkColumns'
		// result, and the resource entry with the list that was passed into that call.
		tempmap = null;
	    //权限内的栏目
	    columnmap.put(ckey.toString(), MPrivilegeUtils.checkColumns(columns,tmap,listCatche));
	    //菜单权限
	    resourceCache.put(ckey.toString(), JSONUtil.toJSONString(listCatche));
		return lstResource;
	}

	
	/**
	 * Returns the cached column JSON for a key shaped member#account, building it first when
	 * absent. The key must split on '#' into two long values, e.g. "5#1"; any other shape makes
	 * the parsing throw.
	 */
	public String getResourceCache(String ckey) throws BusinessException {
		String result = "";
		if(columnmap != null && columnmap.get(ckey) != null){
			result = columnmap.get(ckey);
		}else{
			this.getMemberResourcesById(Long.valueOf(ckey.split("#")[0]), Long.valueOf(ckey.split("#")[1]));
			result = columnmap.get(ckey.toString());
		}
		return result;
	}


	/**
	 * Reports whether resourceType appears as its decimal string in the cached resource list for
	 * this member and account. The entry is built first when it is missing. E.g. type 4 matches
	 * the entry "4", and a null parsed list gives false.
	 */
	public boolean checkResource(Long memberID, Long accountID, int resourceType) throws BusinessException {
		  StringBuilder key = new StringBuilder();
		  key.append(String.valueOf(memberID)).append("#").append(String.valueOf(accountID));
		  List<String> list =null;
		  if(resourceCache != null){
			  if (resourceCache.get(key.toString()) == null) {
			        getMemberResourcesById(memberID, accountID);
			  }
		  }else{
			  getMemberResourcesById(memberID, accountID);
		  }
		  // The entry is read again after any build, so a freshly written list is the one checked.
		  list = (List) JSONUtil.parseJSONString((String)resourceCache.get(key.toString()));
		  if (list != null && list.contains(String.valueOf(resourceType))) {
			  return true;
		  }
		  return false;
	}
	
	
	public PrivilegeManage getPrivilegeManage() {
		return privilegeManage;
	}

	
	/**
	 * Setter injection; privilegeManage, privilegeCheck, menuManager and ncUserMapperManager are
	 * the collaborators getMemberResourcesById calls, so they need to be set before the first
	 * lookup.
	 */
	public void setPrivilegeManage(PrivilegeManage privilegeManage) {
		this.privilegeManage = privilegeManage;
	}


	
	public PrivilegeCheck getPrivilegeCheck() {
		return privilegeCheck;
	}


	public void setPrivilegeCheck(PrivilegeCheck privilegeCheck) {
		this.privilegeCheck = privilegeCheck;
	}


	public MenuManager getMenuManager() {
		return menuManager;
	}


	public void setMenuManager(MenuManager menuManager) {
		this.menuManager = menuManager;
	}


	public SpaceManager getSpaceManager() {
		return spaceManager;
	}


	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}


	public FormReportViewManager getFormReportViewManager() {
		return formReportViewManager;
	}


	public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
		this.formReportViewManager = formReportViewManager;
	}


	
	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
	}


	
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
}
