/*
 * Contract for storing outgoing document summary rows, reading the largest stored id so callers
 * can number new rows, and running the plugin's schema setup.
 */
package com.rentedex.apps.sursenExchange.send.dao;

import com.rentedex.apps.sursenExchange.po.MidSendSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

// 01 发文管理
public interface SursenSendDao {

	/**
	 * 存库
	 */
	public void saveSendSummary(MidSendSummary sendSummary) throws BusinessException;

	public void saveSendSummarys(List<MidSendSummary> sendSummarys) throws BusinessException;
	
	public int getMaxId() throws BusinessException;
	
    public void initDB();

}
