package com.rentedex.apps.show.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A show bar (photo album).
 */
public class ShowbarInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
