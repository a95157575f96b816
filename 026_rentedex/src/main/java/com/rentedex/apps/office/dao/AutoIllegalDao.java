/*
 * Declares data access for vehicle violation records (AutoIllegalPO): lookups by id, account,
 * condition map or a vehicle's date range, save, update and map-driven delete, and a lookup,
 * returned as Object, of the driver tied to a vehicle at a violation date.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆违章Dao
 */
public interface AutoIllegalDao {

    public List<AutoIllegalPO> findBy(Map<String, Object> params, FlipInfo fi);

    public void save(AutoIllegalPO autoIllegal);

    public AutoIllegalPO findById(Long id);

    public void update(AutoIllegalPO autoIllegal);

    public int deleteBy(Map<String, Object> params);

    public Object findDriverByIllegal(Long autoId,Date illegalDate);

    public List<AutoIllegalPO> findByAccountId(Long accountId);
    
    public List<AutoIllegalPO> findByStc(Map<String, Object> params, FlipInfo fi);
    
    public List<AutoIllegalPO> findByIllegalDate(Long autoId, Date beginDate,Date endDate);
}
