/*
 * Service that passes batch saves of file rows straight to the injected file DAO.
 */
package com.rentedex.apps.sursenExchange.send.manager;

import com.rentedex.apps.sursenExchange.po.MidSendFile;
import com.rentedex.apps.sursenExchange.send.dao.SursenSendFileDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class SursenSendFileManagerImpl implements SursenSendFileManager {
	/**
	 * Injected through its setter; it must be set before saveSendFiles is called, because that
	 * call goes straight to it.
	 */
	private SursenSendFileDao sursenSendFileDao;

	public SursenSendFileDao getSursenSendFileDao() {
		return sursenSendFileDao;
	}

	public void setSursenSendFileDao(SursenSendFileDao sursenSendFileDao) {
		this.sursenSendFileDao = sursenSendFileDao;
	}

	@Override
	public void saveSendFiles(List<MidSendFile> sendFiles)
			throws BusinessException {
		sursenSendFileDao.saveSendFiles(sendFiles);
	}

	@Override
	public void saveSendFile(MidSendFile sendFile) throws BusinessException {
	}

	

}
