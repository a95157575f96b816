/*
 * Declares an in-memory view of config items keyed by name, plus a set of allowed message-switch
 * keys loaded from a comma-separated string.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxConfigItem;

public  interface ZxConfigCache {
	void init();
	public ZxConfigItem getZxConfigItem(String key);
	public String getZxMsgSwitchAllow(String key);
	public Boolean hasZxMsgSwitchAllow(String key);
	public void putZxMsgSwitchAllowCache(String allows);
	public void updataZxConfig(ZxConfigItem configItem);
	public void delete(String key);
}
