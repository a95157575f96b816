/*
 * Lookups of display names for selected VJoin portal sections and form query indicators.
 */
package com.rentedex.apps.vjoin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface JoinFormManager {
    public String getFormName(String type ,String id) throws BusinessException;

    public String getIndicatorName(String queryId, String indicatorId) throws BusinessException;
}
