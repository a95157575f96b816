package com.rentedex.apps.vreport.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A report data set.
 */
public class ReportDataSetBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
