package com.rentedex.apps.eip.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A flow template as the enterprise portal lists it.
 */
public class CtpTemplateBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
