package com.rentedex.apps.bulletin.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A bulletin board (type), as the bulletin API hands it to other apps.
 */
public class BulTypeBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
