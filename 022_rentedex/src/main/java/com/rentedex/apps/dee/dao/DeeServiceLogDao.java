package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeServiceLog;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <code>DeeServiceLogDao</code>
 * <p>
 * LOG接口
 * </p>
 */
public interface DeeServiceLogDao {

	/**
	 * Looks up logs filtered by the optional keys name, state and time, newest first, paged by fi.
	 */
	List<DeeServiceLog> findLogsByCondition(Map<String, Object> param,FlipInfo fi);

	/**
     * 保存DEE日志
     * @param bean 日志
     */
    public void saveDeeServiceLog(DeeServiceLog bean);
    
    /**
     * 更新日志
     * @param bean
     */
    public void updateDeeServiceLog(DeeServiceLog bean);
    
    /**
     * 根据id删除日志
     * @param id
     */
    public void deleteDeeServiceLogById(Long id);
    
    /**
     * Looks up logs whose operationState is "false" among the given ids.
     */
    public List<DeeServiceLog> getDeeLogs(String[] ids);
    
	/**
	 * 清理流程发起接口的日志
	 */
	public void deleteDeeFlowLogs(int remainDay);
}
