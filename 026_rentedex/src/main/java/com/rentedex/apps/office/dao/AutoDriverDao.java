/*
 * Declares operations on vehicle drivers (AutoDriverPO): lookups by id, ids, map conditions or
 * member name, map-driven update and delete, save and update of a single entity, and lookups of
 * drivers tied to a system member or an account.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 车辆司机Dao
 *
 */
public interface AutoDriverDao {

	public AutoDriverPO getById(Long id);

	public List<AutoDriverPO> findByIds(Collection<? extends Number> ids);

	public List<AutoDriverPO> findBy(Map<String, Object> params, FlipInfo fi);
	
	public int deleteBy(Map<String, Object> params);

	public int updateBy(Map<String, Object> params, Map<String, Object> condition);

	public void update(AutoDriverPO autoDriver);

	public void save(AutoDriverPO autoDriver);
	
	public AutoDriverPO getSystemDriver(Long memberId, Long accountId);
	
	public List<AutoDriverPO> findByMember(String memberName);
	
	public List<AutoDriverPO> findDriverByAccountId(Long accountId);
	
	public Long getSystemDriverMemberId(Long driverId); 

}
