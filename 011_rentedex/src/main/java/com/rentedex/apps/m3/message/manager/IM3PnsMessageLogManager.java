/*
 * Declares storage and retrieval of push-message log entries. It covers single and batch inserts,
 * paged listing through FlipInfo with filter parameters, and saving log settings. It also covers
 * deleting all entries and getting back an M3PushMessage from a stored entry by its id.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Produce pnsLog From M3PushMessage
 */
public interface IM3PnsMessageLogManager {

    void addLog(M3PnsMessageLog pnsLog);

    void addLogByBatch(List<M3PnsMessageLog> m3PnsMessageLogs);

    /**
     * Takes and returns a FlipInfo, the paging holder, alongside a map of filter values.
     */
    FlipInfo listLog(FlipInfo fi, Map<String, Object> params)throws BusinessException;

    void saveLogConfig(Map<String, Object> map)throws BusinessException;

    /**
     * 删除所有记录
     */
    void deleteAllLogs()throws BusinessException;

    /**
     * 根据记录的id获取对应的m3pushmessage对象
     */
    M3PushMessage getPushMessageById(long id)throws BusinessException;
}
