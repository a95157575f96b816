package com.rentedex.apps.vreport.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * An administrator of reports.
 */
public class ReportAdminBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
