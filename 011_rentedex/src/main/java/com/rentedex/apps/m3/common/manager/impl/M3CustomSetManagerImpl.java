/*
 * Manages members' custom-set items as VOs, turning them into M3CustomSetItemPo entities for
 * M3CustomSetDao and back. Adds stamp a new ID and equal create and update times, while updates
 * copy the VO's ID and create time and refresh only the update time. Queries for the current user
 * read the ID from AppContext and then reuse the member-ID lookup, and list queries convert each
 * entity to a VO. The DAO is injected or, when absent, fetched once as the "m3CustomSetDao" bean.
 */
package com.rentedex.apps.m3.common.manager.impl;

import com.rentedex.apps.m3.common.dao.M3CustomSetDao;
import com.rentedex.apps.m3.common.manager.M3CustomSetManager;
import com.rentedex.apps.m3.common.po.M3CustomSetItemPo;
import com.rentedex.apps.m3.common.vo.M3CustomSetItemVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class M3CustomSetManagerImpl implements M3CustomSetManager {
	private M3CustomSetDao m3CustomSetDao;

	@Override
	public boolean addCurrentUserM3CustomSetItem(long mainID, long customID) throws BusinessException {
		M3CustomSetItemVo m3CustomSetItemVo=new M3CustomSetItemVo();
		// The member is always the logged-in user; the other fields come from the arguments.
		m3CustomSetItemVo.setMemberID(AppContext.getCurrentUser().getId());
		m3CustomSetItemVo.setMainID(mainID);
		m3CustomSetItemVo.setCustomID(customID);
		return addM3CustomSetItem(m3CustomSetItemVo);
	}
	
	@Override
	public boolean addM3CustomSetItem(M3CustomSetItemVo m3CustomSetItemVo) throws BusinessException {
		M3CustomSetItemPo m3CustomSetItemPo=new M3CustomSetItemPo();
		// A fresh ID is generated on every add, so the VO's ID is not read; one timestamp fills
		// both times so they match.
		m3CustomSetItemPo.setNewId();
		m3CustomSetItemPo.setMemberID(m3CustomSetItemVo.getMemberID());
		m3CustomSetItemPo.setMainID(m3CustomSetItemVo.getMainID());
		m3CustomSetItemPo.setCustomID(m3CustomSetItemVo.getCustomID());
		Timestamp currentTimestamp=DateUtil.currentTimestamp();
		m3CustomSetItemPo.setCreateTime(currentTimestamp);
		m3CustomSetItemPo.setUpdateTime(currentTimestamp);
		return getM3CustomSetDao().save(m3CustomSetItemPo);
	}

	@Override
	public boolean deleteCustomSetItemByNainIDs(List<Long> mainIDs) throws BusinessException {	
		// Passes through the DAO result, which is false when no rows were deleted.
		return getM3CustomSetDao().deleteByMainIDs(mainIDs);
	}

	@Override
	public boolean updateM3CustomSetItem(M3CustomSetItemVo m3CustomSetItemVo) throws BusinessException {
		M3CustomSetItemPo m3CustomSetItemPo=new M3CustomSetItemPo();
		// The entity is built from the VO, not loaded, so the VO must supply the ID and the
		// original create time; only the update time is set fresh here.
		m3CustomSetItemPo.setId(m3CustomSetItemVo.getId());
		m3CustomSetItemPo.setMemberID(m3CustomSetItemVo.getMemberID());
		m3CustomSetItemPo.setMainID(m3CustomSetItemVo.getMainID());
		m3CustomSetItemPo.setCustomID(m3CustomSetItemVo.getCustomID());
		m3CustomSetItemPo.setCreateTime(m3CustomSetItemVo.getCreateTime());
		m3CustomSetItemPo.setUpdateTime(DateUtil.currentTimestamp());
		return getM3CustomSetDao().update(m3CustomSetItemPo);
	}

	@Override
	public M3CustomSetItemVo getCurrentCustomSetItemByMainID(long mainID) throws BusinessException {
		User user=AppContext.getCurrentUser();
		// Delegates to the member lookup, so null again means no item for this user and main ID.
		return getMemberIDCustomSetItemByMainID(user.getId(), mainID);
	}
	
	@Override
	public M3CustomSetItemVo getMemberIDCustomSetItemByMainID(long userID, long mainID) throws BusinessException {
		M3CustomSetItemPo m3CustomSetItemPo=getM3CustomSetDao().findMemberM3CustomSetItemByMainID(userID, mainID);
		if (m3CustomSetItemPo!=null) {
			return new M3CustomSetItemVo(m3CustomSetItemPo);
		}
		return null;
	}

	@Override
	public List<M3CustomSetItemVo> getCustomSetItemsByMainID(long mainID) throws BusinessException {
		List<M3CustomSetItemPo> customSetItemPoList=getM3CustomSetDao().findByMainID(mainID);
		List<M3CustomSetItemVo> customSetItemVoList=new ArrayList<M3CustomSetItemVo>();
		// An empty DAO list yields an empty, never null, result.
		for (M3CustomSetItemPo m3CustomSetItemPo : customSetItemPoList) {
			customSetItemVoList.add(new M3CustomSetItemVo(m3CustomSetItemPo));
		}
		return customSetItemVoList;
	}

	@Override
	public List<M3CustomSetItemVo> getCustomSetItemByMainIDs(List<Long> mainIDs) throws BusinessException {
		List<M3CustomSetItemPo> customSetItemPoList=getM3CustomSetDao().findByMainIDs(mainIDs);
		List<M3CustomSetItemVo> customSetItemVoList=new ArrayList<M3CustomSetItemVo>();
		for (M3CustomSetItemPo m3CustomSetItemPo : customSetItemPoList) {
			customSetItemVoList.add(new M3CustomSetItemVo(m3CustomSetItemPo));
		}
		return customSetItemVoList;
	}

	@Override
	public List<Long> getCustomSetItemIDsByMainID(long mainID) throws BusinessException {
		// Same query as getCustomSetItemsByMainID, but only each row's customID is kept, in DAO
		// order; duplicates stay.
		List<M3CustomSetItemPo> customSetItemPoList=getM3CustomSetDao().findByMainID(mainID);
		List<Long> customSetItemIDsList=new ArrayList<Long>();
		for (M3CustomSetItemPo m3CustomSetItemPo : customSetItemPoList) {
			customSetItemIDsList.add(m3CustomSetItemPo.getCustomID());
		}
		return customSetItemIDsList;
	}
		
	/**
	 * The lookup happens only while no DAO is set; later calls reuse the stored one.
	 */
	public M3CustomSetDao getM3CustomSetDao() {
		if (m3CustomSetDao==null) {
			m3CustomSetDao=(M3CustomSetDao) AppContext.getBean("m3CustomSetDao");
		}
		return m3CustomSetDao;
	}
	
	public void setM3CustomSetDao(M3CustomSetDao m3CustomSetDao) {
		this.m3CustomSetDao=m3CustomSetDao;
	}
}
