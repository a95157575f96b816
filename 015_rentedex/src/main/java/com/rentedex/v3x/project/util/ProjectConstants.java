/*
 * Shared project constants: a reminder sentinel and the role-type names.
 */
package com.rentedex.v3x.project.util;

public class ProjectConstants {
	
	/**
	 * Sentinel meaning that a phase sends no reminder.
	 */
	public static final int PHASE_NO_REMIND=-1;
	public static final String MEMBERTYPE_PRINCIPAL="Principal";
	public static final String MEMBERTYPE_ASSISTANT="Assistant";
	public static final String MEMBERTYPE_MEMBER="Member";
	public static final String MEMBERTYPE_CHARGE="Charge";
	public static final String MEMBERTYPE_INTERFIX="Interfix";
	

}
