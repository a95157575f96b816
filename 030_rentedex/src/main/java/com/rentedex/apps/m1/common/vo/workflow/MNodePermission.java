package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * The permission of a workflow node as the mobile client shows it: its name, its label and the operations it allows (comma-separated).
 */
public class MNodePermission extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String baseicOperation;
	private String commonOperation;
	private String advancedOperation;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBaseicOperation() {
		return baseicOperation;
	}

	public void setBaseicOperation(String baseicOperation) {
		this.baseicOperation = baseicOperation;
	}

	public String getCommonOperation() {
		return commonOperation;
	}

	public void setCommonOperation(String commonOperation) {
		this.commonOperation = commonOperation;
	}

	public String getAdvancedOperation() {
		return advancedOperation;
	}

	public void setAdvancedOperation(String advancedOperation) {
		this.advancedOperation = advancedOperation;
	}

	/**
	 * 表单默认显示的视图
	 */
	private String formDefaultShow;

	public String getFormDefaultShow() {
		return formDefaultShow;
	}

	public void setFormDefaultShow(String formDefaultShow) {
		this.formDefaultShow = formDefaultShow;
	}
}
