/*
 * Declares data access for AutoRepairPO records: a filtered, paged, visibility-limited query, a
 * paged plain field-match query, save, update, lookup and delete, an account-wide list, and
 * per-vehicle queries comparing a date or window with each record's repairTime-to-retrievalTime
 * span.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AutoRepairDao {
    List<AutoRepairPO> findBy(Map<String, Object> params, FlipInfo fi);

    void save(AutoRepairPO autoRepairPo);

    void update(AutoRepairPO autoRepairPo);

    AutoRepairPO findById(Long id);

    int deleteBy(Map<String, Object> params);

    List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startDate, Date endDate);

    List<AutoRepairPO> findByAccountId(Long accountId);

    List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDate, Date endDate);

    List<AutoRepairPO> findByStc(Map<String, Object> params, FlipInfo fi);

    List<AutoRepairPO> findByRepairTimes(Long autoInfoId, Date startDate);
}
