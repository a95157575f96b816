package com.rentedex.apps.inquiry.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A survey, as the inquiry API and its events hand it to other apps.
 */
public class InquirySurveybasicBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
