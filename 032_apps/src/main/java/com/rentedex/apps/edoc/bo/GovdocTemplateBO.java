package com.rentedex.apps.edoc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A template of official documents.
 */
public class GovdocTemplateBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
