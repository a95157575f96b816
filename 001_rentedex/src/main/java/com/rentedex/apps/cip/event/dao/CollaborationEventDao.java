package com.rentedex.apps.cip.event.dao;

import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence for collaboration events, the CIP_EVENT_INSTRUCTION rows that bindings point at
 * through event_id. The checks by name and by class return true on any match. Lookups by id or
 * simple class name return null when nothing matches. The maximum sort number is 0 when there are
 * no events.
 */
public interface CollaborationEventDao {
	
	/**
	 * 查询所有的事件
	 * @param condition
	 * @return
	 */
	List<CollaborationEvent> findCollaborationEventList(Map<String, Object> condition);
	/**
	 * 根据事件id查询到事件
	 * @param id
	 * @return
	 */
	CollaborationEvent findEventVoById(Long id)throws BusinessException;
	/**
	 * 根据分类分页查询事件
	 * @param params
	 * @param fi
	 * @return
	 * @throws BusinessException
	 */
	List<CollaborationEvent> findAllByFlipInfo(Map<String, Object> params, FlipInfo fi) throws BusinessException;
	/**
	 * 修改事件
	 * @param event
	 */
	public void updateEvent(CollaborationEvent event)throws BusinessException;
	/**
	 * 创建事件
	 * @param event
	 */
	public void saveEvent(CollaborationEvent event)throws BusinessException;
	/**
	 * 删除事件
	 * @param configId
	 */
	public void deleteEvent(Long configId)throws BusinessException;
	/**
	 * 根据事件ID分页查询事件绑定
	 * @param params
	 * @param fi
	 */
	public FlipInfo findEventBinDingInfoById(Map<String,Object> params, FlipInfo fi) throws BusinessException;
	
	/**
	 * 根据事件ID查询所有的事件绑定实体
	 * @param eventID
	 * @return
	 */
	public List<EventBindingPO> findEventBindingByEventId(Long eventID);
	/**
	 * 根据事件名称查询事件
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	public Boolean findEventByName(String name) throws BusinessException;
	
	/**
	 * 根据事件类名判断事件是否存在
	 */
	public Boolean findEventByClass(String clasname) throws BusinessException;
	
	/**
	 * 查询事件的最大排序号
	 */
	public Integer findMaxEventSortId() throws BusinessException;
	/**
	 * 根据事件类的simple名称来查询事件（只能一个）
	 * @param eventClassSimpleName
	 * @return
	 */
	CollaborationEvent findEventByEventSimpleClass(String eventClassSimpleName);
}
