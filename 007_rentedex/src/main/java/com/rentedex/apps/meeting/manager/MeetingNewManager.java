package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 功能：统一处理编辑类
 */
public interface MeetingNewManager {
    /**
     * 功能：会议编辑
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean newMeeting(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：周期性会议编辑
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean newPeriodicity(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：会议数据保存
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transSave(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：会议数据发送
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transSend(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：会议数据发布
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transPublishMeeting(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：会议数据结束
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transFinishMeeting(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：产生下一条会议
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transGenerateNextMeeting(MeetingNewVO meetingNewVo) throws BusinessException;

    /**
     * 功能：保存为模板
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transSaveAsTemplate(MeetingNewVO meetingNewVo) throws BusinessException;


    /**
     * 功能：总结编辑
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean newSummary(MeetingNewVO meetingNewVo) throws BusinessException;
    /**
     * 功能：总结发送
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */
    boolean transSendSummary(MeetingNewVO meetingNewVo) throws BusinessException;
    /**
     * 功能：总结保存
     * @param meetingNewVo
     * @return boolean
     * @throws BusinessException
     */ boolean transSaveSummary(MeetingNewVO meetingNewVo) throws BusinessException;
}
