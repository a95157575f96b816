/*
 * Contract with one operation, which inserts a single manager scope record.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManagerScope;

public interface ZxBroadcastManagerScopeDao {

  /**
   * 保存管理员范围
   * 
   * @param groups
   */
  public abstract void saveUcBroadcastManagerScope(ZxBroadcastManagerScope groups);

}
