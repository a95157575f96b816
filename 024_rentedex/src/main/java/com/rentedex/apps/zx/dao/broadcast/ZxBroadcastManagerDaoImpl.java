/*
 * Implements the manager contract by passing each call straight to the generic Hibernate base DAO:
 * insert, update, fetch all, and lookups by property.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManager;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

public class ZxBroadcastManagerDaoImpl extends BaseHibernateDao<ZxBroadcastManager> implements ZxBroadcastManagerDao {

  @Override
  public void saveUcBroadcastManager(ZxBroadcastManager manager) {
    // Used for new managers; changes to an existing manager go through UpdateUcBroadcastManager
    // instead.
    save(manager);
  }

  @Override
  public ZxBroadcastManager getUcBroadcastManager(String property, Object value) {
    // Returns one manager through a single-result lookup. getucBroadcastManager below takes the
    // same kind of condition but returns every match.
    return (ZxBroadcastManager) findUniqueBy(property, value);
  }

  @Override
  public void UpdateUcBroadcastManager(ZxBroadcastManager manager) {
    update(manager);
  }

  @Override
  public List<ZxBroadcastManager> listUcBroadcastManager() {
    return getAll();
  }

  @Override
  public List<ZxBroadcastManager> getucBroadcastManager(String property, Object value) {
    return findBy(property, value);
  }
}
