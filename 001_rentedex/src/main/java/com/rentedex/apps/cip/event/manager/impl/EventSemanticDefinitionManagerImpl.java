/*
 * Reads and partly updates an event's semantic definition, namely extAttr2, eventParam and the
 * event class. An update loads the stored record by id, overwrites only the fields whose keys
 * appear in the request, and saves the record back with a fresh update time.
 */
package com.rentedex.apps.cip.event.manager.impl;

import com.rentedex.apps.cip.event.dao.CollaborationEventDao;
import com.rentedex.apps.cip.event.manager.EventSemanticDefinitionManager;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Date;
import java.util.Map;

public class EventSemanticDefinitionManagerImpl  implements EventSemanticDefinitionManager {
	private CollaborationEventDao collaborationEventDao;

	public void setCollaborationEventDao(CollaborationEventDao collaborationEventDao) {
		this.collaborationEventDao = collaborationEventDao;
	}
	@Override
	@AjaxAccess
	public void updateEventSemanticDefinition(Map<String, Object> map)
			throws BusinessException {
		//获取需要修改的数据的id
		Long eventId = Long.valueOf(String.valueOf(map.get("id")));
		
		// Null map values stay null instead of becoming the text "null" through String.valueOf.
		String extAttr2 = map.get("extAttr2") == null ? null : String.valueOf(map.get("extAttr2"));
		
		String eventParam = map.get("eventParam") == null ? null : String.valueOf(map.get("eventParam"));
		
		String eventClass = map.get("eventClassSeman") == null ? null : String.valueOf(map.get("eventClassSeman"));

		//获取原数据并赋值
		CollaborationEvent oldPO = this.collaborationEventDao.findEventVoById(eventId);
		
		// Presence is checked with containsKey, so a key sent with a null value clears the field,
		// while an absent key keeps the stored value.
		if (map.containsKey("extAttr2")) {
			oldPO.setExtAttr2(extAttr2);
		}
		
		if (map.containsKey("eventParam")) {
			oldPO.setEventParam(eventParam);
		}
		
		if (map.containsKey("eventClassSeman")) {
			oldPO.setEventClass(eventClass);
		}
		
		oldPO.setUpdateTime(new Date());
		
		//保存
		this.collaborationEventDao.saveEvent(oldPO);
		
	}
	@Override
	@AjaxAccess
	public CollaborationEvent findSemanticDefinition(Map<String, Object> map)
			throws BusinessException {
		//根据id获取数据
			CollaborationEvent event = this.collaborationEventDao.findEventVoById(Long.valueOf(map.get("id").toString()));
		return event;
	}

}
