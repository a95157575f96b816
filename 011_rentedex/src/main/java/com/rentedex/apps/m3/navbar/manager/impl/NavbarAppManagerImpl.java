/*
 * Builds the mobile navigation bar's data from two sources: the app catalog served by
 * M3AppInfoManager and the portal sets served by PortalApi. getAllM3NavBarAppVo and
 * getCustM3NavBarAppVo build an ordered list of groups in the same sequence. First comes a
 * shortcut group, then one group per editable app type, with the type keyed 10001 topped up from
 * non-editable types, then one portal group. Finally setNavbarAppAttributes fills in icons and
 * navbar names. getSystemAppMap flattens the full list into a lookup by unique id, while
 * getCurrentUserAppMap builds a per-user lookup from catalog apps, portals, fixed default apps and
 * the shortcut entry; both collaborators are fetched lazily from AppContext through their getters.
 */
package com.rentedex.apps.m3.navbar.manager.impl;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.AppInfoVOExtend;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppInfoListVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppGroupVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSet;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NavbarAppManagerImpl implements NavbarAppManager {

	/**
	 * Resolved lazily by getPortalApi; every use in this class goes through that getter, so the
	 * bean is looked up before its first call.
	 */
	private PortalApi portalApi;
	/**
	 * Same lazy pattern via getM3AppInfoManager, which setM3AppInfoManager can pre-empt by
	 * injecting an instance.
	 */
	private M3AppInfoManager m3AppInfoManager;
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentedex.apps.m3.navbar.manager.NavbarAppManager#getCurrentUserAppMap()
	 */
	@Override
	public Map<String, M3AppInfoVO> getCurrentUserAppMap()
			throws BusinessException {
		// Keys come from M3NavBarUtils.getAppUniqueId, so a later put with the same key replaces
		// an earlier one; the four sources below run in a fixed order that decides which value
		// wins.
		Map<String, M3AppInfoVO> result = new HashMap<String, M3AppInfoVO>();
		List<M3AppInfoListVO> m3AppInfoListVOS = getM3AppInfoManager()
				.getCurrnetUserAppInfoListData();
		if (m3AppInfoListVOS != null) {
			for (M3AppInfoListVO item : m3AppInfoListVOS) {
				List<M3AppInfoVO> appInfoVOS = item.getAppList();
				for (M3AppInfoVO m3AppInfoVO : appInfoVOS) {
					// filterNoUseApp returning false marks an app to leave out; the same filter
					// and the 2004 exclusion are used when building the user's selectable groups.
					if (!M3NavBarUtils.filterNoUseApp(m3AppInfoVO.getAppType(),
							m3AppInfoVO.getBundleName())) {
						continue;
					}
					// 暂时缓存有标记是缓存，也不显示
					if ("2004".equals(m3AppInfoVO.getAppId())) {
						continue;
					}

					String appUniID = M3NavBarUtils.getAppUniqueId(m3AppInfoVO);
					result.put(appUniID, m3AppInfoVO);

				}
			}
		}
		// 增加v5portal
		User user = AppContext.getCurrentUser();
		// Only the current user's portal sets of the "mobile" kind are read; a null result skips
		// this step.
		List<PortalSet> userPortalList = getPortalApi().getPortalSets(user,
				"mobile");

		if (userPortalList != null) {
			for (PortalSet portalSet : userPortalList) {

				// A portal qualifies when its type is 1, or its type is 5 and it is flagged as a
				// mobile portal; it also needs a non-zero state and must not be marked deleted.
				// The same test appears in getDefMobilePortalID and mergeAppListByV5PortSetList.
				if (portalSet.getPortalType() == 1 || (portalSet.getPortalType() == 5 && portalSet.getMobilePortal() == 1)) {
					if (portalSet.getState() != 0 && portalSet.getIsdelete() != 1) {

						M3AppInfoVO appVo = new M3AppInfoVO();

						String appName = ResourceUtil.getString(portalSet
								.getPortalName());
						appVo.setAppName(appName);

						String portalId = String.valueOf(portalSet.getId());
						// Every portal shares app id 96511 and keeps its own id in otherApppId;
						// the map key is derived from the portal set rather than from the shared
						// app id.
						appVo.setAppId("96511");
						appVo.setOtherApppId(portalId);
						appVo.setAppType(AppInfoVOExtend.AppTypeExtendEnums.INTEGRATION_PORTAL.getType());

						// A portal entry overwrites any catalog app that produced the same key.
						result.put(M3NavBarUtils.getAppUniqueId(portalSet),appVo);
					}
				}
			}
		}

		// Default apps only fill gaps: a key already supplied by the catalog or a portal keeps its
		// existing value.
		List<AppInfoVO> defAppList = getDefM3AppInfo();
		for (AppInfoVO item : defAppList) {
			M3AppInfoVO m3AppInfoVO = new M3AppInfoVO(item);
			String appUniID = M3NavBarUtils.getAppUniqueId(m3AppInfoVO);
			if(!result.containsKey(appUniID)){
				result.put(appUniID, m3AppInfoVO);
			}
		}
		
		// The shortcut pseudo-app is put last under its raw app id "-20000", replacing any earlier
		// entry under that key; its M3AppInfoVO carries only id and name.
		NewNavbarSelectAppGroupVo newNavbarSelectAppGroupVo = this.getShortcutAppGroup();
		for(NewNavbarSelectAppVo itemVO : newNavbarSelectAppGroupVo.getAppList()){
			M3AppInfoVO m3AppInfoVO = new M3AppInfoVO();
			m3AppInfoVO.setAppId(itemVO.getAppId());
			m3AppInfoVO.setAppName(itemVO.getAppName());
			result.put(itemVO.getAppId(), m3AppInfoVO);
		}
		
		return result;
	}

	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public Map<String, NewNavbarSelectAppVo> getSystemAppMap()
			throws BusinessException {
		// Flattens every group from getAllM3NavBarAppVo into one map by unique id; when two groups
		// hold the same unique id, the object from the later group wins.
		Map<String, NewNavbarSelectAppVo> map = new HashMap<String, NewNavbarSelectAppVo>();
		List<NewNavbarSelectAppGroupVo> newNavbarSelectAppGroupVos = getAllM3NavBarAppVo();
		for (NewNavbarSelectAppGroupVo item : newNavbarSelectAppGroupVos) {
			// Groups without an app list contribute nothing.
			if(item.getAppList() == null){
				continue;
			}
			for (NewNavbarSelectAppVo appItem : item.getAppList()) {
				map.put(appItem.getAppUniqueId(), appItem);
			}
		}
		return map;
	}

	@Override
	@AjaxAccess
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public List<NewNavbarSelectAppGroupVo> getAllM3NavBarAppVo()
			throws BusinessException {
		// 核心应用
		Map<String, M3AppList> appListMap = getM3AppInfoManager()
				.getAppInfoListByAll(false);
		// 门户应用
		List<PortalSet> v5PortalSetList = getPortalApi()
				.getPortalSetsByAccountId(AppContext.currentAccountId());
		// M3AppInfo 中存在，但是不预设在导航条中的对应的APPID
		Map<String, Object> notConfigNavBarMap = M3NavBarUtils
				.getNotConfigNavBarMap();

		// The order of the steps below sets the order of groups in the returned list: shortcut
		// first, then catalog type groups, then the portal group. setNavbarAppAttributes must run
		// last because it reads the raw icons the earlier steps stored in selectedImage.
		List<NewNavbarSelectAppGroupVo> result = new ArrayList<NewNavbarSelectAppGroupVo>();
		// 处理常用项目
		result.add(this.getShortcutAppGroup());
		// 处理AppInfo图标和排序
		mergeAppListByAppInfoList(result, appListMap, notConfigNavBarMap);
		// 处理V5porta应用
		mergeAppListByV5PortSetList(result, v5PortalSetList);
		// 设置导航条名称和默认图标
		setNavbarAppAttributes(result);
		return result;
	}

	@Override
	public List<NewNavbarSelectAppGroupVo> getCustM3NavBarAppVo()
			throws BusinessException {
		User user = AppContext.getCurrentUser();
		// The login account scopes the portals kept below; portal sets of other accounts are
		// dropped even when getPortalSets returns them for this user.
		long accountID = user.getLoginAccount();
		// 核心应用
		List<M3AppInfoListVO> listVOS = getM3AppInfoManager()
				.getCurrnetUserAppInfoListData();
		// 单位V5portal应用
		List<PortalSet> tV5PortalSetList = getPortalApi().getPortalSets(user, "mobile");
		List<PortalSet> v5PortalSetList = new ArrayList<PortalSet>();
		
		// v5PortalSetList stays a non-null list even when getPortalSets returns null, so
		// mergeAppListByV5PortSetList can iterate it.
		if(tV5PortalSetList != null){
			for(PortalSet portalSetItem : tV5PortalSetList){
				if(portalSetItem.getAccountId()==accountID){
					v5PortalSetList.add(portalSetItem);
				}
			}
		}
		
		// M3AppInfo 中存在，但是不预设在导航条中的对应的APPID
		Map<String, Object> notConfigNavBarMap = M3NavBarUtils
				.getNotConfigNavBarMap();

		// Same assembly as getAllM3NavBarAppVo, but over the current user's catalog data, already
		// grouped as M3AppInfoListVO, instead of the full catalog map.
		List<NewNavbarSelectAppGroupVo> result = new ArrayList<NewNavbarSelectAppGroupVo>();
		// 处理常用项目
		result.add(this.getShortcutAppGroup());
		// 处理AppInfo图标和排序
		mergeAppListByAppInfoList2tCust(result, listVOS, notConfigNavBarMap);
		// 处理V5porta应用
		mergeAppListByV5PortSetList(result, v5PortalSetList);
		// 设置导航条名称和默认图标
		setNavbarAppAttributes(result);

		return result;
	}
	
	
	@Override
	public String getDefMobilePortalID(long accountID)throws BusinessException {
		// Scans the account's portal sets in list order and returns the first that passes the
		// mobile-portal test and also has sysinit equal to 1.
		List<PortalSet> v5PortalSetList = getPortalApi().getPortalSetsByAccountId(accountID);
		if (v5PortalSetList != null) {
			for (PortalSet portalSet : v5PortalSetList) {

				if (portalSet.getPortalType() == 1 || (portalSet.getPortalType() == 5 && portalSet.getMobilePortal() == 1)) {
					if (portalSet.getState() != 0 && portalSet.getIsdelete() != 1 && portalSet.getSysinit()==1) {

						String portalId = String.valueOf(portalSet.getId());
						
						// The result joins the shared portal app id and the portal id, e.g. portal
						// 123 gives "96511_123"; null means no portal matched.
						return "96511_"+portalId;
						
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public M3AppInfo getAppInfoByAppIdFromAppManager(Long appId)
	{
		// Any BusinessException from the catalog lookup is swallowed and reported as null, the
		// same value returned when nothing matches.
		try 
		{
			Map<String, M3AppList> m3AppListMap = getM3AppInfoManager().getAppInfoListByAll(false);
			for(Map.Entry<String, M3AppList> entry : m3AppListMap.entrySet())
			{
				M3AppList appList = entry.getValue();
				if(appList != null)
				{
					List<M3AppInfo> appInfos = appList.getAppList();
					if(appInfos != null && !appInfos.isEmpty())
					{
						Iterator iterator = appInfos.iterator();
						while(iterator.hasNext())
						{
							M3AppInfo m3AppInfo = (M3AppInfo)iterator.next();
							// An app matches when it comes from the basics source and its app id
							// equals the argument, or, failing that, when its ext1 text equals the
							// argument's string form. The first match across all types is
							// returned, so the map's iteration order decides between candidates.
							if("m3.app.manager.appFrom.basics".equals(m3AppInfo.getAppFrom()) && appId.equals(m3AppInfo.getAppId())){
								return m3AppInfo;
							}
							//内部创建应用
							else if (appId.toString().equals(m3AppInfo.getExt1())) {
								return m3AppInfo;
							}
						}
					}
				}
			}
			return null;
		} catch (BusinessException e) {
			return null;
		}
	}
	

	/**
	 * Builds a fresh group on each call holding one pseudo-app with id and unique id "-20000" and
	 * blank images, labelled with the same localized text as the group. Callers such as
	 * setNavbarAppAttributes mutate the returned objects.
	 */
	private NewNavbarSelectAppGroupVo getShortcutAppGroup() {
		// 常用项目
		NewNavbarSelectAppGroupVo newNavbarSelectAppGroupVo = new NewNavbarSelectAppGroupVo();
		List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();

		NewNavbarSelectAppVo newNavbarSelectAppVo = new NewNavbarSelectAppVo();
		newNavbarSelectAppVo.setAppName(ResourceUtil
				.getString("m3.portal.app.type.shortcut"));
		newNavbarSelectAppVo.setAppUniqueId("-20000");
		newNavbarSelectAppVo.setAppId("-20000");
		newNavbarSelectAppVo.setNormalImage("");
		newNavbarSelectAppVo.setSelectedImage("");
		newNavbarSelectAppVoList.add(newNavbarSelectAppVo);
		newNavbarSelectAppGroupVo.setTypeName(ResourceUtil
				.getString("m3.portal.app.type.shortcut"));
		newNavbarSelectAppGroupVo.setAppList(newNavbarSelectAppVoList);
		return newNavbarSelectAppGroupVo;
	}

	/**
	 * Two passes over the user's app-type lists. The first builds one group per type with edit >=
	 * 0 and remembers the group of type key 10001 in cWrok. The second collects apps that
	 * isPrepareNavBarApp accepts from types with edit < 0 and appends them to cWrok; without a
	 * 10001 group those apps are dropped.
	 */
	private void mergeAppListByAppInfoList2tCust(
			List<NewNavbarSelectAppGroupVo> result,
			List<M3AppInfoListVO> listVOS, Map<String, Object> notConfigNavBarMap)
			throws BusinessException {
		NewNavbarSelectAppGroupVo cWrok = null;
		for (M3AppInfoListVO item : listVOS){
			NewNavbarSelectAppGroupVo newNavbarSelectAppGroupVo = new NewNavbarSelectAppGroupVo();
			List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();
			M3AppType m3AppType = item.getAppType();
			int edit = m3AppType.getEdit();
			if (edit < 0) {
				continue;
			}
			List<M3AppInfoVO> infoVOList = item.getAppList();
			// A type with a null or empty app list produces no group and cannot become cWrok.
			if (infoVOList != null && infoVOList.size() != 0) {
				for (M3AppInfoVO m3AppInfo : infoVOList) {
					if (!M3NavBarUtils.filterNoUseApp(m3AppInfo.getAppType(),
							m3AppInfo.getBundleName())) {
						continue;
					}
					// 暂时缓存有标记是缓存，也不显示
					if ("2004".equals(m3AppInfo.getAppId())) {
						continue;
					}
					
					String appId = String.valueOf(m3AppInfo.getAppId());
					if (notConfigNavBarMap.containsKey(appId)) {
						continue;
					}
					NewNavbarSelectAppVo appVo = convertM3AppInfo(m3AppInfo);
					newNavbarSelectAppVoList.add(appVo);
				}
				// Empty groups are not added here, but the 10001 group is still captured below
				// even when empty, so it can join result later once the second pass fills it.
				if (newNavbarSelectAppVoList.size() != 0) {
					newNavbarSelectAppGroupVo.setTypeName(m3AppType.getName());
					newNavbarSelectAppGroupVo
							.setAppList(newNavbarSelectAppVoList);
					result.add(newNavbarSelectAppGroupVo);

				}

				// 缓存导航条
				if (m3AppType.getKey() == 10001L) {
					newNavbarSelectAppGroupVo.setTypeName(m3AppType.getName());
					newNavbarSelectAppGroupVo.setAppList(newNavbarSelectAppVoList);
					cWrok = newNavbarSelectAppGroupVo;
				}

			}

		}
		// 缓存导航条
		List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();
		for (M3AppInfoListVO item : listVOS){
			M3AppType m3AppType = item.getAppType();
			int edit = m3AppType.getEdit();
			if (edit >= 0) {
				continue;
			}
			List<M3AppInfoVO> infoVOList = item.getAppList();
			// This pass applies only isPrepareNavBarApp and the notConfigNavBarMap check;
			// filterNoUseApp and the 2004 exclusion from the first pass are not applied.
			if (infoVOList != null && infoVOList.size() != 0) {
				for (M3AppInfoVO m3AppInfoVo : infoVOList) {
					if (M3NavBarUtils.isPrepareNavBarApp(m3AppInfoVo.getAppId()
							+ "")) {
						String appId = String.valueOf(m3AppInfoVo.getAppId());
						if (notConfigNavBarMap.containsKey(appId)) {
							continue;
						}
						NewNavbarSelectAppVo appVo = convertM3AppInfo(m3AppInfoVo);
						newNavbarSelectAppVoList.add(appVo);
					}
				}
			}
		}

		// addAll mutates cWrok's list, which is the same list already in result when that group
		// was non-empty; contains prevents adding the group twice, and an empty 10001 group enters
		// result only here, after all other type groups.
		if (newNavbarSelectAppVoList.size() > 0 && cWrok != null) {
			cWrok.getAppList().addAll(newNavbarSelectAppVoList);
			if (!result.contains(cWrok)) {
				result.add(cWrok);
			}
		}
	}

	/**
	 * Same two-pass merge as mergeAppListByAppInfoList2tCust, but over the full catalog map, so
	 * group order follows the map's iteration order, and the first pass also drops apps whose
	 * enabled flag is not 1.
	 */
	private void mergeAppListByAppInfoList(
			List<NewNavbarSelectAppGroupVo> result,
			Map<String, M3AppList> appListMap,
			Map<String, Object> notConfigNavBarMap) throws BusinessException {
		// 系统V5应用
		NewNavbarSelectAppGroupVo cWrok = null;
		for (Map.Entry<String, M3AppList> entry : appListMap.entrySet()) {
			NewNavbarSelectAppGroupVo newNavbarSelectAppGroupVo = new NewNavbarSelectAppGroupVo();
			List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();
			M3AppList m3AppList = entry.getValue();
			M3AppType m3AppType = m3AppList.getAppType();
			int edit = m3AppType.getEdit();
			if (edit < 0) {
				continue;
			}
			List<M3AppInfo> appInfoList = m3AppList.getAppList();
			if (appInfoList != null && appInfoList.size() != 0) {
				for (M3AppInfo m3AppInfo : appInfoList) {

					if (!M3NavBarUtils.filterNoUseApp(m3AppInfo.getAppType(),
							m3AppInfo.getBundleName())) {
						continue;
					}
					// 未启用的应用不显示
					if (m3AppInfo.getEnabled() != 1) {
						continue;
					}
					// 暂时缓存有标记是缓存，也不显示
					if (m3AppInfo.getAppId() == 2004) {
						continue;
					}

					String appId = String.valueOf(m3AppInfo.getAppId());
					if (notConfigNavBarMap.containsKey(appId)) {
						continue;
					}
					NewNavbarSelectAppVo appVo = convertM3AppInfo(m3AppInfo);
					newNavbarSelectAppVoList.add(appVo);
				}
				if (newNavbarSelectAppVoList.size() != 0) {
					newNavbarSelectAppGroupVo.setTypeName(m3AppType.getName());
					newNavbarSelectAppGroupVo
							.setAppList(newNavbarSelectAppVoList);
					result.add(newNavbarSelectAppGroupVo);
				}

				// 缓存导航条
				if (m3AppType.getKey() == 10001L) {
					newNavbarSelectAppGroupVo.setTypeName(m3AppType.getName());
					newNavbarSelectAppGroupVo.setAppList(newNavbarSelectAppVoList);
					cWrok = newNavbarSelectAppGroupVo;
				}

			}

		}
		// 已有列表
		List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();
		// 已有列表优化到上方合并
		for (Map.Entry<String, M3AppList> entry : appListMap.entrySet()) {
			M3AppList m3AppList = entry.getValue();
			M3AppType m3AppType = m3AppList.getAppType();
			int edit = m3AppType.getEdit();
			if (edit >= 0) {
				continue;
			}
			List<M3AppInfo> appInfoList = m3AppList.getAppList();
			if (appInfoList != null && appInfoList.size() != 0) {
				for (M3AppInfo m3AppInfo : appInfoList) {
					if (M3NavBarUtils
							.isPrepareNavBarApp(m3AppInfo.getAppId() + "")) {
						String appId = String.valueOf(m3AppInfo.getAppId());
						if (notConfigNavBarMap.containsKey(appId)) {
							continue;
						}
						NewNavbarSelectAppVo appVo = convertM3AppInfo(m3AppInfo);
						newNavbarSelectAppVoList.add(appVo);
					}
				}
			}
		}
		// 缓存
		if (newNavbarSelectAppVoList.size() > 0 && cWrok != null) {
			cWrok.getAppList().addAll(newNavbarSelectAppVoList);
			if (!result.contains(cWrok)) {
				result.add(cWrok);
			}
		}
	}

	/**
	 * Adds exactly one portal group, titled with the "m3.app.portal.label" text, even when no
	 * portal qualifies, so callers always get a portal group after the catalog groups; the list
	 * passed in must not be null.
	 */
	private void mergeAppListByV5PortSetList(
			List<NewNavbarSelectAppGroupVo> result,
			List<PortalSet> v5PortalSetList) throws BusinessException {
		List<NewNavbarSelectAppVo> newNavbarSelectAppVoList = new ArrayList<NewNavbarSelectAppVo>();
		String sortKey = ResourceUtil.getString("m3.app.portal.label");
		NewNavbarSelectAppGroupVo newNavbarSelectAppGroupVo = new NewNavbarSelectAppGroupVo();
		newNavbarSelectAppGroupVo.setTypeName(sortKey);
		for (PortalSet portalSet : v5PortalSetList) {

			if (portalSet.getPortalType() == 1 || (portalSet.getPortalType() == 5 && portalSet.getMobilePortal() == 1)) {
				if (portalSet.getState() != 0 && portalSet.getIsdelete() != 1) {
					NewNavbarSelectAppVo appVo = covertV5Portal(portalSet);
					newNavbarSelectAppVoList.add(appVo);
				}
			}
		}
		newNavbarSelectAppGroupVo.setAppList(newNavbarSelectAppVoList);
		result.add(newNavbarSelectAppGroupVo);
	}

	/**
	 * Accepts either catalog type; any other object yields a VO with nothing set. The raw icon
	 * goes into selectedImage, which setNavbarAppAttributes later reads as the default icon and
	 * replaces.
	 */
	private NewNavbarSelectAppVo convertM3AppInfo(Object m3AppInfo)
			throws BusinessException {
		NewNavbarSelectAppVo result = new NewNavbarSelectAppVo();
		if (m3AppInfo instanceof M3AppInfo) {
			M3AppInfo tm3AppInfo = (M3AppInfo) m3AppInfo;
			// A non-blank view name takes precedence over the app name; the M3AppInfoVO branch has
			// no such choice.
			if(Strings.isNotBlank(tm3AppInfo.getAppViewName())){
				result.setAppName(tm3AppInfo.getAppViewName());
			} else {
				result.setAppName(tm3AppInfo.getAppName());
			}
			result.setAppUniqueId(M3NavBarUtils.getAppUniqueId(m3AppInfo));
			result.setAppId(tm3AppInfo.getAppId() + "");
			result.setSelectedImage(tm3AppInfo.getIcon());

		} else if (m3AppInfo instanceof M3AppInfoVO) {
			M3AppInfoVO tm3AppInfo = (M3AppInfoVO) m3AppInfo;
			result.setAppName(tm3AppInfo.getAppName());
			result.setAppUniqueId(M3NavBarUtils.getAppUniqueId(m3AppInfo));
			result.setAppId(tm3AppInfo.getAppId() + "");
			result.setSelectedImage(tm3AppInfo.getIconUrl());
		}
		return result;
	}

	/**
	 * The portal name goes through ResourceUtil.getString before display. No selected image is set
	 * here, so setNavbarAppAttributes works from whatever default the VO holds.
	 */
	private NewNavbarSelectAppVo covertV5Portal(PortalSet portal)
			throws BusinessException {
		NewNavbarSelectAppVo result = new NewNavbarSelectAppVo();
		String appName = ResourceUtil.getString(portal.getPortalName());
		result.setAppName(appName);
		result.setAppId("96511");
		result.setAppUniqueId(M3NavBarUtils.getAppUniqueId(portal));
		return result;
	}

	/**
	 * Four fixed entries with ids 56, 58, 52 and 55, each with isShow "0" and sort number 999999;
	 * getCurrentUserAppMap uses them only for keys the user's data and portals lack.
	 */
	private List<AppInfoVO> getDefM3AppInfo() {
		List<AppInfoVO> defAppList = new ArrayList<AppInfoVO>();
		// 我的应用
		AppInfoVO myApp = new AppInfoVO();
		myApp.setAppId("56");
		myApp.setAppName(ResourceUtil.getString("m3.app.56.label"));
		myApp.setIsShow("0");
		myApp.setSortNum(999999);
		myApp.setBundleName("navbarmy");
		myApp.setBundleIdentifier("com.rentedex.m3.navbarmy");
		myApp.setBizMenuId("");
		myApp.setAppType("nav_bar_my");
		defAppList.add(myApp);

		// 代办
		AppInfoVO todoApp = new AppInfoVO();
		todoApp.setAppId("58");
		todoApp.setAppName(ResourceUtil.getString("m3.app.58.label"));
		todoApp.setIsShow("0");
		todoApp.setSortNum(999999);
		todoApp.setBundleName("navbartodo");
		todoApp.setBundleIdentifier("com.rentedex.m3.navbartodo");
		todoApp.setBizMenuId("");
		todoApp.setAppType("nav_bar_todo");
		defAppList.add(todoApp);

		// 工作
		AppInfoVO workBa = new AppInfoVO();
		workBa.setAppId("52");		
		workBa.setAppName(ResourceUtil.getString("m3.app.52.label"));
		workBa.setIsShow("0");
		workBa.setSortNum(999999);
		workBa.setBundleName("application");
		workBa.setBundleIdentifier("com.rentedex.m3.application");
		workBa.setBizMenuId("");
		workBa.setAppType("default_not_view");
		defAppList.add(workBa);
		
		//消息
		AppInfoVO messageApp = new AppInfoVO();
		messageApp.setAppId("55"); 
		messageApp.setAppName(ResourceUtil.getString("m3.app.55.label"));
		messageApp.setIsShow("0");
		messageApp.setSortNum(999999);
		messageApp.setBundleName("application");
		messageApp.setBundleIdentifier("com.rentedex.m3.message");
		messageApp.setBizMenuId("");
		messageApp.setAppType("default_not_view");
		defAppList.add(messageApp);

		return defAppList;
	}

	/**
	 * 设置导航条名称和图标
	 * 
	 * @param navbarSelectAppGroupVoList
	 * @throws BusinessException
	 */
	private void setNavbarAppAttributes(
			List<NewNavbarSelectAppGroupVo> navbarSelectAppGroupVoList)
			throws BusinessException {
		if (navbarSelectAppGroupVoList == null) {
			return;
		}
		for (NewNavbarSelectAppGroupVo item : navbarSelectAppGroupVoList) {
			if(item != null && item.getAppList() != null){
				for (NewNavbarSelectAppVo appvo : item.getAppList()) {
					String appID = appvo.getAppId();
					// The default icon must be read before selectedImage is overwritten below;
					// both images derive from that same original value, with the flag choosing the
					// normal (false) or selected (true) variant.
					String defIcon = appvo.getSelectedImage();
					appvo.setNormalImage(M3NavBarUtils.changeAppIconToNavbarIcon(appID,
							defIcon, false));
					appvo.setSelectedImage(M3NavBarUtils
							.changeAppIconToNavbarIcon(appID, defIcon, true));

					// App 56 gets its own navbar label. For a portal entry, any part after the
					// first "_" in the unique id is the portal id, e.g. "96511_123" gives 123, and
					// the mobile master portal gets the "work" label. Everything else uses its app
					// name.
					if ("56".equals(appvo.getAppId())) {
						appvo.setNavbarName(ResourceUtil
								.getString("m3.app.56.navbarlabel"));
					} else if ("96511".equals(appvo.getAppId())) {
						String[] apps = appvo.getAppUniqueId().split("_");
						if (apps.length > 1) {
							// Long.valueOf throws NumberFormatException if that part is not
							// numeric; each portal entry costs one isMobileMasterPortal call.
							Long portalID = Long.valueOf(apps[1]);
							if (getPortalApi().isMobileMasterPortal(portalID)) {
								appvo.setNavbarName(ResourceUtil
										.getString("m3.app.96511.work"));
							} else {
								appvo.setNavbarName(appvo.getAppName());
							}
						} else {
							appvo.setNavbarName(appvo.getAppName());
						}
						
					} else {
						appvo.setNavbarName(appvo.getAppName());
					}
				}
			}
		}
	}

	/**
	 * Falls back to the "m3AppInfoManager" bean from AppContext when nothing was injected, then
	 * caches it in the field.
	 */
	public M3AppInfoManager getM3AppInfoManager() {
		if (m3AppInfoManager == null) {
			m3AppInfoManager = (M3AppInfoManager) AppContext
					.getBean("m3AppInfoManager");
		}
		return m3AppInfoManager;
	}

	public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
		this.m3AppInfoManager = m3AppInfoManager;
	}

	/**
	 * Same lazy lookup and caching for the "portalApi" bean.
	 */
	public PortalApi getPortalApi() {
		if(portalApi == null){
			portalApi = (PortalApi)AppContext.getBean("portalApi");
		}
		return portalApi;
	}

}
