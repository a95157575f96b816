/*
 * Stores and serves each account's mobile bottom navigation bar, which is made of entry rows
 * (M3NavBarPo) plus an attribute row holding colours, font, background and a sort string of
 * "appId|number" pairs that also lists which apps are configured. An account with no rows of its
 * own inherits the rows and attributes of the first account in its parent chain that has data,
 * with group accounts and group admins mapped to id -1. Every write by an inheriting account first
 * copies the inherited rows into that account through saveAndGetCopyNavBarFromParentAccount and
 * then applies the change, so from then on it owns a full set. The read paths getViewNavBar and
 * getFilpNavBar combine the rows with the sort map, the user's app and portal rights and the
 * disabled-app list. The event methods for menu, third-party registration and portal changes
 * update or delete the matching rows and remove deleted keys from each affected account's sort
 * string.
 */
package com.rentedex.apps.m3.navbar.manager.impl;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3UserAppListManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.AppInfoVOExtend;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.apps.m3.navbar.dao.M3NavBarAttrDao;
import com.rentedex.apps.m3.navbar.dao.M3NavBarDao;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.navbar.vo.M3NavBarAppVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarEnum;
import com.rentedex.apps.m3.navbar.vo.M3NavBarFilpVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSet;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 移动下导航栏使用对象
 *
 */
public class M3NavBarManagerImpl implements M3NavBarManager {

	private static final Log log = LogFactory.getLog(M3NavBarManagerImpl.class);
	
	/**
	 * Data access for navigation rows; this and the other collaborators below are set through the
	 * setters at the end of the class.
	 */
	private M3NavBarDao m3NavBarDao;
	private M3NavBarAttrDao m3NavBarAttrDao;
	private M3UserAppListManager m3UserAppListManager;
	private M3AppInfoManager m3AppInfoManager;
	private ConfigManager configManager;
	private OrgManager orgManager;
	/**
	 * Has no setter; getPortalApi fills it from AppContext on first use, so code in this class
	 * reads it only through that getter.
	 */
	private PortalApi portalApi;
	
	//默认标题颜色
	private static final String DEFAULT_TITLE_CORLOR = "7A7E83";
	
	//默认选中标题颜色
	private static final String DEFAULT_TITLE_SELECTED_COLOR = "3aadfb";
	
	
	//默认标题字号
	private static final int DEFAULT_TITLE_FONT_SIZE = 12;
	
	//默认背景颜色
	private static final String DEFAULT_BG_COLOR = "ffffff";
	
	/**
	 * Looks up the bean named portalApi the first time it is needed and keeps it in the field, so
	 * later calls skip the lookup.
	 */
	public PortalApi getPortalApi() {
        if(portalApi==null) {
            portalApi=(PortalApi)AppContext.getBean("portalApi");
        }
        return portalApi;
    }
	
