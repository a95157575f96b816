/*
 * Handling-attitude values, each tied to a message-resource key for its display label. i18nLabel()
 * and getI18nLabel() return the same stored key, and the second form suits bean-style getter
 * access.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 协同处理态度枚举
 */
public enum CommentExtAtt1Enum {
	stepStop("collaboration.dealAttitude.termination"), 
	stepback("collaboration.dealAttitude.rollback"), 
	repeal("collaboration.dealAttitude.cancelProcess"),
	autoskip("collaboration.affair.skipExtended"),
	haveRead("collaboration.dealAttitude.haveRead"),
	agree("collaboration.dealAttitude.agree"),
	disagree("collaboration.dealAttitude.disagree");

	
	private String i18nLabel;
	CommentExtAtt1Enum(String i18nLabel) {
		this.i18nLabel = i18nLabel;
	}

	public String i18nLabel() {
		return this.i18nLabel;
	}
	
	public String getI18nLabel() {
		return i18nLabel;
	}
}
