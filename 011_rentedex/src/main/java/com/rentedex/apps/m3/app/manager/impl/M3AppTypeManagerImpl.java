/*
 * Manages M3 app categories for the current account: a paged listing with per-category app counts,
 * create and update with checks that sort number and name are unique, delete only when the
 * category is empty, and seeding of default categories. A name equal to the localized text of a
 * built-in label is stored as its resource key, and the listing turns keys back into text through
 * ResourceUtil. Before each page query, a pass that runs once per account syncs every app's plugin
 * switch (ext4) with whether the app has a plugin. Save and delete return a map holding "code"
 * (200 or -1) and sometimes "message".
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.m3.app.dao.AppInfoDao;
import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3AppTypeManager;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * M3应用分类信息
 */
public class M3AppTypeManagerImpl implements M3AppTypeManager {
	
	private AppTypeDao appTypeDao;
	
	private AppInfoDao appInfoDao;
	
	private M3AppInfoManager m3AppInfoManager;
	
	@Override
	@AjaxAccess
	public FlipInfo queryAppTypeByPage(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		
		User currentUser = AppContext.getCurrentUser();
		
		// The plugin-switch sync runs before the page is read, so the counts and flags below
		// reflect it.
		handleAppInfoByPluginSwitch();
		
		// The DAO returns the page object, whose rows come back as LinkedHashMaps of column
		// values.
		flipInfo = appTypeDao.queryAppTypeListByPage(flipInfo, currentUser.getAccountId());
		
		if(flipInfo != null && flipInfo.getData() != null) {
			
			// All app lists grouped by type are fetched once per page and then searched for each
			// row.
			Map<String, M3AppList> m3AppListMap = m3AppInfoManager.getAppInfoListByAll(false);
			
			List<LinkedHashMap<String, Object>> dataList = flipInfo.getData();
			
			List<M3AppType> m3AppTypeList = new ArrayList<M3AppType>(0);
			
			for(LinkedHashMap<String, Object> data : dataList) {
				
				M3AppType m3AppType = new M3AppType();
				
				m3AppType.setId(ParamUtil.getString(data, "id"));
				// The stored name may be a resource key (see setDefAppTypeName); ResourceUtil
				// turns it into display text.
				m3AppType.setName(ResourceUtil.getString(ParamUtil.getString(data, "name")));
				m3AppType.setSort(ParamUtil.getInt(data, "sort"));
				m3AppType.setEdit(ParamUtil.getInt(data, "edit"));
				
				m3AppTypeList.add(m3AppType);
				
				// A linear search finds the group whose type id, as a string, equals the row id.
				// If no group matches, appCount keeps its default.
				for (Map.Entry<String, M3AppList> entry : m3AppListMap.entrySet()) {
					
					M3AppList m3AppList = entry.getValue();
					
					M3AppType type = m3AppList.getAppType();
					
					if(type.getId().toString().equals(m3AppType.getId())) {
						
						m3AppType.setAppCount(m3AppList.getAppList().size());
						
						break;
					}
				}
				
			}
			
			// The raw map rows are replaced with M3AppType objects.
			flipInfo.setData(m3AppTypeList);
		}
		
		return flipInfo;
	}

