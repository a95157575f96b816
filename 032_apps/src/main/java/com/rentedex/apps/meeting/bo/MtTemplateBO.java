package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A meeting template.
 */
public class MtTemplateBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
