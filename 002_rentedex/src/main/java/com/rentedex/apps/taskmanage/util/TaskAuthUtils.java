/*
 * Converts task role permissions between flag strings and view objects. A permission string holds
 * one '0' or '1' per action; hasAuth reads it at the index each TaskAuthEnums value gives, and
 * toRoleValue and toModifyRoleValue write it in a fixed order: view, update, delete, feedback,
 * hasten, decompose. Role values and modify values are handled the same way but kept in separate
 * fields. merge combines two permission sets, granting an action if either set grants it.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.apps.taskmanage.util.TaskConstants.TaskAuthEnums;
import com.rentedex.apps.taskmanage.bo.TaskRoleConfigBO;
import com.rentedex.apps.taskmanage.enums.TaskLevel;
import com.rentedex.apps.taskmanage.po.TaskRoleConfig;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskRoleConfigVO;

public final class TaskAuthUtils {
		
	/**
	 * Both converters fill the same view fields and differ only in the source of the level.
	 */
	public static void covertBO2VO(TaskRoleConfigBO bo, TaskRoleConfigVO vo){
		vo.setRoleType(bo.getRoleType());
		vo.setRoleName(bo.getRoleName());
		vo.setPluginName(bo.getPluginName());
		vo.setLevel(bo.getLevel());
		vo.setCanDelete(hasAuth(bo.getRoleValue(), TaskAuthEnums.Delete));
		vo.setCanFeedback(hasAuth(bo.getRoleValue(), TaskAuthEnums.Feedback));
		vo.setCanHasten(hasAuth(bo.getRoleValue(), TaskAuthEnums.Hasten));
		vo.setCanUpdate(hasAuth(bo.getRoleValue(), TaskAuthEnums.Update));
		vo.setCanView(hasAuth(bo.getRoleValue(), TaskAuthEnums.View));
		vo.setCanDecompose(hasAuth(bo.getRoleValue(), TaskAuthEnums.Decompose));
		vo.setCanModifyDelete(hasAuth(bo.getModifyValue(), TaskAuthEnums.Delete));
		vo.setCanModifyFeedback(hasAuth(bo.getModifyValue(), TaskAuthEnums.Feedback));
		vo.setCanModifyHasten(hasAuth(bo.getModifyValue(), TaskAuthEnums.Hasten));
		vo.setCanModifyUpdate(hasAuth(bo.getModifyValue(), TaskAuthEnums.Update));
		vo.setCanModifyView(hasAuth(bo.getModifyValue(), TaskAuthEnums.View));
		vo.setCanModifyDecompose(hasAuth(bo.getModifyValue(), TaskAuthEnums.Decompose));
	}
	
	public static void covertPO2VO(TaskRoleConfig po, TaskRoleConfigVO vo){
		vo.setRoleType(po.getRoleType());
		vo.setRoleName(po.getRoleName());
		vo.setPluginName(po.getPluginName());
		// The stored level is used as an ordinal into TaskLevel, so 0 gives the first constant; a
		// number outside the constant range throws ArrayIndexOutOfBoundsException.
		vo.setLevel(TaskLevel.values()[po.getTaskLevel()]);
		vo.setCanDelete(hasAuth(po.getRoleValue(), TaskAuthEnums.Delete));
		vo.setCanFeedback(hasAuth(po.getRoleValue(), TaskAuthEnums.Feedback));
		vo.setCanHasten(hasAuth(po.getRoleValue(), TaskAuthEnums.Hasten));
		vo.setCanUpdate(hasAuth(po.getRoleValue(), TaskAuthEnums.Update));
		vo.setCanView(hasAuth(po.getRoleValue(), TaskAuthEnums.View));
		vo.setCanDecompose(hasAuth(po.getRoleValue(), TaskAuthEnums.Decompose));
		vo.setCanModifyDelete(hasAuth(po.getModifyValue(), TaskAuthEnums.Delete));
		vo.setCanModifyFeedback(hasAuth(po.getModifyValue(), TaskAuthEnums.Feedback));
		vo.setCanModifyHasten(hasAuth(po.getModifyValue(), TaskAuthEnums.Hasten));
		vo.setCanModifyUpdate(hasAuth(po.getModifyValue(), TaskAuthEnums.Update));
		vo.setCanModifyView(hasAuth(po.getModifyValue(), TaskAuthEnums.View));
		vo.setCanModifyDecompose(hasAuth(po.getModifyValue(), TaskAuthEnums.Decompose));
	}
	
	public static String toRoleValue(TaskRoleConfigVO vo){
		StringBuilder sb = new StringBuilder();
		// Each position stands for one permission, so granting only view and feedback gives
		// "100100".
		sb.append(vo.canView() ? "1" : "0");
		sb.append(vo.canUpdate() ? "1" : "0");
		sb.append(vo.canDelete() ? "1" : "0");
		sb.append(vo.canFeedback() ? "1" : "0");
		sb.append(vo.canHasten() ? "1" : "0");
		sb.append(vo.canDecompose() ? "1" : "0");
		return sb.toString();
	}
	
	public static String toModifyRoleValue(TaskRoleConfigVO vo){
		StringBuilder sb = new StringBuilder();
		sb.append(vo.canModifyView() ? "1" : "0");
		sb.append(vo.canModifyUpdate() ? "1" : "0");
		sb.append(vo.canModifyDelete() ? "1" : "0");
		sb.append(vo.canModifyFeedback() ? "1" : "0");
		sb.append(vo.canModifyHasten() ? "1" : "0");
		sb.append(vo.canModifyDecompose() ? "1" : "0");
		return sb.toString();
	}
		
	private static boolean hasAuth(String roleValue, TaskAuthEnums auth){
		// Only the exact character '1' grants the action. A null string, or one too short for the
		// index, lands in the catch and counts as denied, so an absent value grants nothing.
		try{
			return '1' == roleValue.charAt(auth.getIndex());
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Each flag is the OR of both inputs, and a new object is returned without changing either
	 * argument; for example, a view-only set merged with an update-only set grants view and
	 * update.
	 */
	public static TaskAuthVO merge(TaskAuthVO vo, TaskAuthVO other) {
		return new TaskAuthVO(
				other.canView() || vo.canView(), 
				other.canUpdate() || vo.canUpdate(), 
				other.canDelete() || vo.canDelete(), 
				other.canFeedback() || vo.canFeedback(), 
				other.canHasten() || vo.canHasten(), 
				other.canDecompose() || vo.canDecompose());
	}
}
