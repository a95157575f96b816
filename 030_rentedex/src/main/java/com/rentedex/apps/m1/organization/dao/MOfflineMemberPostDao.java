/*
 * Declares the persistence operations for offline member-post records: saving one or many,
 * deleting all, by member or by exact match, and querying or checking an account by version.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineMemberPost;

import java.util.List;

public interface MOfflineMemberPostDao {

  void save(List<MOfflineMemberPost> memberPostList);
  void save(MOfflineMemberPost memberPost);
  
  void delete();
  void deleteByMemberID(long memberID, int type);
  List<MOfflineMemberPost> getInfoByVersion(long accountID, long version);
  void delete(MOfflineMemberPost memberPost);
  boolean getAccountUpdateStatusByMemberRelation(long accountID,String version);
}
