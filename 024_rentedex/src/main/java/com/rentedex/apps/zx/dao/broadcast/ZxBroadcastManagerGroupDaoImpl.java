/*
 * Stores the permission rows of address book managers through the generic Hibernate base DAO. It
 * supports lookup and delete by one property, batch save, and fetching all rows.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

/**
 * 
 * DAO:企业通讯录管理员的权限 ZxBroadcastManagerGroup
 */
public class ZxBroadcastManagerGroupDaoImpl extends BaseHibernateDao<ZxBroadcastManagerGroup> implements ZxBroadcastManagerGroupDao {

  /**
   * 查找管理员权限
   * 
   * @param property
   * @param value
   * @return
   */
  @Override
  public List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup(String property, Object value) {

    return findBy(property, value);
  }

  /**
   * 保存所有权限
   * 
   * @param groups
   */
  @Override
  public void saveAllUcBroadcastManagerGroup(List<ZxBroadcastManagerGroup> groups) {
    saveAll(groups);
  }

  /**
   * 删除管理员权限
   * 
   * @param property
   * @param value
   */
  @Override
  public void deleteUcBroadcastManagerGroup(String property, Object value) {
    // Uses the same one-pair condition array as the scope DAO, so each row whose property equals
    // value is removed.
    delete(new Object[][] {{property, value}});
  }

  @Override
  public List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup() {

    // Unfiltered; returns the permissions of all managers at once.
    return getAll();
  }

}
