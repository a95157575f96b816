/*
 * Declares the vehicle maintenance record operations: paged search, saving, updating and deleting
 * from request maps, and lookups by id, account and time range. It also declares checks that a
 * proposed repair period is free.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆维保管理接口
 */
public interface AutoRepairManager {
    FlipInfo find(FlipInfo fi, Map<String, Object> params);
    void save(Map<String, Object> params);
    void update(Map<String, Object> params);
    void deleteByIds(List<String> ids);
    AutoRepairVO findById(Long id);
    List<AutoRepairPO> findByRepairTime(Long accountId, Date startTime, Date endTime);
    /**
     * AutoRemindManagerImpl uses this list to rebuild reminder jobs from each record's next
     * maintenance date.
     */
    List<AutoRepairPO> findByAccountId(Long accountId);
    boolean verifyRepairTime(String autoId, String startDate, String endDate);
    List<AutoRepairPO> findByRepairTimeArea(Long autoId, Date startDate, Date endDate);
    List<AutoRepairVO> compartToVoList(List<AutoRepairPO> repairPOList);
    boolean findByRepairTimes(String autoId,String startTimes,String endTime,String id);
}
