/*
 * Leaves saveOrUpdateThirdPending abstract without throws BusinessException, so implementations
 * cannot throw that checked exception.
 */
package com.rentedex.apps.cip.api.pending;

import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.vo.ThirdPendingVO;

import java.util.List;

public abstract class AbstractThirdpartyPendingApi implements ThirdPendingFactory {
    
    @Override
    public abstract CIPErrorMessage saveOrUpdateThirdPending(final ThirdPendingVO etpc);

    /**
     * Overloads the interface's two-argument version rather than overriding it.
     */
    public abstract CIPErrorMessage saveOrUpdateThirdPendings(final List<ThirdPendingVO> etpcs);
}
