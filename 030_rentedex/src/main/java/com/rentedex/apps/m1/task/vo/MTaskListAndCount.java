/*
 * Pairs a list of task rows with an MTasksCount of totals per filter, so one result carries both.
 * Either part is null until its setter runs.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MTaskListAndCount extends MBaseVO {
		
	/**
	 * 任务列表
	 */
	private static final long serialVersionUID = 794095991984809997L;
	
	private MTasksCount mTasksCount;
	
	private List<MTasksListBO> mTasksListBO;

	public List<MTasksListBO> getmTasksListBO() {
		return mTasksListBO;
	}

	public void setmTasksListBO(List<MTasksListBO> mTasksListBO) {
		this.mTasksListBO = mTasksListBO;
	}

	public MTasksCount getmTasksCount() {
		return mTasksCount;
	}

	public void setmTasksCount(MTasksCount mTasksCount) {
		this.mTasksCount = mTasksCount;
	}
}
