package com.rentedex.apps.plan.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;
import java.util.Map;

/**
 * 查询会议
 */
public interface RefMeetingDao {

	/**
	 * 分页查询会议（普通会议,周期会议中当天开始的会议）
	 * @param params memberId:当前人员ID
	 * @return
	 */
	public List<MtMeeting> selectMeetingListPage(FlipInfo fi, Map params) throws BusinessException;
}
