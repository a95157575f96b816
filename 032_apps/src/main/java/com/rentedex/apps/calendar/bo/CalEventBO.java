package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A calendar event, as the calendar API and its events hand it to other apps.
 */
public class CalEventBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