	@Override
	@AjaxAccess
	public Map<String, Object> saveType(M3AppType appType) {
		
		Map<String, Object> resultMap =  new HashMap<String, Object>(0);
		
		User currentUser = AppContext.getCurrentUser();
		
		if(appType != null) {
			
			// A name matching a built-in label's text is turned into that label's key before the
			// checks, so checks and storage both use the key.
			String appTypeName = setDefAppTypeName(appType.getName());
			
			// Both checks run against the current account up front; update and create then use
			// them differently.
			boolean hasSortNum = appTypeDao.checkSortNum(currentUser.getAccountId(), appType.getSort());
			
			boolean hasTypeName = appTypeDao.checkTypeName(appTypeName, currentUser.getAccountId());
			
			// 参数是否传主键，传了是修改
			AppTypePO oldAppType = null;
			
			// 是否可以存在相同的排序号和相同的分类名称
			String appTypeId = appType.getId();
			// A non-empty id other than -1 means update. A non-numeric id throws
			// NumberFormatException here.
			if (appTypeId != null 
					&& !"".equals(appTypeId)
					&& Long.parseLong(appType.getId()) != -1) {
				// The lookup is limited to the current account. If nothing is found, control falls
				// through to the create path, which assigns a new id.
				oldAppType = appTypeDao.queryAppTypeById(Long.parseLong(appType.getId()), currentUser.getAccountId());
			} 
			
			if(oldAppType != null) {
				// On update, a clash counts only when the value changed; otherwise the row would
				// clash with itself.
				if(oldAppType.getSort() != appType.getSort() && hasSortNum) {
					
					resultMap.put("code", -1);
					resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg1"));
					
					return resultMap;
				} 
				
				if(!oldAppType.getName().equals(appTypeName) && hasTypeName) {
					
					resultMap.put("code", -1);
					resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg2"));
					
					return resultMap;
				}
				
				// Only name and sort are overwritten; the loaded row's other fields are kept.
				oldAppType.setName(appTypeName);
				oldAppType.setSort(appType.getSort());
				
				boolean isSuccess = appTypeDao.updateAppType(oldAppType);
				
				if(isSuccess) {
					resultMap.put("code", 200);
				} else {
					resultMap.put("code", -1);
					resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg3"));
				}
					
				return resultMap;
			}
			
			// On create, any existing category with the same sort number or name rejects the save.
			if(hasSortNum) {
				resultMap.put("code", -1);
				resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg1"));
				
				return resultMap;
			}
			
			if(hasTypeName) {
				resultMap.put("code", -1);
				resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg2"));
				
				return resultMap;
			}
			
			AppTypePO appTypePO = new AppTypePO();
			// The id comes from the high 64 bits of a random UUID, and the key is set to the same
			// value. edit=1 marks the row as editable in the listing data.
			Long id = UUID.randomUUID().getMostSignificantBits();
			appTypePO.setId(id);
			appTypePO.setName(appTypeName);
			appTypePO.setSort(appType.getSort());
			appTypePO.setKey(id);
			appTypePO.setAccountId(currentUser.getAccountId());
			appTypePO.setEdit(1);
			
			// The DAO result is not checked here, so creation always reports code 200.
			appTypeDao.saveAppType(appTypePO);
			
			resultMap.put("code", 200);
			
			return resultMap;
		}
		
		// Reached only when appType is null.
		resultMap.put("code", -1);
		resultMap.put("message", ResourceUtil.getString("m3.app.type.manager.save.msg3"));
		
		return resultMap;
	}
	
	/**
	 * 排序
	 * 
	 * @param appType
	 */
	private void sortType(M3AppType appType) {
		
		// Shifts the other categories to make room at appType's target position. The current
		// position is the 1-based index of the first entry with the same name in queryAppTypeByAll
		// order, or -1 if no entry matches.
		List<M3AppType> m3AppTypeList =  queryAppTypeByAll();
		
		int goalSortNum = appType.getSort();
		
		int ordSortNum = -1;
		
		for(int i=0; i<m3AppTypeList.size(); i++) {
			
			String typeName = m3AppTypeList.get(i).getName();
			
			if(appType.getName().equals(typeName)) {
				ordSortNum = i+1;
				break;
			}
		}
		
		// For a new entry, every entry from the target index to the end gets sort+1.
		if(ordSortNum == -1) {//说明是新加项
			
			for(int i=goalSortNum -1 ;  i<m3AppTypeList.size(); i++) {
				
				M3AppType m3AppType = m3AppTypeList.get(i);
				
				updateAppSort(m3AppType, true);
			}
					
		} else if(goalSortNum > ordSortNum && goalSortNum <= m3AppTypeList.size()) {//往下移
			
			// Moving down from 2 to 4 visits indices 3 and 2, that is positions 4 and 3, and
			// decrements each.
			for(int i=goalSortNum - 1; i>=(ordSortNum); i--) {
				
				M3AppType m3AppType = m3AppTypeList.get(i);
				
				updateAppSort(m3AppType, false);
			}
			
		} else if(goalSortNum < ordSortNum) {//往上移
			
			// Moving up from 4 to 2 visits indices 1 to 3, that is positions 2 to 4, including the
			// moved entry itself, and increments each.
			for(int i =goalSortNum - 1; i<ordSortNum; i++) {
				
				M3AppType m3AppType = m3AppTypeList.get(i);
				
				updateAppSort(m3AppType, true);
			}
		}
	}
	
