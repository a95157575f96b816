/*
 * Holds four task totals (today, not complete, extended and all) as ints that start at 0, so an
 * unset total reads as 0 rather than missing.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 任务列表数量VO
 *
 */
public class MTasksCount extends MBaseVO {
	
	/**
	 * 任务列表(今天，未完成，延期，全部)数量的BO
	 */
	private static final long serialVersionUID = -2465818777980737450L;
	
	private int todayCount = 0;
	
	private int notCompleteCount = 0;
	
	/**
	 * Third in the class comment's order (today, unfinished, overdue, all), so it holds the
	 * overdue total.
	 */
	private int extendedCount = 0;
	
	private int allCount = 0;

	public int getTodayCount() {
		return todayCount;
	}

	public void setTodayCount(int todayCount) {
		this.todayCount = todayCount;
	}

	public int getNotCompleteCount() {
		return notCompleteCount;
	}

	public void setNotCompleteCount(int notCompleteCount) {
		this.notCompleteCount = notCompleteCount;
	}

	public int getExtendedCount() {
		return extendedCount;
	}

	public void setExtendedCount(int extendedCount) {
		this.extendedCount = extendedCount;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
}
