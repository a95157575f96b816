/*
 * Implements OdsMessageNotifyManager by passing each call straight to the injected
 * OdsMessageNotifyDao, with no filtering or checks of its own.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.OdsMessageNotifyDao;
import com.rentedex.apps.ai.po.OdsMessageNotify;

import java.util.List;

/**
 * OdsMessageNotify管理类
 */
public class OdsMessageNotifyManagerImpl implements OdsMessageNotifyManager
{
    /**
     * Must be set through the setter before either method is called; otherwise both calls throw
     * NullPointerException.
     */
    private OdsMessageNotifyDao odsMessageNotifyDao;

    public void setOdsMessageNotifyDao(OdsMessageNotifyDao odsMessageNotifyDao)
    {
        this.odsMessageNotifyDao = odsMessageNotifyDao;
    }

    @Override
    public List<OdsMessageNotify> getAllOdsMessageNotify(Boolean isSend)
    {
        return odsMessageNotifyDao.getAllOdsMessageNotify(isSend);
    }

    @Override
    public void setMsgReaded(List<Long> idList)
    {
        odsMessageNotifyDao.setMsgReaded(idList);
    }
}
