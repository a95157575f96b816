/*
 * Implements banner listing, creation, editing, deletion and show/hide switching on top of
 * BannerDao, and keeps the permission switches as items in M3ConfigManager. A group admin works on
 * shared banners stored under account -1, and any other user works under their own account ID. One
 * config item decides whether non-group admins may edit at all. A second item, looked up per
 * account, marks whether that account has already edited. On an account's first edit, save,
 * deleteById, update and setView call asyncGroupAdminData to assign the group admin's banners to
 * the account. The delete and show/hide paths then reach rows through the parent banner ID kept in
 * ext2.
 */
package com.rentedex.apps.m3.banner.manager.impl;

import com.rentedex.apps.m3.banner.dao.BannerDao;
import com.rentedex.apps.m3.banner.manager.BannerManager;
import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/***
 * Banner管理实现类
 * 
 */
public class BannerManagerImpl implements BannerManager {

	private static Logger log = Logger.getLogger(BannerManagerImpl.class);

	/**
	 * banner编辑权限配置项分组
	 */
	private static final String BANNER_CONFIG_GROUP = "BANNER_CONFIG_GROUP";
	/**
	 * banner编辑权限配置项
	 */
	private static final String BANNER_CONFIG_ITEM = "BANNER_CONFIG_ITEM";

	/**
	 * banner单位编辑权限配置项分组
	 */
	private static final String BANNER_CONFIG_ACCOUNT_EDIT_GROUP = "BANNER_CONFIG_ACCOUNT_EDIT_GROUP";
	/**
	 * banner单位编辑权限配置项
	 */
	private static final String BANNER_CONFIG_ACCOUNT_EDIT_ITEM = "BANNER_CONFIG_ACCOUNT_EDIT_ITEM";

	/**
	 * Set through the setter below; every banner read and write in this class goes through it.
	 */
	private BannerDao bannerDao;
	/**
	 * Holds both edit-permission config items that every method reads.
	 */
	private M3ConfigManager m3ConfigManager;

	public BannerDao getBannerDao() {
		return bannerDao;
	}

	public void setBannerDao(BannerDao bannerDao) {
		this.bannerDao = bannerDao;
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}

	@Override
	public FlipInfo listBanner(FlipInfo flip, Map<String, Object> param) throws BusinessException {
		User user = AppContext.getCurrentUser();

		// -1 selects the group admin's shared banners. It stays -1 for a group admin and for an
		// account whose per-account edit flag is not yet "true".
		Long accountId = -1L;

		if (!M3AppContextUtils.isGroupAdmin()) {

			// 判断单位Admin，是否允许编辑Banner
			boolean edited = isAccountAdminEdit(false);

			if (edited) {
				accountId = user.getAccountId();
			}
		}

		// A null map is replaced so the accountId filter can always be added; a caller's non-null
		// map is modified in place.
		if (param == null) {
			param = new HashMap<String, Object>(0);
		}
		param.put("accountId", accountId.toString());

		return this.bannerDao.findByPage(flip, param);
	}

	@Override
	public void save(Map<String, Object> param) throws BusinessException {

		// Rejects the call unless the user is a group admin, or the banner edit item is missing or
		// "true".
		if (!hasEditeAuth()) {
			throw new BusinessException(ResourceUtil.getString("m3.app.banner.bannerIndex.tip"));
		}

		User user = AppContext.getCurrentUser();
		Long accountId = -1L;

		if (!M3AppContextUtils.isGroupAdmin()) {
			accountId = user.getAccountId();
			// Passing true makes isAccountAdminEdit write the per-account flag and return false
			// when the flag is not yet "true", so this block runs on the account's first edit.
			if (checkIsEdit()) {
				if (!isAccountAdminEdit(true)) {

					// 异步分配SuperAdmin站点下面的数据到当前登录的单位
					this.bannerDao.asyncGroupAdminData(accountId);
				}
			}
		}

		Banner banner = new Banner();
		banner.setBannerName(ParamUtil.getString(param, "bannerName"));
		banner.setImageUrl(ParamUtil.getString(param, "imageUrl"));
		banner.setBannerUrl(ParamUtil.getString(param, "bannerUrl"));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String date = String.valueOf(param.get("uploadDate"));
			// Input with hours and minutes only, in the form "HH:mm", splits into two pieces on
			// ':', so ":00" is appended to fit the seconds pattern. A missing value becomes the
			// text "null", fails to parse, and is only logged, leaving the upload date unset.
			if (date.split(":").length == 2) {
				date += ":00";
			}
			banner.setUploadDate(df.parse(date));
		} catch (ParseException e) {
			log.error(e);
		}

