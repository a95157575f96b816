/*
 * Declares persistence for M3UserAppSettingPO: save, update, lookup by a Long id, and a deleteAll
 * that takes no argument.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.po.M3UserAppSettingPO;

public interface M3UserAppSettingDao {

    boolean save(M3UserAppSettingPO setting);

    M3UserAppSettingPO queryByMemberId(Long id);

    boolean update(M3UserAppSettingPO setting);

    void deleteAll();
}
