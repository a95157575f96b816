/*
 * Registers every MeetingVideoManager bean by its video type and routes video-meeting work to one
 * of them. initialize fills meetingVideoHandlerMap from the application context.
 * getMeetingVideoHandler then picks the enabled handler with the smallest isUseortWeight value,
 * and the room, key and delete methods all start from that choice. The remaining methods turn room
 * lists, which are maps keyed bmAccount, bmName, bmNum and bmTimes, into scheduler markup, booking
 * JSON or simple room maps. initialize must run first; otherwise the map is empty and every lookup
 * throws.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.api.MeetingVideoManager;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingJsonVO;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 视频会议处理器的注册与调用
 */
public class MeetingApplicationHandler extends AbstractSystemInitializer 
{

	private static final Log LOGGER = LogFactory
		.getLog(MeetingApplicationHandler.class);
	
	private final Map<String,MeetingVideoManager> meetingVideoHandlerMap = new HashMap<String,MeetingVideoManager>();

	/**
	 * Injected through setOrgManager and used by deleteVideoMeeting. meetingroomAppToJson fetches
	 * its own instance from AppContext instead.
	 */
	private OrgManager orgManager;
    
	public void initialize()
	{
		Map<String,MeetingVideoManager> meetingVideoHandlers = AppContext.getBeansOfType(MeetingVideoManager.class);
		for(String key : meetingVideoHandlers.keySet())
		{
			MeetingVideoManager handler = meetingVideoHandlers.get(key);
			// Two beans reporting the same video type share one key, so only the one put last
			// stays in the map.
			meetingVideoHandlerMap.put(handler.getVideoType(),handler);
		}
	}
	
	/**
	 * Example: A (weight 3, enabled), B (weight 1, enabled) and C (its isMeetingVideoEnable
	 * throws) give B. C counts as disabled once its exception is logged, and 1 < 3. With equal
	 * weights, whichever came first in the map's iteration order wins. With no enabled handler a
	 * BusinessException is thrown, so this method never returns null.
	 */
	public MeetingVideoManager getMeetingVideoHandler() throws Exception{
		Iterator<MeetingVideoManager>  it = meetingVideoHandlerMap.values().iterator();
		MeetingVideoManager handler = null;
		while(it.hasNext())
		{
			MeetingVideoManager thisHandler = it.next();
			boolean isMeetingVideoEnable = false;
			try
			{	
				isMeetingVideoEnable = thisHandler.isMeetingVideoEnable();
			}			
			catch(Exception e)
			{
				LOGGER.error("",e);
			}
			if(isMeetingVideoEnable)
			{
				if(handler!=null)
				{
					if(thisHandler.isUseortWeight()<handler.isUseortWeight())
					{
						handler = thisHandler;
					}
				}
				else
				{
					handler = thisHandler;
				}
			}

		}
		if(handler==null)
		{
			throw new BusinessException(ResourceUtil.getString("meeting.video.nonsupport"));
		}
		else
		{
			return handler;
		}
	}
	
	/**
	 * Maps each room's bmAccount to its bmName. Every entry needs both values non-null, and a
	 * repeated bmAccount keeps the later name.
	 */
	public Map<String,String> getMeetingroomName(List<Map<String,Object>> videoRoomDetail) throws BusinessException
	{
		Map<String,String> meetingRoomName = new HashMap<String,String>();
		for(Map<String,Object> thisRoomDatail : videoRoomDetail)
		{
			meetingRoomName.put(thisRoomDatail.get("bmAccount").toString(), thisRoomDatail.get("bmName").toString());
		}
		return meetingRoomName;
	}
	
	/**
	 * Builds a JavaScript array literal with unquoted keys, one object per room. Each object's key
	 * is bmAccount, and its label is HTML with a checkbox, the name and the seat count. Missing
	 * values become empty strings.
	 */
	public String meetingroomToJson(List<Map<String,Object>> videoRoomDetail)
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("[");
		
