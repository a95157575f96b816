package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 树形列表的Manager类
 * 
 */
public interface TaskTreeListAjaxManager {
	/**
	 * 查询出所有根任务data数据
	 * @param fipage，请求参数
	 * @param params 请求参数
	 * @return Map<String,Object> 包含data数据参数
	 */
	public Map<String, Object> findRootTask(FlipInfo fipage, Map params) throws BusinessException;
	/**
	 * 查询子任务列表
	 * @param fipage，请求参数
	 * @param params 请求参数
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findChildTask(FlipInfo fipage, Map params) throws BusinessException;
}
