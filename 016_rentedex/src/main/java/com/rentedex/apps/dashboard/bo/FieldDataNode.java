package com.rentedex.apps.dashboard.bo;

import java.util.List;

/**
 * The fields that one query of a collector fills: its name (which picks the handler method), a
 * comment, the parameters it takes, its SQL or HQL (one per database, or "all") and how its
 * columns become properties of the PO.
 */
public class FieldDataNode {

	private String name;
	private String comment;
	private List<String> paramNodes;
	private List<SqlNode> sqlNodes;
	private List<PropertyNode> propertyNodes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<String> getParamNodes() {
		return paramNodes;
	}

	public void setParamNodes(List<String> paramNodes) {
		this.paramNodes = paramNodes;
	}

	public List<SqlNode> getSqlNodes() {
		return sqlNodes;
	}

	public void setSqlNodes(List<SqlNode> sqlNodes) {
		this.sqlNodes = sqlNodes;
	}

	public List<PropertyNode> getPropertyNodes() {
		return propertyNodes;
	}

	public void setPropertyNodes(List<PropertyNode> propertyNodes) {
		this.propertyNodes = propertyNodes;
	}
}
