package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 1. 同步日志业务类
 */
public interface SyncLogManager {
	/**
	 * 保存同步日志
	 * 
	 * @param syncLog
	 */
	public void saveSyncLog(SyncLog syncLog);
	
	/**
	 * 显示同步日志
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException 
	 */
	FlipInfo showSyncLogWechatList(FlipInfo fi, Map params) throws BusinessException;
	
	/**
	 * 显示同步日志
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException 
	 */
	FlipInfo showSyncLogDingList(FlipInfo fi, Map params) throws BusinessException;
	
	/**
	 * 清空同步记录
	 * @return
	 * @throws BusinessException 
	 */
	boolean clearSyncLog(String type, String timeScope) throws BusinessException;
	
	/**
     * 显示同步日志
     * @param fi
     * @param params
     * @return
     * @throws BusinessException
     */
	FlipInfo showSyncLogFeishuList(FlipInfo fi, Map params) throws BusinessException;
}
