package com.rentedex.apps.hr.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A member's staff record in HR.
 */
public class StaffInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
