/*
 * Manages showbar records, mostly by delegating to ShowbarInfoDao, with its own logic in three
 * places: building the home carousel, collecting a unit's showbar administrators through
 * OrgManager, and checking for duplicate names within a unit. Both collaborators are injected
 * through setters and must be set before use. Pinning is stored as a time value: the current time
 * when set, ShowConstants.DEFAULT_TIME when cleared.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowbarCarouselBO;
import com.rentedex.apps.show.bo.ShowoperatNumBO;
import com.rentedex.apps.show.dao.ShowbarInfoDao;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class ShowbarInfoManagerImpl implements ShowbarInfoManager {
	private static Log logger = CtpLogFactory.getLog(ShowbarInfoManagerImpl.class);
	private ShowbarInfoDao showbarInfoDao;
	private OrgManager orgManager;

	@Override
	public void save(ShowbarInfo showbarInfo) throws BusinessException {
		showbarInfoDao.save(showbarInfo);
	}

	@Override
	public List<Map> findShowbarNums(Long[] dataIds) throws BusinessException {
		return showbarInfoDao.findShowbarNums(dataIds);
	}

	@Override
	public void updateShowbarNum(ShowoperatNumBO showbarNums)
			throws BusinessException {
		showbarInfoDao.updateShowbarNum(showbarNums);
	}

	/**
	 * 秀吧首页轮播图数据：先取置顶秀吧，不足5个时用热门秀吧补足。
	 */
	@Override
	public Map<String, Object> findShowbarCarouselList()
			throws BusinessException {
		// 当前用户的置顶秀吧
		List<ShowbarCarouselBO> list = showbarInfoDao.findShowbarTopList(AppContext.getCurrentUser());
		// Pinned showbars stay first. With exactly 5 pinned, no hot ones are fetched. With 2
		// pinned, the DAO is asked for 5 - 2 = 3 hot showbars, which are appended after them.
		if (list.size() != 5) {
			List<ShowbarCarouselBO> hotList = showbarInfoDao.findShowbarHotList(
					AppContext.getCurrentUser(),
					5 - list.size());
			// Hot entries are reflagged so the caller can tell them apart from pinned ones in the
			// merged list.
			for (ShowbarCarouselBO showbarCarouselBO : hotList) {
				showbarCarouselBO.setIsHot(true);
				showbarCarouselBO.setIsTop(false);
			}
			list.addAll(hotList);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The list goes back under the key "carouselList" in a map, the shape returned to the Ajax
		// caller.
		map.put("carouselList", list);
		return map;
	}
	
	@Override
	public ShowbarInfo getById(Long showbarInfoId)
			throws BusinessException {
		// A null ID returns null without touching the DAO.
		if (showbarInfoId != null) {
			return showbarInfoDao.getById(showbarInfoId);
		}
		return null;
	}
	
	@Override
	public void update(ShowbarInfo showbarInfo) throws BusinessException {
		showbarInfoDao.update(showbarInfo);
	}
	
	@Override
	public List<Long> findShowbarAdminByAcountId(Long acountId)
			throws BusinessException {
		List<Long> admins = new ArrayList<Long>();
		// Looks up the ShowAdmin role defined for this unit. If the unit has no such role, the
		// returned list stays empty.
		V3xOrgRole showAdmin = orgManager.getRoleByName(OrgConstants.Role_NAME.ShowAdmin.name(), acountId);
		if (showAdmin != null) {
			Long roleId = showAdmin.getId();
			List<V3xOrgEntity> entities = orgManager.getEntitysByRole(acountId, roleId);
			for (V3xOrgEntity v3xOrgEntity : entities) {
				// Only entities whose own account equals acountId are kept, so holders of the role
				// from any other unit are dropped.
				if(v3xOrgEntity.getOrgAccountId().equals(acountId)){
					admins.add(v3xOrgEntity.getId());
				}
			}
		}
		return admins;
	}

	@Override
	public boolean checkName(String showbarName, String showbarId)
			throws BusinessException {
		ShowbarInfo showbarInfo = null;
		Long showbarInfoId = null;
		if (StringUtils.isNotBlank(showbarId)) {
			// A non-numeric ID is only logged and leaves showbarInfoId null. A failed lookup is
			// thrown; if it finds nothing, the parsed ID is still passed to the DAO.
			try {
				showbarInfoId = Long.parseLong(showbarId);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("秀吧检测重名出错!获取秀吧出错！showbarId = " + showbarId, e);
				}
			}
			if (showbarInfoId != null) {
				showbarInfo = showbarInfoDao.getById(showbarInfoId);
			}
		}
		// The unit to check within is the stored showbar's account when one was found. Otherwise
		// it is the current user's login account, as for a new showbar with a blank ID.
		Long acountId = showbarInfo != null ? showbarInfo.getAccountId() : AppContext.getCurrentUser()
				.getLoginAccount();
		// Passes the name, the parsed ID (null for a blank or unparsable one) and the chosen unit.
		return showbarInfoDao.checkName(showbarName, showbarInfoId, acountId);
	}
	
	@Override
	public void updateSettop4ShowbarInfo(Long lid, boolean setTop)
			throws BusinessException {
		// Setting the pin writes the current time and clearing it writes DEFAULT_TIME, so the pin
		// state is carried by one time value.
		showbarInfoDao.updateSettop4ShowbarInfo(lid,setTop ? new Date() : ShowConstants.DEFAULT_TIME);
	}

	
	public void setShowbarInfoDao(ShowbarInfoDao showbarInfoDao) {
		this.showbarInfoDao = showbarInfoDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
