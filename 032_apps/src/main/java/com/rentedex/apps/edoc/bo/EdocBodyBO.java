package com.rentedex.apps.edoc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The body of an official document.
 */
public class EdocBodyBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
