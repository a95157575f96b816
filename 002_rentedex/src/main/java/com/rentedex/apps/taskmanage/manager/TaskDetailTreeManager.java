/*
 * Declares a single Ajax-marked check, by task id, that answers whether a task's detail tree may
 * be shown.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

public interface TaskDetailTreeManager {
	
	/**
	 * 判断tree是否可以显示
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public boolean checkTaskTree(Long taskId) throws BusinessException;

}
