/*
 * Declares the meeting operations reachable through asynchronous requests. Every method carries
 * AjaxAccess, and most take a loosely typed parameter map whose keys the implementation reads.
 * Only meetingPanelData and meetingPanelDisplay also carry NeedlessCheckLogin.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.util.List;
import java.util.Map;

/**
 * 会议异步请求处理接口
 * 
 */
public interface MeetingAjaxManager {

    @AjaxAccess
    public Map<String, Object> isMeetingPlaceInputAble() throws BusinessException;

    @AjaxAccess
    public boolean saveMeetingPlaceSetting(Map<String, Object> params) throws BusinessException;

    /**
     * 获取会议室面板数据
     * 
     * @param params
     * @return
     * @throws BusinessException
     */
    @NeedlessCheckLogin
    @AjaxAccess
    public Map<String, Object> meetingPanelData(Map<String, Object> params) throws BusinessException;

    /**
     * Read counterpart of saveMeetingScreenSet. Both exchange the settings as a plain map.
     */
    @AjaxAccess
    public Map<String, Object> getMeetingScreenSet() throws BusinessException;

    @AjaxAccess
    public void saveMeetingScreenSet(Map<String, Object> params) throws BusinessException;

    /**
     * 取消视频会议
     * 
     * @param params
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Map<String, Object> cancelMeeting(Map<String, Object> params) throws BusinessException;

    /**
     * 视频会议结束
     * 
     * @param params
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Map<String, Object> finishMeeting(Map<String, Object> params) throws BusinessException;

    /**
     * Takes and returns plain maps, like finishMeeting.
     */
    @AjaxAccess
    public Map<String, Object> finishMeetingRoom(Map<String, Object> params) throws BusinessException;

    /**
     * 获取会议面板列表
     * 
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public FlipInfo findMeetingPanel(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * 保存面板
     * 
     * @param params
     * @throws BusinessException
     */
    @AjaxAccess
    public void saveOrUpdateMeetingPanel(Map<String, Object> params) throws BusinessException;

    /**
     * Deletes panels by a list of ids rather than by a parameter map, unlike
     * saveOrUpdateMeetingPanel.
     */
    @AjaxAccess
    public void deleteMeetingPanel(List<Long> ceids) throws BusinessException;

    /**
     * Returns MeetingRoom entities directly rather than a map or view object.
     */
    @AjaxAccess
    public List<MeetingRoom> findMeetingRoomsByName(Map<String, Object> params) throws BusinessException;

    /**
     * Stores from a raw map. getMeetingPanelConfig returns the typed MeetingPanelConfigVO.
     */
    @AjaxAccess
    public void saveOrUpdateMeetingPanelConfig(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    public MeetingPanelConfigVO getMeetingPanelConfig(Map<String, Object> params) throws BusinessException;

    /**
     * This and meetingPanelData are the only two methods here marked NeedlessCheckLogin.
     */
    @NeedlessCheckLogin
    @AjaxAccess
    public Map<String, Object> meetingPanelDisplay(Map<String, Object> params) throws BusinessException;
}
