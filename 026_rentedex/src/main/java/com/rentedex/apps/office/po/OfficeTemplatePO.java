package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class OfficeTemplatePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long workflowId;
	private String subject;
	private Integer subApp;
	private Long accountId;

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getSubApp() {
		return subApp;
	}

	public void setSubApp(Integer subApp) {
		this.subApp = subApp;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
