/*
 * Declares two argument-free Boolean queries and an import of order maps for a login name and
 * template code; all declare BusinessException.
 */
package com.rentedex.apps.ctrip.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CtripApi {

    Boolean getXCServiceConnect() throws BusinessException;

    Boolean getXCPersonelAddress() throws BusinessException;


    void importUnflowFormByCtripOrder(String loginName,String templateCode, String[] condition,List<Map<String, Object>> orderList) throws BusinessException;

}
