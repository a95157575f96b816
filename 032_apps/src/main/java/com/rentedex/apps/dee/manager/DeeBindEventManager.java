package com.rentedex.apps.dee.manager;

import java.util.Map;

public interface DeeBindEventManager {

	/**
	 * All ids are primitive long, so no argument can be null. The result has the same Map<String,
	 * String> shape that preDeeHandler returns.
	 */
	public Map<String, String> executeDeeTask(long bindId, long userId, long formApp, String nodeId,String passport);
	/**
	 * 验证数据信息的个数限制
	 */
	public boolean validateDeeDevNum(long formId, long agentToId, int counts);

	/**
	 * 复制事件方法
	 * @param appId 模版id
	 * @param agentId 代理人id
	 * @param formId 主单id
	 * @param toMember 节点权限id
	 * @throws Exception
	 */
	public Long copyDeeEventBind(long appId, long agentId, long formId,
			long toMember) throws Exception;
	
	 /**
	  * 启动事件检测方法
	  * @param appId  模版id
	  * @param agentId 代理人id
	  * @param formId 主单id
	  * @param toMember 节点权限id
	  * @throws Exception
	  */
	public boolean checkCopyDeeEventParams(long appId, long agentId, long formId, long toMember) throws Exception;
}
