package com.rentedex.apps.edoc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * An element (field) of an official document's form.
 */
public class EdocElementBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
