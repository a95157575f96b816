/*
 * Lists the meeting rooms the current user may apply for and tags each with how busy it is in a
 * time window. getMeetingRooms picks the window from the request parameters, fetches the rooms and
 * calls getMeetingRoomListVo once per room. That method loads the room's bookings in the window,
 * groups them with splitMeetingRoomApps and resolves admin names through getNames. It then sets an
 * apply state of "1" (no bookings), "2" (some free time) or "3" (fully booked), which the list is
 * sorted by. Both managers come in through the setters and must be set before any query.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.util.MeetingRoomRoleUtil;
import com.rentedex.apps.meetingroom.vo.MeetingRoomListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingRoomM3ManagerImpl implements MeetingRoomM3Manager {
	
	private MeetingRoomManager meetingRoomManager;
	private OrgManager orgManager;

	@Override
	public List<MeetingRoomListVO> getMeetingRooms(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException, ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The default window runs from now, rounded up to a quarter hour, to the next midnight.
		// Condition "time" replaces both ends with the startDate and endDate params, which must
		// parse once ":00" is appended. Condition "roomName" keeps the default window and filters
		// rooms by name.
		String condition = ParamUtil.getString(params, "condition");
		Date startDate = new Date();
		int minutes = startDate.getMinutes();
		// Rounds up to the next quarter hour: 07 becomes 7+(15-7)=15, and 52 becomes 60, which
		// Date rolls into the next hour. Seconds are left as they are.
		if(minutes != 0 && minutes != 15 && minutes != 30 && minutes != 45) {
			startDate.setMinutes(minutes+(15-(minutes%15)));
		}
		// The default end is 00:00 of the day after startDate.
		Date endDate = sdf.parse(DateUtil.format(DateUtil.addDay(startDate, 1))+" 00:00:00");
		String roomName = "";
		if("time".equals(condition)) {
			String pStartDate = ParamUtil.getString(params, "startDate");
			String pEndDate = ParamUtil.getString(params, "endDate");
			startDate = sdf.parse(pStartDate+":00");
			endDate = sdf.parse(pEndDate+":00");
		} else if("roomName".equals(condition)) {
			roomName = ParamUtil.getString(params, "roomName");
		}
		
		//获取所有符合条件会议室列表
		List<MeetingRoom> list = meetingRoomManager.getMyCanAppRoomList(AppContext.getCurrentUser(), -1, roomName, flipInfo);
		
		List<MeetingRoomListVO> meetingRoomVos = new ArrayList<MeetingRoomListVO>();
		for(MeetingRoom meetingRoom : list) {
			meetingRoomVos.add(getMeetingRoomListVo(meetingRoom.getId(), startDate, endDate));
		}
		//排序：先按申请状态（1-未使用，2-部分使用，3-时间段内全被使用），状态相同再按名称排
		Collections.sort(meetingRoomVos, new Comparator<MeetingRoomListVO>(){

            @Override
            public int compare(MeetingRoomListVO room1,
            		MeetingRoomListVO room2) {
            	// States are strings, parsed here so they compare numerically; a null or
            	// non-numeric state throws at this point.
            	int state1 = Integer.valueOf(room1.getApplyState());
            	int state2 = Integer.valueOf(room2.getApplyState());
            	if(state1 != state2 )return state1-state2;
                // Equal states fall back to room name in descending order, because room2 is
                // compared to room1: "B" sorts before "A".
                return room2.getRoomName().compareTo(room1.getRoomName());
            }
        });
		return meetingRoomVos;
	}
	
	@Override
	public MeetingRoomListVO getMeetingRoomListVo(Long meetingRoomId, Date startDate, Date endDate) throws BusinessException{
		MeetingRoom meetingRoom = meetingRoomManager.getRoomById(meetingRoomId);
		List<Long> roomIdList = new ArrayList<Long>();
		roomIdList.add(meetingRoom.getId());
		//给定时间段内会议室被使用情况
		List<MeetingRoomApp> meetingRoomApps = meetingRoomManager.getUsedRoomAppListByDate(startDate, endDate, roomIdList, false);
		
		// Grouping by room id means map.get below only sees this room's bookings. When nothing
		// came back the map is empty and the lookup yields null.
		Map<Long, List<MeetingRoomApp>> map = splitMeetingRoomApps(meetingRoomApps);
		List<Long> roleAdminIdList = MeetingRoomRoleUtil.getMeetingRoomAdminIdList(meetingRoom.getAccountId());
		List<MeetingRoomApp> newMeetingRoomApps = map.get(meetingRoom.getId());
		MeetingRoomListVO meetingRoomListVo = new MeetingRoomListVO();
		meetingRoomListVo.setRoomId(meetingRoom.getId());
		meetingRoomListVo.setRoomName(meetingRoom.getName());
		meetingRoomListVo.setRoomSeatCount(meetingRoom.getSeatCount());
		meetingRoomListVo.setRoomNeedApp(meetingRoom.getNeedApp()==1);
		StringBuilder admins = new StringBuilder();
		// Keeps only ids from the room's admin field that are also in the account's admin role
		// list, in admin-field order: admin "1,2,3" with role list [2,3,9] gives "2,3".
		if (Strings.isNotEmpty(roleAdminIdList) && meetingRoom != null && Strings.isNotBlank(meetingRoom.getAdmin())) {
			String[] adminIdArr = meetingRoom.getAdmin().split(",");
			for (String admin : adminIdArr) {
				if (Strings.isNotBlank(admin)) {
					Long adminId = Long.parseLong(admin);
					if (roleAdminIdList.contains(adminId)) {
						if (Strings.isNotBlank(admins.toString())) {
							admins.append(",");
						}
						admins.append(admin);
					}
				}
			}
		}
		meetingRoomListVo.setAdminNames(getNames(admins.toString()));
		if(!MeetingUtil.isIdNull(meetingRoom.getFileUrl())) {
			meetingRoomListVo.setImage(String.valueOf(meetingRoom.getFileUrl()));
		}
		//时间段内没有使用记录，则为未使用
		if(Strings.isEmpty(newMeetingRoomApps)) {
			meetingRoomListVo.setApplyState("1");
			return meetingRoomListVo;
		}
		// tempDate marks how far bookings cover the window, walking them in the order the query
		// returned. The room stays fully used only if each booking starts at or before tempDate
		// and the last one reaches endDate.
		boolean allCanNotUse = true;
		Date tempDate = new Date();
		for(int k=0;k<newMeetingRoomApps.size();k++) {
			MeetingRoomApp meetingRoomApp = newMeetingRoomApps.get(k);
			Date appStartDate = meetingRoomApp.getStartDatetime();
			Date appEndDdate = meetingRoomApp.getEndDatetime();
			if(k == 0) {
				// The first booking seeds tempDate with the window start, or with the booking's
				// own start if that is earlier.
				tempDate = (appStartDate.compareTo(startDate) >= 0)? startDate : appStartDate;
			}
			// A booking ending at or before tempDate adds no coverage. If it is the last one and
			// coverage stops before endDate, free time remains.
			if(tempDate.compareTo(appEndDdate) >= 0) {
				if(k == newMeetingRoomApps.size() -1 && tempDate.compareTo(endDate) < 0) {
					allCanNotUse = false;
				}
				continue;
			} else if(tempDate.compareTo(appStartDate) < 0){
				allCanNotUse = false;
				break;
			} else {
				// A touching or overlapping booking extends coverage to its end. With 09:00-10:00
				// and 10:00-12:00, tempDate reaches 12:00, which is not before endDate, so the
				// state stays "3".
				tempDate = appEndDdate;
				if(k == newMeetingRoomApps.size() -1 && tempDate.compareTo(endDate) < 0) {
					allCanNotUse = false;
					break;
				}
			}
		}
		if(allCanNotUse) {
			meetingRoomListVo.setApplyState("3");
			return meetingRoomListVo;
		} else {
			meetingRoomListVo.setApplyState("2");
			return meetingRoomListVo;
		}
	}
	
	/**
	 * 得到字符串格式id的名称
	 * 
	 * @param sIds
	 *            逗号分隔的人员id
	 * @return 逗号分隔的人员名称
	 * @throws BusinessException 
	 */
	private String getNames(String sIds) throws BusinessException {
		// An empty input splits into one blank entry and yields "". Otherwise each id is resolved
		// through orgManager, and the trailing comma is cut so two ids give two names joined by
		// one comma.
		String[] ids = sIds.split(",");
		StringBuilder sbNames = new StringBuilder();
		for (String id : ids) {
			if (Strings.isNotBlank(id)) {
				V3xOrgMember member = orgManager.getMemberById(Long.valueOf(id));
				sbNames.append(member.getName() + ",");
			}
		}
		String names = sbNames.toString();
		if (Strings.isNotBlank(names) && names.endsWith(",")) {
			names = names.substring(0, names.length() - 1);
		}
		return names;
	}
	
	/**
	 * Groups bookings by room id, keeping their original order within each room; an empty input
	 * yields an empty map.
	 */
	private Map<Long, List<MeetingRoomApp>> splitMeetingRoomApps(List<MeetingRoomApp> meetingRoomApps) {
		Map<Long, List<MeetingRoomApp>> map = new HashMap<Long, List<MeetingRoomApp>>();
		if(Strings.isEmpty(meetingRoomApps)) {
			return map;
		}
		for(MeetingRoomApp meetingRoomApp : meetingRoomApps) {
			Set<Long> keySet = map.keySet();
			if(keySet.contains(meetingRoomApp.getRoomId())) {
				List<MeetingRoomApp> list = map.get(meetingRoomApp.getRoomId());
				list.add(meetingRoomApp);
				map.put(meetingRoomApp.getRoomId(), list);
			} else {
				List<MeetingRoomApp> list = new ArrayList<MeetingRoomApp>();
				list.add(meetingRoomApp);
				map.put(meetingRoomApp.getRoomId(), list);
			}
		}
		return map;
	}
	
	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

}
