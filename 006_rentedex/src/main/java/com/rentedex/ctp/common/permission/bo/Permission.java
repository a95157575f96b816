package com.rentedex.ctp.common.permission.bo;

import java.io.Serializable;

/**
 * 节点权限
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 意见必填 */
	public static final Integer Node_Advice = 1;

	/** 意见不必填 */
	public static final Integer Node_NotAdvice = 0;

	/** 节点权限的名称（如 autoaudit） */
	private String name;

	/** 显示的标签 */
	private String label;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
