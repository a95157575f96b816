/*
 * Base class for a video-meeting integration. Subclasses must supply the video type, whether the
 * feature is enabled, whether a password is shown, whether a given account may send meetings, and
 * how a meeting is created. The other hooks have defaults that a subclass may override: empty
 * strings, empty new collections, an empty validation body, false for optional features, and true
 * for mobile meeting creation and for finishing an advance meeting.
 */
package com.rentedex.apps.meeting.api;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MeetingVideoManager {
		
	public abstract String getVideoType();
	
	public abstract boolean isMeetingVideoEnable() throws Exception;
	
	public int isUseortWeight(){
		// Fixed default of 10, which applies unless a subclass overrides this method.
		return 10;
	}
	
	public abstract boolean isShowPassword() throws Exception;

	public abstract boolean canSendMeeting(Long loginAccount) throws Exception ;

	public abstract Map<String, Object> createVideoMeeting(MeetingBO newMeeting) throws BusinessException ;

	public String getVideoUrlContent(String info) throws BusinessException{
		return "";
	}
	
	public boolean isShowOuterList() throws BusinessException{
		return false;
	}
	public String getJoinImportUrl() throws BusinessException{
		return "";
	}
	public String getJoinButtonClkFunName() throws BusinessException{
		return "";
	}
	public String getJoinButtonClkFunParmas(Map<String, Object> params) throws BusinessException{
		return "";
	}
	
	/**
	 * 是否支持M3端，新建多方会议
	 * @return
	 * @throws Exception
	 */
	public boolean isSupportCreateMobileMeeting() throws Exception {
		// Defaults to true, so a subclass that cannot create meetings from M3 must override this
		// method.
		return true;
	}
	
	/**
	 * 是否支持M3端加入已申请好的多方会议
	 * @return
	 * @throws Exception
	 */
	public boolean isSupportJoinMobileMeeting() throws Exception {
		// Defaults to false, so joining from M3 stays off unless a subclass enables it.
		return false;
	}

	/**
	 * 获取M3端加入会议的地址
	 * @return 视频会议加入地址
	 * @throws BusinessException
	 */
	public String getJoinImportUrlM3() throws BusinessException{
		return "";
	}

	public String getJoinButtonClkFunNameM3() throws BusinessException{
		return "";
	}

	public Map<String, Object> getJoinButtonClkFunParmasM3(Map<String, Object> params) throws BusinessException{
		// Returns a new empty map instead of null, so callers can read it or add to it without a
		// null check.
		return new HashMap<String, Object>();
	}

	/**
	 * Accepts every meeting by default; a subclass rejects bad data by throwing BusinessException.
	 */
	public void checkVideoMeetingData(MeetingBO video) throws BusinessException {

	}

	public Map<String, Object> updateVideoMeeting(MeetingBO bean) throws BusinessException{
		return new HashMap<String, Object>();
	}

	public boolean deleteVideoMeeting(MeetingBO bean) throws BusinessException {
		// Returns false by default, meaning no deletion took place.
		return false;
	}

	public String getVideoMeetingZPK(String confZpk) throws BusinessException {
		return "";
	}
	
	public boolean transFinishAdvanceMeeting(MeetingBO bean) throws BusinessException {
		return true;
	}
	
	public List<Map<String, Object>> getVideoInfo(Map<String, Object> params) throws BusinessException{
		return new ArrayList<Map<String, Object>>();
	}
	
	public boolean checkTimeStatus(Map<String, Object> params) throws BusinessException {
		return false;
	}
	
	public List<Map<String, String>> getAllRoomState(Map<String, Object> params) throws BusinessException{
		return new ArrayList<Map<String, String>>();
	}
	
	public boolean canChooseVideoMeetingRoom() throws BusinessException{
		return false;
	}
}
