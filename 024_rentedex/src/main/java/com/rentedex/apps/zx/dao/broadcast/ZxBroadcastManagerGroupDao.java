package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManagerGroup;

import java.util.List;

/**
 * Permissions are looked up and deleted by any property. The no-argument overload returns the
 * permissions of every manager.
 */
public interface ZxBroadcastManagerGroupDao {

  /**
   * 查找管理员权限
   * 
   * @param property
   * @param value
   * @return
   */
  public abstract List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup(String property, Object value);

  /**
   * 保存所有权限
   * 
   * @param groups
   */
  public abstract void saveAllUcBroadcastManagerGroup(List<ZxBroadcastManagerGroup> groups);

  /**
   * 删除权限
   * 
   * @param property
   * @param value
   */
  public abstract void deleteUcBroadcastManagerGroup(String property, Object value);

  // 获取全部通讯录管理员的权限
  public abstract List<ZxBroadcastManagerGroup> listUcBroadcastManagerGroup();
}

/**
 * DAO:权限 ucBroadcastManagerGroup
 *
 */
