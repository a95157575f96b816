package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.ctp.portal.section.MeetingProjectRow;

import java.util.List;
import java.util.Map;

/**
 * The shown implementation also writes currentUserId into the caller's map.
 */
public interface MeetingProjectPortletManager {

	/**
	 * 返回项目会议里面的列表页面。
	 * @param conditionMap
	 * projectId : 项目ID
	 * phaseId : 项目阶段ID
	 * count : 需要返回的条数
	 * @return
	 */
	public List<MeetingProjectRow> getProjectMeetingData(Map<String, Object> conditionMap);
}
