package com.rentedex.apps.econtract.platform.dao;

import com.rentedex.apps.econtract.platform.po.AdapterConfig;

public class EcontractAdapterConfigDao {

    public AdapterConfig getEcontractAdapterConfigByParam(String registerId, String item) {
        return null;
    }
}
