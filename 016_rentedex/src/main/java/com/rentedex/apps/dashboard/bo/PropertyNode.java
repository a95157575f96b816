package com.rentedex.apps.dashboard.bo;

/**
 * A PO property (value) and the column of the query that fills it (name; the property's own name
 * where none is given). Rows whose merge properties agree fill one PO.
 */
public class PropertyNode {

	private String name;
	private String value;
	private boolean merge;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}
}
