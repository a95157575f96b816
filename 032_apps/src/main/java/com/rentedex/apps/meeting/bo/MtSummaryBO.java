package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The minutes of a meeting.
 */
public class MtSummaryBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
