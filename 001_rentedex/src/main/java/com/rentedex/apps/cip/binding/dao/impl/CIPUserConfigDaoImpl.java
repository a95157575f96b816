/*
 * Implements the binding-config DAO over DBAgent, using HQL built from the entity's simple class
 * name.
 */
package com.rentedex.apps.cip.binding.dao.impl;

import com.rentedex.apps.cip.binding.dao.CIPUserConfigDao;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class CIPUserConfigDaoImpl implements CIPUserConfigDao {

	@Override
	public void save(CIPUserBindingConfig po) {
		DBAgent.save(po);
	}


	@Override
	public void update(CIPUserBindingConfig po) {
		DBAgent.update(po);
	}

	@Override
	public CIPUserBindingConfig findUserCfg(Long id) {
		return (CIPUserBindingConfig) DBAgent.get(CIPUserBindingConfig.class, id);
	}
	
	@Override
	public CIPUserBindingConfig findUserCfgByRegisterId(Long registerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("registerId", registerId);	
		// The register id is bound as a named parameter. If several rows share it, only the first
		// returned is used, and no match yields null.
		List<CIPUserBindingConfig>  list =  DBAgent.find("from "+CIPUserBindingConfig.class.getSimpleName()+" where registerId=:registerId", params);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}
		return null;
	}

	@Override
	public void deleteUserConfigByRegisterId(Long id) {
		// An HQL delete with a positional parameter that removes every config row with that
		// register id.
		DBAgent.bulkUpdate("delete from "+CIPUserBindingConfig.class.getSimpleName()+" where registerId=?", new Object[]{id});
	}

	@Override
	public List<Long> findInterfaceId() {
		// Rows without an interface id are excluded, so the list holds only non-null ids;
		// duplicates are not filtered.
		String hql = "select interfaceId from " + CIPUserBindingConfig.class.getSimpleName() + " where interfaceId is not null";
		return DBAgent.find(hql);
	}

}
