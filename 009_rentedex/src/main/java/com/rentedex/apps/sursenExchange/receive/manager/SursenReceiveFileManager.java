/*
 * Declares service operations on received files: save and update one MidReceiveFile and load one
 * by its Long id, each able to throw BusinessException.
 */
package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 接收deptament文あTT interface
 */
public interface SursenReceiveFileManager {

    public void saveReceiveFile(MidReceiveFile receiveFile)throws BusinessException;

    public void updateReceiveFile(MidReceiveFile receiveFile)throws BusinessException;

    public MidReceiveFile getReceiveFileById(Long receiveFileId)throws BusinessException;

}
