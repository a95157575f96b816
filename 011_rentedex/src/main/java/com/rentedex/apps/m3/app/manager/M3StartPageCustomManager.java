/*
 * Declares start-page customization: reading and saving per-account defaults, converting a
 * default-setting string for an account, reading the current admin's setting, and checking edit
 * rights.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface M3StartPageCustomManager {

    Map<String, Object> getDefaultSet(Long accountId) throws BusinessException;

    void saveStartPageCustom(Map<String, Object> params) throws BusinessException;

    void transDefaultSet(String defaultSet, Long accountId)throws BusinessException;

    /**
     * The account id arrives here as a String, while the other methods take it as a Long.
     */
    Map<String, Object> getCurrentAdminSet(String accountId, Long userId) throws BusinessException;

    boolean checkEditAuth();
}
