package com.rentedex.apps.office.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * An asset store of the office app.
 */
public class AssetHouseBO extends BaseBO {

    private static final long serialVersionUID = 1L;
}
