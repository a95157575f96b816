package com.rentedex.apps.doc.vo;

import java.io.Serializable;

/**
 * What an app hands to the document library when one of its items is filed: the name the filed document gets and
 * the item itself.
 */
public class DocPigeonholeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Object object;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