	private void updateAppSort(M3AppType m3AppType, boolean add) {
		// The PO passed to updateAppType carries only id, name and the shifted sort.
		AppTypePO type = new AppTypePO();
		
		if(add) {
			type.setSort(m3AppType.getSort() + 1);
		} else {
			type.setSort(m3AppType.getSort() -1);
		}
		
		// A non-numeric id throws NumberFormatException.
		type.setId(Long.parseLong(m3AppType.getId()));
		type.setName(m3AppType.getName());
		
		appTypeDao.updateAppType(type);
		
	}
	
	@Override
	@AjaxAccess
	public Map<String, Object> deleteType(Long id) {
		
		Map<String, Object> result = new HashMap<String, Object>(2);
		
		User currentUser = AppContext.getCurrentUser();
		
		AppTypePO appTypePO = null;
		// A null id, a missing user, or an id outside the account gives code "-1". Codes here are
		// strings, unlike the integers used by saveType.
		if (id != null && currentUser != null) {
			appTypePO = appTypeDao.queryAppTypeById(id, currentUser.getAccountId());
		}
		
		if (appTypePO == null) {
			result.put("code", "-1");
			result.put("message", "");
			return result;
		}
		
		// Deletion is refused while any app still refers to the category, and that refusal uses a
		// fixed message.
		int count = appInfoDao.queryAppInfoCountByAppTypeId(id);
		
		if(count > 0) {
			result.put("code", "-1");
			result.put("message", "此应用分类下有应用，请先移除应用后，再删除分类");
		}else {
			boolean isDeleted = appTypeDao.deleteAppTypeById(id);
			result.put("code", isDeleted ? "200" : "-1");
			result.put("message", "");
		}
		
		return result;
	}

	@Override
	public List<M3AppType> queryAppTypeByAll() {
		
		// The current user's account is used; parserAppTypeList turns a null DAO result into an
		// empty list.
		return parserAppTypeList(appTypeDao.queryAppTypeAllListByAccountId(AppContext.getCurrentUser().getAccountId()));
	}

	@Override
	public List<M3AppType> queryAppTypeByAccountId(Long accountId) {
		
		return parserAppTypeList(appTypeDao.queryAppTypeAllListByAccountId(accountId));
	}
	
	// 列表转换
	private List<M3AppType> parserAppTypeList(List<AppTypePO> appTypePOList) {
		
		List<M3AppType> m3AppTypeList = new ArrayList<M3AppType>(0);
		
		if(appTypePOList != null) {
			for(AppTypePO appTypePO : appTypePOList) {
					m3AppTypeList.add(new M3AppType(appTypePO));
			}
		}
		
		return m3AppTypeList;
	}
	
	@Override
	public void initAppTypeData() {
		User currentUser = AppContext.getCurrentUser();
		
		List<AppTypePO> appTypeList = appTypeDao.queryAppTypeAllListByAccountId(currentUser.getAccountId());
		
		// Defaults are seeded only for an account with no categories, so repeated calls add
		// nothing.
		if(appTypeList  == null || appTypeList.isEmpty()) {
			appTypeDao.initAppType(currentUser.getAccountId());
		}
	}

