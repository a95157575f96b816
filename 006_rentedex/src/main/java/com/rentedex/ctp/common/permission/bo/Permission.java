package com.rentedex.ctp.common.permission.bo;

import java.io.Serializable;

/**
 * 节点权限
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 意见必填 */
	public static final Integer Node_Advice = 1;

	/** 意见不必填 */
	public static final Integer Node_NotAdvice = 0;
}
