/*
 * Holds the before and after user lists, for both current and related users, of a
 * collaboration-cube event. The constructor sets only the four lists, and only they have
 * accessors. The type, time, count and object fields are package-private with no accessors, and
 * they stay null here.
 */
package com.rentedex.apps.colCube.bo;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 记录协同立方事件
 */
public class CollCubeEvent4OldBO implements Serializable {

	private static final long serialVersionUID = 4554110428269918785L;
	
	/**
	 * Raw List types, so element types are unchecked; the constructor stores the lists as passed.
	 */
	List oldCurrentUser;	//当前用户 原先的用户
	List newCurrentUser;	//当前用户 现在的用户
	
	
	List oldRelatedUser;	//关联 原先的用户
	List newRelatedUser;	//关联 现在的用户
	
	CollaborationCubeEnums cubeType;	//协同枚举
	Date cubeDateTime;      			//需要入库的时间
	Integer cubeEventCount;				//需要保持数据的值
	/**
	 * Serialization succeeds only if the list contents and the value held here are themselves
	 * serializable.
	 */
	Object cubeObject;                  //需要入库的对象列详情
	
	
	
	public CollCubeEvent4OldBO(List oldCurrentUser, List newCurrentUser,
			List oldRelatedUser, List newRelatedUser) {
		this.oldCurrentUser = oldCurrentUser;
		this.newCurrentUser = newCurrentUser;
		this.oldRelatedUser = oldRelatedUser;
		this.newRelatedUser = newRelatedUser;
	}
	public List getOldCurrentUser() {
		return oldCurrentUser;
	}
	public void setOldCurrentUser(List oldCurrentUser) {
		this.oldCurrentUser = oldCurrentUser;
	}
	public List getNewCurrentUser() {
		return newCurrentUser;
	}
	public void setNewCurrentUser(List newCurrentUser) {
		this.newCurrentUser = newCurrentUser;
	}
	public List getOldRelatedUser() {
		return oldRelatedUser;
	}
	public void setOldRelatedUser(List oldRelatedUser) {
		this.oldRelatedUser = oldRelatedUser;
	}
	public List getNewRelatedUser() {
		return newRelatedUser;
	}
	public void setNewRelatedUser(List newRelatedUser) {
		this.newRelatedUser = newRelatedUser;
	}
}
