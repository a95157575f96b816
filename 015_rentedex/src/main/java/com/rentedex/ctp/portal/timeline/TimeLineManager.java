package com.rentedex.ctp.portal.timeline;

import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 时间线: the current member's day of affairs by hour, and which kinds of affair it shows.
 */
@SuppressWarnings("rawtypes")
public interface TimeLineManager {

	/** {begin and end hour, the hour buckets with their affairs, the date's parts} of the day (today if blank). */
	List getTimeLineResetDate(String curDateStr) throws BusinessException;

	/** Keeps the kinds of affair (comma separated) that the member's time line shows. */
	void saveTimeLineByType(String timeLineType) throws BusinessException;

	CalTimeLine getTimeLine() throws BusinessException;

	List<Integer> getTimeLineType() throws BusinessException;
}
