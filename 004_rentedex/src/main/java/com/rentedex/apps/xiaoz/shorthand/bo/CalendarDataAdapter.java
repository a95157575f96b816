/*
 * Looks up calendar events created from a given source id and turns them into ForwardCalendarVo
 * rows inside a new FlipInfo. getForwardAppData fetches the events through a lazily obtained
 * CalendarApi bean and passes them to transeCalEventData. That method ignores the caller's paging
 * object, sets the total to the list size and returns every event.
 */
package com.rentedex.apps.xiaoz.shorthand.bo;

import com.rentedex.apps.calendar.api.CalendarApi;
import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.xiaoz.shorthand.ForwardAppDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.vo.ForwardCalendarVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarDataAdapter extends ForwardAppDataAdapter{

	/**
	 * Static, so the bean looked up once is shared by all instances.
	 */
	private static CalendarApi calendarApi;

	@Override
	public FlipInfo getForwardAppData(long id, FlipInfo flipInfo) throws BusinessException {
		List<CalEventBO> calEventData = getCalendarApi().findCalEventsByFromId(id);
		return transeCalEventData(calEventData);
	}

	private FlipInfo transeCalEventData(List<CalEventBO> calEventData){

		List<ForwardCalendarVo> result = new ArrayList<ForwardCalendarVo>();
		FlipInfo flipInfo = new FlipInfo();
		// The total equals the list length because the whole list is returned as a single page.
		flipInfo.setTotal(calEventData.size());
		if (!calEventData.isEmpty()){
			for (CalEventBO bo : calEventData){

				ForwardCalendarVo vo = new ForwardCalendarVo();
				vo.setAppId("11");
				vo.setTitle(bo.getSubject());
				// Start and end both use month-day hour:minute with no year.
				vo.setStartDate(Datetimes.format(bo.getBeginDate(), "MM-dd HH:mm"));
				vo.setEndDate(Datetimes.format(bo.getEndDate(), "MM-dd HH:mm"));

				Map<String, Object> gotoParams = new HashMap<String, Object>();
				gotoParams.put("id", bo.getId());
				vo.setGotoParams(gotoParams);

				result.add(vo);
			}
		}

		flipInfo.setData(result);
		return flipInfo;
	}

	public CalendarApi getCalendarApi(){

		if (null == calendarApi){
			calendarApi = (CalendarApi) AppContext.getBean("calendarApi");
		}
		return calendarApi;
	}
}
