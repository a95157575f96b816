/*
 * Persistence contract for AuthInformation records: lookup by primary key, save or update, and
 * lookup by organization member id.
 */
package com.rentedex.apps.didicar.dao;

import com.rentedex.apps.didicar.po.AuthInformation;

public interface DidicarDao {
	
	public AuthInformation findById(long id);
	
	public void saveOrUpdate(AuthInformation po);

	/**
	 * 通过人员id查找授权员工
	 * @param orgMemberId
	 * @return
	 */
	public AuthInformation getAuthByMemberId(long orgMemberId);

}
