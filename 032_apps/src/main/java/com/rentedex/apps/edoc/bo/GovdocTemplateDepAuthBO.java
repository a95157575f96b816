package com.rentedex.apps.edoc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A department's right to a template of official documents.
 */
public class GovdocTemplateDepAuthBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
