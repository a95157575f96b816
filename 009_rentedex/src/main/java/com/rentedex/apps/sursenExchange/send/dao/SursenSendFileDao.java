/*
 * Contract for storing the body and attachment file rows of outgoing documents, and for reading
 * the largest stored file id that callers use to number new rows.
 */
package com.rentedex.apps.sursenExchange.send.dao;

import com.rentedex.apps.sursenExchange.po.MidSendFile;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

// 01 发文管理
public interface SursenSendFileDao {

	/**
	 * 存库
	 */
	public void saveSendFiles(List<MidSendFile> sendFiles) throws BusinessException;

	
	public void saveSendFile(MidSendFile sendFile) throws BusinessException;

	public void updateSendFile(MidSendFile sendFile) throws BusinessException;

	public int getMaxId() throws BusinessException ;
	
}
