package com.rentedex.apps.inquiry.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A survey board (type).
 */
public class InquirySurveytypeBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
