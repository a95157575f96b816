/*
 * Holds one entity's offline sync request: the entity type, the target file name, the server
 * version and the client's last known version. The init listener reads these to choose between an
 * incremental update and a full rebuild.
 */
package com.rentedex.apps.m3.contacts.offline.event;

import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums;

public class EventParams {
	
	private OfflineEntityEnums.EntityType type;
	
	private String fileName;
	
	private long identifier;
	
	/**
	 * Null or negative means the client has no data, so the listener does a full init; otherwise
	 * it updates only when this value is below identifier.
	 */
	private Long clientLasterIndent;
	
	

	public EventParams(OfflineEntityEnums.EntityType type, String fileName, long identifier, Long clientLasterIndent) {
		super();
		this.type = type;
		this.fileName = fileName;
		this.identifier = identifier;
		this.clientLasterIndent = clientLasterIndent;
	}

	public OfflineEntityEnums.EntityType getType() {
		return type;
	}

	public void setType(OfflineEntityEnums.EntityType type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getIdentifier() {
		return identifier;
	}

	public void setIdentifier(long identifier) {
		this.identifier = identifier;
	}

	public EventParams() {
		super();
	}

	/**
	 * @return the clientLasterIndent
	 */
	public Long getClientLasterIndent() {
		return clientLasterIndent;
	}

	/**
	 * @param clientLasterIndent the clientLasterIndent to set
	 */
	public void setClientLasterIndent(Long clientLasterIndent) {
		this.clientLasterIndent = clientLasterIndent;
	}

}
