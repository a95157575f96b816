package com.rentedex.apps.vreport.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A right to a report data set.
 */
public class ReportDataSetAuthBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
