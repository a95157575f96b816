/*
 * Declares data access for AutoInspectionPO records: a filtered, paged and visibility-limited
 * query, single-record save, lookup, update and delete, an account-wide list, and three
 * per-vehicle date queries that differ in whether the record's dates or its inspection-to-expiry
 * span are tested.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoInspectionDao {
    List<AutoInspectionPO> findBy(Map<String, Object> params, FlipInfo fi);

    void save(AutoInspectionPO autoInspectionPO);

    AutoInspectionPO findById(Long id);

    void update(AutoInspectionPO autoInspectionPO);

    int deleteBy(Map<String, Object> params);

    List<AutoInspectionPO> findByAccountId(Long accountId);

    List<AutoInspectionPO> findByInspectionDate(Long autoInfoId, Date startDate, Date endDate);

    List<AutoInspectionPO> findByInspectionDateArea(Long autoInfoId, Date startDate, Date endDate);

    List<AutoInspectionPO> findByInspectionDates(Long autoInfoId, Date startDate);
}
