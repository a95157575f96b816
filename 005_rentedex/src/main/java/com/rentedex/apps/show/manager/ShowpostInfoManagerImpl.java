/*
 * Handles showposts: saving one built from a request parameter map, reading, deleting, and pinning
 * within a showbar. When a showbar already has SHOWPOST_SETTOP_NUM or more pinned posts, pinning
 * first runs a DAO update over part of that pinned list. Only then does the chosen post get its
 * settop time. The DAO is set through setShowpostInfoDao.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.dao.ShowpostInfoDao;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowpostUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class ShowpostInfoManagerImpl implements ShowpostInfoManager {
	private static final Log LOGGER = CtpLogFactory.getLog(ShowpostInfoManagerImpl.class);
	private ShowpostInfoDao showpostInfoDao;
	
	
	@Override
	public ShowpostInfo saveShowPostInfo(Map<String, Object> params)
			throws BusinessException {
		ShowpostInfo showpostInfo = null;
		// A null or empty map returns null without saving. A conversion that yields null also
		// skips the save.
		if(MapUtils.isNotEmpty(params)) {
			showpostInfo = ShowpostUtils.convertShowpostParamToShowpostInfo(params);
			if (showpostInfo != null) {
				showpostInfoDao.save(showpostInfo);
			}
		}
		return showpostInfo;
	}

	@Override
	public ShowpostInfo getShowpost(Long showpostId) throws BusinessException {
		return this.showpostInfoDao.get(showpostId);
	}

	@Override
	public boolean updateShowpostSettop(String showbarId, String showpostId,
			boolean settop) throws BusinessException {
		
		//设置置顶时，已置顶数达到上限则先更新已有的置顶秀图
		if(settop){
			Map<String,Object> findParams = new HashMap<String, Object>();
			// showbarId must be numeric here; parseLong throws NumberFormatException otherwise.
			Long showbar = Long.parseLong(showbarId);
			findParams.put("showbarId", showbar);
			List<ShowpostInfo> showpostInfoList = this.showpostInfoDao.findShowpostInfosSettop(findParams);
			if(showpostInfoList.size() >= ShowConstants.SHOWPOST_SETTOP_NUM){
				Map<String,Object> updateParams = new HashMap<String, Object>();
				updateParams.put("showbarId", showbar);//限制为当前秀吧 
				List<Long> showpostIds = new ArrayList<Long>(); 
				// Takes the ids of the first SHOWPOST_SETTOP_NUM - 1 pinned posts in the order the
				// DAO returned them. If the limit were 5, the first 4 ids are collected and any
				// later ones are left out.
				for(int i = 0; i < ShowConstants.SHOWPOST_SETTOP_NUM - 1; i++){
					showpostIds.add(showpostInfoList.get(i).getId());
				}
				updateParams.put("showpostIds", showpostIds);//要更新的秀图
				// These params carry showbarId and showpostIds but no id or settopTime, unlike the
				// call below. What this update changes is decided inside the DAO.
				this.showpostInfoDao.updateShowpostInfoSettop(updateParams);
			}
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", Long.parseLong(showpostId));
		// Pinning stamps the current timestamp; unpinning writes DEFAULT_TIME.
		params.put("settopTime", settop ? DateUtil.currentTimestamp() : ShowConstants.DEFAULT_TIME);
		return this.showpostInfoDao.updateShowpostInfoSettop(params);
	}

	@Override
	public void deleteShowpostById(Long showpostId) throws BusinessException {
		boolean hasDelete = this.showpostInfoDao.deleteShowpostById(showpostId);
		// A false result from the DAO is logged and turned into a BusinessException with the
		// "show.showbar.showpost.notexist" message.
		if(!hasDelete){
			LOGGER.info("秀圈[id=" + showpostId + "]删除失败!");
			throw new BusinessException(ResourceUtil.getString("show.showbar.showpost.notexist"));
		}
	}

	@Override
	public void deleteShowpostByshowbarId(Long showbarId)
			throws BusinessException {
		// Unlike the single delete, this result is not checked, so a showbar with no showposts
		// raises nothing.
		this.showpostInfoDao.deleteShowpostByBarId(showbarId);
	}

	public void setShowpostInfoDao(ShowpostInfoDao showpostInfoDao) {
		this.showpostInfoDao = showpostInfoDao;
	}
}
