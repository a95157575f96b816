package com.rentedex.apps.dee.api;

import com.rentedex.apps.collaboration.enums.ColHandleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

public interface CollaborationFormBindEventListener {
	/**
	 * 检测是否存在批量事件功能权限
	 * @param moduleId
	 * @param param
	 * @param flowManualId
	 */
	public void  checkBatch(long moduleId , String param,long flowManualId) throws BusinessException;	

	/**
	 * 批量检测绑定事件
	 */
	public Map<String, String> checkBindEventBatch(long bindId, long moduleId, String message, long userId,ColHandleType handleType, String nodeId, String passport, String eventType) throws BusinessException;
	/**
	 * 获取当前事件的工作类型
	 * @param  bindId      事件方案id
	 * @param nodeID       调用系统的节点id 
	 * @param passport
	 * @param eventType    事件的类型
	 * @return
	 */	
	@AjaxAccess
	public String achieveTaskType(long bindId, String nodeID , String passport,String eventType);

	/**
	 * 获取事项当前处理的事件工作类型（移动端）
	 * @param affairId     事项id
	 * @param handleWay    处理方式
	 * @param operationId  节点权限id
	 * @return
	 */
	public String achieveTaskType(String affairId, String handleWay, String operationId);
	
	/**
	 * 在执行事件之前运行，用于检测事件之前的条件是否满足
	 * @param  bindId      事件方案id
	 * @param nodeID       调用系统的节点id 
	 * @param passport
	 * @param eventType    事件的类型
	 * @param extra
	 * @return
	 */
	@AjaxAccess
	public Map<String, String> preDeeHandler(long bindId, String nodeID ,String passport,String eventType, String extra);
		
	/**
	 * 在执行事件之前运行，用于检测事件之前的条件是否满足
	 * @return
	 */
	@AjaxAccess
	public String[] preHandler(long bindId, String nodeID , String passport);
	
	/**
	 * Takes a raw Map, so key names and value types are not checked at compile time.
	 */
	@AjaxAccess
	public String startFormDevelopmentOfAdvCheck(Map para);
	
	/**
	 * Takes no arguments, unlike preHandler, so any context must come from outside the call.
	 */
	public String[] afterHandler();
	
	/**
	 * The parameter takes a single summary id even though its name is plural. The method is marked
	 * AjaxAccess like the pre-handlers.
	 */
	@AjaxAccess
	public boolean validataDeeFormDev(long summaryIds, String nodeID);
}
