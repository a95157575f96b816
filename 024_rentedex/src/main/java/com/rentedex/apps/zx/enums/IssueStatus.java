package com.rentedex.apps.zx.enums;

/**
 * 〈下发状态〉
 *
 */
public enum IssueStatus {
	/**
	 * 已经下发状态
	 */
	SENT,
	/**
	 * 草稿状态
	 */
	DRAFT,
	/**
	 * 撤回状态
	 */
	REVOKED,
	/**
	 * 删除状态
	 */
	DELETE
}
