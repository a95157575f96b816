package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Contract for automatic revocation of one collaboration, identified by its id.
 */
public interface NCBusinessAutoStop {

    /**
     * 自动撤销处理
     * @param colSummaryId 协同ID
     * @return
     * @throws BusinessException
     */
    boolean transAutoStop(long colSummaryId) throws BusinessException;

}
