/*
 * Implements SursenReceiveFileManager with a SursenReceiveFileDao supplied through setter
 * injection, so the DAO has to be configured on the bean before the manager is used.
 */
package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.apps.sursenExchange.receive.dao.SursenReceiveFileDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 处理接收回来的接口的实现类
 */
public class SursenReceiveFileManagerImpl implements SursenReceiveFileManager{

    /**
     * Holds the file DAO given to setSursenReceiveFileDao; it stays null until that setter is
     * called.
     */
    private SursenReceiveFileDao sursenReceiveFileDao;

    public void setSursenReceiveFileDao(SursenReceiveFileDao sursenReceiveFileDao){
        this.sursenReceiveFileDao = sursenReceiveFileDao;
    }

    public void saveReceiveFile(MidReceiveFile receiveFile) throws BusinessException {

    }

    public void updateReceiveFile(MidReceiveFile receiveFile) throws BusinessException {

    }

    public MidReceiveFile getReceiveFileById(Long receiveFileId) throws BusinessException {
        return null;
    }
}
