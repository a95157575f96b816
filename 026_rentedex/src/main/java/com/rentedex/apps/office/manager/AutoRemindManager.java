/*
 * Declares a service that saves and reads AutoRemindPO records, globally or by account, and adds,
 * replaces or deletes a timer keyed by event name and id; inspections schedule one per record at
 * expiry.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.Map;

public interface AutoRemindManager {
	
	/**
	 * 后台按钮保存
	 */
	public AutoRemindPO saveRemin(Map<String,Object> map) throws BusinessException;
	/**
	 * 按钮查找
	 */
	public AutoRemindPO findRemin() throws BusinessException;
	public AutoRemindPO findReminByAccountId(Long accountId) throws BusinessException;
	/**
	 * 添加/修改定时器
	 */
	public void saveQuartz(String eventName, Long eventId, Date date);
	/**
	 * 删除定时器
	 */
	public void deleteQuartz(String eventName, Long eventId);
	
}
