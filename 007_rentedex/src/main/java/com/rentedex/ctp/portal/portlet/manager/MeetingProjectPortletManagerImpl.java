/*
 * Builds the meeting rows for a project portlet. It reads projectId and phaseId, adds the current
 * user id to the caller's conditionMap and queries meetingOuterManager, with a page size only in
 * some cases. It converts each MeetingBO into a MeetingProjectRow and returns the rows sorted. If
 * the query fails, the result is an empty list rather than an exception.
 */
package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.outer.MeetingOuterManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.portal.section.MeetingProjectRow;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingProjectPortletManagerImpl implements MeetingProjectPortletManager {

	private static final Log LOGGER = LogFactory.getLog(MeetingProjectPortletManagerImpl.class);
	private MeetingOuterManager meetingOuterManager;
	
	/**
	 * conditionMap
	 * projectId : 项目ID
	 * phaseId : 项目阶段ID
	 * count : 需要返回的条数
	 * condition : 查询条件
	 * 
	 */
	@Override
	public List<MeetingProjectRow> getProjectMeetingData(Map<String, Object> conditionMap) {
		List<MeetingProjectRow> meetingProjectRow = new ArrayList<MeetingProjectRow>();
		List<MeetingBO> mtList = new ArrayList<MeetingBO>();
		// String.valueOf turns a missing projectId into the text "null".
		String projectId = String.valueOf(conditionMap.get("projectId"));
    	// phaseId is required. If it is missing, a NullPointerException is thrown; if it is
    	// non-numeric, a NumberFormatException. Both happen before the try block, so they reach
    	// the caller.
    	Long phaseId = Long.valueOf(conditionMap.get("phaseId").toString());
    	
    	// This writes into the caller's map, so the caller sees the added currentUserId, and the
    	// query receives it.
    	conditionMap.put("currentUserId", AppContext.currentUserId());
    	
    	
    	try{
			FlipInfo fi = null;
			// A page size is applied only when there is no "condition" entry and "count" is
			// present. count must be an Integer, or the cast throws inside the try block and the
			// query result stays empty.
			if(conditionMap.get("condition") == null){
				Integer size = (Integer)conditionMap.get("count");
				if(size != null){
					fi = new FlipInfo();
					fi.setSize(size);
				}
			}
			mtList = meetingOuterManager.findProjectMeetingListForApi(conditionMap,fi);
			
    	}catch (Exception e) {
			// On any failure, including a manager that was never injected, mtList keeps its empty
			// list and the method returns no rows.
			LOGGER.error("项目会议查询问题！",e);
		}
    	
    	CalEventBO calEvent = new CalEventBO();   	
    	calEvent.setTranMemberIds(projectId);
        calEvent.setFromId(phaseId);
        calEvent.setCreateDate(null);
        calEvent.setFromType(ApplicationCategoryEnum.project.getKey());
    	
    	if(CollectionUtils.isNotEmpty(mtList)){
            
            String defaultBodyType = MainbodyType.values()[0].name();
            
            for(MeetingBO mt:mtList){
                MeetingProjectRow affair = new MeetingProjectRow();
                
                affair.setIdIfNew();
                
                //设置事项基本类型
                affair.setObjectId(mt.getId());
                affair.setSubject(mt.getTitle());
                affair.setApp(ApplicationCategoryEnum.meeting.getKey());
                affair.setMemberId(mt.getCreateUser());
                affair.setCreateDate(new Timestamp(mt.getCreateDate().getTime()));  
                // The body type string must exactly match a MainbodyType constant name, or valueOf
                // throws IllegalArgumentException, which is not caught here.
                affair.setBodyTypeKey(MainbodyType.valueOf(MainbodyType.class, mt.getBodyType()).getKey());
                
                //是否包含附件
                affair.setAttsFlag(mt.isHasAttsFlag());
                
                affair.setState(mt.getState());
                
                affair.setMeetingType(mt.getMeetingType());
                
                meetingProjectRow.add(affair);
            }
        }
    	// Sorting uses MeetingProjectRow's own compareTo ordering.
    	Collections.sort(meetingProjectRow);
		return meetingProjectRow;
	}

	/**
	 * Setter injection. Without it the query fails inside the try block and every call returns an
	 * empty list.
	 */
	public void setMeetingOuterManager(MeetingOuterManager meetingOuterManager) {
		this.meetingOuterManager = meetingOuterManager;
	}
}
