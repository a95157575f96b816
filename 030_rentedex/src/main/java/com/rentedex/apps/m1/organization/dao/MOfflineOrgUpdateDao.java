/*
 * Declares access to organization update records: querying by version and account or by entity,
 * saving one record, clearing all of them, and checking an account for newer updates.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineOrgUpdateInfo;

import java.util.List;

public interface MOfflineOrgUpdateDao {

  List<MOfflineOrgUpdateInfo> getInfoByVersion(long version, long accountID);
  List<MOfflineOrgUpdateInfo> getInfoByEntityID(long entityID);
  boolean saveInfo(MOfflineOrgUpdateInfo info);
  boolean deleteAllInfo();
  boolean getAccountUpdateStatus(long accountID,String version);
 

}
