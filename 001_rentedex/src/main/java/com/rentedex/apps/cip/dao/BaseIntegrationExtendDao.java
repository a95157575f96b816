package com.rentedex.apps.cip.dao;

/**
 * Counts the integration configuration rows that belong to one register.
 */
public interface BaseIntegrationExtendDao {

    /**
     * 整合平台，第三方接口总数
     *
     * @param registerId
     * @return
     */
    int findAllAppSum(Long registerId);

}
