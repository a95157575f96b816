/*
 * Declares the single save operation for ZxBroadcastManagerScope rows.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManagerScope;

public interface ZxBroadcastManagerScopeDao {
	public void saveUcBroadcastManagerScope(ZxBroadcastManagerScope zxbroadcastmanagerscope);
}
