package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * A right of an unflowed form: the view and the operation (right) that open it, with its name.
 */
public class MNoFlowFormAuth extends MBaseVO {
	private String viewID;
	private String rightID;
	private String displayName;
	private boolean showDeal;

	public String getViewID() {
		return viewID;
	}

	public void setViewID(String viewID) {
		this.viewID = viewID;
	}

	public String getRightID() {
		return rightID;
	}

	public void setRightID(String rightID) {
		this.rightID = rightID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isShowDeal() {
		return showDeal;
	}

	public void setShowDeal(boolean showDeal) {
		this.showDeal = showDeal;
	}
}
