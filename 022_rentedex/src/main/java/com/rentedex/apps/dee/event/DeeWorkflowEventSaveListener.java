/*
 * Keeps the DEE event-binding table in step with workflow and super-node changes by handling three
 * event kinds. Bindings staged in the shared V3xShareMap cache under the key
 * "<type>_dee_<processId>" are written to the DAO. For a workflow save, every type-1 row of the
 * process is replaced by the staged bindings whose ids the event lists. For super nodes (type 2),
 * each bind id is replaced or deleted one at a time, and the cache entry is dropped as well. The
 * DAO must be injected through the setter before any event arrives.
 */
package com.rentedex.apps.dee.event;

import com.rentedex.apps.cip.business.event.BusinessDeeTaskChangeEvent;
import com.rentedex.apps.cip.business.event.DeleteSuperNodeEvent;
import com.rentedex.apps.cip.business.event.SaveSuperNodeEvent;
import com.rentedex.apps.dee.dao.DeeEventBindDao;
import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class DeeWorkflowEventSaveListener {

	/**
	 * Set only through setDeeEventBindDao. Every handler calls it without a null check, so
	 * injection has to happen first.
	 */
	private DeeEventBindDao deeEventBindDao;
	//流程：1  超级节点：2
	private static final int TYPE_WORK_FLOW = 1;
	/**
	 * Each type value serves as both the DAO ext filter and the cache-key prefix. For example,
	 * type 2 and process 42 give the key "2_dee_42".
	 */
	private static final int TYPE_SUPER_NODE = 2;
	private static final Log LOGGER = CtpLogFactory.getLog(DeeWorkflowEventSaveListener.class);
	
	/**
	 * 流程开发高级任务保存至数据库事件监听
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = BusinessDeeTaskChangeEvent.class)
	public void saveTemplateEvent(BusinessDeeTaskChangeEvent event) throws BusinessException {
		// Any exception, including a DAO failure, is logged and rethrown wrapped in
		// BusinessException. The two super-node handlers do not wrap exceptions this way.
		try {
			//流程（type=1）的插入、修改、删除事件处理(超级节点：2绑定的任务不作处理)
			int type = DeeWorkflowEventSaveListener.TYPE_WORK_FLOW;
			// A delete removes all type-1 bindings for each listed process id. Rows bound to super
			// nodes (type 2) are left untouched.
			if ("delete".equals(event.getHandleType())) {
				List<Long> delProcessIdList = event.getDelProcessIdList();
				for (Long processId : delProcessIdList) {
					deeEventBindDao.deleteDeeEventBindByExt1(processId, type);
				}
			} else {
				Long processId = event.getProcessId();
				LOGGER.info("保存流程开发高级任务，processId："+processId);
				//从缓存中获取这个processId对用的任务信息eventMap，绑定在缓存中的map
				HashMap<String, DeeEventBind> eventMap = (HashMap<String, DeeEventBind>) V3xShareMap.get(type+"_dee_"+processId);
				// On a cache miss, the map is rebuilt from the stored type-1 rows and keyed by the
				// id as a string. The id filtering below then applies to those rows too.
				if (eventMap==null) {
					eventMap = new HashMap<String, DeeEventBind>();
					//缓存中没有，则从数据库中获取数据
					List<DeeEventBind> eventList = deeEventBindDao.getDeeEventBindByExt1(processId, type);
					for (DeeEventBind eventBind : eventList) {
						eventMap.put(eventBind.getId().toString(), eventBind);
						LOGGER.info("走数据库加载流程开发高级任务，绑定任务id："+eventBind.getId());
					}
				} 
				//有绑定任务，则存入数据库
				if (eventMap.size()>0) {
					//获取前端传入的绑定任务id
					String bindIds = event.getDeeTaskId();
					// The event carries a comma-separated id list, and duplicates collapse in the
					// set. Listed ids that have no map entry are simply ignored.
					String[] strs = bindIds.split(",");
					Set<String> set = new HashSet<String>();
					for (String s : strs) {
						set.add(s);
						LOGGER.info("获取流程传入传入流程开发高级任务，绑定任务id："+s);
					}
					//删除数据库原有的绑定
					deeEventBindDao.deleteDeeEventBindByExt1(processId, type);
					LOGGER.info("删除流程开发高级任务，processId："+processId);
					//循环添加高级任务绑定的事件
					for (Map.Entry<String, DeeEventBind> entry : eventMap.entrySet()) { 
						DeeEventBind d = entry.getValue();
						if (set.contains(d.getId().toString())) {
							deeEventBindDao.saveDeeEventBind(d);
							LOGGER.info("流程开发高级任务存入数据库，绑定任务id："+d.getId());
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.info("流程开发高级任务存入数据库异常："+e);
			throw new BusinessException(e);
		}
	}
	
	/*************************超级节点*****************************************/
	@ListenEvent(event = SaveSuperNodeEvent.class)
	public void saveSupperNodeEvent(SaveSuperNodeEvent event) throws BusinessException  {
		Long processId = event.getProcessId();
		
		//从缓存中获取这个processId对用的任务信息eventMap，绑定在缓存中的map
		HashMap<String, DeeEventBind> eventMap = (HashMap<String, DeeEventBind>) V3xShareMap.getReserved(DeeWorkflowEventSaveListener.TYPE_SUPER_NODE+"_dee_"+processId);
		
		//缓存中有，则存入数据库
		if (null != eventMap && eventMap.size()>0) {
			//获取前端传入的绑定id
			List<Long> bindIds = event.getDeeBindIdList();
			//循环添加高级任务绑定的事件
			LOGGER.info("超级节点事件保存事件bindId="+bindIds.toString());
			// Each id is handled on its own. A null id is skipped, an id with no staged entry is
			// only logged, and an id with a staged entry has its stored row replaced.
			for (Long bindId : bindIds) {
				if (null == bindId) {
					continue;
				} else {
					DeeEventBind newEvent = eventMap.get(bindId.toString());
					if (null != newEvent) {
						// Deleting by entity and then saving swaps the stored binding for the
						// staged version. If no row exists yet, the binding is simply inserted.
						DeeEventBind oldEvent = deeEventBindDao.getDeeEventBindById(bindId);
						if (null!= oldEvent) {
							LOGGER.info("删除旧的事件，bindId="+bindId);
							deeEventBindDao.deleteByEntity(oldEvent);
						}
						
						deeEventBindDao.saveDeeEventBind(newEvent);
						
						// Removing the entry consumes it from the shared map. A second save, or a
						// repeated id, then finds nothing and is only logged.
						eventMap.remove(bindId.toString());
					} else {
						LOGGER.info("超级节点保存，缓存中没找到保存事件，bindId="+bindId);
					}
				}
			}
		} else {
			// If the cache holds a null or empty map, nothing is persisted, even when bind ids are
			// supplied.
			LOGGER.info("超级节点没有可保存的事件，processId="+processId);
		}
	}
	
	@ListenEvent(event = DeleteSuperNodeEvent.class)
	public void deleteSupperNodeEvent(DeleteSuperNodeEvent event) throws BusinessException  {
		Long processId = event.getProcessId();
		List<Long> bindIds = event.getDeeBindIdList();
		
		LOGGER.info("删除超级节点绑定的dee事件:processId="+processId+",deeBindId="+bindIds.toString());
		// For each id, any stored row is deleted and the matching cache entry is removed. A copied
		// node that exists only in the cache is therefore still cleared.
		for (Long deeBindId : bindIds) {
			DeeEventBind oldBind = deeEventBindDao.getDeeEventBindById(deeBindId);
			if (null != oldBind) {
				deeEventBindDao.deleteByEntity(oldBind);
			} else {
				LOGGER.info("超级节点删除数据库未找到事件deeBindId="+deeBindId+",不做数据库删除，可能是复制的节点还只存在于缓存中");
			}
			String cacheKey = DeeWorkflowEventSaveListener.TYPE_SUPER_NODE+"_dee_"+processId;
			
			LOGGER.info("删除缓存中超级节点绑定的dee事件:key="+cacheKey);
			//从缓存中删除绑定在节点上的任务
			HashMap<String, DeeEventBind> eventMap = (HashMap<String, DeeEventBind>) V3xShareMap.getReserved(cacheKey);
			if (null != eventMap && eventMap.size()>0) {
			
				Iterator<Map.Entry<String, DeeEventBind>> it = eventMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, DeeEventBind> entry = it.next();
					if (null != entry.getKey()) {
						// Keys are parsed with Long.valueOf, so a non-numeric key throws
						// NumberFormatException out of the handler. A key "15" matches bind id 15.
						// It is dropped through Iterator.remove, which allows the map to change
						// during iteration.
						if (deeBindId.longValue() == Long.valueOf(entry.getKey()).longValue()) {
							it.remove();
						} 
					}
				}
			}
			
		}
		
	}
	
	public void setDeeEventBindDao(DeeEventBindDao deeEventBindDao) {
		this.deeEventBindDao = deeEventBindDao;
	}
}
