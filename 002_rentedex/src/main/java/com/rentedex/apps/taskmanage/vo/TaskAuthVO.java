/*
 * Holds the six per-task permission flags (view, update, delete, feedback, hasten, decompose) and
 * combines them by logical OR. Each flag can be read through both canX() and getCanX(), which
 * return the same field. mergeOfThis ORs another instance into this one, while merge hands both
 * objects to TaskAuthUtils.merge. hasAllAuth tests whether all six are granted, and empty() builds
 * a fresh all-false instance.
 */
package com.rentedex.apps.taskmanage.vo;

import com.rentedex.apps.taskmanage.util.TaskAuthUtils;

public class TaskAuthVO {
	/**
	 * These false initializers are always overwritten, because the only constructor assigns all
	 * six fields.
	 */
	private boolean canView = false;
	private boolean canUpdate = false;
	private boolean canDelete = false;
	private boolean canFeedback = false;
	private boolean canHasten = false;
	private boolean canDecompose = false;

	public TaskAuthVO(boolean canView, boolean canUpdate, boolean canDelete,
			boolean canFeedback, boolean canHasten, boolean canDecompose) {
		this.canView = canView;
		this.canUpdate = canUpdate;
		this.canDelete = canDelete;
		this.canFeedback = canFeedback;
		this.canHasten = canHasten;
		this.canDecompose = canDecompose;
	}

	/**
	 * mergeOfThis reads the other object through these canX() accessors rather than through its
	 * fields.
	 */
	public boolean canView()      { return canView;      }
	public boolean canUpdate()    { return canUpdate;    }
	public boolean canDelete()    { return canDelete;    }
	public boolean canFeedback()  { return canFeedback;  }
	public boolean canHasten()    { return canHasten;    }
	public boolean canDecompose() { return canDecompose; }
	
	public boolean getCanView() {
		return canView;
	}
	public boolean getCanUpdate() {
		return canUpdate;
	}
	public boolean getCanDelete() {
		return canDelete;
	}
	public boolean getCanFeedback() {
		return canFeedback;
	}
	public boolean getCanHasten() {
		return canHasten;
	}
	public boolean getCanDecompose() {
		return canDecompose;
	}

	public void setCanView(boolean canView) {
		this.canView = canView;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCanFeedback(boolean canFeedback) {
		this.canFeedback = canFeedback;
	}

	public void setCanHasten(boolean canHasten) {
		this.canHasten = canHasten;
	}

	public void setCanDecompose(boolean canDecompose) {
		this.canDecompose = canDecompose;
	}

	/**
	 * Passes the argument first and this object second. The result, and whether either object is
	 * changed, is decided inside TaskAuthUtils.merge.
	 */
	public TaskAuthVO merge(TaskAuthVO that) {
		return TaskAuthUtils.merge(that, this);
	}
	
	/**
	 * Changes this object in place and can only turn flags from false to true, never back. A null
	 * argument leaves it unchanged. For example, this object with view=true and update=false,
	 * merged with one that has update=true, ends with both view and update true.
	 */
	public void mergeOfThis(TaskAuthVO that) {
		if(that == null) return;
		this.canView      = this.canView      || that.canView();
		this.canUpdate    = this.canUpdate    || that.canUpdate();
		this.canDelete    = this.canDelete    || that.canDelete();
		this.canFeedback  = this.canFeedback  || that.canFeedback();
		this.canHasten    = this.canHasten    || that.canHasten();
		this.canDecompose = this.canDecompose || that.canDecompose();
	}
	
	/**
	 * Stops at the first false flag, so it returns true only when all six are granted.
	 */
	public boolean hasAllAuth() {
		return this.canView        
		&& this.canUpdate
		&& this.canDelete
		&& this.canFeedback
		&& this.canHasten
		&& this.canDecompose;
	}
	
	/**
	 * Builds a new instance on every call, so a caller can merge into it without changing any
	 * other instance.
	 */
	public static TaskAuthVO empty() {
		return new TaskAuthVO(false, false, false, false, false, false);
	}
}