		// 生成一个ID
		Long id = UUID.randomUUID().getMostSignificantBits();
		// The ID comes from the high 64 bits of a random UUID, so it may be negative.
		banner.setId(id);
		banner.setView(0);            //撤销： 在列表中不显示
		banner.setExt1(accountId.toString()); // 单位ID
		banner.setExt2(M3AppContextUtils.isGroupAdmin() ? "-1" : id.toString());	//超值Admin所有单位可见ID=-1，单位数据保存分组Admin对象，故自己的ID作为父ID，便于查询用

		this.bannerDao.save(banner);
	}

	@Override
	public Banner getBannerById(long id) throws BusinessException {
		return this.bannerDao.findById(id);
	}

	@Override
	public boolean deleteById(long id) throws BusinessException {

		if (!hasEditeAuth()) {
			throw new BusinessException(ResourceUtil.getString("m3.app.banner.bannerIndex.tip"));
		}

		User user = AppContext.getCurrentUser();
		Long accountId = -1L;

		if (!M3AppContextUtils.isGroupAdmin()) {
			accountId = user.getAccountId();
			if (checkIsEdit()) {
				if (!isAccountAdminEdit(true)) {

					// 异步分配SuperAdmin站点下面的数据到当前登录的单位
					this.bannerDao.asyncGroupAdminData(accountId);

					// On the first edit the passed id is treated as a parent ID, and
					// deleteBySuperId is used instead of deleteById.
					return this.bannerDao.deleteBySuperId(id);
				}
			}
		}

		// 直接调用底层的删除
		return this.bannerDao.deleteById(id);
	}

	@Override
	public void update(Map<String, Object> param) throws BusinessException {

		if (!hasEditeAuth()) {
			throw new BusinessException(ResourceUtil.getString("m3.app.banner.bannerIndex.tip"));
		}

		User user = AppContext.getCurrentUser();
		Long accountId = -1L;

		Banner banner = new Banner();
		banner.setBannerName(ParamUtil.getString(param, "bannerName"));
		banner.setImageUrl(ParamUtil.getString(param, "imageUrl"));
		banner.setBannerUrl(ParamUtil.getString(param, "bannerUrl"));
		banner.setUploadDate(ParamUtil.getDate(param, "uploadDate", null, "yyyy-MM-dd HH:mm:ss", false));
		banner.setId(ParamUtil.getLong(param, "id"));
		banner.setView(ParamUtil.getInt(param, "view"));

		// A null or -1 id is rejected with an exception before any write.
		if ((banner.getId() != null) && (banner.getId().longValue() != -1L)) {
			if (!M3AppContextUtils.isGroupAdmin()) {
				accountId = user.getAccountId();
				banner.setExt1(accountId.toString());
				// When checkIsEdit is false, a non-group admin's update writes nothing.
				if (checkIsEdit()) {
					if (!isAccountAdminEdit(true)) {

						// 保存新的banner配置
						this.save(param);
						// 异步分配SuperAdmin站点下面的数据到当前登录的单位
						this.bannerDao.asyncGroupAdminData(accountId);
						// On the first edit the new values are stored as a new banner through
						// save, which runs its own permission and flag checks. Rows whose parent
						// is the edited id are then deleted.
						this.bannerDao.deleteBySuperId(ParamUtil.getLong(param, "id"));

					} else {
						this.bannerDao.update(banner);
					}
				}
			} else {
				// Group admin edits keep the shared marker -1 in both ext1 and ext2.
				banner.setExt1("-1");
				banner.setExt2("-1");
				this.bannerDao.update(banner);
			}
		} else {
			throw new BusinessException("修改失败！");
		}
	}

	@Override
	public void setView(long id, boolean view) throws BusinessException {

		if (!hasEditeAuth()) {
			throw new BusinessException(ResourceUtil.getString("m3.app.banner.bannerIndex.tip"));
		}

		User user = AppContext.getCurrentUser();
		Long accountId = -1L;

		if (!M3AppContextUtils.isGroupAdmin()) {
			accountId = user.getAccountId();
			if (checkIsEdit()) {
				if (!isAccountAdminEdit(true)) {

					// 异步分配SuperAdmin站点下面的数据到当前登录的单位
					this.bannerDao.asyncGroupAdminData(accountId);

					// Visibility is changed on every row whose ext2 equals the id, which reaches
					// the account's rows tied to that parent banner.
					Map<String, Object> params = new HashMap<String, Object>(0);
					params.put("view", view ? 1 : 0);
					Map<String, Object> where = new HashMap<String, Object>(0);
					where.put("ext2", String.valueOf(id));
					this.bannerDao.update(params, where);
					return;
				}
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("view", view ? 1 : 0);
		// At most four banners may be shown per account. With four already visible, turning on
		// another throws; turning one off is always allowed.
		int bannerViewSize = this.bannerDao.findByView(accountId).size();
		if (bannerViewSize >= 4 && view) {
			throw new BusinessException(ResourceUtil.getString("m3.banner.alert.msg7"));
		}

		this.bannerDao.update(id, params);
	}

	@Override
	public List<Banner> getBannerListByView() throws BusinessException {
		User user = AppContext.getCurrentUser();

		Long accountId = -1L;

		// The account's own banners are returned only when non-group admins may edit and this
		// account's flag is "true"; otherwise the shared -1 set is returned.
		if (checkIsEdit() && isAccountAdminEdit(false)) {
			accountId = user.getAccountId();
		}

		return this.bannerDao.findByView(accountId);
	}

	@Override
	@AjaxAccess
	public boolean hasAuthEdit(boolean hasEdit) throws BusinessException {
		// Only a group admin may switch the edit permission. The item is created on first use and
		// overwritten afterwards, and the config manager's result is returned.
		if (!M3AppContextUtils.isGroupAdmin()) {
			throw new BusinessException(ResourceUtil.getString("m3.app.banner.bannerIndex.tip"));
		}
		M3ConfigItem item = this.m3ConfigManager.getConfigItem(BANNER_CONFIG_GROUP, BANNER_CONFIG_ITEM);

		if (item == null) {
			return this.m3ConfigManager.addConfig(BANNER_CONFIG_GROUP, BANNER_CONFIG_ITEM, hasEdit ? "true" : "false");
		} else {
			item.setConfigValue(hasEdit ? "true" : "false");
			return this.m3ConfigManager.updateConfig(item);
		}
	}

	/***
	 * 查询是否允许"单位Admin"编辑
	 * 
	 * @return
	 */
	private boolean checkIsEdit() {
		M3ConfigItem item = this.m3ConfigManager.getConfigItem(BANNER_CONFIG_GROUP, BANNER_CONFIG_ITEM);

		// A missing item counts as permission granted; an existing item grants it only when its
		// value is exactly "true".
		if ((item != null) && (!Strings.isNotBlank(item.getConfigValue()) || !"true".equals(item.getConfigValue()))) {
			return false;
		}

		return true;
	}

	/***
	 * 单位管理员-是否允许编辑BANNER
	 * 
	 * @param isNew
	 * @return
	 */
	private boolean isAccountAdminEdit(boolean isNew) {

		Long accountId = AppContext.currentAccountId();
		// Looked up with -1L and the current account ID, so the flag is read for the current
		// account.
		M3ConfigItem item = m3ConfigManager.getConfigItem(-1L, accountId, BANNER_CONFIG_ACCOUNT_EDIT_GROUP,
				BANNER_CONFIG_ACCOUNT_EDIT_ITEM);

		if (item != null && Strings.isNotBlank(item.getConfigValue()) && "true".equals(item.getConfigValue())) {

			return true;
		} else {

			// With isNew the flag is written as "true" but false is still returned (!isNew), and
			// callers take that false as the account's first edit.
			if (isNew) {
				this.m3ConfigManager.addConfig(BANNER_CONFIG_ACCOUNT_EDIT_GROUP, BANNER_CONFIG_ACCOUNT_EDIT_ITEM,
						"true");
				return !isNew;
			}
			return false;
		}
	}

	/***
	 * 当前用户是否有权限编辑
	 * 
	 * @return
	 */
	private boolean hasEditeAuth() {
		M3ConfigItem item = this.m3ConfigManager.getConfigItem(BANNER_CONFIG_GROUP, BANNER_CONFIG_ITEM);

		boolean hasAuthEdit = true;
		// Same rule as checkIsEdit, except that a group admin passes regardless of the item.
		if (item != null) {
			hasAuthEdit = (Strings.isNotBlank(item.getConfigValue()) && "true".equals(item.getConfigValue()));
		}

		if (AppContext.getCurrentUser().isGroupAdmin()) {
			return true;
		}

		return hasAuthEdit;
	}

}
