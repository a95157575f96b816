package com.rentedex.apps.dee.event;

import com.rentedex.ctp.form.modules.event.CollaborationEventTask;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;

/**
 *  扩展类事件
 */
public interface FormBindExtendClassEventListener {
	
	/**
	 * @return
	 * 返回类型为： CollaborationEventTask 类型 具体参数如下
	 * 
	 * 参数说明:
	 * operation：事件名称 
	 * className：扩展类名
	 * description：事件说明
	 * formType：主/从表
	 * stateType：状态
	 */
	List<CollaborationEventTask> getAllCollaborationEvent();
	
	
	/**
	 * Exposed to front-end Ajax calls, as are preHandler and validataDeeFormDev; formId is a
	 * primitive long, so it cannot be null.
	 */
	@AjaxAccess
	String achieveTaskType(long formId,String stateType,String operation,String assign);
	/**
	 * 预处理事件
	 * 参数 formId : 表单ID
	 * 参数 userId : 用户ID
	 * 参数 operation : 事件名称
	 * 返回值 String[]:错误码，错误信息
	 * 返回值为String[] 其中第0个为错误码  第1个为错误信息
	 */
	
	@AjaxAccess 
	String[] preHandler(long formId,String userId,String operation);
	
	
	@AjaxAccess
    boolean validataDeeFormDev(long formId,String operation);
}
