/*
 * Declares the log-monitoring service: paged listing with FlipInfo and a filter map, single-entry
 * fetch, save and delete, bulk deletion of logs and messages by date, per-member settings,
 * resending, and writing log messages tagged with a LogApplicationEnum.
 */
package com.rentedex.apps.cip.base.manager;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 消息监控,业务接口
 *
 */
public interface LogMonitorManager {

	/**
	 *查询
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
    FlipInfo listLogs(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException;

	/**
     * 获取详细信息
     * @param id
     * @return
     * @throws BusinessException
     */
    LogMonitor getLogDetail(long id) throws BusinessException;

	/**
     * 保存详细信息
     * @throws BusinessException
     */
    void saveLogDetail(LogMonitor log) throws BusinessException;

    /**
     * Entries to delete arrive as a list of maps rather than as ids.
     */
    void deleteLogDetail(List<Map<String,Object>> datas) throws BusinessException;

	String saveLogSet(Map<String,Object> map) throws BusinessException;

	int delAllLogMonitor(Date dateSearchCondition) throws BusinessException;

	String getLogmonitorSet(String memberId, String key);


	int delAllMessage(Date dateSearchCondition)  throws BusinessException;

	CipInterfaceReturn reSend(Map<String,Object> map);

	/**
	 * Takes the entry id, a service flag, the calling application, request and result maps,
	 * interface semantics, extra parameters and a message text, and returns a string.
	 */
	String saveLogMessage(Long id, boolean isService,
			LogApplicationEnum application, Map<String,Object> queryMap, Map<String,Object> result,
			CipInterfaceSemantic cipInterfaceSemantic, Map<String,Object> extParams, String message)  throws BusinessException ;
	
	/**
	 * preContent is varargs and may be empty.
	 */
	public String getCipLogString(LogApplicationEnum application, LogRecodeTypeEnum detail,String key, String... preContent);
}
