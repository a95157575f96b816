package com.rentedex.apps.sursenexchange.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Contract for edoc exchange: a receive method and a send that reports success as a boolean.
 */
public interface SursenExchangeApi {
    /**定时接收*/
    public void exeReceiveEdoc() throws BusinessException;
    /**发送*/
    public boolean sendToSursen(SendToSursenParam sendToSursenParam) throws BusinessException;
}
