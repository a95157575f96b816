package com.rentedex.apps.office.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A stock store of the office app.
 */
public class StockHouseBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
