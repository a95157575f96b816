package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * An entry of the time view.
 */
public class TimeViewInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
