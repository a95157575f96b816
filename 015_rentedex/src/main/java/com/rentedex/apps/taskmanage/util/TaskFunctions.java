/*
 * Static helpers for task code. One is a member lookup that turns missing input or a lookup
 * failure into null. The other copies advanced-search request parameters into a query map.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类名称：TaskFunctions
 * 类描述: 公共方法
 */
public class TaskFunctions {
	private static final Log LOGGER = LogFactory.getLog(TaskFunctions.class);
	public static V3xOrgMember getMember(OrgManager orgManager, long memberId){
		// Returns null when no OrgManager is given or memberId is -1. It also returns null when
		// getMemberById throws, after logging the exception at warn level.
		if(orgManager == null || memberId == -1L){
			return null;
		}
		try{
			return orgManager.getMemberById(memberId);
		}catch(Exception e){
			LOGGER.warn("", e);
			return null;
		}
	}
	//获取高级查询条件
	public static Map getSeachCondition(HttpServletRequest request){
		// Only parameters present in the request are added, under new keys: condition becomes
		// qtype, textfield becomes firstquery and textfield1 becomes secondquery. If none are
		// sent, the map is empty.
		Map<String, String> params = new HashMap<String, String>();
        if(request.getParameter("condition")!=null){
		 params.put("qtype", request.getParameter("condition"));
		}
        if(request.getParameter("textfield")!=null){
		 params.put("firstquery", request.getParameter("textfield"));
        }
        if(request.getParameter("textfield1")!=null){
		 params.put("secondquery", request.getParameter("textfield1"));
        }
		return params;
	}
}
