/*
 * Declares counting and saving of offline user update log entries.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineUserUpdateLog;

public interface MOfflineUserUpdateLogDao {

  int getCount();
  void save(MOfflineUserUpdateLog logInfo);

}
