package com.rentedex.apps.office.vo;

public class AssetHouseVO {

	private Long id;
	private String name;
	private String manager;
	private String managertxt;
	private String scope;
	private String scopeName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getManagertxt() {
		return managertxt;
	}

	public void setManagertxt(String managertxt) {
		this.managertxt = managertxt;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getScopeName() {
		return scopeName;
	}

	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}
}
