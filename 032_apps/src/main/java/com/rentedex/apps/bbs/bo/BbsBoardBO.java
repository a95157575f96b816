package com.rentedex.apps.bbs.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A board of the forum, as the forum API hands it to other apps.
 */
public class BbsBoardBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
