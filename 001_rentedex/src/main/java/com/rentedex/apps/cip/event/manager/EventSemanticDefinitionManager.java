package com.rentedex.apps.cip.event.manager;

import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * <p>
 * Title: EventSemanticDefinitionManager
 * </p>
 * <p>
 * Description: 触发语义配置
 * </p>
 */
public interface EventSemanticDefinitionManager {
	/**
	 * 更新触发语义定义
	 *
	 * @param map
	 * @throws BusinessException
	 */
	void updateEventSemanticDefinition(Map<String, Object> map) throws BusinessException;

	/**
	 * 查找触发语义定义
	 *
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	CollaborationEvent findSemanticDefinition(Map<String, Object> map) throws BusinessException;
}
