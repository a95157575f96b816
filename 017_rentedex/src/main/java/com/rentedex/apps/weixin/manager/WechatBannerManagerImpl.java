/*
 * Saves banners edited as a list of field maps and reads them back through WechatBannerDao.
 * Entries without an id are inserted and entries with an id overwrite their stored row. Stored
 * banners missing from the list are deleted. Each save is logged under the current user.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatBannerDao;
import com.rentedex.apps.weixin.po.WechatBanner;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class WechatBannerManagerImpl implements WechatBannerManager {
	
	private WechatBannerDao wechatBannerDao;
	
	public void setWechatBannerDao(WechatBannerDao wechatBannerDao){
		this.wechatBannerDao = wechatBannerDao;
	}
	
	private AppLogManager appLogManager;
	
	public void setAppLogManager(AppLogManager appLogManager){
		this.appLogManager = appLogManager;
	}
	
	/**
	 * 保存前台编辑的对象，可以用于修改或新增，
	 * 未在参数中出现的已有对象会被删除
	 * @param params
	 */
	public boolean saveOrUpdate(List<Map<String, Object>> params) {
		// Loaded before the loop so that every stored banner not updated below stays in this list
		// and is deleted afterwards; an empty params list therefore deletes all banners.
		List<WechatBanner> allBanners = getBanners();
		// One timestamp is shared by every row touched in this call.
		Date date = new Date();
		for(Map<String, Object> map : params){
			WechatBanner banner = new WechatBanner();
			ParamUtil.mapToBean(map, banner, false);
			// A map without an id becomes a new banner; with an id, only name, fileUrl, link and
			// sortNum are copied onto the stored row.
			if(banner.getId() == null){
				banner.setIdIfNew();
				banner.setCreateTime(date);
				banner.setLastModify(date);
				wechatBannerDao.add(banner);
			} else{
				WechatBanner persist = wechatBannerDao.findById(banner.getId());
				persist.setName(banner.getName());
				persist.setFileUrl(banner.getFileUrl());
				persist.setLink(banner.getLink());
				persist.setSortNum(banner.getSortNum());
				persist.setLastModify(date);
				
				wechatBannerDao.update(persist);
				// Removes the updated banner from the delete list so it survives the delete.
				allBanners.remove(persist);
			}
		}
		
		wechatBannerDao.delete(allBanners);
		
		User user = AppContext.getCurrentUser();
		// Writes log entry 8307 with the current user's name as its only argument.
		appLogManager.insertLog(user, 8307, new String[]{user.getName()});
		return true;
	}
	
	public List<WechatBanner> getBanners(){
		return wechatBannerDao.find(null);
	}
	
}
