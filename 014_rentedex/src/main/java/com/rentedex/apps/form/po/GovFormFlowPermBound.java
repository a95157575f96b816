package com.rentedex.apps.form.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 单据意见元素与流程节点权限的绑定：单位 domainId 中，单据 formId 的意见元素 processName 显示节点权限 flowPermName 的意见
 */
public class GovFormFlowPermBound extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long formId;
	private Long domainId;
	/** 意见元素的字段名 */
	private String processName;
	/** 节点权限名 */
	private String flowPermName;
	/** 节点权限显示名 */
	private String flowPermNameLabel;
	/** 意见排序方式 */
	private String sortType;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getFlowPermName() {
		return flowPermName;
	}

	public void setFlowPermName(String flowPermName) {
		this.flowPermName = flowPermName;
	}

	public String getFlowPermNameLabel() {
		return flowPermNameLabel;
	}

	public void setFlowPermNameLabel(String flowPermNameLabel) {
		this.flowPermNameLabel = flowPermNameLabel;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

}
