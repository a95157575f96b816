/*
 * Inserts a single manager scope record by passing it directly to the base DAO's save method.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManagerScope;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

public class ZxBroadcastManagerScopeDaoImpl extends BaseHibernateDao<ZxBroadcastManagerScope> implements ZxBroadcastManagerScopeDao {

  @Override
  public void saveUcBroadcastManagerScope(ZxBroadcastManagerScope groups) {
    save(groups);
  }
}
