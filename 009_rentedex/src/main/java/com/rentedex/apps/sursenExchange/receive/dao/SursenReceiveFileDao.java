/*
 * Declares data access for received files: saving and updating one MidReceiveFile, loading one by
 * a Long id and listing the files that belong to one receive summary. Each method may throw
 * BusinessException.
 */
package com.rentedex.apps.sursenExchange.receive.dao;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 接收正文あttdao接口
 */
public interface SursenReceiveFileDao {

    public void saveReceiveFile(MidReceiveFile receiveFile)throws BusinessException;

    public void updateReceiveFile(MidReceiveFile receiveFile)throws BusinessException;

    public MidReceiveFile getReceiveFileById(Long receiveFileId)throws BusinessException;

    /**
     * The files of the receive summary: summaryId is compared with MidReceiveFile.receiveSummaryId.
     */
    public List<MidReceiveFile> getReceiveFiles(Long summaryId)throws BusinessException;


}
