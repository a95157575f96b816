package com.rentedex.apps.hr.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A member's contact information in HR.
 */
public class ContactInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
