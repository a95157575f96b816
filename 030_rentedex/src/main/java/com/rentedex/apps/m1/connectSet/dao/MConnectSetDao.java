/*
 * Data access for the connection setting record: read it, or write it.
 */
package com.rentedex.apps.m1.connectSet.dao;

import com.rentedex.apps.m1.connectSet.po.MConnectSet;

public interface MConnectSetDao {
	
	public MConnectSet getSet();
	
	public void update(MConnectSet po);

}
