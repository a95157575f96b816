/*
 * Declares ZxBroadcastManagerGroup persistence: list all rows or those matching a property, save a
 * batch, and delete rows matching a property value.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;

import java.util.List;

public interface ZxBroadcastManagerGroupDao {
	List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup(String key, Object value);

	void saveAllUcBroadcastManagerGroup(List<ZxBroadcastManagerGroup> zxBroadcastManagerGroups);

	void deleteUcBroadcastManagerGroup(String key, Object value);

	List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup();

}
