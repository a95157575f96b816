/*
 * Works out which people count as administrators of a meeting room, for batches of rooms, single
 * rooms or the current user. A room keeps its administrators as one comma-separated string of
 * member ids. Each method splits that string, skips blank entries and keeps an id only if that
 * member currently holds the meeting-room administrator role, checked through MeetingRoomRoleUtil.
 * The room and organisation managers are looked up once from AppContext when the class loads and
 * are shared by every method.
 */
package com.rentedex.apps.meetingroom.util;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议室管理员工具类
 */
public class MeetingRoomAdminUtil {
	
	/**
	 * Used to load rooms by id, either as a batch or as a single room.
	 */
	private static MeetingRoomManager meetingRoomManager = (MeetingRoomManager) AppContext.getBean("meetingRoomManager");
	/**
	 * Used only to turn an id into a member name in getRoomAdmins.
	 */
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	
	/**
	 * 批量获取会议室的管理员
	 * @param   roomIdList
	 * @return  Map<Long,List<Long>>
	 * @throws BusinessException 
	 */
	public static Map<Long, List<Long>> getRoomAdminIdsMap(List<Long> roomIdList) throws BusinessException {
		// Rooms that end up with no valid administrator get no key at all, so callers see null
		// rather than an empty list.
		Map<Long, List<Long>> roomAdminIdMap = new HashMap<Long, List<Long>>();
		if(Strings.isNotEmpty(roomIdList)){
			Map<Long, MeetingRoom> roomMap = meetingRoomManager.getRoomMap(roomIdList);
			for(Long roomId : roomMap.keySet()){
				MeetingRoom room = roomMap.get(roomId);
				// Rooms flagged as deleted are left out even when they have administrators.
				if(MeetingConstant.RoomDeleteEnum.yes.key() == room.getDelFlag()){
					continue;
				}
				String admin = room.getAdmin();
				if(!Strings.isNotBlank(admin)){
					continue;
				}
				// For example, "5,,7" splits into "5", "" and "7"; the empty entry is skipped, and
				// if only 5 holds the role in the room's account the result is roomId -> [5].
				String[] adminIds = admin.split(",");
				for(String adminId : adminIds){
					// The role is checked once per id with its own query, and the room's own
					// account is used. A non-blank entry that is not a plain number, such as " 5",
					// makes Long.parseLong throw NumberFormatException.
					if(Strings.isNotBlank(adminId) && MeetingRoomRoleUtil.isMeetingRoomAdminRole(Long.parseLong(adminId), room.getAccountId())){
						if(roomAdminIdMap.get(roomId) == null){
							roomAdminIdMap.put(roomId, new ArrayList<Long>());
						}
						roomAdminIdMap.get(roomId).add(Long.parseLong(adminId));
					}
				}
			}
		}
		return roomAdminIdMap;
	}
	
	/**
	 * 获取会议室管理员列表
	 * @param   room
	 * @return  List<Long> 有会议室管理员角色的管理人员id集合
	 * @throws BusinessException 
	 */
	public static List<Long> getRoomAdminIdList(MeetingRoom room) throws BusinessException {
		List<Long> adminIdList = new ArrayList<Long>();
		if(room != null && Strings.isNotBlank(room.getAdmin())){
			// The role holders are fetched once per room and each listed id is tested against that
			// list.
			List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(room.getAccountId());
			String[] adminIdArr = room.getAdmin().split(",");
			for(String adminId : adminIdArr){
				// Ids keep the order of the admin string, and a duplicated id is added twice.
				if(Strings.isNotBlank(adminId) && roleAdminIdList.contains(Long.parseLong(adminId))){
					adminIdList.add(Long.parseLong(adminId));
				}
			}
		}
		return adminIdList;
	}
	
	/**
	 * 获取会议室管理员列表
	 * @param   roomId
	 * @return  List<Long> 有会议室管理员角色的管理人员id集合
	 * @throws BusinessException 
	 */
	public static List<Long> getRoomAdminIdList(Long roomId) throws BusinessException {
		List<Long> adminIdList = new ArrayList<Long>();
		// A missing room leaves the result empty because of the null check below.
		MeetingRoom room = meetingRoomManager.getRoomById(roomId);
		if(room != null && Strings.isNotBlank(room.getAdmin())){
			List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(room.getAccountId());
			String[] adminIdArr = room.getAdmin().split(",");
			for(String adminId : adminIdArr){
				if(Strings.isNotBlank(adminId) && roleAdminIdList.contains(Long.parseLong(adminId))){
					adminIdList.add(Long.parseLong(adminId));
				}
			}
		}
		return adminIdList;
	}
	
