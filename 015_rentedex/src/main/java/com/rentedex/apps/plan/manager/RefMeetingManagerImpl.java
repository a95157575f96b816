/*
 * Loads one page of meetings through RefMeetingDao and turns the MtMeeting rows into RefMeetingBO
 * objects with ConvertUtil, which is given the meeting-room DAO and the affair manager. The three
 * setters must be called before selectMeetingList runs.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.dao.RefMeetingDao;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meetingroom.dao.MeetingRoomDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RefMeetingManagerImpl implements RefMeetingManager {
	private static final Log logger = LogFactory.getLog(RefMeetingManagerImpl.class);
	
	/**
	 * 日程我的会议相关Dao
	 */
	private RefMeetingDao refMeetingDao;
	
	/**
	 * 会议室Dao，用来转化成BO
	 */
	private MeetingRoomDao meetingRoomDao;
	
	/**
	 * 事项管理接口对象，用来转化成BO
	 */
	private AffairManager affairManager;


	
	public void setRefMeetingDao(RefMeetingDao refMeetingDao) {
		this.refMeetingDao = refMeetingDao;
	}

	public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
		this.meetingRoomDao = meetingRoomDao;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	

	@Override
	public FlipInfo selectMeetingList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// 用于存储查询结果的会议列表，为了方便转化为BO类
		List<MtMeeting> meetingList = new ArrayList<MtMeeting>();
		
		// 用于最终结果返回的会议列表
		List<RefMeetingBO> mtBOList = null;
		
		// 查询
		if (null != params && 0 < params.size() && null != fi) {
			// params are attached to fi only when both are present and params is not empty. The
			// DAO is given params directly in every case.
			fi.setParams(params);
		}
		// The DAO result replaces the empty list made above, so meetingList may be null from here
		// on.
		meetingList = refMeetingDao.selectMeetingListPage(fi, params);
		
		// 对查询结果做处理
		if(CollectionUtils.isNotEmpty(meetingList)){
			// 将"我的会议"列表对象转换成BO列表对象
			mtBOList = ConvertUtil.converToMeetingBOList(meetingList, meetingRoomDao, affairManager);
			// 将BO列表对象放入分页显示实体
			if (null != fi) {
				// If the query finds nothing, fi keeps whatever data it already had and is
				// returned as it is, and a null fi is returned as null.
				fi.setData(mtBOList);
			}
		}
		return fi;
	}

}
