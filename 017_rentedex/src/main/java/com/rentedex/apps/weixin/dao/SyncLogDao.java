/*
 * Declares persistence for sync log entries: saving single or batched entries, paged listing
 * filtered per corp type, and deleting entries older than a number of months.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface SyncLogDao {

    void saveSyncLog(SyncLog syncLog);

    void savePatchHistory(List<SyncLog> msg);

    FlipInfo showSyncLogWechatList(FlipInfo fi, Map params);

    FlipInfo showSyncLogDingList(FlipInfo fi, Map params);

    boolean clearSyncLog(String type, String timeScope);

    FlipInfo showSyncLogList(FlipInfo fi, Map params);
}