		for(int i = 0; i < videoRoomDetail.size(); i ++){
			Map<String, Object> thisRoomDatail = videoRoomDetail.get(i);
			String roomName = (thisRoomDatail.get("bmName") == null ? "" : thisRoomDatail.get("bmName").toString());
			String roomDisplayName = roomName;
			// Names longer than ten characters are shortened for display. A twelve-character name
			// shows its first ten characters plus "...", while the title attribute keeps the full
			// name.
			if(roomName.length() > 10){
				roomDisplayName = roomName.substring(0, 10) + "...";
			}
			String roomId = (thisRoomDatail.get("bmAccount") == null ? "" : thisRoomDatail.get("bmAccount").toString());
			String roomNum = (thisRoomDatail.get("bmNum") == null ? "" : thisRoomDatail.get("bmNum").toString());
			if(i != 0)
				buffer.append(",");
			
			buffer.append("{");
			buffer.append("key:");
			buffer.append("\"" + roomId + "\",");
			buffer.append("label:");
			
			buffer.append("\"");
			buffer.append("<div class='dhx_matrix_scell_title' style='height:60px;'>");
			//标题
			buffer.append("<p style='padding-top: 7px; line-height:26px; height:26px; overflow:hidden;'>");
				//复选框
				buffer.append("<span style='display:inline-block; vertical-align:top; margin-top: 3px; width:20px;'><input id='room_" + roomId +"' name='autoSelectRoom' type='checkbox' onclick='selectMtRoom(this);'/></span>");
				buffer.append("<span style='vertical-align:top;' title='" + Strings.toHTML(roomName) + "')>" + Strings.toHTML(roomDisplayName) + "</span>");
			buffer.append("</p>");
			//座位数
			buffer.append(" <p style='line-height: 12px;padding-left: 20px;'>");
			buffer.append(roomNum).append("</p>");
			buffer.append("</div>");
			buffer.append("\"");
			buffer.append("}");
		}
		buffer.append("]");
		// An empty room list returns the string "1" instead of the built "[]".
		if(Strings.isNotEmpty(videoRoomDetail)){
			return 	buffer.toString();
		}else{
			return "1";
		}
			
	}
	
	/**
	 * Turns each room's bmTimes JSON array into scheduler booking entries. Rooms without
	 * bmAccount, and bookings missing startTime or endTime, are skipped. Times are epoch
	 * milliseconds formatted as datetimes, and every entry is marked pass with status 3.
	 */
	public String meetingroomAppToJson(List<Map<String,Object>> videoRoomDetail)
	{		
		OrgManager orgManager  =(OrgManager)AppContext.getBean("orgManager");
		List<MeetingJsonVO> mtAppList2JSON = new ArrayList<MeetingJsonVO>();
		for(Map<String,Object> thisRoomDatail : videoRoomDetail)
		{
			String thisRoomApps;
			if(null==thisRoomDatail.get("bmAccount")) 
				continue;
			
			thisRoomApps = (null == thisRoomDatail.get("bmTimes")?"":thisRoomDatail.get("bmTimes").toString());
			
			JSONArray jsonArray =  JSONArray.fromObject(thisRoomApps);
			for(int i = 0 ; i < jsonArray.size(); i++){
				Object o = jsonArray.get(i);
				JSONObject jsonObject2 = JSONObject.fromObject(o);
				if(jsonObject2.get("startTime")==null||jsonObject2.get("endTime")==null)
					continue;
				MeetingJsonVO mtApp2JSON = new MeetingJsonVO();
				mtApp2JSON.setSection_id(thisRoomDatail.get("bmAccount").toString());
				Date startDatetime=new Date(Long.valueOf(jsonObject2.get("startTime").toString()));
				Date endDateTime=new Date(Long.valueOf(jsonObject2.get("endTime").toString()));
				
				mtApp2JSON.setStart_date(Datetimes.formatDatetime(startDatetime));
				mtApp2JSON.setEnd_date(Datetimes.formatDatetime(endDateTime));
				mtApp2JSON.setState(MeetingConstant.RoomAppStateEnum.pass.key());
				String description=jsonObject2.get("description")==null?"":jsonObject2.get("description").toString();
				mtApp2JSON.setText_hid(Functions.toHTML(description));;
			        mtApp2JSON.setTextColor("#ffffff");
				mtApp2JSON.setDescription(description);
				V3xOrgMember vom = null;
				String PerId=jsonObject2.get("perId")==null?"":jsonObject2.get("perId").toString();
				// perId, when present, must be numeric. The creator name is set only when the
				// member lookup finds someone, and a BusinessException here leaves it unset.
				if(Strings.isNotBlank(PerId)){
					Long perIdL=Long.valueOf(PerId);
					mtApp2JSON.setPerId(perIdL);
					try {
						vom = orgManager.getMemberById(perIdL);
						if( vom != null ){
							mtApp2JSON.setCreateUserName(vom.getName());
						}
							
					} catch (BusinessException e) {
					}
				}
				// A booking without key gets id "-1", the same fixed value set for mtappid, upmtid
				// and meetingid.
				String id=jsonObject2.get("key")==null?"-1":jsonObject2.get("key").toString();
				mtApp2JSON.setId(id);
				mtApp2JSON.setStatus(3);
				mtApp2JSON.setMtappid("-1");
				mtApp2JSON.setUpmtid("-1");
				mtApp2JSON.setMeetingid("-1");
				mtAppList2JSON.add(mtApp2JSON);
			}
			
		}
		JSONArray json= JSONArray.fromObject(JSONUtil.toJSONString(mtAppList2JSON));
		return json.toString();
	}
	
	
	  /**
	   * Asks the selected handler for room state over a time window. Each room is reduced to a map
	   * with id, name, seats, applyState, roomType "2" and roomNeedApp false. A room whose bmTimes
	   * array has at least one entry gets applyState "0", otherwise "1".
	   */
	  public List<Map<String,Object>>  getVideoMeetingRoom(Map<String,Object> params) throws Exception{
    	List<Map<String,Object>> meetingRoomVos = new ArrayList<Map<String,Object>>();
    	MeetingVideoManager meetingVideoManager = getMeetingVideoHandler();
    	if(meetingVideoManager!= null ){			
    	    	Map<String,Object> param = new HashMap<String,Object>();
    	    	String startTime = (String)params.get("startDate");
    	    	String endTime = (String)params.get("endDate");
    	    	if (null != startTime && null != endTime){
    	    		// Both bounds must be in yyyy-MM-dd HH:mm:ss format and are sent to the
    	    		// handler as epoch-millisecond strings. If either bound is missing, the
    	    		// default window below is used.
    	    		startTime = String.valueOf(DateUtil.toDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime());
    	    		endTime = String.valueOf(DateUtil.toDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime());
    	    		
    	    	}
    	    	else
    	    	{
    	    		Date startDate = new Date();
    	    		int minutes = startDate.getMinutes();
    	    		// 开始时间取整到下一个15分钟
    	    		if(minutes!=0 && minutes!=15 && minutes != 30 && minutes != 45){
    	    			// Rounds up to the next quarter hour. 10:07 becomes 10:15, and 10:52
    	    			// becomes 10:60, which Date rolls over to 11:00. Seconds and milliseconds
    	    			// are kept.
    	    			startDate.setMinutes(minutes + (15 - minutes%15));
    	    		}
    	    		
    	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	    		// The window ends at 00:00:00 on the day after the rounded start's date, so a
    	    		// 10:15 start runs to the coming midnight.
    	    		Date endDate = sdf.parse(DateUtil.format(DateUtil.addDay(startDate, 1)) + " 00:00:00");
    	    		startTime =  String.valueOf(startDate.getTime());
    	    		endTime = String.valueOf(endDate.getTime());
    	    		
    	    	}
    	    	param.put("beginTime",startTime);
    	    	param.put("endTime",endTime);
    	    	List<Map<String,Object>> roomStateList = meetingVideoManager.getVideoInfo(param);
    			for(Map<String,Object> roomState : roomStateList){
    				Map<String,Object> mrVos = new HashMap<String,Object>();
    				mrVos.put("roomId", roomState.get("bmAccount"));
    				mrVos.put("roomName", roomState.get("bmName"));
    				mrVos.put("roomSeat", roomState.get("bmNum"));			
    				String thisRoomApps = (null == roomState.get("bmTimes")?"":roomState.get("bmTimes").toString());
    				JSONArray jsonArray =  JSONArray.fromObject(thisRoomApps);
    				if(null != jsonArray	&&	jsonArray.size() >= 1){
    					mrVos.put("applyState", "0");		
    				}else{
    					mrVos.put("applyState", "1");	
    				}
    				mrVos.put("roomType", "2");		
    				mrVos.put("roomNeedApp", false);			
    				meetingRoomVos.add(mrVos);
    				
    			}
    		
    	}
  	
    	return meetingRoomVos;
    }
	  
	/**
	 * Returns a two-element array: index 0 holds the handler's key, and index 1 holds the error
	 * message if that call failed. Both stay null when the room id is blank or "-1". Without an
	 * enabled handler, getMeetingVideoHandler throws instead.
	 */
	@AjaxAccess
	public String[] getVideoMeetingZPK(String videoRoomId)
			throws Exception {
		String[] result = new String[2] ;
		MeetingVideoManager meetingVideoManager = getMeetingVideoHandler();
		if(meetingVideoManager == null || "-1".equals(videoRoomId) ||  Strings.isBlank(videoRoomId)){
			return result;
		}
		try {
			String videoZpk  = meetingVideoManager.getVideoMeetingZPK(videoRoomId);
			result[0] = videoZpk;
		} catch (Exception e) {
			result[1] = e.getMessage();
			LOGGER.error("获取视频会议入会校验字段出错",e);
		}
		return result;
	}
	

	/**
	 * Always returns true. The remote delete runs only when the video plugin is present and the
	 * meeting has a non-blank videoMeetingId, which holds JSON with videoRoomId and
	 * videoRoomAppId. The acting user is built from the creator, looked up through orgManager.
	 */
	public boolean deleteVideoMeeting(MtMeeting meeting) throws Exception{
		boolean result = true;
		if(MeetingUtil.hasMeetingVideoPlugin()){	
			MeetingVideoManager meetingVideoManager = getMeetingVideoHandler();
			if(meetingVideoManager != null && meeting != null){	
				String videoMeetingId =  meeting.getVideoMeetingId();
				if(Strings.isNotBlank(videoMeetingId)){					
		    		
						User createMeetingUser = new User();
			    		V3xOrgMember member =orgManager.getMemberById(meeting.getCreateUser());
			    		createMeetingUser.setId(meeting.getCreateUser());
			    		createMeetingUser.setName(member.getName());
				 		MeetingBO video_d = new MeetingBO();
				 		video_d.setVideoMeetingId(videoMeetingId);
				 		video_d.setCurrentUser(createMeetingUser);
				 		
				 		try {						 			
					 		Map<String,Object> ext4Map =new HashMap<String,Object>();
					 		ext4Map = (Map<String,Object>)JSONUtil.parseJSONString(videoMeetingId, Map.class);						 			
							video_d.setBmAccount((String)ext4Map.get("videoRoomId"));
							video_d.setVideoMeetingRoomAppId((String)ext4Map.get("videoRoomAppId"));
				 		} catch (Exception e) {
							
							// A videoMeetingId that is not valid JSON is only logged, and the
							// delete is still sent without the room and application ids.
							LOGGER.error("转换videoMeetingId视频会议参数JSON格式异常", e);
						}
				 		meetingVideoManager.deleteVideoMeeting(video_d);
				 		
					
				}
			}
		}
		return result;
	}

	

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
}
