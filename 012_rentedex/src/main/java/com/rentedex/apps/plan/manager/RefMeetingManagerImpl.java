/*
 * Lists the meetings that start on the current day. It adds a whole-day time window and the
 * meeting application key to the caller's filter map, has the injected MeetingApi page matching
 * meetings into the given FlipInfo, and then swaps that page's data for RefMeetingBO objects built
 * with the injected AffairManager. Both setters must run before selectMeetingList.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.RefMeetingBO;
import com.rentedex.apps.plan.util.ConvertUtil;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 会议引用的业务实现
 *
 */
public class RefMeetingManagerImpl implements RefMeetingManager {

	/**
	 * logger
	 */
	private static final Log logger = CtpLogFactory.getLog(RefMeetingManagerImpl.class);

	/**
	 * 事项管理
	 */
	private AffairManager affairManager;

	/**
	 * 设置事项管理
	 *
	 * @param affairManager
	 *            事项管理
	 */
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * 会议API
	 */
	private MeetingApi meetingApi;

	/**
	 * 设置会议API
	 *
	 * @param meetingApi
	 *            会议API
	 */
	public void setMeetingApi(MeetingApi meetingApi) {
		this.meetingApi = meetingApi;
	}

	@Override
	public FlipInfo selectMeetingList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		Date currentDay = DateUtil.currentDate();
		// The day is reduced to a date-only string so that fixed start and end times can be
		// appended below.
		String currentDayStr = DateUtil.format(currentDay, "yyyy-MM-dd");

		// 只查询开始时间在今天之内的会议
		params.put("beginDate_ge", DateUtil.toDate(currentDayStr + " " + "00:00:00"));
		// The bounds "<day> 00:00:00" and "<day> 23:59:59" cover the whole day, so a meeting
		// starting at 23:59:00 is still included. These puts modify the caller's map.
		params.put("beginDate_le", DateUtil.toDate(currentDayStr + " " + "23:59:59"));
		params.put("app", ApplicationCategoryEnum.meeting.key());
		meetingApi.findPendingMeetings(fi, params);
		// The page is read back from fi itself, because findPendingMeetings fills the FlipInfo it
		// was given.
		List<MeetingBO> meetingList = fi.getData();
		// On an empty or null page the data is left as the API returned it.
		if (CollectionUtils.isNotEmpty(meetingList)) {
			List<RefMeetingBO> mtBOList = ConvertUtil.converToMeetingBOList(meetingList, null, affairManager);
			fi.setData(mtBOList);
		}
		return fi;
	}

}
