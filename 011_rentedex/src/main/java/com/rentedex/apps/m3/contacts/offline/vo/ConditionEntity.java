package com.rentedex.apps.m3.contacts.offline.vo;

import java.io.Serializable;

/**
 * One condition of a deletion line: the entries whose field equals the value (compare 0), joined to the conditions
 * before it by the connector (OfflineEntityEnums.ConnectorType's key).
 */
public class ConditionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int compare;
	private String field;
	private Object value;
	private int connector;

	public ConditionEntity() {
	}

	public ConditionEntity(int compare, String field, Object value, int connector) {
		this.compare = compare;
		this.field = field;
		this.value = value;
		this.connector = connector;
	}

	public int getCompare() {
		return compare;
	}

	public void setCompare(int compare) {
		this.compare = compare;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getConnector() {
		return connector;
	}

	public void setConnector(int connector) {
		this.connector = connector;
	}
}
