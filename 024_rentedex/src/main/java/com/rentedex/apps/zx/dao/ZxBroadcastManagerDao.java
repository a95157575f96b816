/*
 * Declares ZxBroadcastManager persistence: save, update, lookup of one row or many rows by a
 * property name and value, and a list of all rows.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManager;

import java.util.List;

public interface ZxBroadcastManagerDao {
	public void saveUcBroadcastManager(ZxBroadcastManager zxbroadcastmanager);

	public ZxBroadcastManager getUcBroadcastManager(String key, Object value);

	public void UpdateUcBroadcastManager(ZxBroadcastManager zxbroadcastmanager);

	public List<ZxBroadcastManager> getucBroadcastManager(String key, Object value);

	public List<ZxBroadcastManager> listUcBroadcastManager();

}
