/*
 * Thin static wrappers around the organisation manager for the meeting-room administrator role,
 * the administrator checks and the meeting-room resource codes. The role is always named by
 * MeetingRoomAdmin.name() from the role enum. The no-argument forms fill in the current user and
 * account from AppContext.
 */
package com.rentedex.apps.meetingroom.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingRoomRoleUtil {
	
	/**
	 * Looked up once from AppContext when the class loads and shared by every method.
	 */
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	
	/**
	 * 判断当前人是否有会议室管理员角色
	 * @return  Boolean
	 * @throws BusinessException 
	 */
	public static Boolean isMeetingRoomAdminRole() throws BusinessException {
		// Tests the current user against the current user's own account.
		return MeetingRoomRoleUtil.isMeetingRoomAdminRole(Long.valueOf(AppContext.currentUserId()), Long.valueOf(AppContext.currentAccountId()));
	}
	
	/**
	 * 判断指定人员是否有会议室管理员角色
	 * @param   userId
	 * @param   accountId
	 * @return  Boolean
	 * @throws BusinessException 
	 */
	public static Boolean isMeetingRoomAdminRole(Long userId, Long accountId) throws BusinessException {
		// The result depends on accountId, so a member holding the role in one account is not
		// counted in another.
		return orgManager.isRole(userId, accountId, OrgConstants.Role_NAME.MeetingRoomAdmin.name());
	}
	
    /**
     * 判断当前人是否有超级管理员角色
     * @return  Boolean
     * @throws BusinessException 
     */
     public static Boolean isAdministrator() throws BusinessException {
            return orgManager.isAdministrator();
    }
	
	/**
	 * 获取有会议室管理员角色的人员id集合
	 * @param   accountId
	 * @return  List<Long>
	 * @throws BusinessException 
	 */
	public static List<Long> getMeetingRoomAdminIdList(Long accountId) throws BusinessException {
		// Only the ids are copied into a new list, in the order getMembersByRole returns the
		// members. MeetingRoomAdminUtil tests membership against this list.
		List<Long> roleAdminIdList = new ArrayList<Long>();
		List<V3xOrgMember> memberList = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.MeetingRoomAdmin.name());
		for(V3xOrgMember member : memberList){
			roleAdminIdList.add(member.getId());
		}
		return roleAdminIdList;
	}
	
	/**
	 * 获取会议室管理员角色列表
	 * @param   accountId
	 * @return  List<V3xOrgMember>
	 * @throws BusinessException 
	 */
	public static List<V3xOrgMember> getMeetingRoomAdminList(Long accountId) throws BusinessException {
		// Returns the member objects themselves, for callers that need more than the ids.
		return orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.MeetingRoomAdmin.name());
	}
	
	/**
	 * 获取单位管理员
	 * @param accountId
	 * @return V3xOrgMember
	 * @throws BusinessException 
	 */
	public static V3xOrgMember getAdministrator(Long accountId) throws BusinessException {
	    return orgManager.getAdministrator(accountId);
	}
	
	/**
	 * 判断用户是否有会议室权限
	 * @param   currentUser
	 * @return  boolean
	 * @throws BusinessException 
	 */
	public static boolean hasRoomResource(User currentUser) throws BusinessException {
	    // True if the user holds any one of the five meeting-room resource codes. The checks stop
	    // at the first match, and currentUser must not be null.
	    return currentUser.hasResourceCode("F09_meetingRoomApp")
             || currentUser.hasResourceCode("F09_meetingRoomRevoke")
	         || currentUser.hasResourceCode("F09_meetingRoomPerm") 
             || currentUser.hasResourceCode("F09_meetingRoomAdd") 
             || currentUser.hasResourceCode("F09_meetingRoomStat") ;
	}

}
