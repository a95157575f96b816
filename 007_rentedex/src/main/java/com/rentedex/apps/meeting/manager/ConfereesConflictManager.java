package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.vo.ConfereesConflictVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;

/**
 * Description:系统参会人员时间冲突相关控制接口
 */
public interface ConfereesConflictManager {

	/**
	 * 检查系统参会人员时间是否冲突
	 * @param meeting
	 * @return
	 */
	boolean checkConfereesConflict(MtMeeting meeting) throws BusinessException;
	
	/**
	 * 获取系统参会人员冲突会议情况 【生成推送消息用】
	 * @param meeting
	 * @return 参会人员冲突信息列表
	 * @throws BusinessException
	 */
	public List<ConfereesConflictVO> findConflictVOListForMessage(MtMeeting meeting) throws BusinessException;
	
	/**
	 * 获取系统参会人员冲突会议情况 【前台显示用】
	 * @param meeting
	 * @return 参会人员冲突信息列表
	 * @throws BusinessException
	 */
	public List<ConfereesConflictVO> findConflictVOListForShow(MtMeeting meeting) throws BusinessException;
}
