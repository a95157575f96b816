/*
 * Declares app category maintenance: a paged query, save and delete, listings for all categories,
 * viewable ones or one account, and data initialization.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3AppTypeManager {

    FlipInfo queryAppTypeByPage(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * Save and delete report their outcome as a result map rather than a boolean or an exception.
     */
    Map<String, Object> saveType(M3AppType po);

    Map<String, Object> deleteType(Long id);

    List<M3AppType> queryAppTypeByAll();
    List<M3AppType> getAllViewAppType();

    List<M3AppType> queryAppTypeByAccountId(Long accountId);

    void initAppTypeData();
}
