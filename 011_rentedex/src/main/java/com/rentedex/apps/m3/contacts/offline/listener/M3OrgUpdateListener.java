/*
 * Subscribes asynchronously to member add, update and delete events. All three handlers have empty
 * bodies, so receiving these events changes no offline contacts data.
 */
package com.rentedex.apps.m3.contacts.offline.listener;

import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * 
 * 人员新增、修改、删除事件监听器
 *
 */
public class M3OrgUpdateListener {

	@ListenEvent(event=UpdateMemberEvent.class,async=true)
	public void onUpdateMemberEvent(UpdateMemberEvent event){
		// 不做任何处理
	}
	
	@ListenEvent(event=AddMemberEvent.class,async=true)
	public void onAddMemberEvent(AddMemberEvent event){
		// 不做任何处理
	}
	
	@ListenEvent(event=DeleteMemberEvent.class,async=true)
	public void onDeleteMemberEvent(DeleteMemberEvent event){
		// 不做任何处理
	}
}
