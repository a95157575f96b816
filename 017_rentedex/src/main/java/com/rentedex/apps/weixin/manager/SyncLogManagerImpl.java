/*
 * Passes sync log saving, listing and clearing straight to SyncLogDao. The WeChat and Dingding
 * listings use dedicated DAO queries, while the Feishu listing goes through the generic one.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.SyncLogDao;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * 1. 同步日志业务实现类
 */
public class SyncLogManagerImpl implements SyncLogManager {

	private SyncLogDao syncLogDao;
	public void setSyncLogDao(SyncLogDao syncLogDao) {
		this.syncLogDao = syncLogDao;
	}

	@Override
	public void saveSyncLog(SyncLog syncLog) {
		syncLogDao.saveSyncLog(syncLog);
	}

	@AjaxAccess
	@Override
	public FlipInfo showSyncLogWechatList(FlipInfo fi, Map params)
			throws BusinessException {
		return syncLogDao.showSyncLogWechatList(fi, params);
	}
	@AjaxAccess
	@Override
	public FlipInfo showSyncLogDingList(FlipInfo fi, Map params)
			throws BusinessException {
		return syncLogDao.showSyncLogDingList(fi, params);
	}
	
	@AjaxAccess
	@Override
	public boolean clearSyncLog(String type, String timeScope)
			throws BusinessException {
		return syncLogDao.clearSyncLog(type, timeScope);
	}

    @AjaxAccess
    @Override
    public FlipInfo showSyncLogFeishuList(FlipInfo fi, Map params)
            throws BusinessException {
        // Writes corpType="feishu" into the caller's params map before the generic DAO listing
        // runs, so that query receives the platform filter and the caller's map keeps the added
        // key.
        params.put("corpType", "feishu");
        return syncLogDao.showSyncLogList(fi, params);
    }
}
