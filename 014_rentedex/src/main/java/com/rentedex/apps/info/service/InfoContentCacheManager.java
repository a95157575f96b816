/*
 * Caches CtpContentAll objects by module id in a CacheMap built by init. The map is a static
 * field, so all instances share it, and init must run before any other method, or they hit a null
 * map.
 */
package com.rentedex.apps.info.service;

import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoContentCacheManager {

	private static final Log log = LogFactory.getLog(InfoContentCacheManager.class);
	private static CacheMap<Long, CtpContentAll> contentModuleIdTable = null;

	public void init() {
		CacheAccessable factory = CacheFactory
				.getInstance(InfoContentCacheManager.class);
		contentModuleIdTable = factory.createMap("CtpContentAll");
	}
	
	public CtpContentAll getCacheCtpContentAll(Long moduleId) throws BusinessException {
		return  (CtpContentAll)contentModuleIdTable.get(moduleId);
	}
	
	public void putCacheCtpContentAll(CtpContentAll ctpContentAll) throws BusinessException {
		// Put-if-absent: an existing entry for the module id is kept, so a changed object replaces
		// it only after remove.
		if(!contentModuleIdTable.contains(ctpContentAll.getModuleId())){
			contentModuleIdTable.put(ctpContentAll.getModuleId(), ctpContentAll);
		}
	}
	
	public Boolean containsKey(Long moduleId) throws BusinessException {
		return contentModuleIdTable.contains(moduleId);
	}
	
	public void remove(Long moduleId) throws BusinessException {
		// Looks up before removing, so an id that is not cached is left alone.
		CtpContentAll ctpContentAll = contentModuleIdTable.get(moduleId);
		if(ctpContentAll != null){
			contentModuleIdTable.remove(moduleId);
		}
	}
	
}
