package com.rentedex.ctp.portal.timeline;

import com.rentedex.apps.calendar.po.CalTimeLine;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 当前人员的时间线设置
 */
public interface CalTimeLineManager {

	void saveTimeLine(CalTimeLine timeLine) throws BusinessException;

	void deleteByUserID(Long createUserID) throws BusinessException;

	/** 当前人员的设置，没有时为 null */
	CalTimeLine getTimeLine() throws BusinessException;

	/** 当前人员要显示的事项类型，未设置时为全部类型 1-6 */
	List<Integer> getTimeLineType() throws BusinessException;
}
