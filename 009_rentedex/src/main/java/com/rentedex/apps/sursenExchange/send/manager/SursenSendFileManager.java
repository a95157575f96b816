/*
 * Service-layer contract for persisting the file rows of an outgoing document summary, either one
 * at a time or as a batch.
 */
package com.rentedex.apps.sursenExchange.send.manager;

import com.rentedex.apps.sursenExchange.po.MidSendFile;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface SursenSendFileManager {

	public void saveSendFiles(List<MidSendFile> sendFiles) throws BusinessException ;

	public void saveSendFile(MidSendFile sendFile) throws BusinessException ;
}
