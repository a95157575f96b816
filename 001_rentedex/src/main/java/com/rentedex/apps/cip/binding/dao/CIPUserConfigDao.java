/*
 * Persistence contract for user binding configurations: save, update, lookup by primary id or by
 * register id, bulk delete by register id, and listing interface ids.
 */
package com.rentedex.apps.cip.binding.dao;

import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;

import java.util.List;

public interface CIPUserConfigDao {

	public void save(CIPUserBindingConfig po);


	public void update(CIPUserBindingConfig po);

	public CIPUserBindingConfig findUserCfg(Long id);
	
	public CIPUserBindingConfig findUserCfgByRegisterId(Long registerId);

	public void deleteUserConfigByRegisterId(Long id);


	public List<Long> findInterfaceId();
	

}
