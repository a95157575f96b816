package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * Unlocks an info report. It can be called with a module id alone, or with a summary and an
 * affair; the second form takes only one lock when there are several nodes.
 */
public interface InfoLockManager {
	
	/**
	 * 此方法为解锁信息报，并将流程中信息报相关的openFrom锁删除
	 * 在Bpm流程表单中，调用openFrom接口
	 * @param moduleId
	 * @throws BusinessException
	 */
	public void infoDelLock(Long moduleId)throws BusinessException;
	
	/**
	 * 此方法为解锁信息报，并将流程中信息报相关的openFrom锁删除,多节点公文下只拿出来一个
	 * @param summary
	 * @param affair
	 * @throws BusinessException
	 */
	public void infoDelLock(InfoSummary summary,CtpAffair affair)throws BusinessException;
}
