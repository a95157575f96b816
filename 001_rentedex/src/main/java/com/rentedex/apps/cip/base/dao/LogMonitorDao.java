package com.rentedex.apps.cip.base.dao;

import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Both bulk methods affect only rows created strictly before the given time.
 */
public interface LogMonitorDao  {

    List<LogMonitor> findAll(Map<String, Object> params, FlipInfo fi);

    LogMonitor getLogDetail(long id);

    void saveLogDetail(LogMonitor bo);

    void deleteLogDetail(long id);

    /**
     * 删除该时间前的所有数据记录
     * @param end 结束时间
     * @return 删除的数目
     */
    int delAllLogMonitor(Date end);

    /**
     * 清除该时间前所有记录的消息内容
     * @param date 结束时间
     * @return 更新的数目
     */
    int delAllMessage(Date date);
}
