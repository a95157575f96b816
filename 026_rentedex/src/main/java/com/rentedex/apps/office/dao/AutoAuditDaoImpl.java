/*
 * Implements AutoAuditDao by passing AutoAuditPO.class and the caller's maps to the generic
 * methods of BaseOfficeDao, adding no filters, defaults or ordering of its own. The interface's
 * save method is not declared here, so it is inherited from BaseOfficeDao, whose generic signature
 * satisfies it.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆审核Dao 实现类
 *
 */
public class AutoAuditDaoImpl extends BaseOfficeDao implements AutoAuditDao {

	@SuppressWarnings("unused")
	private final static Log log = LogFactory.getLog(AutoAuditDaoImpl.class);

	public AutoAuditPO getById(Long id) {
		return super.getById(AutoAuditPO.class, id);
	}

	/**
	 * The id collection is placed in the condition map under the key id, so how it is matched is
	 * left to the base findBy.
	 */
	public List<AutoAuditPO> findByIds(Collection<Number> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		List<AutoAuditPO> list = super.findBy(AutoAuditPO.class, params);
		return list;
	}

	public List<AutoAuditPO> findBy(Map<String, Object> params) {
		return super.findBy(AutoAuditPO.class, params);
	}

	public List<AutoAuditPO> findBy(Map<String, Object> params, FlipInfo fi) {
		return super.findBy(AutoAuditPO.class, params, fi);
	}

	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return super.updateBy(AutoAuditPO.class, params, condition);
	}

	public int deleteBy(Map<String, Object> params) {
		return super.deleteBy(AutoAuditPO.class, params);
	}

}
