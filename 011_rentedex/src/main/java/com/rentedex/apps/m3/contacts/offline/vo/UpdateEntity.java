/*
 * Wraps one AbsOfflineEntity payload with two strings, handle and type. The two static factories
 * fill handle and type from OfflineEntityEnums abbreviations but leave entity null, so callers
 * must call setEntity afterwards.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.io.Serializable;

public class UpdateEntity <T extends AbsOfflineEntity> implements Serializable{

	private static final long serialVersionUID = 8045490019102264L;
	private String handle;
	private String type;
	private T entity;
	
	
	
	/**
	 * Leaves all three fields null; both factories start from this constructor.
	 */
	public UpdateEntity(){}
	
	public UpdateEntity(String handle, String type, T entity) {
		this.handle = handle;
		this.type = type;
		this.entity = entity;
		
	}



	public String getHandle() {
		return handle;
	}



	public void setHandle(String handle) {
		this.handle = handle;
	}



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	public T getEntity() {
		return entity;
	}



	public void setEntity(T entity) {
		this.entity = entity;
	}



	/**
	 * The entity type is fixed to Member and the handle comes from the argument. For example,
	 * passing HandleType.DELETE yields a member wrapper whose handle is DELETE's abbreviation.
	 */
	public static UpdateEntity<OfflineOrgMember> initMemberAddOrUpdateEntity(OfflineEntityEnums.HandleType type){
		UpdateEntity<OfflineOrgMember> ue = new UpdateEntity<OfflineOrgMember>();
		ue.setType(OfflineEntityEnums.EntityType.Member.getAbbreviation());
		ue.setHandle(type.getAbbreviation());
		return ue;
		
	}
	
	/**
	 * The reverse of the member factory: the handle is fixed to DELETE and the entity type comes
	 * from the argument.
	 */
	public static UpdateEntity<DeleteEntity> initDeleteEntity(OfflineEntityEnums.EntityType type){
		UpdateEntity<DeleteEntity> ue = new UpdateEntity<DeleteEntity>();
		ue.setType(type.getAbbreviation());
		ue.setHandle(OfflineEntityEnums.HandleType.DELETE.getAbbreviation());
		return ue;
	}
	
}
