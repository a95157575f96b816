package com.rentedex.apps.cip.api.pending;

import java.util.List;
import java.util.Map;

/**
 * cip*代办接口
 */
public interface CipPendingApi {

    /**
     * Batch form: one user, several register codes, counts returned as a map.
     */
    public Map<String, Integer> getPendingCount(final List<String> registerCodes, final Long userId);
    
    /**
     * 获取第三方代办数量
     * @param userId	当前用户ID
     * @param accountId	当前用户单位ID
     * @return
     */
    public Integer getPendingCount(final Long userId, final Long accountId);
}
