package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * What the member may do with the data of an unflowed form: add, change, delete.
 */
public class MFormBindAuth extends MBaseVO {
	private boolean enableNew;
	private boolean enableUpdate;
	private boolean enableDelete;

	public boolean isEnableNew() {
		return enableNew;
	}

	public void setEnableNew(boolean enableNew) {
		this.enableNew = enableNew;
	}

	public boolean isEnableUpdate() {
		return enableUpdate;
	}

	public void setEnableUpdate(boolean enableUpdate) {
		this.enableUpdate = enableUpdate;
	}

	public boolean isEnableDelete() {
		return enableDelete;
	}

	public void setEnableDelete(boolean enableDelete) {
		this.enableDelete = enableDelete;
	}
}
