/*
 * Reacts to metadata column disable events: when column labels are disabled on table id 5, it
 * passes the labels and the event's org account id to
 * JoinAccountCustomerFieldInfoManager.updateJoinAccountEmpty; events with no labels or with
 * another table are ignored.
 */
package com.rentedex.apps.vjoin.listener;

import com.rentedex.ctp.common.metadata.event.MetadataColumnDisableEvent;
import com.rentedex.ctp.organization.manager.JoinAccountCustomerFieldInfoManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * 组织模型元数据期控件控制编辑事件接听
 *
 */
public class JoinMetadataDepartmentEventListener {

	private JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager;
	public JoinAccountCustomerFieldInfoManager getJoinAccountCustomerFieldInfoManager() {
		return joinAccountCustomerFieldInfoManager;
	}
	public void setJoinAccountCustomerFieldInfoManager(
			JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager) {
		this.joinAccountCustomerFieldInfoManager = joinAccountCustomerFieldInfoManager;
	}
	
	@ListenEvent(event=MetadataColumnDisableEvent.class)
	public void onMetadataColumnDisableEvent(MetadataColumnDisableEvent evt) throws Exception{
		//只处理tableId为5的属性控件停用情况
		if(null != evt.getDisabledLabels() && evt.getDisabledLabels().length>0){
			// The null table id is checked first, so the comparison with 5 never meets a null.
			if(evt.getTableId() == null || evt.getTableId()!=5){
				return;
			}
			String[] disabledLables = evt.getDisabledLabels();
			joinAccountCustomerFieldInfoManager.updateJoinAccountEmpty(disabledLables, evt.getOrgAccountId());
		}
	}
	
}
