package com.rentedex.apps.m3.message.dao;

import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 推送消息历史记录Dao接口
 *
 */
public interface IM3PnsMessageLogDao {
    /**
     * 新增记录
     * @param log 待新增对象
     */
    void add(M3PnsMessageLog log);
    
    /**
     * 修改记录
     * @return
     */
    public boolean update(M3PnsMessageLog log);
    
    /**
     * 分页查询
     * @param flipInfo
     * @param params 查询参数
     * @return
     */
    public FlipInfo findByPage(FlipInfo flipInfo, Map<String, Object> params);
    
    /**
     * 批量新增
     * @param logList 待新增对象list
     */
    public void addByBatch(List<M3PnsMessageLog> logList);
    
    /**
     * 根据日期删除推送消息记录
     * @param startTime
     */
    public void deleteByDate(String startTime);
    
    public M3PnsMessageLog getLog(long accountId);
    
    
}
