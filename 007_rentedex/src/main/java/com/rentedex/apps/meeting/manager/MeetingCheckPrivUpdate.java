/*
 * Checks a role change before it is applied, but only for the meeting room admin role.
 * processUpdate collects the valid members being removed. It asks the room manager which of them
 * still administer rooms. If any do, it returns a localized message naming them; otherwise it
 * returns null. New members and the account id play no part in the check.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.util.CheckPrivUpdate;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class MeetingCheckPrivUpdate implements CheckPrivUpdate {
	private MeetingRoomManager meetingRoomManager;
	private OrgManager orgManager;
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}

	public String processUpdate(Collection<V3xOrgMember> newMembers,
			Collection<V3xOrgMember> delMembers, String rolename,
			Long accountId) throws BusinessException {
		if (!OrgConstants.Role_NAME.MeetingRoomAdmin.name().equals(rolename))
			return null;
		
		Map<Long, String> names = new HashMap<Long, String>();
		Set<Long> delIds = new HashSet<Long>();
		if (Strings.isNotEmpty(delMembers)) {
			for(V3xOrgMember member : delMembers) {
				// Only valid members are kept. Their names are mapped by id so that room rows,
				// which carry just a userId, can be turned back into names.
				if (member.isValid()) {
					names.put(member.getId(), member.getName());
					delIds.add(member.getId());
				}
			}
		}
		
		if (!delIds.isEmpty()) {
			// Each returned row is a raw Map read through its "userId" key, so the cast below
			// relies on that value being a Long.
			List<Map> roomAdminMap = meetingRoomManager.findRoomIdsByAdminIds(new ArrayList<Long>(delIds));
			if (CollectionUtils.isNotEmpty(roomAdminMap)) {
				StringBuilder adminNames = new StringBuilder();
				Set<Long> adminIds = new HashSet<Long>();
				for(Map map : roomAdminMap) {
					Long userId = (Long)map.get("userId");
					// A member who manages several rooms appears in several rows, so the set keeps
					// each name once. A comma goes before every name after the first: rows for A,
					// A, B give "A,B".
					if (!adminIds.contains(userId)) {
						if (adminIds.size() == 0) {
							adminNames.append(names.get(userId));
						} else {
							adminNames.append(",").append(names.get(userId));
						}
						adminIds.add(userId);
					}
				}
				return ResourceUtil.getString("mt.role.check.nochange",adminNames.toString());
			}
		}
		
		return null;
	}

}