	/**
	 * Reads every field from the request map with a sentinel default (-1 for numbers, null for
	 * strings, "" for name), then takes one of four paths: edit own row, add own row, edit an
	 * inherited row by copying the whole inherited set with that row merged, or copy the inherited
	 * set and add a new row. A missing accountId defaults to -1, which this class uses for group
	 * accounts and the default template, so the write then lands there.
	 */
	@Override
	public void saveOrUpdateNavBar(Map<String, Object> navBar) throws BusinessException {
		long accountId = ParamUtil.getLong(navBar, "accountId", -1L);
		long id = ParamUtil.getLong(navBar, "id", -1L);
		String name = ParamUtil.getString(navBar, "name", "");
		int customLevel = ParamUtil.getInt(navBar, "customLevel", M3NavBarEnum.CustomLevelEnum.WEAK.key());
		String chTitle = ParamUtil.getString(navBar, "chTitle", null);
		String enTitle = ParamUtil.getString(navBar, "enTitle", null);
		String normalImage = ParamUtil.getString(navBar, "normalImage", null);
		String selectedImage = ParamUtil.getString(navBar, "selectedImage", null);
		String appId = ParamUtil.getString(navBar, "appId", null);
		int visible = ParamUtil.getInt(navBar, "visible", -1);
		String appTypeStr = ParamUtil.getString(navBar, "appType", null);
		// appType stays -1 when not supplied, and every later step reads -1 as "leave unchanged"
		// or "take the parent's value".
		int appType = -1;
		if(appTypeStr != null){
			// Values of up to five characters are parsed as an integer, for example "96511"
			// becomes 96511; a non-numeric short value makes Integer.valueOf throw
			// NumberFormatException before anything is written. A longer value sets appType 0 only
			// when the part of appId before the first "_" is "66", as in "66_123"; otherwise it
			// stays -1.
			if(appTypeStr.length() <= 5){
				appType = Integer.valueOf(appTypeStr);
			}else if(appId.indexOf("_") != -1 && "66".equals(appId.substring(0, appId.indexOf("_")))){
				appType = 0;
			}
		}
		
		String linkAddressName = ParamUtil.getString(navBar, "linkAddressName", null);
		String bizMenuId = ParamUtil.getString(navBar, "bizMenuId", null);
		String appUniqueId = ParamUtil.getString(navBar, "appUniqueId", null);
		String thirdRegisterId = ParamUtil.getString(navBar, "thirdRegisterId", null);
		
		// Empty strings from the client become null here so that the null checks below treat them
		// as not supplied instead of writing "" into ext1, ext2 or ext3.
		if("".equals(bizMenuId)){
			bizMenuId = null;
		}
		if("".equals(appUniqueId)){
			appUniqueId = null;
		}
		if("".equals(thirdRegisterId)){
			thirdRegisterId = null;
		}
		// A missing isEdit key gives null and means add; a value that is not a Boolean makes the
		// cast throw ClassCastException.
		Boolean isEdit = (Boolean)navBar.get("isEdit");
		
		// The app description arrives as a JSON string and is turned into an M3AppInfo; it is
		// saved only on the two add paths, and only when the conversion returns non-null.
		String m3AppInfoString = ParamUtil.getString(navBar, "m3AppInfo");
		@SuppressWarnings("unchecked")
		Map<String, Object> m3AppInfoObj = (Map<String, Object>) JSONUtil.parseJSONString(m3AppInfoString);
		M3AppInfo m3AppInfo = M3NavBarUtils.convertMap2AppInfo(m3AppInfoObj);  
		
		
		// Owning at least one row is the test for whether this account has already stopped
		// inheriting; all rows are read here, not just visible ones.
		List<M3NavBarPo> thisAccountNavBarData = m3NavBarDao.getAllNavBarByAccountId(accountId);
		
		if(thisAccountNavBarData != null && thisAccountNavBarData.size() != 0){
			//此单位有自己的自定义导航栏数据
			
			if(isEdit != null && isEdit){
				//修改外置应用
				Map<String, Object> saveParams = new HashMap<String, Object>();
				// In edit mode only supplied values go into saveParams, so updateNavBarById
				// changes just those columns; bizMenuId, appUniqueId and thirdRegisterId are
				// stored in the columns ext1, ext2 and ext3.
				if(!"".equals(name)){
					saveParams.put("name", name);
				}
				if(chTitle != null){
					saveParams.put("chTitle", chTitle);
				}
				if(enTitle != null){
					saveParams.put("enTitle", enTitle);
				}
				
				if(normalImage != null){
					saveParams.put("normalImage", normalImage);
				}
				
				if(selectedImage != null){
					saveParams.put("selectedImage", selectedImage);
				}
				if(appId != null){
					saveParams.put("appId", appId);
				}
				if(-1 != visible){
					saveParams.put("visible", visible);
				}
				
				if(-1 != appType){
					saveParams.put("appType", appType);
				}
				
				if(linkAddressName != null){
					saveParams.put("linkAddressName", linkAddressName);
				}
				if(bizMenuId != null){
					saveParams.put("ext1", bizMenuId);
				}
				if(appUniqueId != null){
					saveParams.put("ext2", appUniqueId);
				}
				if(thirdRegisterId != null){
					//下导航第三方应用注册id
					saveParams.put("ext3", thirdRegisterId);
				}
				
				m3NavBarDao.updateNavBarById(id, saveParams);
			}else{
				//单独添加
				id = Long.valueOf(UUID.randomUUID().getLeastSignificantBits());
				// The new row's id, from the line above, is the low 64 bits of a random UUID, so
				// ids are random longs that may be negative; createDate is epoch milliseconds.
				long createDate = new Date().getTime();
				M3NavBarPo po = new M3NavBarPo();
				po.setId(id);
				po.setName(name);
				po.setCustomLevel(customLevel);
				po.setChTitle(chTitle);
				po.setEnTitle(enTitle);
				po.setNormalImage(normalImage);
				po.setSelectedImage(selectedImage);
				po.setAppId(appId);
				po.setVisible(visible);
				// When appType was not supplied, setAppType is skipped and the row keeps whatever
				// the new M3NavBarPo holds.
				if(appType != -1){
					po.setAppType(appType);
				}
				po.setCreateDate(createDate);
				po.setAccountId(accountId);
				po.setLinkAddressName(linkAddressName);
				po.setExt1(bizMenuId);
				po.setExt2(appUniqueId);
				po.setExt3(thirdRegisterId);
				
				// The sort string is not changed here; getFilpNavBar deletes any row whose key is
				// missing from the sort map, so the new app's key must reach the attribute row
				// through saveOrUpdateNavBarAttr before the admin list is next loaded.
				m3NavBarDao.saveNavBar(po);
				if(m3AppInfo != null){
					m3AppInfoManager.saveAppInfo(m3AppInfo);
				}
			}
			
		}else{
			//此单位无自己的自定义导航栏数据
			
			//返回父单位的所有自定义导航栏数据
			Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, new FlipInfo());
			
			// The inherited list comes from the nearest ancestor with rows. Passing a FlipInfo
			// makes getNavBarPo use the paged query, which also returns hidden rows, so the copy
			// keeps invisible entries too.
			@SuppressWarnings("unchecked")
			List<M3NavBarPo> allParentAccountPoList = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
			
			if(isEdit != null && isEdit){
				//修改数据库已经存在的外置应用
				
				List<M3NavBarPo> mergedNavBars = new ArrayList<M3NavBarPo>();
				
				for(M3NavBarPo parentNavBar : allParentAccountPoList){
					// While the account still inherits, the id the client sends is an ancestor
					// row's id, so the match is on that id; the matching row is rebuilt from the
					// supplied values, with each unsupplied value taken from the parent row.
					if(parentNavBar.getId() == id){
						
						//此为单位覆盖父级单位后的覆盖对象
						id = Long.valueOf(UUID.randomUUID().getLeastSignificantBits());
						long createDate = new Date().getTime();
						// The id and date set here do not survive:
						// saveAndGetCopyNavBarFromParentAccount later gives every row a new random
						// id and copies createDate from this object.
						M3NavBarPo po = new M3NavBarPo();
						po.setId(id);
						
						// name uses "" to mean not supplied, the other strings use null and
						// visible uses -1, matching the defaults read at the top.
						String appname = !"".equals(name) ? name : parentNavBar.getName();
						po.setName(appname);
						
						// customLevel always comes from the parent row; the supplied customLevel
						// is used only when adding.
						po.setCustomLevel(parentNavBar.getCustomLevel());
						
						String thisChTitle = chTitle != null ? chTitle : parentNavBar.getChTitle();
						po.setChTitle(thisChTitle);
						
						String thisEnTitle = enTitle != null ? enTitle : parentNavBar.getEnTitle();
						po.setEnTitle(thisEnTitle);
						String thisNormalImage = normalImage != null ? normalImage : parentNavBar.getNormalImage();
						po.setNormalImage(thisNormalImage);
						String thisSelectedImage = selectedImage != null ? selectedImage : parentNavBar.getSelectedImage();
						po.setSelectedImage(thisSelectedImage);
						
						String thisAppId = appId != null ? appId : parentNavBar.getAppId();
						po.setAppId(thisAppId);
						
						int thisVisible = visible != -1 ? visible : parentNavBar.getVisible();
						po.setVisible(thisVisible);
						
						// appType is set only when supplied; otherwise the merged row carries the
						// parent's appType.
						if(appType != -1){
							po.setAppType(appType);
						}else{
							po.setAppType(parentNavBar.getAppType());
						}
						po.setCreateDate(createDate);
						po.setAccountId(accountId);
						
						
						String thisLinkAddressName = linkAddressName != null ? linkAddressName : parentNavBar.getLinkAddressName();
						po.setLinkAddressName(thisLinkAddressName);
						
						
						String thisBizMenuId = bizMenuId != null ? bizMenuId : parentNavBar.getExt1();
						po.setExt1(thisBizMenuId);
						
						
						String thisAppUniqueId = appUniqueId != null ? appUniqueId : parentNavBar.getExt2();
						po.setExt2(thisAppUniqueId);
						
						
						String thisThirdRegisterId = thirdRegisterId != null ? thirdRegisterId : parentNavBar.getExt3();
						po.setExt3(thisThirdRegisterId);
						
						mergedNavBars.add(po);
						
						// Skipping the add below makes the merged row replace the parent row, so
						// the list is not given a duplicate.
						continue;
					}
					
					//不在覆盖范围的数据不作任何处理，直接封装到临时变量中
					mergedNavBars.add(parentNavBar);
				}
				
				//存储父单位覆盖后的数据
				this.saveAndGetCopyNavBarFromParentAccount(accountId, mergedNavBars, null);
				
			}else{
				//保存时，先覆盖父级单位的配置
				this.saveAndGetCopyNavBarFromParentAccount(accountId, allParentAccountPoList, null);
				
				//单独添加
				id = Long.valueOf(UUID.randomUUID().getLeastSignificantBits());
				// The inherited rows were copied just above, before this new row is saved, so the
				// account ends up with the full inherited set plus the new entry; saving only the
				// new row would leave the account owning that single row and no longer inheriting
				// the rest.
				long createDate = new Date().getTime();
				M3NavBarPo po = new M3NavBarPo();
				po.setId(id);
				po.setName(name);
				po.setCustomLevel(customLevel);
				po.setChTitle(chTitle);
				po.setEnTitle(enTitle);
				po.setNormalImage(normalImage);
				po.setSelectedImage(selectedImage);
				po.setAppId(appId);
				po.setVisible(visible);
				if(appType != -1){
					po.setAppType(appType);
				}
				po.setCreateDate(createDate);
				po.setAccountId(accountId);
				po.setLinkAddressName(linkAddressName);
				po.setExt1(bizMenuId);
				po.setExt2(appUniqueId);
				po.setExt3(thirdRegisterId);
				
				m3NavBarDao.saveNavBar(po);
				if(m3AppInfo != null){
					m3AppInfoManager.saveAppInfo(m3AppInfo);
				}
			}
			
			
		}
	}

	/**
	 * Deletes one entry for the current user's account, with group admins mapped to -1. An account
	 * that owns rows has the row deleted directly; an inheriting account instead gets a copy of
	 * every inherited row except the chosen one, and the ancestor's rows stay unchanged.
	 */
	@Override
	public void deleteNavBar(long navBarId) throws BusinessException {
		long accountId = this.getUserAccountId(AppContext.getCurrentUser());
		
		List<M3NavBarPo> thisAccountNavBarData = m3NavBarDao.getAllNavBarByAccountId(accountId);
		
		if(thisAccountNavBarData != null && thisAccountNavBarData.size() != 0){
			//此单位有自己的自定义导航栏数据
			
			m3NavBarDao.deleteNavBarById(navBarId);
			
		}else{
			//此单位无自己的自定义导航栏数据
			
			//1、找到此数据
			M3NavBarPo toDeleteNavBar = m3NavBarDao.getNavBarById(navBarId);
			String toDeleteNavBarAppUniqueId = toDeleteNavBar.getExt2();
			
			
			//2、覆盖父单位的数据
			
			//返回父单位的所有自定义导航栏数据
			Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, new FlipInfo());
			
			@SuppressWarnings("unchecked")
			List<M3NavBarPo> allParentAccountPoList = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
			
			//3、删除不要的数据
			List<M3NavBarPo> keptNavBars = new ArrayList<M3NavBarPo>();
			// The match is on row id only, so navBarId must be the id of an inherited row as shown
			// to the client; the sort string is not changed by either branch.
			for(M3NavBarPo parentPoItem : allParentAccountPoList){
				String parentPoItemAppUniqueId = parentPoItem.getExt2();
				
				if(parentPoItem.getId() == navBarId){
					//找到了要删除的数据，直接跳过当前循环
					continue;
				}
				
				//不在覆盖范围的数据不作任何处理，直接封装到临时变量中
				keptNavBars.add(parentPoItem);
			}
			
			//4、存储父单位覆盖后的数据
			this.saveAndGetCopyNavBarFromParentAccount(accountId, keptNavBars, null);
			
			
		}
	}

	/* (non-Javadoc)
     * @see com.rentedex.apps.m3.navbar.manager.M3NavBarManager#getFilpNavBar(com.rentedex.ctp.util.FlipInfo, java.util.Map)
     * 后台设置翻页下导航栏数据
     */
	@AjaxAccess
	@Override
	public FlipInfo getFilpNavBar(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		// Builds the admin's paged list for the current user's account: the account's own rows and
		// attributes, or, when the paged query is empty, the nearest ancestor's rows and
		// attributes tagged with from "parent" so the client can tell they are inherited.
		long accountId = this.getUserAccountId(AppContext.getCurrentUser());
		List<M3NavBarFilpVo> voList = new ArrayList<M3NavBarFilpVo>();
		
		String from = M3NavBarEnum.NavBarDataFrom.self.name();
		
		List<M3NavBarPo> poList = m3NavBarDao.getFlipNavBar(accountId, flipInfo);
		
		List<M3NavBarAttrPo> attrs;
		
		// The same flipInfo is passed on for the ancestor query, so paging applies to whichever
		// account actually supplies the rows.
		if(poList == null || poList.size() == 0){
			Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, flipInfo);
			
			
			poList = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
			attrs = (List<M3NavBarAttrPo>)parentAccountNavBarParams.get("attrs");
			
			from = M3NavBarEnum.NavBarDataFrom.parent.name();
		}else{
			attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
		}
		
		
		// The full app mapping serves both the enabled check, which reports false only for an
		// entry whose enabled value is 0, and the display-name lookup below.
		Map<String, M3AppInfo> allAppMapping = this.getAllAppMapping();
		
		//获取管理员设置的原生应用
		Map<String, M3AppInfo> specialAppInfoMapping = this.getSpecialAppInfo4NavBarMapping(AppContext.currentAccountId());
		
		// Sort keys are appIds, with "_" plus ext1 appended for appId 43 or 66; the values are
		// sort numbers, written as comma-separated "key|number" pairs as
		// updateSortNumByAccountIdAndDeleteKey shows.
		Map<String, Object> snTemp = M3NavBarUtils.getSortNumMap(attrs);
		
		for(Iterator<M3NavBarPo> iterator = poList.iterator(); iterator.hasNext(); ){
			// Each row is handled inside its own try, so a row that fails is logged and the loop
			// goes on to the next row.
			try {
				M3NavBarPo po = iterator.next();
				String appId = po.getAppId();
				// appKey keeps the raw appId for the name lookup, while appId itself may gain a
				// suffix for the sort lookup; for example appId "43" with ext1 "900" is looked up
				// as sort key "43_900".
				String appKey = appId + "";
				
				String appName = po.getName();
				//增加排序时，传递给前台的应用appId 需要与数据库存储的appId格式一致
				if("43".equals(appId) || "66".equals(appId)){
		            //如果是外部应用，需要根据外部应用业务ID来排序
		            appId = appId + "_" + po.getExt1();
		            
		        }
				// enabled is only reported to the client; a disabled app or one without a plugin
				// is still listed.
				boolean enabled = synchroAppEnabled(po, allAppMapping) && synchroAppSystemPluginSwitchEnable(po);
				
				Long theSortNum = -1L;
				
				//判断此应用是否存在于排序数据中，如果不存在，则将其移除，防止后台排序时也会一并去查询出来
				if(!snTemp.containsKey(String.valueOf(appId))){
					// A row whose sort key is missing is deleted from the database during this
					// read. When the rows came from an ancestor or the -1 template, the delete
					// hits that account's row.
					m3NavBarDao.deleteNavBarById(po.getId());
					continue;
				}
				
				//获取排序序号
				theSortNum = ParamUtil.getLong(snTemp, String.valueOf(appId));
				
				
	            //处理管理员设置原生应用的逻辑
	            long specialAppId = -1L;
	            // specialAppId is the id of the admin-set app with the same appId. Failing that, a
	            // group admin gets appId 62, 56 or 58 back as the number itself, and every other
	            // case gets -1.
	            if(!specialAppInfoMapping.isEmpty() && specialAppInfoMapping.containsKey(po.getAppId())){
	            	specialAppId = specialAppInfoMapping.get(po.getAppId()).getId();
	            }else{
	                if(AppContext.isGroupAdmin()){
	                    //无管理员设置的原生应用应该是集团管理员数据
	                    if("62".equals(po.getAppId())){
	                        specialAppId = Long.parseLong("62");
	                    }else if("56".equals(po.getAppId())){
	                        specialAppId = Long.parseLong("56");
	                    }else if("58".equals(po.getAppId())){
	                        specialAppId = Long.parseLong("58");
	                    }
	                }
	            }
	            
	            //按照appId及应用唯一id来确定应用名称
				String appUniqueId = po.getExt2();
				// The name lookup key becomes appId plus "_" plus ext2 when ext2 is set; for
				// example "66" with ext2 "123" is looked up as "66_123", and the stored row name
				// is kept when no entry matches.
				if(appUniqueId != null && !"".equals(appUniqueId)){
					appKey = appKey + "_" + appUniqueId;
				}
				if(allAppMapping.containsKey(appKey)){
					appName = allAppMapping.get(appKey).getAppName();
				}
					
				M3NavBarFilpVo vo = M3NavBarUtils.getFilpVo(po, theSortNum, from, specialAppId, appName);
				vo.setEnabled(enabled);
				
				voList.add(vo);
            } catch (Exception e) {
                //容错处理
                log.error("后台设置下导航栏app数据和下导航排序号数据出现不匹配的情况", e);
            }
		}
		
		// The FlipInfo that went to the DAO query is returned with its data replaced by the view
		// objects.
		flipInfo.setData(voList);

		return flipInfo;
	}

	/**
	 * Collects the apps an admin can pick: one single-entry map for each editable app type, keyed
	 * by the type key, followed by one entry for mobile portals. Apps already in the sort map are
	 * left out, except the one being edited, so the same app cannot be added twice. A
	 * BusinessException is logged and whatever was collected so far is returned.
	 */
	@Override
	public LinkedList<Map<String, List<M3NavBarAppVo>>> getAppList(boolean isEdit, String toEditedAppId) throws BusinessException {
		
		LinkedList<Map<String, List<M3NavBarAppVo>>> result = new LinkedList<Map<String, List<M3NavBarAppVo>>>();
		
		try {
			
			
			//获取所有应用列表的应用集合
			Map<String, M3AppList> appListMap = this.m3AppInfoManager.getAppInfoListByAll(false);
			//获取所有移动门户数据
			List<PortalSet> v5PortalSetList = getPortalApi().getPortalSetsByAccountId(AppContext.currentAccountId());
			
			//获取不需要配置的下导航中应用
			Map<String, Object> notConfigNavBarMap = M3NavBarUtils.getNotConfigNavBarMap();
			
			//直接获取当前单位下自定义下导航链表基础数据，以此过滤
			//并且获取排序序号
			M3NavBarAttrPo navbarAttr = this.getNavBarAttr(AppContext.getCurrentUser());
			// The effective attribute row, which may be an ancestor's copy, is wrapped in a list
			// only because getSortNumMap takes a list.
			List<M3NavBarAttrPo> navbarAttrs = new ArrayList<M3NavBarAttrPo>();
			navbarAttrs.add(navbarAttr);
			// App types are merged before portals, so the portal group always comes last in the
			// linked list.
			Map<String, Object> sortNumMap = M3NavBarUtils.getSortNumMap(navbarAttrs);
			//将非门户类移动应用数据合并入应用列表中
			this.mergeAppListByAppInfoList(result, appListMap, sortNumMap, isEdit, toEditedAppId, notConfigNavBarMap);
			//将v5门户数据合并入应用列表中
			this.mergeAppListByV5PortSetList(result, v5PortalSetList, sortNumMap, isEdit, toEditedAppId);
		} catch (BusinessException e) {
			log.error("获取所有应用出错", e);
		}
		
		return result;
	}

	/**
	 * Builds the bar for the mobile client: picks the rows and attributes, then drops every row
	 * the user may not see and returns the first attribute row's styling together with the view
	 * objects.
	 */
	@Override
	public Map<String, Object> getViewNavBar(User user) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		
		List<M3NavBarViewVo> navbarList = new ArrayList<M3NavBarViewVo>();
		
		//此处单位id为当前用户的登录单位
		long accountId = user.getLoginAccount();
		
		// The configured m3.version value is passed to getViewVo for each entry.
		String version = SystemProperties.getInstance().getProperty("m3.version");
		
		List<M3NavBarPo> nbpo = new ArrayList<M3NavBarPo>();
		List<M3NavBarAttrPo> attrPoList = new ArrayList<M3NavBarAttrPo>();
		
		// 后台设置下导航栏时提供配置单位管理员的选项
		String accountAdminSettingPermission =  this.getAccountAdminSettingPermission();
		// Only the exact string "false" forces every account onto template -1; any other value,
		// including the "true" that getAccountAdminSettingPermission creates by default, lets
		// accounts use their own or inherited rows.
		if("false".equals(accountAdminSettingPermission)){
	      //false:无权限，所有单位都只使用默认模板设置
	       nbpo = m3NavBarDao.getViewNavBar(-1);
	       attrPoList = m3NavBarAttrDao.getNavBarAttrByAccountId(-1);
	    }else{
	      //true:有权限，各单位可以自行设置
	      nbpo = m3NavBarDao.getViewNavBar(accountId);
	      
	      if(nbpo == null || nbpo.size() == 0){
	          //返回父单位的所有自定义导航栏数据
	          Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, null);
	          
	          nbpo = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
	          //由于在生成时已经同步了上级单位/默认模板下所有属性信息,此处可以直接查询取值
	          attrPoList = (List<M3NavBarAttrPo>)parentAccountNavBarParams.get("attrs");
	      }else{
	          attrPoList = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
	      }
	    }
		
		//获取App权限
		List<AppInfoVO> userAppList = m3UserAppListManager.getAppList(user);
		//获取门户权限
		List<PortalSet> userPortalList = getPortalApi().getPortalSets(user, "mobile");
		
		//直接获取当前单位下自定义下导航链表基础数据，以此过滤
		//并且获取排序序号
		Map<String, Object> snTemp = M3NavBarUtils.getSortNumMap(attrPoList);
		
		//将用户应用权限封装
		Map<String, AppInfoVOExtend> userAppMapping = M3NavBarUtils.getAppMappingByUserApp(userAppList);
		
		//将用户门户权限封装
		Map<String, PortalSet> userPortalMapping = M3NavBarUtils.getPortalMappingByUserPortal(userPortalList);
		
		//获取所有不可用的应用
		Map<String, M3AppInfo> disabledAppMapping = this.getDisabledAppMapping();
		
		for(Iterator<M3NavBarPo> iterator = nbpo.iterator(); iterator.hasNext(); ){
			M3NavBarPo po = iterator.next();
			String appId = po.getAppId();
			
			// Here the sort key is the stored appId as it is, without the suffix that the admin
			// list adds for 43 and 66.
			int theSortNum = ParamUtil.getInt(snTemp, String.valueOf(appId));
			
			//过滤权限
			AppInfoVOExtend infoItem = null;
			
			//此逻辑为权限过滤使用
			//1、权限map中存在应该app，并且此App包含创建按钮图标
			//2、或者为移动门户并且存在于权限中
			//3、或者是其他系统移动应用
			//以下数据不显示:1、套系统插件，当前单位未添加或者被禁用  2、自定义移动门户，当前单位没有权限  3、门户应用，当前单位没有设置门户信息
			if(userAppMapping.containsKey(appId)){
				// A row with a matching right is hidden when the right has isShow "0" or hasPlugin
				// 0. A row without a right is kept only if its appType is 96511, the type
				// covertV5Portal gives portals, or isPrepareNavBarApp accepts the appId.
				infoItem = userAppMapping.get(appId);
				if(infoItem != null){
					String isShow = infoItem.getIsShow();
					
					int hasPlugin = infoItem.getHasPlugin();
					
					if("0".equals(isShow) || hasPlugin == 0){
						//此应用不显示于菜单
						continue;
					}
				}
			}else if(!(96511L == po.getAppType()) && !M3NavBarUtils.isPrepareNavBarApp(appId)){
				continue;
			}
			
			// An appId containing "_" needs a user right; for the prefixes 43 and 66 a set ext1
			// must also equal the right's bizMenuId. For example "43_900" with ext1 "900" against
			// a right with bizMenuId "901" is skipped.
			if(appId.indexOf("_") != -1){
				//由于此类应用包含业务ID
				
				if(infoItem == null){
					//没有找到应该存在应该权限对象，则直接为当前单位禁用应用
					continue;
				}
				
				String specialAppId = appId.split("_")[0];
				if("43".equals(specialAppId) || "66".equals(specialAppId)){
					//此类具备第三方注册id
					String bizMenuId = po.getExt1();
					
					if(bizMenuId != null && !bizMenuId.equals(infoItem.getBizMenuId())){
						//第三方注册id不匹配，则不显示
						continue;
					}
				}
			}
			
			//visible 1：显示，0：不显示
			if(po.getVisible() != 0 && this.synchroAppEnabled(po, disabledAppMapping) && this.synchroAppSystemPluginSwitchEnable(po)){
				// Rows that pass visibility, the disabled list and the plugin check are still
				// dropped when they are portal rows (appType 96511) and the user has no right to
				// that portal id.
				if(96511L == po.getAppType() && !userPortalMapping.containsKey(appId)){
					//没有权限，则不显示于菜单中
					continue;
				}
				
				//应用有唯一id时需要校验应用查看权限
				String appKey = po.getExt2();
				// The ext2 strings "undefined" and "null" count as absent. Any other value is
				// parsed as a long for the view check, and a non-numeric one throws
				// NumberFormatException out of the whole call, since there is no try here.
				if("undefined".equals(appKey) || "null".equals(appKey) || appKey == null){
					//为空时不需要进行校验
				}else if(!m3AppInfoManager.checkUserAppViewAuth(Long.parseLong(appKey),user)){
					continue;
				}
				
				M3NavBarViewVo viewVo = M3NavBarUtils.getViewVo(po, theSortNum, version, infoItem);
				
				navbarList.add(viewVo);
			}
			
		}
		
		Map<String, Object> navBarAttribute = new HashMap<String, Object>();
		
		// Only the first attribute row styles the bar; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		M3NavBarAttrPo attrPo = attrPoList.get(0);
	 	
	 	navBarAttribute.put("titleColor", attrPo.getTitleColor());
	 	navBarAttribute.put("titleSelectedColor", attrPo.getTitleSelectedColor());
	 	navBarAttribute.put("titleFontName", attrPo.getTitleFontName());
	 	navBarAttribute.put("titleFontSize", attrPo.getTitleFontSize());
	 	navBarAttribute.put("bgColor", attrPo.getBgColor());
	 	navBarAttribute.put("bgImg", attrPo.getBgImg());
		
	 	result.put("navBarAttribute", navBarAttribute);
		result.put("navBarList", navbarList);
		return result;
	}

	/**
	 * Replaces the account's attribute row: all existing rows for the account are deleted, then
	 * one new row with a random id is saved, so at most one remains. Missing values fall back to
	 * the defaults, for example a missing titleFontSize gives 12, and a missing sortNum is stored
	 * as null.
	 */
	@Override
	public void saveOrUpdateNavBarAttr(User user, Map<String, Object> params) throws BusinessException {
		long accountId = getUserAccountId(user);
		
		String sortNum = ParamUtil.getString(params, "sortNum", null);
		String titleColor = ParamUtil.getString(params, "titleColor", DEFAULT_TITLE_CORLOR);
		String titleSelectedColor = ParamUtil.getString(params, "titleSelectedColor", DEFAULT_TITLE_SELECTED_COLOR);
		String titleFontName = ParamUtil.getString(params, "titleFontName", "");
		int titleFontSize = ParamUtil.getInt(params, "titleFontSize", DEFAULT_TITLE_FONT_SIZE);
		String bgColor = ParamUtil.getString(params, "bgColor", DEFAULT_BG_COLOR);
		String bgImg = ParamUtil.getString(params, "bgImg", "");
		
		m3NavBarAttrDao.deleteNavBarAttrDataByAccountId(accountId);
		M3NavBarAttrPo attrPo = new M3NavBarAttrPo();
		
		attrPo.setSortNum(sortNum);
		attrPo.setTitleColor(titleColor);
		attrPo.setTitleSelectedColor(titleSelectedColor);
		attrPo.setTitleFontName(titleFontName);
		attrPo.setTitleFontSize(titleFontSize);
		attrPo.setBgColor(bgColor);
		attrPo.setBgImg(bgImg);
		attrPo.setAccountId(accountId);
		attrPo.setId(UUID.randomUUID().getLeastSignificantBits());
		
		m3NavBarAttrDao.saveNavBarAttr(attrPo);
	}

	@Override
	public M3NavBarAttrPo getNavBarAttr(User user) throws BusinessException {
		// Finds the account's attributes, or else those of the first ancestor in
		// getAllParentAccount order that has any, or else template -1. The result is always an
		// unsaved copy with this account's id and a new random id. Any exception, such as an empty
		// list at get(0), is logged and a blank M3NavBarAttrPo is returned.
		long currentAccountId = getUserAccountId(user);
		//1、查看单位自定义数据
		//2、如果为无,返回上级单位数据
		//3、无返回单位，返回设定的所有基本数据
		M3NavBarAttrPo result = new M3NavBarAttrPo();
		
		try {
			List<M3NavBarAttrPo> attrs = this.m3NavBarAttrDao.getNavBarAttrByAccountId(currentAccountId);
			
			if(attrs == null || attrs.size() == 0){
				
				List<V3xOrgAccount> allAccount = this.orgManager.getAllParentAccount(currentAccountId);
				
				// The parent chain includes the current account itself, which is skipped below, so
				// fewer than two entries means there is no ancestor and the template is read
				// directly.
				if(allAccount.size() >= 2){
					//需要判断至少有两层父级单位
					
					//由于全路径数据为详细到下级单位，所以需要将上级单位依次进行循环
					for(V3xOrgAccount account : allAccount){
						long accountId = account.getId();
						
						// Group accounts store their settings under -1, so their real id is
						// swapped for -1 before the lookup.
						if(account.isGroup()){
							accountId = -1L;
						}
						
						if(accountId == currentAccountId){
							//如果为当前单位，跳过此次循环
							continue;
						}
						
						attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
						
						//如果当前单位的上级单位有数据，则直接跳出循环
						if(attrs != null && attrs.size() != 0){
							break;
						}
					}
					
				}else{
					attrs = this.m3NavBarAttrDao.getNavBarAttrByAccountId(-1L);
				}
				
			}
			
			if(attrs != null){
				// The copy is made even when the attributes are the account's own, so callers
				// never get the stored row object itself.
				result = this.getNavBarAttrFromParentAccount(currentAccountId, attrs.get(0));
			}
		} catch (Exception e) {
			log.error("获取导航栏参数失败", e);
		}
		
		return result;
	}
	
	/**
	 * 从数据库中获取所有不可用的信息
	 * @return
	 * @throws BusinessException 
	 */
	private Map<String, M3AppInfo> getDisabledAppMapping() throws BusinessException{
		// Returns an empty map, never null, when nothing is disabled, so the null shortcut in
		// synchroAppEnabled does not fire for results from here.
		List<M3AppInfo> disableAppList = m3AppInfoManager.getDisabledAppListByAll();
		
		Map<String, M3AppInfo> disabledAppMapping = new HashMap<String, M3AppInfo>();
		if(disableAppList != null && disableAppList.size() != 0){
			//具备禁用应用信息
			
			//将其进行转换成map结构，方便进行页面过滤处理
			disabledAppMapping = M3NavBarUtils.getAppMapping(disableAppList);
		}
		
		return disabledAppMapping;
	}
	
	
	/**
	 * 获取所有特殊属性应用
	 * @return
	 */
	private Map<String, M3AppInfo> getSpecialAppInfo4NavBarMapping(long accountId){
	    // Keys are String forms of each admin-set app's appId; if two entries share an appId, the
	    // later one wins.
	    Map<String, M3AppInfo> specialAppInfoMapping = new HashMap<String, M3AppInfo>();
	    //获取管理员设置应用
	    List<M3AppInfo> specialAppInfoList = m3AppInfoManager.getSpecialAppInfo4NavBarByAccount(accountId);
	    if(specialAppInfoList != null && specialAppInfoList.size() != 0){
	        //具备特殊属性应用信息
	        for (M3AppInfo specialAppInfo : specialAppInfoList) {
	            String specialKey = String.valueOf(specialAppInfo.getAppId());
	            specialAppInfoMapping.put(specialKey, specialAppInfo);
	        }
	        
	    }
	    return specialAppInfoMapping;
	}
	
	/**
	 * 获取所有应用的map映射关系
	 * @return
	 * @throws BusinessException 
	 */
	private Map<String, M3AppInfo> getAllAppMapping() throws BusinessException{
		// Merges the app mappings of all types into one map; when two types yield the same key,
		// the type read later wins.
		Map<String, M3AppInfo> appInfoMapping = new HashMap<String, M3AppInfo>();
		
		Map<String, M3AppList> appListMap = this.m3AppInfoManager.getAppInfoListByAll(false);
		
		for(Map.Entry<String, M3AppList> entry : appListMap.entrySet()){
			M3AppList oneTypeAppListObj = entry.getValue();
			
			List<M3AppInfo> thisTypeAppList = oneTypeAppListObj.getAppList();
			
			if(thisTypeAppList != null && !thisTypeAppList.isEmpty()){
				Map<String, M3AppInfo> thisTypeAppMapping = M3NavBarUtils.getAppMapping(thisTypeAppList);
				
				appInfoMapping.putAll(thisTypeAppMapping);
			}
		}
		
		return appInfoMapping;
	}
		
	/**
	 * Group admins act on id -1, the same id used for group accounts and the default template
	 * throughout this class.
	 */
	private long getUserAccountId(User user){
		long accountId = user.getAccountId();
		if(user.isGroupAdmin()){
			accountId = -1;
		}
		return accountId;
	}
	
	/**
	 * 获取当前单位所有父级单位数据，层层最终至默认数据
	 * @param currentAccountId
 	 * @param flipInfo
	 * @return
	 */
	private Map<String, Object> getNavBarParamsByParentAccount(long currentAccountId, FlipInfo flipInfo){
		// Walks the parent chain in the order getAllParentAccount returns it, skipping the current
		// account and using -1 for group accounts. It stops at the first account with rows, and
		// both lists are taken from that same account. If none has rows, the lists from the last
		// account tried are returned; on a BusinessException they stay as they were at that point,
		// starting out empty. The map keys are "navBarPos" and "attrs".
		Map<String, Object> result = new HashMap<String, Object>();
		
		List<M3NavBarPo> navBarPos = new ArrayList<M3NavBarPo>();
		
		List<M3NavBarAttrPo> attrs = new ArrayList<M3NavBarAttrPo>();
		try {
			List<V3xOrgAccount> allAccount = this.orgManager.getAllParentAccount(currentAccountId);
			
			if(allAccount.size() >= 2){
				//需要判断至少有两层父级单位
				
				//由于全路径数据为详细到下级单位，所以需要将上级单位依次进行循环
				for(V3xOrgAccount account : allAccount){
					long accountId = account.getId();
					
					if(account.isGroup()){
						accountId = -1L;
					}
					
					if(accountId == currentAccountId){
						//如果为当前单位，跳过此次循环
						continue;
					}
					
					navBarPos = this.getNavBarPo(accountId, flipInfo);
					
					attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
					
					//只要有数据，直接返回即可
					if(navBarPos != null && navBarPos.size() != 0){
						break;
					}
				}
				
			}else{
				navBarPos = this.getNavBarPo(-1L, flipInfo);
				
				attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(-1l);
			}
			
		} catch (BusinessException e) {
			log.error("获取所有父级单位错误", e);
		}
		
		
		result.put("navBarPos", navBarPos);

		result.put("attrs", attrs);
		
		return result;
	}
	
	/**
	 * 获取po数据的方法
	 * @param accountId
	 * @param flipInfo
 	 * @return List<M3NavBarPo>
	 */
	private List<M3NavBarPo> getNavBarPo(long accountId, FlipInfo flipInfo){
		// The flipInfo argument chooses the query: non-null gives the paged admin query, which
		// includes hidden rows, and null gives the client query, which filters to rows meant for
		// display.
		List<M3NavBarPo> result;
		
		//根据flipInfo是否为null来确定获取的是列表数据还是翻页数据
		if(flipInfo != null){
			//获取翻页数据（此方法无差别）
			result = m3NavBarDao.getFlipNavBar(accountId, flipInfo);
		}else{
			//获取列表数据(此方法过滤了可显示的，在后台设置中不需要被过滤)
			result = m3NavBarDao.getViewNavBar(accountId);
		}
		
		
		return result;
	}
	
	/**
	 * 以未配置父级单位配置的下导航栏数据为准来获得数据，所有数据会被存在本级单位中
	 * @param accountId
	 * @param systemList
	 * @param newParams
 	 * @return List<M3NavBarPo>
	 */
	private List<M3NavBarPo> saveAndGetCopyNavBarFromParentAccount(long accountId, List<M3NavBarPo> systemList, Map<String, Object> newParams){
		// Copies each row into the target account with a new random id, keeping createDate and
		// every other field shown. When newParams holds the source row's id as a String key, its
		// Integer value replaces visible; for example {"123": 0} hides the copy of row 123. All
		// copies are saved in one batch and returned.
		List<M3NavBarPo> copiedNavBars = new ArrayList<M3NavBarPo>();
		
		for(int i = 0; i < systemList.size(); i++){
			M3NavBarPo systemPo = systemList.get(i);
			
			M3NavBarPo copyPo = new M3NavBarPo();
			copyPo.setAccountId(accountId);
			copyPo.setId(UUID.randomUUID().getLeastSignificantBits());
			copyPo.setCreateDate(systemPo.getCreateDate());
			copyPo.setAppType(systemPo.getAppType());
			copyPo.setSelectedImage(systemPo.getSelectedImage());
			copyPo.setNormalImage(systemPo.getNormalImage());
			copyPo.setChTitle(systemPo.getChTitle());
			copyPo.setEnTitle(systemPo.getEnTitle());
			copyPo.setCustomLevel(systemPo.getCustomLevel());
			copyPo.setName(systemPo.getName());
			
			if(newParams != null){
				long systemPoId = systemPo.getId();
				if(newParams.containsKey(String.valueOf(systemPoId))){
					int visible = (Integer)newParams.get(String.valueOf(systemPoId));
					copyPo.setVisible(visible);
				}else{
					copyPo.setVisible(systemPo.getVisible());
				}
			}else{
				copyPo.setVisible(systemPo.getVisible());
			}
			
			
			copyPo.setAppId(systemPo.getAppId());
			
			
			copyPo.setLinkAddressName(systemPo.getLinkAddressName());
			copyPo.setExt1(systemPo.getExt1());
			copyPo.setExt2(systemPo.getExt2());
			copyPo.setExt3(systemPo.getExt3());
			copyPo.setExt4(systemPo.getExt4());
			
			
			copiedNavBars.add(copyPo);
		}
		
		//批量保存并返回保存后的单位数据
		m3NavBarDao.saveCopyNavBar4Account(copiedNavBars);
		
		return copiedNavBars;
	}
	
	/**
	 * Copies the styling and the sort string into a new object owned by accountId with a random
	 * id; nothing is saved here.
	 */
	private M3NavBarAttrPo getNavBarAttrFromParentAccount(long accountId, M3NavBarAttrPo systemAttr){
		M3NavBarAttrPo copyAttr = new M3NavBarAttrPo();
		
		copyAttr.setAccountId(accountId);
		copyAttr.setId(UUID.randomUUID().getLeastSignificantBits());
		copyAttr.setBgImg(systemAttr.getBgImg());
		copyAttr.setBgColor(systemAttr.getBgColor());
		copyAttr.setTitleFontSize(systemAttr.getTitleFontSize());
		copyAttr.setTitleFontName(systemAttr.getTitleFontName());
		copyAttr.setSortNum(systemAttr.getSortNum());
		copyAttr.setTitleColor(systemAttr.getTitleColor());
		copyAttr.setTitleSelectedColor(systemAttr.getTitleSelectedColor());
		
		return copyAttr;
	}
	
	/**
	 * Same copy as getNavBarAttrFromParentAccount, then saved, returning whatever saveNavBarAttr
	 * returns.
	 */
	private M3NavBarAttrPo saveAndGetNavBarAttrFromParentAccount(long accountId, M3NavBarAttrPo systemAttr){
		M3NavBarAttrPo copyAttr = this.getNavBarAttrFromParentAccount(accountId, systemAttr);
		
		return m3NavBarAttrDao.saveNavBarAttr(copyAttr);
	}
	
	
	
	/**
	 * M3AppInfo数据转换M3NavBarAppVo
	 * @param m3AppInfo
	 * @return
	 */
	private M3NavBarAppVo convertM3AppInfo(M3AppInfo m3AppInfo){
		// Turns an app into the picker's view object. appUniqueId is the app's own id, bizMenuId
		// is ext1 only for appId 43 or 66, and thirdRegisterId is ext1 only for appType "third";
		// these come back through saveOrUpdateNavBar and are stored in ext2, ext1 and ext3.
		M3NavBarAppVo result = new M3NavBarAppVo();
		
		result.setAppName(m3AppInfo.getAppName());
		result.setAppId(String.valueOf(m3AppInfo.getAppId()));
		result.setCustomLevel(M3NavBarEnum.CustomLevelEnum.WEAK.key());
		result.setAppType(m3AppInfo.getAppTypeId());
		result.setAppViewName(m3AppInfo.getAppViewName());
		result.setAppUniqueId(String.valueOf(m3AppInfo.getId()));
		
		
		if((String.valueOf(m3AppInfo.getAppId())).equals("43") || String.valueOf(m3AppInfo.getAppId()).equals("66")){
			result.setBizMenuId(m3AppInfo.getExt1());
		}
		
		if("third".equals(m3AppInfo.getAppType())){
			//优秀第三方应用id放在ext1字段
			result.setThirdRegisterId(m3AppInfo.getExt1());
		}
		
		result.setM3AppInfo(m3AppInfo);
		
		return result;		
	}
	
	/**
	 * The display name is the portal name resolved through ResourceUtil, while appViewName keeps
	 * the raw portal name; appId is the portal id and appType 96511 lets getViewNavBar recognise
	 * the row as a portal.
	 */
	private M3NavBarAppVo covertV5Portal(PortalSet portal){
		M3NavBarAppVo result = new M3NavBarAppVo();
		
		String appName = ResourceUtil.getString(portal.getPortalName());
		
		result.setAppName(appName);
		
		String portalId = String.valueOf(portal.getId());
		
		result.setAppId(portalId);
		
		result.setCustomLevel(M3NavBarEnum.CustomLevelEnum.WEAK.key());
		
		result.setAppType(96511L);
		result.setAppViewName(portal.getPortalName());
		return result;
	}
	
	/**
	 * 同步应用禁用信息至导航栏中
	 * true:可用
	 * false:不可用
	 * @param po
	 * @param disabledAppMapping
 	 * @return boolean
	 */
	private boolean synchroAppEnabled(M3NavBarPo po, Map<String, M3AppInfo> disabledAppMapping){
		
		// A null mapping means nothing is disabled. Otherwise the lookup key is the plain appId
		// when ext1 is set, appId plus "_" plus ext2 when only ext2 is set, and the plain appId
		// otherwise; for example "66" with ext1 null and ext2 "123" is looked up as "66_123". Only
		// a found entry with enabled 0 returns false.
		if(disabledAppMapping == null){
			//当所有禁用应用查询结果为空时，则直接返回可用
			return true;
		}
		
		String appId = po.getAppId();
		String appUniqueId = po.getExt2();
		String bizMenuId = po.getExt1();
		
		String disabledAppKey = "";
		
		if(bizMenuId != null && !"".equals(bizMenuId)){
			disabledAppKey = appId;
		}else if(appUniqueId != null && !"".equals(appUniqueId)){
			disabledAppKey = appId + "_" + appUniqueId;
		}else{
			disabledAppKey = appId;
		}
		
		if(disabledAppMapping.containsKey(disabledAppKey)){
			M3AppInfo oneApp = disabledAppMapping.get(disabledAppKey);
			
			if(oneApp.getEnabled() == 0){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 判断导航栏应用对应的系统插件是否可用
	 * @param po
	 * @return
	 */
	private boolean synchroAppSystemPluginSwitchEnable(M3NavBarPo po){
		
		// Availability depends only on whether AppUtils reports a plugin for the row's appId.
		return AppUtils.hasAppPlugin(po.getAppId());
	}
	
	/**
	 * When authAccountMap is non-empty and lacks a row's account, that row is deleted and its
	 * appId is removed from that account's sort string; otherwise the row is updated with
	 * updateParams. A null or empty map updates every row.
	 */
	private void batchUpdateNavBarByUpdateParams( List<M3NavBarPo> toUpdateNavBarList, Map<String, Object> updateParams, Map<Long, V3xOrgAccount> authAccountMap){
		for(M3NavBarPo bizNavBar : toUpdateNavBarList){
			long navBarId = bizNavBar.getId();
			long accountId = bizNavBar.getAccountId();
			String appId = bizNavBar.getAppId();
			
			//修改前需要判断单位是否存在于权限中，如果不存在，则直接删除
			//此类数据不为空，才进行判断是否存在于权限中，如果为空，则所有单位都可以进行更新
			if(authAccountMap != null && !authAccountMap.isEmpty() && !authAccountMap.containsKey(accountId)){
				m3NavBarDao.deleteNavBarById(navBarId);
				
				//删除配置排序信息
				updateSortNumByAccountIdAndDeleteKey(accountId, appId);
				
			}else{
				m3NavBarDao.updateNavBarById(navBarId, updateParams);
			}
		}
	}
	
	/**
	 * Deletes each row and removes deleteKey from the sort string of each row's account, once for
	 * every row, since several accounts may hold copies.
	 */
	private void batchDeleteNavBarByDeleteKey(List<M3NavBarPo> toDeleteNavBarList, String deleteKey){
		for(M3NavBarPo toDelNavBar : toDeleteNavBarList){
			long navBarId = toDelNavBar.getId();
			long accountId = toDelNavBar.getAccountId();
			
			m3NavBarDao.deleteNavBarById(navBarId);
			
			//删除配置排序信息
			updateSortNumByAccountIdAndDeleteKey(accountId, deleteKey);
		}
	}
	
	/**
	 * Reads the account's first attribute row, removes deleteKey from its parsed sort map and
	 * writes the rest back as "key|number" pairs in the map's iteration order. For example {55:1,
	 * 43_900:2, 58:3} without "43_900" becomes "55|1,58|3" in some order. Map values must be
	 * Strings for the cast, and nothing is written when the key is absent.
	 */
	private void updateSortNumByAccountIdAndDeleteKey(long accountId, String deleteKey){
		
		List<M3NavBarAttrPo> attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
		if(attrs != null && attrs.size() > 0){
			long attrId = attrs.get(0).getId();
			
			Map<String, Object> snTemp = M3NavBarUtils.getSortNumMap(attrs);
			if(snTemp.containsKey(deleteKey)){
				
				snTemp.remove(deleteKey);
				
				StringBuilder newSortNumSb = new StringBuilder();
				for(Map.Entry<String, Object> entry : snTemp.entrySet()){
					String appId = entry.getKey();
					String num = (String)entry.getValue();
					
					newSortNumSb.append(appId).append("|").append(num).append(",");
				}
				
				String newSortNum = newSortNumSb.toString();
				//去掉末尾的逗号
				if(newSortNum.length() > 0){
					newSortNum = newSortNum.substring(0, newSortNum.length() - 1);
				}
				
				m3NavBarAttrDao.updateSortNum(attrId, newSortNum);
			}
		}
	}

	/**
	 * 将外部应用集合信息整合入应用集合链表中
	 * @param result
	 * @param appListMap
	 * @param sortNumMap
	 * @param isEdit
	 * @param toEditedAppId
	 * @param notConfigNavBarMap
	 */
	private void mergeAppListByAppInfoList(LinkedList<Map<String, List<M3NavBarAppVo>>> result, Map<String, M3AppList> appListMap, Map<String, Object> sortNumMap, boolean isEdit, String toEditedAppId, Map<String, Object> notConfigNavBarMap){
		// Adds one single-entry map per app type, in the map's iteration order. Types with edit
		// below 0 or no apps are skipped, but a kept type is added even when all its apps are
		// filtered out, giving an empty list. Apps need filterNoUseApp to pass, enabled equal to
		// 1, and an appId absent from notConfigNavBarMap.
		for(Map.Entry<String, M3AppList> entry : appListMap.entrySet()){
			Map<String, List<M3NavBarAppVo>> appMap = new HashMap<String, List<M3NavBarAppVo>>();
			
			M3AppList m3AppList = entry.getValue();
			
			//判读此类型可编辑性
			M3AppType m3AppType = m3AppList.getAppType();
			int edit = m3AppType.getEdit();
			
			if(edit < 0){
				continue;
			}
			
			List<M3AppInfo> appInfoList = m3AppList.getAppList();
			
			if(appInfoList == null || appInfoList.size() == 0){
				continue;
			}
			
			
			//M3AppInfo转换M3NavBarAppVo
			M3AppInfo m3AppInfo = null;
			
			List<M3NavBarAppVo> appListVo = new ArrayList<M3NavBarAppVo>();
			
			for(Iterator<M3AppInfo> iterator = appInfoList.iterator(); iterator.hasNext(); ){
				m3AppInfo = iterator.next();
				
				boolean filterNoUseApp = M3NavBarUtils.filterNoUseApp(m3AppInfo.getAppType(), m3AppInfo.getBundleName());
				int appEnabled = m3AppInfo.getEnabled();
				
				if(!filterNoUseApp || appEnabled != 1){
					continue;
				}
				
				String appId = String.valueOf(m3AppInfo.getAppId());
				
				if(notConfigNavBarMap.containsKey(appId)){
					//根据配置判断此类型应用是否为不需配置的类型
					continue;
				}

                //增加排序时，传递给前台的应用appId 需要与数据库存储的appId格式一致
                if("43".equals(appId) || "66".equals(appId)){
                    //如果是外部应用，需要根据外部应用业务ID来排序
                    appId = appId + "_" + m3AppInfo.getExt1();
                }
				
				// The appId was just given the same "_"-plus-ext1 form the sort string uses for 43
				// and 66, so filterSetedApp can find apps that are already placed.
				if(!isEdit){
					//需要过滤以前选择过的应用
					boolean filter = M3NavBarUtils.filterSetedApp(appId, sortNumMap);
					if(!filter){
						continue;
					}
					
				}else{
					//当前编辑状态下本应用，需要显示，其余的需要进行单独过滤
					if(toEditedAppId != null && !appId.equals(toEditedAppId)){
						//自己的app不过滤，只过滤其他app
						boolean filter = M3NavBarUtils.filterSetedApp(appId, sortNumMap);
						if(!filter){
							continue;
						}
					}
					
				}
				
				
				//此应用为符合要求的移动导航栏应用
				M3NavBarAppVo appVo = this.convertM3AppInfo(m3AppInfo);
				appListVo.add(appVo);
			}
			
			appMap.put(entry.getKey(), appListVo);
			
			result.add(appMap);
		}
	}
	
	/**
	 * 将V5移动门户集合信息整合入应用集合链表中
	 * @param result
	 * @param v5PortalSetList
	 * @param sortNumMap
	 * @param isEdit
	 * @param toEditedAppId
	 */
	private void mergeAppListByV5PortSetList(LinkedList<Map<String, List<M3NavBarAppVo>>> result, List<PortalSet> v5PortalSetList, Map<String, Object> sortNumMap, boolean isEdit, String toEditedAppId){
		// Always adds exactly one portal entry under the localized label, even when it is empty. A
		// portal qualifies when it has type 1, or type 5 with mobilePortal 1, and also state not 0
		// and isdelete not 1; the duplicate check uses the portal id as the sort key.
		Map<String, List<M3NavBarAppVo>> appMap = new HashMap<String, List<M3NavBarAppVo>>();
		
		String sortKey = ResourceUtil.getString("m3.app.portal.label");
		
		List<M3NavBarAppVo> appListVo = new ArrayList<M3NavBarAppVo>();
		
		for(PortalSet portalSet : v5PortalSetList){
			String portalId = String.valueOf(portalSet.getId());
			
			//state : 0禁用
			//isdelete : 1已删除，0未删除
			if((portalSet.getPortalType() == 1 
					|| (portalSet.getPortalType() == 5 && portalSet.getMobilePortal() == 1)) 
					&& portalSet.getState() != 0 && portalSet.getIsdelete() != 1){
				
				//需要getPortalType==5并且mobilePortal==1才做是移动端portal
				
				if(!isEdit){
					//需要过滤以前选择过的应用
					boolean filter = M3NavBarUtils.filterSetedApp(portalId, sortNumMap);
					if(!filter){
						continue;
					}
					
				}else{
					//当前编辑状态下本应用，需要显示，其余的需要进行单独过滤
					if(toEditedAppId != null && !portalId.equals(toEditedAppId)){
						//自己的app不过滤，只过滤其他app
						boolean filter = M3NavBarUtils.filterSetedApp(portalId, sortNumMap);
						if(!filter){
							continue;
						}
					}
					
				}
				
				M3NavBarAppVo appVo = this.covertV5Portal(portalSet);
				appListVo.add(appVo);
			}
		}
		
		appMap.put(sortKey, appListVo);
		
		result.add(appMap);
	}

	@Override
	public void updateVisible(Map<String, Object> params, Map<String, Object> specialAppParam) throws BusinessException {
		try {
			
            // params maps row-id strings to Integer visible values. An account that owns rows
            // updates them one by one; an inheriting account copies the ancestor's rows with these
            // overrides applied and also saves a copy of that ancestor's first attribute row.
            // Every exception is logged and swallowed, so the caller cannot see a failure.
            long accountId = getUserAccountId(AppContext.getCurrentUser());
            
            List<M3NavBarPo> thisAccountNavBarData = m3NavBarDao.getAllNavBarByAccountId(accountId);
            
            if(thisAccountNavBarData != null && thisAccountNavBarData.size() != 0){
              //此单位有自己的自定义导航栏数据
              
                for(Map.Entry<String, Object> entry : params.entrySet()){
                  // A key that is not numeric, or a value that is not an Integer, throws; the
                  // outer catch then ends the whole update after any rows already changed.
                  long id = Long.parseLong(entry.getKey());
                  int visible = (Integer)entry.getValue();
                  
                  Map<String, Object> saveParams = new HashMap<String, Object>();
                  saveParams.put("visible", visible);
                  
                  m3NavBarDao.updateNavBarById(id, saveParams);
                }
                
            }else{
            	
              
              //此单位无自己的自定义导航栏数据
              
              //返回父单位的所有自定义导航栏数据
              Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, new FlipInfo());
              
              @SuppressWarnings("unchecked")
              List<M3NavBarPo> allParentAccountPoList = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
              
              @SuppressWarnings("unchecked")
              List<M3NavBarAttrPo> attrs = (List<M3NavBarAttrPo>)parentAccountNavBarParams.get("attrs");
              
              //保存时，先覆盖父级单位的配置
              this.saveAndGetCopyNavBarFromParentAccount(accountId, allParentAccountPoList, params);
              this.saveAndGetNavBarAttrFromParentAccount(accountId, attrs.get(0));
            }
			
			// specialAppParam is handled after visibility whichever branch ran; its value format
			// differs by role, Boolean for group admins and "boolean|appId" text otherwise.
			if(!specialAppParam.isEmpty()){
				//如果此时保存的是管理员设置的原生应用，需要执行迁移逻辑
				if(AppContext.isGroupAdmin()){
					// The list of account ids that own attribute rows goes to the migration call
					// so it can act on those accounts.
					List<Long> accountIdList = this.m3NavBarAttrDao.getAllAccountId4GroupAdmin();
					List<String> haveSettedAccountIdList = new ArrayList<String>();
					if(accountIdList != null && !accountIdList.isEmpty()){
						for(Long tempAccountId : accountIdList){
							haveSettedAccountIdList.add(String.valueOf(tempAccountId));
						}
					}
					for(Map.Entry<String, Object> entry : specialAppParam.entrySet()){
						long specialAppInfoId = Long.parseLong(entry.getKey());
						boolean isMigration = (Boolean)entry.getValue();
						String specialAppType = "";
						// Ids 56, 62 and 58 map to the type strings below; any other id passes "".
						if("56".equals(String.valueOf(specialAppInfoId))){
						    specialAppType = "nav_bar_my";
						}else if("62".equals(String.valueOf(specialAppInfoId))){
						    specialAppType = "nav_bar_addressbook";
						}else if("58".equals(String.valueOf(specialAppInfoId))){
						    specialAppType = "nav_bar_todo";
						}
						m3AppInfoManager.migrationApp(haveSettedAccountIdList, specialAppType, isMigration);
						
					}
				}else{
					for(Map.Entry<String, Object> entry : specialAppParam.entrySet()){
						long specialAppInfoId = Long.parseLong(entry.getKey());
						String value = (String)entry.getValue();
						// For example "true|56" gives isMigration true and appId "56"; a value
						// without "|" makes valueArr[1] throw, which the outer catch logs.
						String[] valueArr = value.split("\\|");
						boolean isMigration = Boolean.parseBoolean(valueArr[0]);
						String appId = valueArr[1];
						
						m3AppInfoManager.migrationApp(Long.valueOf(specialAppInfoId), appId, isMigration);					
					}
				}
			}
		} catch (Exception e) {
			log.error("更新下导航栏可见性报错", e);
		}
		
	}
	
	@Override
	public void updateSort4SpecialApp(Map<String, Object> specialAppParam) throws BusinessException {
	    
	    // Starts from the sort value of the last app of type 10001. Each non-migrated app of type
	    // nav_bar_todo, nav_bar_addressbook or nav_bar_my, or with appId 62, gets the next number
	    // after it; for example a start of 20 and two such apps gives 21 and 22. Every
	    // non-migrated app is saved, renumbered or not, and nothing happens when the type has no
	    // apps.
	    List<M3AppInfo> basicM3Apps = m3AppInfoManager.getAppInfoListByTypeId(10001L);
			if(basicM3Apps != null && basicM3Apps.size() > 0){
			    int maxBasicSort = basicM3Apps.get(basicM3Apps.size() - 1).getSort();
    			for(Map.Entry<String, Object> entry : specialAppParam.entrySet()){
    				long specialAppInfoId = Long.parseLong(entry.getKey());
    				String value = (String)entry.getValue();
    				String[] valueArr = value.split("\\|");
    				boolean isMigration = Boolean.parseBoolean(valueArr[0]);
    				M3AppInfo m3AppInfo = m3AppInfoManager.getAppInfoById(specialAppInfoId);
    				if(!isMigration){
    					//重新排序
    					if("nav_bar_todo".equals(m3AppInfo.getAppType()) || "nav_bar_addressbook".equals(m3AppInfo.getAppType()) ||  "nav_bar_my".equals(m3AppInfo.getAppType()) ||
    					        Long.valueOf("62").equals(m3AppInfo.getAppId())){
    						maxBasicSort = maxBasicSort + 1;
    						m3AppInfo.setSort(maxBasicSort);
    					}
    					m3AppInfoManager.updateAppInfo(m3AppInfo);
    				}
				}
		  }
	}

	@Override
	public void updateAccountAdminSettingPermission(String value) throws BusinessException {
		// Creates the setting with the given value when it does not exist yet, otherwise
		// overwrites it.
		ConfigItem configItem = configManager.getConfigItem("M3_NavBar_GroupAdmin_SettingPermission_Update_Category","M3_NavBar_GroupAdmin_SettingPermission_Update_Item");
		if(configItem == null){
			configManager.addConfigItem("M3_NavBar_GroupAdmin_SettingPermission_Update_Category", "M3_NavBar_GroupAdmin_SettingPermission_Update_Item", value);
			return;
		}
		configItem.setConfigValue(value);
		configManager.updateConfigItem(configItem);
	}

	@Override
	public String getAccountAdminSettingPermission() throws BusinessException {
		// A missing item or a null value stores "true" and returns it, so the default lets
		// accounts configure their own bar.
		ConfigItem configItem = configManager.getConfigItem("M3_NavBar_GroupAdmin_SettingPermission_Update_Category","M3_NavBar_GroupAdmin_SettingPermission_Update_Item");
		if(configItem == null || configItem.getConfigValue() == null){
			configManager.addConfigItem("M3_NavBar_GroupAdmin_SettingPermission_Update_Category", "M3_NavBar_GroupAdmin_SettingPermission_Update_Item","true");
			return "true";
		}else{
			return configItem.getConfigValue();
		}
	}
	
	@Override
	public Map<String,Map<String,String>> getMCImg(User user)throws BusinessException{
		// Returns normal and selected images for appIds 56, 62 and 58 from the account's own rows
		// or the inherited ones, with values passed through M3NavBarUtils. A later row with the
		// same appId replaces an earlier one in the result.
		long accountId = getUserAccountId(user);
		Map<String,Map<String,String>> result = new HashMap<String,Map<String,String>>();
		List<M3NavBarPo> nbpo = m3NavBarDao.getAllNavBarByAccountId(accountId);
		
		if(nbpo == null || nbpo.isEmpty()){
            Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, new FlipInfo());
            nbpo = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
        }
        for (M3NavBarPo po : nbpo) {
            String appId = po.getAppId();
            if("56".equals(appId) || "62".equals(appId) || "58".equals(appId)){
                String normalImage = M3NavBarUtils.getNormalImage(po.getNormalImage(), appId);
                String selectedImage = M3NavBarUtils.getSelectedImage(po.getSelectedImage(), appId);
                Map<String,String> imgMapping = new HashMap<String,String>();
                imgMapping.put("normalImage", normalImage);
                imgMapping.put("selectedImage", selectedImage);
                result.put(appId, imgMapping);
            }
        }
		return result;
	}
	
	/**
	 * 根据编辑事件，更新该事件覆盖的业务中的外部应用
	 * @param bizMenuId
	 * @param params
	 * @param authAccountMap
	 */
	@Override
	public void updateBizNavBarByMenuId(long bizMenuId, Map<String, Object> params, Map<Long, V3xOrgAccount> authAccountMap) throws BusinessException{
		// Rows are matched by the menu id's string form, then updated, or deleted and removed from
		// sort strings, according to the rules of batchUpdateNavBarByUpdateParams.
		String menuId = String.valueOf(bizMenuId);
		
		List<M3NavBarPo> bizNavBarList = m3NavBarDao.getBizNavBarByMenuId(menuId);
		
		if(bizNavBarList != null && bizNavBarList.size() > 0){
			this.batchUpdateNavBarByUpdateParams(bizNavBarList, params, authAccountMap);
		}
	}

	/**
	 * 根据删除事件，删除该事件覆盖的业务中的外部应用
	 * @param bizMenuId
	 */
	@Override
	public void deleteBizNavBarByMenuId(long bizMenuId) throws BusinessException{
		String menuId = String.valueOf(bizMenuId);
		// The sort key has the "43_" prefix, matching the key the admin list builds for appId 43;
		// for example menu id 900 gives "43_900".
		String bizAppId = "43" + "_" + menuId;
		
		List<M3NavBarPo> bizNavBarList = m3NavBarDao.getBizNavBarByMenuId(menuId);
		
		if(bizNavBarList != null && bizNavBarList.size() > 0){
			this.batchDeleteNavBarByDeleteKey(bizNavBarList, bizAppId);
		}
		
	}

	/**
	 * 根据编辑事件，更新该事件涵盖的业务中第三方应用信息
	 * @param registerId
	 * @param params
	 * @param authAccountMap
	 */
	@Override
	public void updateThirdPartNavBarByRegisterId(long registerId,
			Map<String, Object> params,
			Map<Long, V3xOrgAccount> authAccountMap) throws BusinessException {
		// Rows are matched by the registration id stored in ext3, then handled by the same batch
		// update rules.
		String thirdPartRegisterId = String.valueOf(registerId);
		
		//ext3 = 第三方id
		List<M3NavBarPo> thirdPartRegisterNavBarList = m3NavBarDao.getThirdPartNavBarByRegisterId(thirdPartRegisterId);
		
		if(thirdPartRegisterNavBarList != null && thirdPartRegisterNavBarList.size() > 0){
			this.batchUpdateNavBarByUpdateParams(thirdPartRegisterNavBarList, params, authAccountMap);
		}
	}

	/**
     * 根据删除事件，涵盖的业务下的所有第三方应用
     * @param registerId
     */
	@Override
	public void deleteThirdPartNavBarByRegisterId(long registerId) throws BusinessException {
		String thirdPartRegisterId = String.valueOf(registerId);
		
		//ext3 = 第三方id
		List<M3NavBarPo> thirdPartRegisterNavBarList = m3NavBarDao.getThirdPartNavBarByRegisterId(thirdPartRegisterId);
		
		if(thirdPartRegisterNavBarList != null && thirdPartRegisterNavBarList.size() > 0){
			//此处需要根据删除的条件查询出导航栏数据，然后需要调用删除方法，因此可能会修改排序属性值
			M3NavBarPo oneThirdPartNavBar = thirdPartRegisterNavBarList.get(0);
			String appId = oneThirdPartNavBar.getAppId();
			
			this.batchDeleteNavBarByDeleteKey(thirdPartRegisterNavBarList, appId);
		}
		
	}

	/* (non-Javadoc)
     * @see com.rentedex.apps.m3.navbar.manager.M3NavBarManager#navBarExist(long)
     */
	@Override
	public boolean navBarExist(long navBarId) throws BusinessException {
		// Existence only means some row has this id, whatever account it belongs to.
		M3NavBarPo po = m3NavBarDao.getNavBarById(navBarId);
		if(po == null){
			return false;
		}else{
			return true;
		}
	}

	/**
     * 根据编辑事件，更新该事件涵盖的导航栏中的门户应用信息
     * @param portalId
     * @param params
     * @param authAccountMap
     */
	@Override
	public void updatePortalSetNavBarByPortalId(long portalId,
			Map<String, Object> params, Map<Long, V3xOrgAccount> authAccountMap)
			throws BusinessException {
		// Portal rows store the portal id as their appId, as covertV5Portal sets it, so the id's
		// string form finds them.
		String appId = String.valueOf(portalId);
		
		List<M3NavBarPo> portalNavBarList = m3NavBarDao.getPortalNavBarByAppId(appId);
		
		if(portalNavBarList != null && portalNavBarList.size() > 0){
			this.batchUpdateNavBarByUpdateParams(portalNavBarList, params, authAccountMap);
		}
	}

	@Override
	public void deletePortalNavBarSetByPortalId(long portalId)
			throws BusinessException {
		// The portal id is also the portal's key in each sort string.
		String appId = String.valueOf(portalId);
		
		List<M3NavBarPo> portalNavBarList = m3NavBarDao.getPortalNavBarByAppId(appId);
		
		if(portalNavBarList != null && portalNavBarList.size() > 0){
			this.batchDeleteNavBarByDeleteKey(portalNavBarList, appId);
		}
		
	}

	@Override
	public void deleteAllNavBarData4Debug() throws BusinessException {
		// Clears all account navigation data and attributes, then resets the -1 template rows.
		// Known appIds get fixed names and titles, every row is set visible with empty images,
		// appId 58 gets customLevel 1, and other appIds get empty strings. Finally the template
		// sort string is reset. The template attribute row must exist for get(0); any exception is
		// logged after the deletes have already run.
		try {
			//直接清空所有数据
			m3NavBarDao.deleteAllAccountNavBarData4Debug();
			m3NavBarAttrDao.deleteAllNavBarAttrData4Debug();
			
			List<M3NavBarPo> prepareNavBarList = m3NavBarDao.getAllNavBarByAccountId(-1L);
			List<M3NavBarAttrPo> prepareNavBarAttrList = m3NavBarAttrDao.getNavBarAttrByAccountId(-1);
			M3NavBarAttrPo prepareNavBarAttr = prepareNavBarAttrList.get(0);
			
			//将预设数据初始化
			for(M3NavBarPo po : prepareNavBarList){
				long id = po.getId();
				String appId = po.getAppId();
				
				Map<String, Object> updateInitParams = new HashMap<String, Object>();
				
				String name = "";
				String linkAddressName = "";
				String enTitle = "";
				
				if("62".equals(appId)){
					name = "通讯录";
					linkAddressName = "通讯录";
					enTitle = "Contacts";
				}else if("56".equals(appId)){
					name = "我";
					linkAddressName = "我的";
					enTitle = "Me";
				}else if("58".equals(appId)){
					name = "待办";
					linkAddressName = "待办";
					enTitle = "Todo";
				}else if("55".equals(appId)){
					name = "消息";
					linkAddressName = "消息";
					enTitle = "Message";
				}else if("52".equals(appId)){
					name = "工作台";
					linkAddressName = "信息门户";
					enTitle = "Workbench";
				}
				
				updateInitParams.put("name", name);
				updateInitParams.put("chTitle", name);
				updateInitParams.put("enTitle", enTitle);
				updateInitParams.put("linkAddressName", linkAddressName);
				updateInitParams.put("visible", 1);
				updateInitParams.put("normalImage", "");
				updateInitParams.put("selectedImage", "");
				if("58".equals(appId)){
					//重置待办应用的定制级别
					updateInitParams.put("customLevel", 1);
				}
				
				m3NavBarDao.updateNavBarById(id, updateInitParams);
			}
			
			//重置排序序号
			long attrId = prepareNavBarAttr.getId();
			m3NavBarAttrDao.updateSortNum(attrId, "55|1,58|2,52|3,62|4,56|5");
			
		} catch (Exception e) {
			log.error("删除单位管理员的下导航数据失败", e);
		}
		
	}

	@Override
	public FlipInfo getFilpNavBar(FlipInfo flipInfo, long accountId) throws BusinessException {
		
		List<M3NavBarFilpVo> voList = new ArrayList<M3NavBarFilpVo>();
		
		String from = M3NavBarEnum.NavBarDataFrom.self.name();
		
		List<M3NavBarPo> poList = m3NavBarDao.getFlipNavBar(accountId, flipInfo);
		
		List<M3NavBarAttrPo> attrs;
		
		if(poList == null || poList.size() == 0){
			Map<String, Object> parentAccountNavBarParams = this.getNavBarParamsByParentAccount(accountId, flipInfo);
			
			
			poList = (List<M3NavBarPo>)parentAccountNavBarParams.get("navBarPos");
			attrs = (List<M3NavBarAttrPo>)parentAccountNavBarParams.get("attrs");
			
			from = M3NavBarEnum.NavBarDataFrom.parent.name();
		}else{
			attrs = m3NavBarAttrDao.getNavBarAttrByAccountId(accountId);
		}
		
		
		Map<String, Object> snTemp = M3NavBarUtils.getSortNumMap(attrs);
		
		for(Iterator<M3NavBarPo> iterator = poList.iterator(); iterator.hasNext(); ){
			try {
				M3NavBarPo po = iterator.next();
				String appId = po.getAppId();
				
				String appName = po.getName();
                
                //增加排序时，传递给前台的应用appId 需要与数据库存储的appId格式一致
                if("43".equals(appId) || "66".equals(appId)){
                    //如果是外部应用，需要根据外部应用业务ID来排序
                    appId = appId + "_" + po.getExt1();
                }
				boolean enabled = true;
				
				Long theSortNum = -1L;
				
				//判断此应用是否存在于排序数据中，如果不存在，则将其移除，防止后台排序时也会一并去查询出来
				if(!snTemp.containsKey(String.valueOf(appId))){
					m3NavBarDao.deleteNavBarById(po.getId());
					continue;
				}
				
				//获取排序序号
				theSortNum = ParamUtil.getLong(snTemp, String.valueOf(appId));
				
				
				//处理管理员设置原生应用的逻辑
				long specialAppId = -1L;
				
				M3NavBarFilpVo vo = M3NavBarUtils.getFilpVo(po, theSortNum, from, specialAppId, appName);
				vo.setEnabled(enabled);
				
				voList.add(vo);
            } catch (Exception e) {
                //容错处理
                log.error("后台设置下导航栏app数据和下导航排序号数据出现不匹配的情况", e);
            }
		}
		
		flipInfo.setData(voList);
		
		return flipInfo;
	}

	public M3NavBarDao getM3NavBarDao() {
		return m3NavBarDao;
	}

	public void setM3NavBarDao(M3NavBarDao m3NavBarDao) {
		this.m3NavBarDao = m3NavBarDao;
	}

	/**
	 * Returns the same attribute DAO as getM3NavBarAttrDao.
	 */
	public M3NavBarAttrDao getm3NavBarSortNumDao() {
		return m3NavBarAttrDao;
	}

	public M3NavBarAttrDao getM3NavBarAttrDao() {
		return m3NavBarAttrDao;
	}
	
	public void setM3NavBarAttrDao(M3NavBarAttrDao m3NavBarAttrDao) {
		this.m3NavBarAttrDao = m3NavBarAttrDao;
	}

	public M3UserAppListManager getM3UserAppListManager() {
		return m3UserAppListManager;
	}

	public void setM3UserAppListManager(M3UserAppListManager m3UserAppListManager) {
		this.m3UserAppListManager = m3UserAppListManager;
	}

	public M3AppInfoManager getM3AppInfoManager() {
		return m3AppInfoManager;
	}

	public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
		this.m3AppInfoManager = m3AppInfoManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}


	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	
	
	
}
