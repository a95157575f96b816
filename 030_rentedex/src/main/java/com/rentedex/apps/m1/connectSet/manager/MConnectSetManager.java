/*
 * Contract for reading and replacing the integer connection setting.
 */
package com.rentedex.apps.m1.connectSet.manager;

import java.util.Date;

public interface MConnectSetManager {

	public int getSet();
	
	public void updateSet(int set,Date updateTime);
}
