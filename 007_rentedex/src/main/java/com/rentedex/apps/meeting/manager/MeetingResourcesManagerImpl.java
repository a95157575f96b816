/*
 * Records which public resources a meeting uses and turns them back into names. Saving replaces
 * rows: all rows for the meeting are deleted, then one row is inserted for each id in the
 * meeting's comma-separated resource string. Reading names collects the resource ids from those
 * rows, asks PublicResourceManager for the matching resources and joins their names with commas.
 * Both dependencies come through setters.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.dao.MeetingResourcesDao;
import com.rentedex.apps.meeting.po.MeetingResources;
import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.List;

public class MeetingResourcesManagerImpl implements MeetingResourcesManager{
	public void setMeetingResourcesDao(MeetingResourcesDao meetingResourcesDao) {
		this.meetingResourcesDao = meetingResourcesDao;
	}
	private MeetingResourcesDao meetingResourcesDao;
	private PublicResourceManager publicResourceManager;
	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}


	@Override
	public boolean saveMeetingResources(MtMeeting meeting) throws BusinessException {
		
		// Deleting first makes each save replace earlier bookings, so a blank resource string
		// leaves the meeting with none. The method returns true on every path that does not throw.
		meetingResourcesDao.deleteMeetingResources(meeting.getId());
		String resourceIds = meeting.getResourcesId();
		if(Strings.isNotBlank(resourceIds)){
			// Splitting "11,12" gives two rows, each with the meeting's begin and end dates, the
			// creator as user and the reserve flag false. An entry such as " 12" makes
			// Long.valueOf throw NumberFormatException.
			String[] ids = resourceIds.split(",");
			List<MeetingResources> resourcesList = new ArrayList<MeetingResources>();
			for (String id : ids) {
				MeetingResources res = new MeetingResources();
				res.setNewId();
				res.setBeginDate(meeting.getBeginDate());
				res.setEndDate(meeting.getEndDate());
				res.setMeetingId(meeting.getId());
				res.setResourceId(Long.valueOf(id));
				res.setReserveFlag(false);
				res.setUserId(meeting.getCreateUser());
				resourcesList.add(res);
			}
			meetingResourcesDao.saveMeetingResources(resourcesList);
		}
		return true;
	}


	@Override
	public List<MeetingResources> getMeetingResourceListByMeetingId(Long id) throws BusinessException {
		return meetingResourcesDao.getMeetingResourceListByMeetingId(id);
	}
	@Override
	public String getResourceNamesByMeetingId(Long id) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		List<Long> resourceIdList = new ArrayList<Long>();
		List<MeetingResources> mtResourceList = getMeetingResourceListByMeetingId(id);
		if(Strings.isNotEmpty(mtResourceList)){
			for (MeetingResources bean : mtResourceList) {
				resourceIdList.add(bean.getResourceId());
			}
			List<PublicResource> resourceList = publicResourceManager.getResourceById(resourceIdList);
			for (PublicResource bean : resourceList) {
				// A comma is added only once the buffer holds text, so names A and B give "A,B"
				// with no leading comma. The order is that of the list the resource manager
				// returns, and a meeting with no rows gives an empty string.
				if (Strings.isNotBlank(buffer.toString())) {
					buffer.append(",");
				}
				buffer.append(bean.getName());
			}
		}
		return buffer.toString();
	}

}
