/*
 * Declares data access for vehicle audit records (AutoAuditPO): lookups by id, by id set or by a
 * map of field conditions with optional paging, plus a generic save and map-driven bulk update and
 * delete that return affected row counts.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 车辆审核Dao
 *
 */
public interface AutoAuditDao {

	public <T extends BasePO> T save(T t);

	public AutoAuditPO getById(Long id);

	public List<AutoAuditPO> findByIds(Collection<Number> ids);

	public List<AutoAuditPO> findBy(Map<String, Object> params);

	public List<AutoAuditPO> findBy(Map<String, Object> params, FlipInfo fi);

	public int deleteBy(Map<String, Object> params);

	public int updateBy(Map<String, Object> params, Map<String, Object> condition);
}
