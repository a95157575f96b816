package com.rentedex.apps.seeyonreport.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the trees the report screens show: a category or folder (directory), or a template or report file
 * (its path on the report server), linked to its parent by parentId.
 */
public class RentedexReportTreeVO {

	private Long id;
	private Long parentId;
	private String name;
	private boolean directory;
	private String path;
	private Map<String, Object> properties = new HashMap<String, Object>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Further values of the node, such as its sort number. */
	public Map<String, Object> getProperties() {
		return properties;
	}
}
