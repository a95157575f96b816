/*
 * Declares the calendar portal queries: each takes a loose parameter map built by a portal
 * section, returns a CalendarPortalData bundle and may throw BusinessException.
 * BaseCalendarSection calls getCalendarByPortal for the PC view and getMOtherCalendarByPortal for
 * the mobile view.
 */
package com.rentedex.ctp.portal.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.bo.CalendarPortalData;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

public interface CalendarPortalManager {
	   
	/** 
	 * 门户栏目：查询本部门，本岗位有效日程 
	 */
	@AjaxAccess
	CalendarPortalData getCalendarByPortal(Map<String,Object> params) throws BusinessException;

	/** 
	 * 门户栏目：根据不同部门、岗位查询有效日程
	 */
	@AjaxAccess
	CalendarPortalData getCalendarByOrgId(Map<String,Object> params) throws BusinessException;
	
	/** 
	 * 门户栏目：移动端 查询本岗位有效日程 
	 */
	CalendarPortalData getMOtherCalendarByPortal(Map<String,Object> params) throws BusinessException;
	
	/** 
	 * 门户栏目：移动端， 查询我有权限看到的日程
	 */
	CalendarPortalData getMMyCalendarByPortal(Map<String,Object> params) throws BusinessException;
	
}
