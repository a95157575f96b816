/*
 * Creates objects reflectively through their no-argument constructors.
 */
package com.rentedex.apps.orgsync.po;

public class OrgSyncEntityFactory {
	
	public static <T extends Object> T createEntity(Class<T> cls){
		T ret = null;
		try {
			ret = cls.newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		// Null when instantiation fails, so callers must test it.
		return ret;
	}

}
