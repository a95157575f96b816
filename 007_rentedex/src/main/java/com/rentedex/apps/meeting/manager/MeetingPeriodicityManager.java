package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;

/**
 * Stores recurring-meeting rules and their templates, builds the next occurrence, and supplies the
 * option lists and preview dates for the recurrence form.
 */
public interface MeetingPeriodicityManager {
    /** 功能：保存周期性会议
     * @param newVo
     * @return
     * @throws BusinessException
     */
    boolean transSavePeriodicity(MeetingNewVO newVo) throws BusinessException;

    /**
     * 功能：取消周期性会议
     * @param  periodicityId
     * @return
     * @throws BusinessException
     */
    MeetingPeriodicity transCancelPeriodicity(Long periodicityId) throws BusinessException;

    /** 功能：根据周期性id获取周期性会议对象
     * @param  id
     * @return
     * @throws BusinessException
     */
    MeetingPeriodicity getPeriodicityById(Long id) throws BusinessException;
    /** 功能：根据周期性id获取周期性会议模板id
     * @param  id
     * @return
     * @throws BusinessException
     */
    Long getTemplateIdByPeriodicityId(Long id) throws BusinessException;
    /**
     * Puts a periodicity on the VO for the edit form, either new defaults or the stored one,
     * together with the type and weekday option lists.
     */
    void setNewPeriodicity(MeetingNewVO newVo) throws BusinessException;
    /**
     * 功能：根据上一个会议获取下一条周期性会议数据
     * @param newVo
     * @return MtMeeting
     * @throws BusinessException
     */
    MtMeeting getNextMeetingByPeriodicity(MeetingNewVO newVo) throws BusinessException;
    /**
     * 功能：获取周期性类型
     * @return List<MeetingOptionListVO>
     * @throws BusinessException
     */
    List<MeetingOptionListVO> getPeriodicityByWayNameList() throws BusinessException;
    /**
     * 功能：周期性对应星期几的名称
     * @return List<MeetingOptionListVO>
     * @throws BusinessException
     */
    List<MeetingOptionListVO> getPeriodicityWeekNameList() throws BusinessException;
    /**
     * 功能：获取一个周期所有会议时间
     * @param periodicityType,periodicityScope,periodicityStartDate,periodicityEndDate
     * @return String
     * @throws BusinessException
     */
    String getAllMeetingTimesInPer(String periodicityType, String periodicityScope,
                                   String periodicityStartDate, String periodicityEndDate)
            throws BusinessException;
}
