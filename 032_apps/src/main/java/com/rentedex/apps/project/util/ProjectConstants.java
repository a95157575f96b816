/*
 * Shared project constants: a no-reminder sentinel and the string codes that tag each kind of
 * project member.
 */
package com.rentedex.apps.project.util;

public class ProjectConstants {
	/**
	 * 不提醒
	 */
	public final static int PHASE_NO_REMIND = -1;
	/**
	 *负责人
	 */
	public final static String MEMBERTYPE_PRINCIPAL = "Principal";

	/**
	 *指定参与人
	 */
	public final static String MEMBERTYPE_ASSISTANT = "Assistant";
	/**
	 *普通成员
	 */
	public final static String MEMBERTYPE_MEMBER = "Member";
	/**
	 *协办人
	 */
	public final static String MEMBERTYPE_CHARGE = "Charge";
	/**
	 * 联系人
	 */
	public final static String MEMBERTYPE_INTERFIX = "Interfix";
}