	@Override
	public List<M3AppType> getAllViewAppType() {
		
		return parserAppTypeList(appTypeDao.queryAppTypeViewAllListByAccountId(AppContext.currentAccountId()));
	}
	
	/**
	 * 设置默认应用分类名称
	 * @param appTypeName
	 * @return
	 */
	private String setDefAppTypeName(String appTypeName) {
		
		// Seven built-in label keys. The first key whose text in the current locale equals the
		// given name is returned; otherwise the name comes back unchanged.
		String[] nameKeys = new String[] {
				"m3.app.manager.appFrom.biz",
				"m3.app.manager.appFrom.basics",
				"m3.app.manager.appFrom.third",
				"m3.app.manager.appFrom.xzai",
				"m3.app.manager.appFrom.businessData",
				"m3.app.manager.appFrom.culture",
				"m3.app.manager.appFrom.myTool"};
		
		for (String nameKey : nameKeys) {
			String nameRes = ResourceUtil.getString(nameKey);
			if (nameRes != null && nameRes.equals(appTypeName)) {
				return nameKey;
			}
		}
		
		return appTypeName;
	}

	public AppInfoDao getAppInfoDao() {
		return appInfoDao;
	}


	public void setAppInfoDao(AppInfoDao appInfoDao) {
		this.appInfoDao = appInfoDao;
	}

	public AppTypeDao getAppTypeDao() {
		return appTypeDao;
	}

	public void setAppTypeDao(AppTypeDao appTypeDao) {
		this.appTypeDao = appTypeDao;
	}
	
	/**
	 * 方法描述： 将应用插件对应使用状态进行刷新，兼容旧的数据，原状态为空下，应用无应用插件状态，则判断应用下是否存在应用插件。
	 */
	private void handleAppInfoByPluginSwitch() {
		// The mark is keyed by account id string, so each account's sync runs once for as long as
		// the mark map holds that entry.
		if(!AppUtils.HANDLE_APP_PLUGIN_MARK.containsKey(String.valueOf(AppContext.currentAccountId()))) {
			List<AppTypePO> appTypeList = appTypeDao.queryAppTypeAllListByAccountId(AppContext.currentAccountId());
			if (appTypeList != null && !appTypeList.isEmpty()) {
				for (AppTypePO appType : appTypeList) {
					
					Long appTypeId = appType.getId();
					List<M3AppInfo> m3AppListByType = m3AppInfoManager.getAppInfoListByTypeId(appTypeId);
					if (m3AppListByType != null && !m3AppListByType.isEmpty()) {
						for (M3AppInfo m3AppInfo : m3AppListByType) {
							String appId = String.valueOf(m3AppInfo.getAppId());
							// An app without a plugin gets ext4 "0" and an app with one gets "1".
							// Apps that already hold the right value are skipped, so only
							// mismatched or empty flags are written.
							if (!AppUtils.hasAppPlugin(appId)) {
								if("0".equals(m3AppInfo.getExt4())){
									continue;
								}
								appInfoDao.updateAppPluginSwitchByAccountId(AppContext.currentAccountId(), appId,"0");
							} else {
								if ("1".equals(m3AppInfo.getExt4())) {
									continue;
								}
								appInfoDao.updateAppPluginSwitchByAccountId(AppContext.currentAccountId(), appId,"1");
							}
						}
					}
				}
			}
			// The account is marked even when it has no categories or nothing needed updating.
			AppUtils.HANDLE_APP_PLUGIN_MARK.put(String.valueOf(AppContext.currentAccountId()), true);
		}
	}

	public M3AppInfoManager getM3AppInfoManager() {
		return m3AppInfoManager;
	}

	public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
		this.m3AppInfoManager = m3AppInfoManager;
	}
	
}
