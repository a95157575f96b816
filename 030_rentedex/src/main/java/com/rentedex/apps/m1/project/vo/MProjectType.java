package com.rentedex.apps.m1.project.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 项目类型
 */
public class MProjectType extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private Long proID;
	private String proName;

	public Long getProID() {
		return proID;
	}

	public void setProID(Long proID) {
		this.proID = proID;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}
}
