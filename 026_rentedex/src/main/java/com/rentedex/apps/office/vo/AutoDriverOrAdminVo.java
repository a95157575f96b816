package com.rentedex.apps.office.vo;

public class AutoDriverOrAdminVo {

	private Long id;
	private String name;

	public AutoDriverOrAdminVo() {
	}

	/** 驾驶员或车辆管理员：其 id 与名称 */
	public AutoDriverOrAdminVo(Long id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
