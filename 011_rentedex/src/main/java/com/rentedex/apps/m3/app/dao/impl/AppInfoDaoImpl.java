/*
 * Reads and writes app-info rows through DBAgent, using entity saves, HQL finds and HQL bulk
 * updates and deletes. Rows are keyed by numeric id, by appId, by the string column ext2 (an
 * account id) and by the string column ext1 (menu, suite or other external ids). The view-oriented
 * queries leave out rows whose appType is 'integration_shortcut' or 'default_not_view' and sort by
 * the sort column. The authorization-based query reads from an AppAuthorizationDao that must be
 * injected through the setter before it is called. Most update and delete methods report success
 * as "at least one row affected".
 */
package com.rentedex.apps.m3.app.dao.impl;

import com.rentedex.apps.m3.app.dao.AppAuthorizationDao;
import com.rentedex.apps.m3.app.dao.AppInfoDao;
import com.rentedex.apps.m3.app.po.AppAuthorizationPO;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title       : AppInfoDaoImpl</p>
 * <p>Description : App 基础信息表持久层操作实现类</p>
 */

public class AppInfoDaoImpl extends BaseDao implements AppInfoDao{

	/**
	 * Injected through setAppAuthorizationDao; only queryAppInfoListByAuthAndTypeId reads it, so
	 * it must be set before that method runs.
	 */
	private AppAuthorizationDao appAuthorizationDao;

	/**
	 * <p>Title          : saveAppInfo</p>
	 * <p>Description    : 保存配置信息</p>
	 * @return true 保存成功， false 保存失败
	 */
	@Override
	public boolean saveAppInfo(AppInfoPO appInfo) {

		Object obj = DBAgent.save(appInfo);

		// Success is judged only by whether DBAgent.save hands back a non-null value.
		return obj != null;
	}

	@Override
	public void saveAll(List<AppInfoPO> appInfoPOList){
		DBAgent.saveAll(appInfoPOList);
	}

	@Override
	public void updateAll(List<AppInfoPO> appInfoPOList){
		DBAgent.updateAll(appInfoPOList);
	}

