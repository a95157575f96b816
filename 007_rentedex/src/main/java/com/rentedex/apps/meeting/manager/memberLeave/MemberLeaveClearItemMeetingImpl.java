/*
 * Replaces a departing member with a successor in the administrator lists of meeting rooms, and
 * adds nothing else to the leave workflow. updateAuthority2 looks up both members and loads the
 * rooms of the departing member's account. For each room whose admin string mentions the old id,
 * it rebuilds that string and a matching list of admin records, with the successor in the old
 * member's place. The room and the new admin records are saved through the room DAO, and any
 * exception is only logged.
 */
package com.rentedex.apps.meeting.manager.memberLeave;

import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.dao.MeetingRoomListDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomAdmin;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.logging.log4j.util.Strings;

/**
 * 人员离职相关操作
 */
public class MemberLeaveClearItemMeetingImpl extends AbstractMemberLeaveClearItem {
	private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemMeetingImpl.class);
	private OrgManager orgManager;
	private MeetingManager meetingManager;
	private MeetingRoomListDao meetingRoomListDao;
	private MeetingRoomDao meetingRoomDao;


    public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
    
	public void setMeetingManager(MeetingManager meetingManager) {
	    this.meetingManager = meetingManager;
    }
	
	public void setMeetingRoomListDao(MeetingRoomListDao meetingRoomListDao) {
        this.meetingRoomListDao = meetingRoomListDao;
    }
	
	public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
        this.meetingRoomDao = meetingRoomDao;
    }

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem#getItems(long)
	 */
	@Override
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		// Returns an empty list, so this item reports no details for the leaving member.
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		return result;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem#getSortId()
	 */
	@Override
	public Integer getSortId() {
		// Sort position -1 together with the other category below places this item in the leave
		// workflow.
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem#getCategory()
	 */
	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.other;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem#updateAuthority(java.lang.Long, java.lang.Long, java.util.List)
	 */
	@Override
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
	}
	
	/**
     * 修改权限
     */
	@Override
	public void updateAuthority2(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
		// 将离职人员的会议室管理员信息替换为接替人员
		if(null==oldMemberId || null==newMemberId){
			// Both ids are required; a missing one makes the call a silent no-op, as does an
			// unknown member below.
			return ;
		}
		V3xOrgMember oldMember=orgManager.getMemberById(oldMemberId);
		if(null == oldMember){
			return ;
		}
		V3xOrgMember newMember=orgManager.getMemberById(newMemberId);
		if(null == newMember){
			return ;
		}
		
		try {
			Map conditionMap=new HashMap(); 
			// Only rooms belonging to the departing member's own organization account are scanned.
			conditionMap.put("accountId", oldMember.getOrgAccountId());
			List<MeetingRoom> results=meetingRoomListDao.findRoomList(conditionMap);
			if(null != results){
			    for (MeetingRoom bean : results) {
		            String admin=bean.getAdmin();
		            // This substring test is only a quick filter; the exact per-id comparison
		            // below decides which entry is swapped, so a room matched only through a
		            // longer id is rewritten with its admins unchanged.
		            if(Strings.isNotBlank(admin) && admin.indexOf(oldMemberId.toString())!=-1){
		                Long id=bean.getId();
		                // The room is reloaded by id, and this loaded entity is the one modified
		                // and saved; a room that can no longer be found is skipped.
		                MeetingRoom room=meetingRoomDao.getRoomById(id);
		                if(null == room){
		                    continue ;
		                }
		                List<MeetingRoomAdmin> adminList=new ArrayList<MeetingRoomAdmin>();
		                MeetingRoomAdmin roomAdmin=null;
		                String newAdmin="";
		                String []adminIdArr=admin.split(",");
		                for (String adminId : adminIdArr) {
		                    // Empty pieces from doubled or trailing commas are dropped.
		                    if(null == adminId || "".equals(adminId)){
		                        continue;
		                    }
		                    Long a=Long.parseLong(adminId);
		                    // Example: admin "101,205" with old id 101 and new id 300 becomes
		                    // "300,205", with order preserved.
		                    if(oldMemberId.equals(a)){
		                        a=newMemberId;
		                    }
		                    V3xOrgMember member=orgManager.getMemberById(a);
		                
		                    roomAdmin=new MeetingRoomAdmin();
		                    roomAdmin.setRoomId(id);
		                    roomAdmin.setUserId(a);
		                    // If the member lookup returns null, the record falls back to the
		                    // departing member's account id.
		                    roomAdmin.setAccountId(null==member ? oldMember.getOrgAccountId() : member.getOrgAccountId());
		                    roomAdmin.setIdIfNew();
		                    adminList.add(roomAdmin);
		                    
		                    // Joins ids with commas without a leading separator.
		                    if(Strings.isBlank(newAdmin)){
		                        newAdmin=a.toString();
		                    }else{
		                        newAdmin+=","+a.toString();
		                    }
		                }
		                room.setAdmin(newAdmin);
		                // The room with its rewritten admin string is saved first, then one admin
		                // record per surviving id.
		                meetingRoomDao.saveOrUpdate(room);
		                meetingRoomDao.saveRoomAdmin(adminList);
	                }
	            }
			}
		} catch (Exception e) {
			// A parse failure or DAO error ends processing of the remaining rooms, but it is only
			// logged and never reaches the caller.
			logger.error("替换会议室的管理员失败！",e);
		}
	}
}
