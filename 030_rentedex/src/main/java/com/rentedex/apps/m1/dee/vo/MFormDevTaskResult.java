/*
 * Holds a task result: whether the task exists, a result flag with its reason, a task type, a flow
 * state and a task handle.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormDevTaskResult extends MBaseVO {

	/**
	 * Defaults make a fresh object read as a successful result with no task. The reason and handle
	 * start as empty strings rather than null, and taskType 2 and flowState "R" are the starting
	 * values.
	 */
	public MFormDevTaskResult() {
		this.taskExists = false;
		this.resultState = true;
		this.resultReason = "";
		this.taskType = 2;
		this.flowState = "R";
		this.taskHandle = "";
	}

	private boolean taskExists;

	private boolean resultState;

	private String resultReason;

	private int taskType;

	private String flowState;

	private String taskHandle;

	public boolean isResultState() {
		return resultState;
	}

	public void setResultState(boolean resultState) {
		this.resultState = resultState;
	}

	public String getResultReason() {
		return resultReason;
	}

	public void setResultReason(String resultReason) {
		this.resultReason = resultReason;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public boolean isTaskExists() {
		return taskExists;
	}

	public void setTaskExists(boolean taskExists) {
		this.taskExists = taskExists;
	}

	public String getFlowState() {
		return flowState;
	}

	public void setFlowState(String flowState) {
		this.flowState = flowState;
	}

	public String getTaskHandle() {
		return taskHandle;
	}

	public void setTaskHandle(String taskHandle) {
		this.taskHandle = taskHandle;
	}

}
