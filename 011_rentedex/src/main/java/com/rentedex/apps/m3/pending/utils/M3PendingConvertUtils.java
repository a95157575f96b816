package com.rentedex.apps.m3.pending.utils;

import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Converts pending items for the mobile client.
 */
public final class M3PendingConvertUtils {

    private M3PendingConvertUtils() {
    }

    /**
     * The goto parameters (JSON) with which the mobile client opens a third-party pending item.
     */
    public static String getPendingGotoParams(ThirdPendingPO pending) throws BusinessException {
        return M3PendingUtils.getPendingGotoParams(pending);
    }
}
