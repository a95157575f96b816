/*
 * Collects the IDs of interfaces bound to collaboration events and serves them for the event
 * reference type. It reads every bound ID from the DAO and keeps, in DAO order, only the ones that
 * CIPUtil.isInterfaceValid accepts. Any error along the way is wrapped in a BusinessException.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.event.dao.CollaborationEventBinDingDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class EventInterfaceRefManagerImpl implements CipInterfaceRefManager {

	private CollaborationEventBinDingDao collaborationEventBinDingDao;

	@Override
	public EnumUtils.CipInterfaceRefTypeEnum getRefType() {
		return EnumUtils.CipInterfaceRefTypeEnum.event;
	}

	@Override
	public List<Long> getRefCipConfigIdList() throws BusinessException {
		List<Long> cipConfigIdList = new ArrayList<Long>();
		try {
			List<Long> eventInterfaces = this.collaborationEventBinDingDao.findInterfaceId();
			for (Long event : eventInterfaces) {
				if (CIPUtil.isInterfaceValid(event)) {
					cipConfigIdList.add(event);
				}
			}
		} catch (Exception e) {
			// Wraps any failure, including one from the validity check, so callers only have to
			// handle BusinessException.
			throw new BusinessException(e);
		}
		return cipConfigIdList;
	}

	public void setCollaborationEventBinDingDao(CollaborationEventBinDingDao collaborationEventBinDingDao) {
		this.collaborationEventBinDingDao = collaborationEventBinDingDao;
	}

}
