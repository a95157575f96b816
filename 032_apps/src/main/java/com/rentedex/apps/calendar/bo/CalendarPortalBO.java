package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The calendar events of a portal section.
 */
public class CalendarPortalBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