	/**
	 * <p>Title          : updateAppInfo</p>
	 * <p>Description    : 根据id修改App信息</p>
	 * @return true 修改成功， false 修改失败
	 */
	@Override
	public boolean updateAppInfo(AppInfoPO appInfo) {
		// A null id or an id of -1 counts as "not persisted", so no statement is issued and the
		// method returns false.
		if (appInfo != null && appInfo.getId() != null && appInfo.getId() != -1) {
			Map<String,Object> params = new HashMap<String, Object>(0);
			// view, sort and enabled are always written, so null values on the PO are copied into
			// the row as they are.
			StringBuilder hql = new StringBuilder("update AppInfoPO set view=:view, sort=:sort, enabled=:enabled");
			params.put("view", appInfo.getView());
			params.put("sort", appInfo.getSort());
			params.put("enabled", appInfo.getEnabled());
			// A blank view name leaves the stored value unchanged instead of clearing it.
			if(Strings.isNotBlank(appInfo.getAppViewName())){
				hql.append(", appViewName=:appViewName");
				params.put("appViewName", appInfo.getAppViewName());
			}

			// Like the id, an appTypeId of -1 means "not set", so the column is not touched.
			if(appInfo.getAppTypeId() != null && appInfo.getAppTypeId() != -1){
				hql.append(", appTypeId=:appTypeId");
				params.put("appTypeId", appInfo.getAppTypeId());
			}

			// ICON
			hql.append(", icon=:icon");
			// icon is always written, so a null icon on the PO clears the stored icon. iconType is
			// written only when it is non-blank.
			params.put("icon", appInfo.getIcon());
			if(Strings.isNotBlank(appInfo.getIconType())){
				hql.append(", iconType=:iconType");
				params.put("iconType", appInfo.getIconType());
			}

			// The where clause must be appended after every optional set fragment, otherwise the
			// HQL would be malformed.
			hql.append(" where id=:id");
			params.put("id", appInfo.getId());

			// If the id matches no row, 0 rows are affected and the method returns false.
			int row = DBAgent.bulkUpdate(hql.toString(), params);
			if (row > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>Title          : updateEnabledById</p>
	 * <p>Description    : 根据id更新启用禁用状态</p>
	 * @return true 修改成功， false 修改失败
	 */
	@Override
	public boolean updateEnabledById(Long id, int enabled) {
		// The array order, enabled then id, matches the two positional placeholders.
		int row = DBAgent.bulkUpdate("update AppInfoPO set enabled=? where id=?", new Object[]{enabled, id});

		if (row > 0) {
			return true;
		}
		return false;
	}

	/**
	 * <p>Title       : queryAppInfoByAll</p>
	 * <p>Description : 查询所有可配置的APP信息</p>
	 * @return 所有可配置的App信息
	 */
	@Override
	public List<AppInfoPO> queryAppInfoByAll() {

		// These are the same two appType exclusions used by the other view queries below, applied
		// here across all display positions and accounts.
		return DBAgent.find("from AppInfoPO where appType<>'integration_shortcut' and appType<>'default_not_view' order by sort");
	}

	@Override
	public List<AppInfoPO> queryAppInfoAllByAccountId(String accountId){
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId);
		// ext2 holds the account id as a string in every account-scoped query in this class.
		return DBAgent.find("from AppInfoPO where ext2=:accountId order by sort", params);
	}

	/**
	 * <p>Title       : queryAppInfoListByType</p>
	 * <p>Description : 根据显示位置查询所有可配置的APP信息</p>
	 * @return 所有可配置的App信息
	 */
	@Override
	public List<AppInfoPO> queryAppInfoListByType(Long appTypeId) {
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		// Unlike the 4View variants, no appType filter is applied, so shortcut and not-view rows
		// are returned too.
		return DBAgent.find("from AppInfoPO where appTypeId=:appTypeId order by sort", params);
	}

	@Override
	public List<AppInfoPO> queryAppInfoListByTypeAndAccountId(Long appTypeId, String accountId){
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		params.put("accountId", accountId);
		return DBAgent.find("from AppInfoPO where appTypeId=:appTypeId and ext2=:accountId order by sort", params);
	}

	/**
	 *
	 * <p>Title       : queryAppInfoList4ViewByType</p>
	 * <p>Description : 查询所有可配置的APP信息</p>
	 * @return 所有可配置的App信息
	 */
	@Override
	public List<AppInfoPO> queryAppInfoList4ViewByType(Long appTypeId) {
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		return DBAgent.find("from AppInfoPO where appType<>'integration_shortcut' and appType<>'default_not_view' and appTypeId=:appTypeId order by sort", params);
	}

	@Override
	public List<AppInfoPO> queryAppInfoList4ViewByTypeIdAndAccountId(Long appTypeId, String accountId){
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		params.put("accountId", accountId);
		return DBAgent.find("from AppInfoPO where appType<>'integration_shortcut' and appType<>'default_not_view' and appTypeId=:appTypeId and ext2=:accountId order by sort", params);
	}

	/**
	 * <p>Title       : queryDisabledAppListByAll</p>
	 * <p>Description : 查询已禁用的APP列表</p>
	 * @return 已禁用的App列表
	 */
	@Override
	public List<AppInfoPO> queryDisabledAppListByAll() {
		// Any enabled value other than 1 counts as disabled, for example 0 or 2.
		return DBAgent.find("from AppInfoPO where enabled<>1");
	}

	/**
	 * <p>Title          : queryAppInfoListByAuthAndTypeId</p>
	 * <p>Description    : 根据授权查询App列表</p>
	 * @param authOrgIds 授权给DepartmentIdList, OrgAccountIdList, OrgTeamIdList
	 * @param appTypeId 显示位置 1 常用应用
	 * @return 查询App列表
	 */
	@Override
	public List<AppInfoPO> queryAppInfoListByAuthAndTypeId(Map<String, Long> authOrgIds, Long appTypeId) {
		// 查询授权表
		// 根据授权表 获取到对应的appId
		// 查询对应的appList
		List<AppAuthorizationPO> appAuthorizationPOList = appAuthorizationDao.queryAppAuthorizationByOrgIds(authOrgIds);

		// appIds are gathered in the order the authorization rows come back. Duplicates are kept,
		// which does not change the result of the IN filter.
		List<Long> authIds = new ArrayList<Long>(0);

		for (int i = 0; i < appAuthorizationPOList.size(); i++) {
			AppAuthorizationPO appAuthorizationPO = appAuthorizationPOList.get(i);
			authIds.add(appAuthorizationPO.getAppId());
		}

		// 查询常用App列表
		StringBuilder hql = new StringBuilder("from AppInfoPO where appTypeId=:appTypeId and id in (:authIds) and appType<>'integration_shortcut' and appType<>'default_not_view' order by sort");
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		params.put("authIds", authIds);
		return DBAgent.find(hql.toString(), params);
	}

	/**
	 * <p>Title       : queryAppInfoCountByAppTypeId</p>
	 * <p>Description : 根据显示位置查询APP数量</p>
	 * @param appTypeId 显示位置 1 常用应用
	 * @return 常用APP数量
	 */
	@Override
	public int queryAppInfoCountByAppTypeId(Long appTypeId) {
		Map<String,Object> params = new HashMap<String, Object>(0);
		params.put("appTypeId", appTypeId);
		// Uses the same filters as queryAppInfoList4ViewByType, so for the same appTypeId the
		// count equals the size of that list.
		return DBAgent.count("from AppInfoPO where appTypeId=:appTypeId and appType<>'integration_shortcut' and appType<>'default_not_view'", params);
	}

	/**
	 * <p>Title       : updateSort</p>
	 * <p>Description : 更新应用的排列顺序</p>
	 * @param id 应用的ID
	 * @return true 更新成功， false 更新失败
	 */
	@Override
	public boolean updateSort(Long id, int sortNumber) {
		final int row = DBAgent.bulkUpdate("update AppInfoPO set sort=? where id=?", new Object[]{sortNumber, id});
		return row > 0;
	}

	/**
	 * <p>Title          : queryAppInfoById</p>
	 * <p>Description    : ID查询App基本信息</p>
	 * @return App基本信息
	 */
	@Override
	public AppInfoPO queryAppInfoById(Long id) {
		// A primary-key load with no account filter, unlike queryAppInfoByIdAndAccountId.
		return (AppInfoPO) DBAgent.get(AppInfoPO.class, id);
	}

	@Override
	public AppInfoPO queryAppInfoByIdAndAccountId(Long id, String accountId){
		Map<String,Object> params = new HashMap<String, Object>(2);
		params.put("id", id);
		params.put("accountId", accountId);
		// If several rows match, only the first one returned by the query is used.
		List list = DBAgent.find("from AppInfoPO where id=:id and ext2=:accountId", params);
		if(list!=null&&!list.isEmpty()){
			return (AppInfoPO)list.get(0);
		}
		return null;
	}

	@Override
	public AppInfoPO queryBizOrThirdAppInfoByIdAndAccountId(String id, String accountId){
		Map<String,Object> params = new HashMap<String, Object>(2);
		params.put("id", id);
		params.put("accountId", accountId);
		// The String id is compared with ext1, the same column that the menu-based methods below
		// fill with menuId.toString().
		List list = DBAgent.find("from AppInfoPO where ext1=:id and ext2=:accountId", params);
		if(list!=null&&!list.isEmpty()){
			return (AppInfoPO)list.get(0);
		}
		return null;
	}

	/**
	 * <p>Title       : queryAppInfoByAppId</p>
	 * <p>Description : 根据appId查询APP基本信息</p>
	 * @return App基本信息列表，无数据时为 null
	 */
	@Override
	public List<AppInfoPO> queryAppInfoByAppId(Long appId) {
		Map<String,Object> params = new HashMap<String, Object>(1);
		params.put("appId", appId);
		List list = DBAgent.find("from AppInfoPO where appId=:appId", params);
		if(list!=null&&!list.isEmpty()){
			// Returns null rather than an empty list when nothing matches, so callers must check
			// for null.
			return list;
		}
		return null;
	}

	/**
	 * 获取 应用授权 Dao
	 * @return 应用授权 Dao
	 */
	public AppAuthorizationDao getAppAuthorizationDao() {
		return appAuthorizationDao;
	}

	/**
	 * 设置 应用授权 Dao
	 * @param appAuthorizationDao 应用授权 Dao
	 */
	public void setAppAuthorizationDao(AppAuthorizationDao appAuthorizationDao) {
		this.appAuthorizationDao = appAuthorizationDao;
	}

	/**
	 * <p>Title       : queryAppInfoByAppIdAndName</p>
	 * <p>Description : 根据appId和名称查询APP基本信息</p>
	 * @return App基本信息，无数据时为 null
	 */
	@Override
	public AppInfoPO queryAppInfoByAppIdAndName(Long appId, String bundleName, String accountId) {
		Map<String,Object> params = new HashMap<String, Object>(2);
		params.put("appId", appId);
		params.put("bundleName", bundleName);
		params.put("accountId", accountId);
		// The lookup needs appId, bundleName and account to all match. Only the first match is
		// returned.
		List list = DBAgent.find("from AppInfoPO where appId=:appId and bundleName=:bundleName and ext2=:accountId", params);
		if(list!=null&&!list.isEmpty()){
			return (AppInfoPO)list.get(0);
		}
		return null;
	}

	@Override
	public boolean updateAppType(Long id, Long typeKey) {
		int row = DBAgent.bulkUpdate("update AppInfoPO set appTypeId=? where id=?", new Object[]{typeKey, id});
		return row > 0;
	}

	/**
	 * 删除单位的App信息及全部应用授权信息
	 */
	@Override
	public void deleteAll(final String accountId) {
		// Removes only this account's app and authorization rows by ext2.
		DBAgent.bulkUpdate("delete from AppInfoPO where ext2=?", new Object[]{accountId});
		// Authorization rows are removed by the same ext2 account key as the app rows.
		DBAgent.bulkUpdate("delete from AppAuthorizationPO where ext2=?", new Object[]{accountId});
	}

	/**
	 * <p>Title          : deleteAppInfo</p>
	 * <p>Description    : 批量删除</p>
	 * @return 总是返回 true
	 */
	@Override
	public boolean deleteAppInfo(List<AppInfoPO> appInfo) {
		DBAgent.deleteAll(appInfo);
		// Always returns true, whatever DBAgent.deleteAll did.
		return true;
	}

	@Override
	public List<AppInfoPO> querySpecialAppInfo4NavBarByAccount(String accountId){
		// Uses a LIKE pattern on appType, in which the underscore is a single-character wildcard
		// in standard HQL/SQL.
		String hql = "from AppInfoPO where ext2=:accountId and appType like 'nav_bar_%'";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		return DBAgent.find(hql, params);
	}

	@Override
	public boolean updateAppTypeByAccountList(List<String> accountIdList, String appType, Long typeKey){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typeKey", typeKey);
		params.put("appType", appType);
		params.put("accountIdList", accountIdList);
		// The list works as an exclusion: rows of the given appType in every account not listed
		// get the new appTypeId. The method returns true whatever the row count.
		DBAgent.bulkUpdate("update AppInfoPO set appTypeId=:typeKey where appType=:appType and ext2 not in (:accountIdList)", params);
		return true;
	}

	@Override
	public List<AppInfoPO> queryThirdAppList(String accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		return DBAgent.find("from AppInfoPO where appType='third' and ext2=:accountId", params);
	}

	@Override
	public boolean updateBizAppByMenuId(Long menuId, String name, String icon) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		StringBuilder hql = new StringBuilder("update AppInfoPO set appName=:name");
		params.put("name", name);

		if (Strings.isNotBlank(icon)) {
			// An icon such as "icon-home" is stored with iconType 'icon', while any other
			// non-blank value is stored as 'image'. A blank icon resets the icon to '' and
			// iconType to 'def'.
			if (icon.startsWith("icon-")) {
				hql.append(", icon=:icon, iconType='icon'");
			} else {
				hql.append(", icon=:icon, iconType='image'");
			}
			params.put("icon", icon);
		} else {
			hql.append(", icon='', iconType='def'");
		}
		hql.append(" where ext1=:menuId");
		// ext1 is a string column, so the numeric menuId is converted before binding.
		params.put("menuId", menuId.toString());

		int row = DBAgent.bulkUpdate(hql.toString(), params);
		if (row > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean deleteBizAppByNMenuId(Long menuId) {
		int row = DBAgent.bulkUpdate("delete from AppInfoPO where ext1=?", new Object[]{menuId.toString()});
		return row > 0;
	}

	@Override
	public boolean deleteNotBasicsAppNotIncludeAccountIds(Long id, List<Long> accountIds) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		String hql = "delete from AppInfoPO where ext1=:id";
		params.put("id", id.toString());
		// With null or empty accountIds, every row with this ext1 is deleted in all accounts. With
		// [5, 7], rows with ext2 "5" or "7" are kept.
		if(accountIds != null && !accountIds.isEmpty() && accountIds.size() > 0){
			hql += " and ext2 not in (:accountList)";
			List<String> accountIdList = new ArrayList<String>(0);
			for (Long accountId : accountIds) {
				accountIdList.add(accountId.toString());
			}
			params.put("accountList", accountIdList);
		}

		int row = DBAgent.bulkUpdate(hql, params);
		return row > 0;
	}

	@Override
	public boolean updateSuiteApp(Long id, String name, String icon, String apps) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		// ext3 is set to '1' on every suite update, and disabledSuite sets it back to '0'.
		StringBuilder hql = new StringBuilder("update AppInfoPO set appName=:name, ext3='1'");
		params.put("name", name);
		// Unlike updateBizAppByMenuId, a blank icon leaves the stored icon unchanged, and a
		// non-blank icon is always typed 'image'.
		if (Strings.isNotBlank(icon)) {
			hql.append(", icon=:icon, iconType='image'");
			params.put("icon", icon);
		}
		if(Strings.isNotBlank(apps)) {
			// The apps string is stored in gotoParams only when it is non-blank, so a blank value
			// keeps the previous one.
			hql.append(", gotoParams=:apps");
			params.put("apps", apps);
		}
		hql.append(" where ext1=:menuId");
		params.put("menuId", id.toString());
		int row = DBAgent.bulkUpdate(hql.toString(), params);
		if (row > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean disabledSuite(Long id) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		StringBuilder hql = new StringBuilder("update AppInfoPO set ext3='0'");
		hql.append(" where ext1=:menuId");
		params.put("menuId", id.toString());
		// Returns false when no row has this id in ext1.
		int row = DBAgent.bulkUpdate(hql.toString(), params);
		if (row > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<AppInfoPO> queryAppInfoByAppIdAndAccount(Long appId, String accountId){
		Map<String,Object> params = new HashMap<String, Object>(1);
		params.put("appId", appId);
		params.put("accountId", accountId);
		// Account-scoped version of queryAppInfoByAppId, which also returns null instead of an
		// empty list.
		List list = DBAgent.find("from AppInfoPO where appId=:appId and ext2=:accountId", params);
		if(list!=null&&!list.isEmpty()){
			return list;
		}
		return null;
	}

	@Override
	public boolean updateXiaoZiAppById(String xzAppId, String name) {
		Map<String, Object> params = new HashMap<String, Object>(0);
		StringBuilder hql = new StringBuilder("update AppInfoPO set appName=:name");
		params.put("name", name);

		// Matches on ext1 as a raw string, with no numeric conversion as in the menu-based
		// methods.
		hql.append(" where ext1=:xzAppId");
		params.put("xzAppId", xzAppId);

		int row = DBAgent.bulkUpdate(hql.toString(), params);
		if (row > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean deleteXiaoZiAiAppById(String xiaoZiId) {
		// Deletes every row whose ext1 equals this id, in all accounts.
		int row = DBAgent.bulkUpdate("delete from AppInfoPO where ext1=?", new Object[]{xiaoZiId});
		return row > 0;
	}

	@Override
	public void updateAppPluginSwitchByAccountId(long accountId, String appId, String switchState){
		Map<String, Object> params = new HashMap<String, Object>(0);
		// Only the plugin switch column ext4 is changed, for a single account's rows with the
		// given appId.
		StringBuilder hql = new StringBuilder("update AppInfoPO set ext4=:ext4 where ext2=:ext2 and appId=:appId");
		params.put("ext4", switchState);
		params.put("ext2", String.valueOf(accountId));
		// A non-numeric appId throws NumberFormatException before any update runs. The affected
		// row count is ignored.
		params.put("appId", Long.parseLong(appId));
		DBAgent.bulkUpdate(hql.toString(), params);
	}
}
