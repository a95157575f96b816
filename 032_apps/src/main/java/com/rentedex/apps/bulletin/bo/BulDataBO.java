package com.rentedex.apps.bulletin.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A bulletin, as the bulletin API and its events hand it to other apps.
 */
public class BulDataBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
