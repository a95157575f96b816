/*
 * Declares bulk access to M3AppBasePO records: list all, a batch save that returns a list, a batch
 * update that may throw, and a find filtered by a map.
 */
package com.rentedex.apps.m3.app.dao;

import com.rentedex.apps.m3.app.po.M3AppBasePO;

import java.util.List;
import java.util.Map;

public interface M3AppBaseDao {

    List<M3AppBasePO> queryBasiceAppListAll();

    List<M3AppBasePO> saveAll(List<M3AppBasePO> appList);

    void updateAll(List<M3AppBasePO> basicAppList) throws Exception;

    List<M3AppBasePO> findAll(Map<String, Object> param);
}
