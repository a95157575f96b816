/*
 * Finds meetings whose source id matches and converts them into ForwardMeetingVo rows in a new
 * FlipInfo, with the total set to the list size and the caller's paging argument unused. Each
 * meeting's start and end text comes from getDisplayDate. That method splits both dates into
 * calendar fields through getYMDHMByDate and shortens the end to hour and minute when both fall on
 * the same day. The MeetingApi bean is fetched on first use and kept in a static field.
 */
package com.rentedex.apps.xiaoz.shorthand.bo;

import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.xiaoz.shorthand.ForwardAppDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.vo.ForwardMeetingVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingDataAdapter extends ForwardAppDataAdapter{

	private static MeetingApi meetingApi;

	@Override
	public FlipInfo getForwardAppData(long id, FlipInfo flipInfo) throws BusinessException {
		List<MeetingBO> meetingList = getMeetingApi().findMeetingsBySourceId(id);
		return transeMeetingData(meetingList);
	}

	private FlipInfo transeMeetingData(List<MeetingBO> meetingList){

		List<ForwardMeetingVo> result = new ArrayList<ForwardMeetingVo>();
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setTotal(meetingList.size());
		if (!meetingList.isEmpty()){
			for (MeetingBO bo : meetingList){

				ForwardMeetingVo vo = new ForwardMeetingVo();
				vo.setTitle(bo.getTitle());
				vo.setAppId("6");

				Date beginDate = bo.getBeginDate();
				Date endDate = bo.getEndDate();

				// The keys start and end must match the ones getDisplayDate puts, or the view gets
				// null times.
				Map<String, String> displayDate = getDisplayDate(beginDate, endDate);
				vo.setStartDate(displayDate.get("start"));
				vo.setEndDate(displayDate.get("end"));
				vo.setMeetPlace(bo.getMeetPlace());

				vo.setMemberId(String.valueOf(bo.getCreateUser()));
				vo.setMemberName(bo.getCreateUserName());

				//gotoParams
				Map<String, Object> gotoParams = new HashMap<String, Object>();
				gotoParams.put("id", bo.getId());
				vo.setGotoParams(gotoParams);

				result.add(vo);
			}
		}

		flipInfo.setData(result);
		return flipInfo;
	}

	private Map<String, String> getDisplayDate(Date beginDate, Date endDate){

		Map<String, String> result = new HashMap<String, String>();
		int[] beginDateArr = getYMDHMByDate(beginDate);
		int[] endDateArr = getYMDHMByDate(endDate);

		// Only year, month and day are compared, not hour or minute. For example, 09:00 to 11:30
		// on one day gives the end as 11:30, while an end on the next day keeps its month-day
		// prefix.
		if (beginDateArr[0] == endDateArr[0] && beginDateArr[1] == endDateArr[1] && beginDateArr[2] == endDateArr[2]){
			result.put("start", Datetimes.format(beginDate, "MM-dd HH:mm"));
			result.put("end", Datetimes.format(endDate, "HH:mm"));
		}else{
			result.put("start", Datetimes.format(beginDate, "MM-dd HH:mm"));
			result.put("end", Datetimes.format(endDate, "MM-dd HH:mm"));
		}

		return result;
	}

	/**
	 * Left-pads values below 10 with a zero: 7 gives 07, while 12 stays 12.
	 */
	private String transitCover(int d){
		StringBuilder sb = new StringBuilder();
		if (d<10){
			sb.append("0").append(d);
		}else {
			sb.append(d);
		}
		return sb.toString();
	}

	private int[] getYMDHMByDate(Date dateTime){
		// Calendar.getInstance uses the default time zone and locale, so the same-day test follows
		// the server's local time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);

		int year  = cal.get(Calendar.YEAR);          //获取年
		int month = 1 + cal.get(Calendar.MONTH);    //获取月，月份从0开始，所以需要加1
		int date  = cal.get(Calendar.DATE);          //获取日

		int hour   = cal.get(Calendar.HOUR_OF_DAY);  //小时
		int minute  = cal.get(Calendar.MINUTE);       //分钟
		int[] ymdhm = {year, month, date, hour, minute};
		return ymdhm;
	}

	public static MeetingApi getMeetingApi(){

		if (null == meetingApi){
			meetingApi = (MeetingApi) AppContext.getBean("meetingApi");
		}
		return meetingApi;
	}
}
