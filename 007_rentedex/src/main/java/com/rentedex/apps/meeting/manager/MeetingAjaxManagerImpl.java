package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.apps.meeting.vo.MeetingPanelDisplayVO;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting pages' asynchronous calls: the meeting-place setting, the screen and panel settings, the panels' meetings,
 * and the end or cancel of a (video) meeting and of a room booking.
 */
public class MeetingAjaxManagerImpl implements MeetingAjaxManager {

    private MeetingSettingManager meetingSettingManager;
    private MeetingManager meetingManager;
    private MeetingRoomManager meetingRoomManager;
    private MeetingRoomDao meetingRoomDao;

    @Override
    public Map<String, Object> isMeetingPlaceInputAble() throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("isInputAble", meetingSettingManager.isMeetingPlaceInputAble());
        return result;
    }

    @Override
    public boolean saveMeetingPlaceSetting(Map<String, Object> params) throws BusinessException {
        return meetingSettingManager.saveMeetingPlaceSetting(params);
    }

    /** The meetings of the panel's rooms (panelId) from now over its display days. */
    @Override
    public Map<String, Object> meetingPanelData(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        MeetingPanel panel = meetingSettingManager.getPanelById(ParamUtil.getLong(params, "panelId"));
        if (panel == null) {
            result.put("success", false);
            return result;
        }
        MeetingPanelConfigVO config = meetingSettingManager.getMeetingPanelConfig(params);
        int days = config == null || config.getDisplayDays() == null ? 1 : config.getDisplayDays().intValue();
        result.put("success", true);
        result.put("panelName", panel.getPanelName());
        result.put("meetings", meetingsOf(panel, days));
        return result;
    }

    private List<MeetingBO> meetingsOf(MeetingPanel panel, int days) throws BusinessException {
        List<Long> roomIds = new ArrayList<Long>();
        if (Strings.isNotBlank(panel.getRoomScope())) {
            for (String id : panel.getRoomScope().split(",")) {
                if (Strings.isNotBlank(id)) {
                    roomIds.add(Long.valueOf(id.trim()));
                }
            }
        }
        if (roomIds.isEmpty()) {
            return new ArrayList<MeetingBO>();
        }
        List<MtMeeting> meetings = meetingManager.findMeetingsByRooms(roomIds, days);
        return meetingManager.getMeetingBOList(meetings);
    }

    @Override
    public Map<String, Object> getMeetingScreenSet() throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        MeetingScreenSet set = meetingSettingManager.getMeetingScreenSet(AppContext.currentAccountId());
        result.put("screenSet", set);
        return result;
    }

    @Override
    public void saveMeetingScreenSet(Map<String, Object> params) throws BusinessException {
        meetingSettingManager.saveOrUpdateMeetingScreenSet(params);
    }

    @Override
    public Map<String, Object> cancelMeeting(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        params.put("currentUser", AppContext.getCurrentUser());
        params.put("meetingId", ParamUtil.getLong(params, "meetingId"));
        result.put("success", meetingManager.transCancelMeeting(params));
        return result;
    }

    @Override
    public Map<String, Object> finishMeeting(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        params.put("currentUser", AppContext.getCurrentUser());
        params.put("meetingId", ParamUtil.getLong(params, "meetingId"));
        params.put("endDatetime", ParamUtil.getDate(params, "endDatetime", new Date(), "yyyy-MM-dd HH:mm", false));
        result.put("success", meetingManager.transFinishAdvanceMeeting(params));
        return result;
    }

    @Override
    public Map<String, Object> finishMeetingRoom(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", meetingRoomManager.transFinishAdvanceRoomApp(params));
        return result;
    }

    @Override
    public FlipInfo findMeetingPanel(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        return meetingSettingManager.findMeetingPanel(params, flipInfo);
    }

    @Override
    public void saveOrUpdateMeetingPanel(Map<String, Object> params) throws BusinessException {
        meetingSettingManager.saveOrUpdateMeetingPanel(params);
    }

    @Override
    public void deleteMeetingPanel(List<Long> ceids) throws BusinessException {
        meetingSettingManager.deleteMeetingPanel(ceids);
    }

    @Override
    public List<MeetingRoom> findMeetingRoomsByName(Map<String, Object> params) throws BusinessException {
        return meetingRoomDao.findMeetingRoomsByName(params);
    }

    @Override
    public void saveOrUpdateMeetingPanelConfig(Map<String, Object> params) throws BusinessException {
        meetingSettingManager.saveOrUpdateMeetingPanelConfig(params);
    }

    @Override
    public MeetingPanelConfigVO getMeetingPanelConfig(Map<String, Object> params) throws BusinessException {
        return meetingSettingManager.getMeetingPanelConfig(params);
    }

    /** What the panel's screen shows: its settings and its rooms' next meetings. */
    @Override
    public Map<String, Object> meetingPanelDisplay(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        MeetingPanel panel = meetingSettingManager.getPanelById(ParamUtil.getLong(params, "panelId"));
        MeetingPanelDisplayVO vo = new MeetingPanelDisplayVO();
        vo.setPanelEnable(panel != null);
        if (panel != null) {
            MeetingPanelConfigVO config = meetingSettingManager.getMeetingPanelConfig(params);
            if (config != null) {
                vo.setSwitchSeconds(config.getSwitchSeconds());
                vo.setDisplayDays(config.getDisplayDays());
                vo.setTemplateType(config.getTemplateType());
                vo.setLogoId(config.getLogoId());
            }
            vo.setPanelName(panel.getPanelName());
            vo.setNextMeetings(meetingsOf(panel, vo.getDisplayDays() == null ? 1 : vo.getDisplayDays().intValue()));
        }
        result.put("panel", vo);
        return result;
    }

    public void setMeetingSettingManager(MeetingSettingManager meetingSettingManager) {
        this.meetingSettingManager = meetingSettingManager;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
        this.meetingRoomDao = meetingRoomDao;
    }
}
