/*
 * Declares the group-log operations: saving a group operation log and its member logs either
 * directly or together in one asynchronous call, and reading a paged list of operation logs
 * filtered by a parameter map.
 */
package com.rentedex.apps.zx.manager.log;

import com.rentedex.apps.zx.po.log.ZxGroupLog;
import com.rentedex.apps.zx.po.log.ZxGroupMemberLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ZxGroupLogManager {

    /**
     * 保存群组日志
     * @param zxGroupLog 群组日志实体对象
     */
    void saveGroupLog(ZxGroupLog zxGroupLog);

    /**
     * 保存群成员日志
     */
    void saveGroupMemberLogs(List<ZxGroupMemberLog> zxGroupMemberLogs);

    /**
     * 异步保存群组日志
     */
    void saveGroupLogsAsynchronous(ZxGroupLog zxGroupLog, List<ZxGroupMemberLog> zxGroupMemberLogs);

    /**
     * 获取群组操作日志
     */
    FlipInfo listZxGroupLogVO(FlipInfo flipInfo, Map params);
}
