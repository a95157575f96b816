/*
 * Releases the current user's workflow locks on an information-report item. The affair-id entry
 * point loads the affair and uses its object id as the summary id. It then passes both objects to
 * the summary overload, which releases one lock keyed by the summary's process id and one keyed by
 * the summary id. Missing affairs or summaries are only logged, while release failures surface as
 * BusinessException.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.manager.InfoLockManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.office.UserUpdateObject;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoLockManagerImpl implements InfoLockManager{

	private static final Log log = LogFactory.getLog(InfoLockManagerImpl.class);
	
	/**
	 * Cache factory scoped to the InfoLockManager interface; the static map below is created from
	 * it once, when the class loads, and is shared by every instance.
	 */
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(InfoLockManager.class);
	
	private static CacheMap<String,UserUpdateObject> useObjectList = cacheFactory.createMap("FlowIdMsgListMap");

	private AffairManager affairManager;
	private InfoManager infoManager;
	private WorkflowApiManager wapi;
	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	/**
	 * A null affair ends the call with only a log entry, so callers get no exception for an
	 * unknown affair id.
	 */
	public void infoDelLock(Long affairId) throws BusinessException {
		CtpAffair affair = affairManager.get(affairId);
		if(affair==null){
			log.info("信息报送解锁，获取affair为null,可能有问题");
			return;
		}
		Long summaryId = affair.getObjectId();
		InfoSummary summary = infoManager.getInfoSummary(summaryId);
		infoDelLock(summary,affair);
	}
	public void infoDelLock(InfoSummary summary, CtpAffair affair)throws BusinessException {
		if(summary==null||affair==null){
			log.info("信息报送解锁，获取summary为null,可能有问题");
			return;
		}
		// Both releases share one try block, so if the first throws, the second lock is not
		// released; any Throwable, Errors included, is logged and rethrown wrapped in
		// BusinessException.
		try {
			// 解锁流程锁
			wapi.releaseWorkFlowProcessLock(String.valueOf(summary.getProcessId()),  String.valueOf(AppContext.currentUserId()));
			//解除节点权限锁
			wapi.releaseWorkFlowProcessLock(String.valueOf(summary.getId()),String.valueOf(AppContext.currentUserId()));
		} catch (Throwable e) {
			log.error("信息报送解锁失败infoDelLock",e);
			throw new BusinessException(e);
		}
	}

	
	
}
