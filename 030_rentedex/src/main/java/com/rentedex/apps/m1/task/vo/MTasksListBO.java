package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * 一组任务（按状态等分组）：组名、任务数与组内任务
 */
public class MTasksListBO extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private Long stateId;
	private String name;
	private String value;
	/** 组内任务数 */
	private int count;
	/** 组内任务 */
	private List<MTasksListItem> suffixList;

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MTasksListItem> getSuffixList() {
		return suffixList;
	}

	public void setSuffixList(List<MTasksListItem> suffixList) {
		this.suffixList = suffixList;
	}
}
