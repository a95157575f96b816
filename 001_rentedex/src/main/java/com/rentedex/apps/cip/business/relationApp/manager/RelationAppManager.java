package com.rentedex.apps.cip.business.relationApp.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 集成应用指定管理类
 *
 */
public interface RelationAppManager {
	/**
	 * 展示已指定集成应用列表
	 * @param fi
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public FlipInfo showRelationAppList(FlipInfo fi, Map<String, String> params) throws Exception;

	/**
	 * 展示集成应用注册列表
	 * @param fi
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public FlipInfo showRegisterList(FlipInfo fi, Map<String, Object> params) throws Exception;
	/**
	 * 判读所指定集成应用是否被引用
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String isyinyong(Map<String, Object> params) throws Exception;
	
	/**
	 * 删除所指定的集成应用，如果这个集成应用已经 被引用的则不可以删除
	 * @param list
	 * @param businessAppStr
	 * @param processBindStr
	 * @param node_bind
	 * @param processId
	 * @param formId
	 * @return
	 * @throws Exception
	 */
	public String deleteRelationApp(List<Map<String, Object>> list, String businessAppStr, String processBindStr, String node_bind, String processId, String formId) throws Exception;

	public String queryRelationApp(Map<String, Object> map) throws Exception;

}
