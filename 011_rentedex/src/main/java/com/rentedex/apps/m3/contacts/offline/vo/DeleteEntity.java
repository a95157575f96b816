/*
 * Holds an ordered list of ConditionEntity values and is the payload type of the wrapper that
 * UpdateEntity.initDeleteEntity builds.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.util.LinkedList;
import java.util.List;

public class DeleteEntity extends AbsOfflineEntity{

	private static final long serialVersionUID = 4436536024335704783L;
	
	private List<ConditionEntity> condition = new LinkedList<ConditionEntity>();
	
	
	
	public List<ConditionEntity> getCondition() {
		return condition;
	}



	public void setCondition(List<ConditionEntity> condition) {
		this.condition = condition;
	}



	/**
	 * Recreates the list if setCondition left it null, so adding never fails on a null list;
	 * conditions keep insertion order.
	 */
	public void addCondition(ConditionEntity entity){
		if(condition == null){
			condition = new LinkedList<ConditionEntity>();
		}
		condition.add(entity);
	}

}
