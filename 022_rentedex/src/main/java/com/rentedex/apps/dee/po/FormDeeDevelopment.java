package com.rentedex.apps.dee.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 表单权限下的DEE高级任务数记录：id 为表单id，operationId 为表单权限（操作）id，两者一起标识一条记录。
 */
public class FormDeeDevelopment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long operationId;
	private int taskNum;
	private Date createDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOperationId() {
		return operationId;
	}

	public void setOperationId(Long operationId) {
		this.operationId = operationId;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof FormDeeDevelopment)) {
			return false;
		}
		FormDeeDevelopment that = (FormDeeDevelopment) other;
		return id != null && id.equals(that.id) && operationId != null && operationId.equals(that.operationId);
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (operationId == null ? 0 : operationId.hashCode());
	}
}
