/*
 * Gives CtripApi a do-nothing base: both Boolean queries return null and the order import ignores
 * its arguments.
 */
package com.rentedex.apps.ctrip.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public abstract class AbstractCtripApi implements CtripApi {
    @Override
    public Boolean getXCServiceConnect() throws BusinessException {
        // Null, not false, so unboxing the result to boolean throws NullPointerException.
        return null;
    }

    @Override
    public Boolean getXCPersonelAddress() throws BusinessException {
        return null;
    }

    @Override
    public void importUnflowFormByCtripOrder(String loginName, String templateCode, String[] condition, List<Map<String, Object>> orderList) throws BusinessException {

    }
}
