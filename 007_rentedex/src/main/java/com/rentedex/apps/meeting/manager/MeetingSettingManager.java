/*
 * Declares the account-level meeting settings service: a place-input switch, the per-account
 * screen set, named meeting panels with paging, lookup and batch delete, and the panel display
 * config. Write methods take loose parameter maps, and every method may throw BusinessException.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MeetingSettingManager {

    boolean saveMeetingPlaceSetting(Map<String,Object> param) throws BusinessException;

    boolean isMeetingPlaceInputAble() throws BusinessException;

    MeetingScreenSet getMeetingScreenSet(Long accountId) throws BusinessException;

    void saveOrUpdateMeetingScreenSet(Map<String,Object> params) throws BusinessException;
    void saveOrUpdateMeetingPanel(Map<String,Object> params) throws BusinessException;
    MeetingPanel getPanelById(Long panelId) throws BusinessException;
    /**
     * Paging state comes in through fi and the results go back as a FlipInfo, alongside free-form
     * filter parameters.
     */
    FlipInfo findMeetingPanel(Map<String, Object> params, FlipInfo fi) throws BusinessException;
    void deleteMeetingPanel(List<Long> panelIds) throws BusinessException;

    MeetingPanelConfigVO getMeetingPanelConfig(Map<String, Object> param) throws BusinessException;
    void saveOrUpdateMeetingPanelConfig(Map<String,Object> params) throws BusinessException;


}