	/**
	 * 以字符串形式获取会议室设置的管理员
	 * @param   room
	 * @return  String[]: 0-adminStr, 1-adminNameStr, 2-memberStr
	 * @throws BusinessException 
	 */
	public static String[] getRoomAdmins(MeetingRoom room) throws BusinessException {
		// The three strings stay aligned by position: id, name and selector value for the same
		// member.
		String[] admins = new String[3];
		StringBuilder bufferId = new StringBuilder();
		StringBuilder bufferName = new StringBuilder();
		StringBuilder bufferMember = new StringBuilder();
		
		if(room != null && Strings.isNotBlank(room.getAdmin())){
			// The role list comes from the current user's account here, not from the room's
			// account as in the other methods.
			List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(AppContext.currentAccountId());
			// With no role holders in that account, all three strings stay empty.
			if(Strings.isNotEmpty(roleAdminIdList)){
				String[] adminIdArr = room.getAdmin().split(",");
				for(String admin : adminIdArr){
					if(Strings.isNotBlank(admin)){
						Long adminId =  Long.parseLong(admin);
						if(roleAdminIdList.contains(adminId)){
							// A comma goes into all three buffers only after the first kept id, so
							// none of them starts with a separator. For admin "5,7" with both ids
							// holding the role, the result is "5,7", "name5,name7" and
							// "Member|5,Member|7".
							if(Strings.isNotBlank(bufferId.toString())) {
								bufferId.append(",");
								bufferName.append(",");
								bufferMember.append(",");
							}
							bufferId.append(admin);
							bufferName.append(orgManager.getMemberById(adminId).getName());
							bufferMember.append("Member|" + adminId);
						}
					}
				}
			}
		}
		admins[0] = bufferId.toString(); 
		admins[1] = bufferName.toString(); 
		admins[2] = bufferMember.toString();
		return admins;
	}
	
	/**
	 * 判断指定人员是否是该会议室的管理员
	 * @param   room
	 * @param   userId
	 * @return  boolean
	 * @throws BusinessException 
	 */
	public static boolean isRoomAdmin(MeetingRoom room, Long userId) throws BusinessException {	
		// A null room, or one with a blank admin string, is never administered by anyone.
		if(room != null && Strings.isNotBlank(room.getAdmin())){
			List<Long> adminIdList = new ArrayList<Long>();
			List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(room.getAccountId());
			String[] adminIdArr = room.getAdmin().split(",");
			for(String adminId : adminIdArr){
				if(Strings.isNotBlank(adminId) && roleAdminIdList.contains(Long.parseLong(adminId))){
					adminIdList.add(Long.parseLong(adminId));
				}
			}
			// A null userId gives false, because the list is filled only with parsed ids.
			return adminIdList.contains(userId);
		}
		return false;
	}
	
	/**
	 * 判断指定人员是否是该会议室的管理员或者该会议室管理员为空
	 * @param room
	 * @param userId
	 * @return boolean
	 * @throws BusinessException
	 */
	public static boolean isRoomAdminOrNull(MeetingRoom room, Long userId) throws BusinessException {
		if(room != null){
			List<Long> adminIdList = new ArrayList<Long>();
			// A blank admin string leaves the list empty, which makes the result below true.
			if(Strings.isNotBlank(room.getAdmin())){
				List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(room.getAccountId());
				String[] adminIdArr = room.getAdmin().split(",");
				for(String adminId : adminIdArr){
					if(Strings.isNotBlank(adminId) && roleAdminIdList.contains(Long.parseLong(adminId))){
						adminIdList.add(Long.parseLong(adminId));
					}
				}				
			}
			// Also true when the admin string is blank or none of the listed ids still holds the
			// role. A null room gives false.
			return adminIdList.contains(userId) || adminIdList.isEmpty();
		}
		return false;
	}
	
	/**
	 * 判断当前人是否是该会议室的管理员
	 * @param   room
	 * @return  boolean
	 * @throws BusinessException 
	 */
	public static boolean isRoomAdmin(MeetingRoom room) throws BusinessException {	
		return MeetingRoomAdminUtil.isRoomAdmin(room, Long.valueOf(AppContext.currentUserId()));
	}
	
	/**
	 * 判断当前人是否是该会议室的管理员
	 * @param   roomId
	 * @return  boolean
	 * @throws BusinessException 
	 */
	public static boolean isRoomAdmin(Long roomId) throws BusinessException {	
		// The room is loaded by id, and a missing room gives false through the null check in
		// isRoomAdmin.
		return MeetingRoomAdminUtil.isRoomAdmin(meetingRoomManager.getRoomById(roomId), Long.valueOf(AppContext.currentUserId()));
	}
}
