/*
 * Extends the task display data with its position in a tree: whether the task has child tasks, its
 * depth in the logical tree and its parent task id. hasChildren defaults to false, while
 * logicalDepth and parentId stay null until they are set.
 */
package com.rentedex.apps.taskmanage.vo;

public class TaskTreeVo extends TaskInfoVO{
	/**
	 * 是否有子节点
	 */
	private boolean hasChildren = false;
	
	/**
	 * 逻辑树层级关系
	 */
	private Integer logicalDepth;
	
	/**
	 * 父任务Id
	 */
	private Long parentId;
	
	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public Integer getLogicalDepth() {
		return logicalDepth;
	}

	public void setLogicalDepth(Integer logicalDepth) {
		this.logicalDepth = logicalDepth;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
