/*
 * Parses date strings against a fixed list of patterns and turns calendar events into timeline
 * entries wrapped in TimeCompare objects.
 */
package com.rentedex.apps.calendar.util;

import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.timeview.enums.TimeViewAppEnum;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;

public class CalEventUtils {
	/**
	 * DateUtils.parseDate tries these in order and returns the first one that consumes the whole
	 * string, so a date-only string matches the first pattern; if none fits, ParseException is
	 * thrown.
	 */
	private final static String[] parsePatterns = new String[]{
		  "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.S" };

	public static Date parseDate(String str) throws ParseException {
		return DateUtils.parseDate (str, parsePatterns);		
	}
	
	/**
	 * 把日程对象转换成时间轴对象
	 * @param calEvents
	 * @param isRobot
	 * @return 
	 */
	public static List<TimeCompare> covertCalEvents2TimeCompares(List<CalEvent> calEvents, boolean isRobot){
		// Null or empty input returns the shared immutable empty list, so callers must not add to
		// the result.
		if(CollectionUtils.isEmpty(calEvents)){
			return Collections.emptyList();
		}

		List<TimeCompare> ts = new ArrayList<TimeCompare>(calEvents.size());
		TimeCompare timeCompare =  null;
		for(CalEvent calEvent : calEvents){
			TimeCalEvent timeCalEvent =  new TimeCalEvent();
			timeCalEvent.setBeginDate(calEvent.getBeginDate());
			timeCalEvent.setEndDate(calEvent.getEndDate());
			timeCalEvent.setId(calEvent.getId());
			timeCalEvent.setReceiveMemberId(calEvent.getReceiveMemberId());
			timeCalEvent.setShareType(calEvent.getShareType());
	  		timeCalEvent.setStates(String.valueOf(calEvent.getStates()));
	  		// Every entry gets the calendar-event type and title, whatever the source event holds.
	  		timeCalEvent.setType(TemplateEventEnum.CALEVENT);
	  		timeCalEvent.setTitle(TimeViewAppEnum.calEvent.getText());
			if(isRobot){
				timeCalEvent.setSubject(calEvent.getSubject());
			}else{
				timeCalEvent.setSubject(calEvent.getSubject());
			}
			// Content is the subject run through Strings.toHTML, while the subject field keeps the
			// raw text.
			timeCalEvent.setContent(Strings.toHTML(calEvent.getSubject()));
			timeCalEvent.setCreateUserId(calEvent.getCreateUserId());
			timeCompare =  new TimeCompare(timeCalEvent);
			ts.add(timeCompare);
		}
		return ts;
	}
	
}
