package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆保险Dao
 */
public interface AutoSafetyDao {

	public List<AutoSafetyPO> findBy(Map<String, Object> params, FlipInfo fi);

	/** 车辆的保险中，投保日期或到期日期在两个日期之间的 */
	public List<AutoSafetyPO> findByInsuredDate(Long autoInfoId, Date startDate, Date endDate);

	/** 车辆的保险中，保险期包含两个日期之一的 */
	public List<AutoSafetyPO> findByInsuredDateArea(Long autoInfoId, Date startDate, Date endDate);

	public List<AutoSafetyPO> findByInsuredDates(Long autoInfoId, Date startDate);

	public void save(AutoSafetyPO autoSafetyPO);

	public AutoSafetyPO findById(Long id);

	public void update(AutoSafetyPO autoSafetyPO);

	public int deleteBy(Map<String, Object> params);

	public List<AutoSafetyPO> findByAccountId(Long accountId);
}
