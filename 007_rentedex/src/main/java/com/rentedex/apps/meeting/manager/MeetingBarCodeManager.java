package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;
import java.util.Map;

/**
 * 二维码相关
 *
 */
public interface MeetingBarCodeManager {

	/**
	 * 创建会议室信息 条码
	 * @throws BusinessException 
	 */
	public void createMeetingRoomBarCode(MeetingRoom meetingRoom) throws BusinessException;

	/**
	 * 生成会议通知条码 
	 *
	 * @param meeting
	 * @throws BusinessException
	 */
	public void createMeetingBarCode(MtMeeting meeting) throws BusinessException;
	
	/**
	 * 生成会议邀请条码 
	 *
	 * @param meeting
	 * @throws BusinessException
	 */
	public void createMeetingInviteBarCode(MtMeeting meeting) throws BusinessException;
	
	/**
	 * 创建会议室信息 条码 短址
	 * @throws BusinessException 
	 */
	public void createMeetingRoomShortURL(MeetingRoom meetingRoom) throws BusinessException;
	
	/**
	 * 获取面板的显示数据。
	 * @param params
	 * @return
	 */
	public Map<String,Object> meetingPanelData(Map<String,Object> params) throws BusinessException;
	
	/**
	 * 根据会议id获取所有二维码签到信息
	 * 
	 * @param meetingId
	 *            会议id
	 * @param memberId
	 *            前台显示用户id null为全部显示
	 * @return
	 */
	public List<MeetingQrcodeSign> findMeetingQrcodeSignByMeetingId(Long meetingId, Long memberId) throws BusinessException;
	
	/**
	 * 查看是否启用二维码签到条件
	 * @param affairId
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> meetingQrCodeSignCondition(Long affairId) throws BusinessException;
	
	/**
	 * 二维码签到
	 * @param params
	 * @throws BusinessException
	 */
	void meetingQrCodeSign(Map<String,Object> params) throws BusinessException;
	
	
	/**
	 * 返回会议室是否启用二维码预定
	 * @param roomId
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> meetingRoomApplyCondition(Long roomId) throws BusinessException;
    
    
    /**
     * 创建会议会议面板的短址
     * @param meetingPanel
     * @throws BusinessException 
     */
    void createMeetingPanelShortURL(MeetingPanel meetingPanel) throws BusinessException;

    /**
     * 获取当前配置的面板列表
     * @param params
     * @return
     */
    public Map<String, Object> meetingPanelDisplay(Map<String, Object> params) throws BusinessException;
    
    /**
     * Takes only the meeting id; for a per-member view use findMeetingQrcodeSignByMeetingId, where
     * a null memberId means all members.
     */
    public List<MeetingQrcodeSign> findQrSignByMeetingId(Long meetingId) throws BusinessException;

    /**
     * Removes the sign-in record with the given id.
     */
    void deleteSign(Long id) throws BusinessException;
}
