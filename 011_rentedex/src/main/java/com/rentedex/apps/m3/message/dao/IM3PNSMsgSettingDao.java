/*
 * Persistence contract for per-user push message settings, keyed by a numeric userId, with
 * single-user reads and writes plus whole-table listing and clearing.
 */
package com.rentedex.apps.m3.message.dao;

import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;

import java.util.List;

public interface IM3PNSMsgSettingDao {
	public boolean save(M3PNSMsgSettings pnsMsgSettings);
	
	public M3PNSMsgSettings findByUserId(long userId);

	public boolean update(M3PNSMsgSettings pnsMsgSettings);
	
	public List<M3PNSMsgSettings> findByAll();

	public void cleanAll();

	public void deleteSettingsByUserId(long userId);
}
