/*
 * Persists offline member-post records in two ways. Saves and the version query go through DBAgent
 * with entity objects and HQL. Deletes run raw SQL against m1_offline_memberPost_info through a
 * new JDBCAgent on each call. The version query also drives the update-status check, which reports
 * whether an account has any record newer than a given version. Error handling differs: the bulk
 * delete and the exact-match delete log failures and swallow them, while the per-member delete
 * rethrows them.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineMemberPost;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MOfflineMemberPostDaoImpl extends BaseHibernateDao<MOfflineMemberPost> implements MOfflineMemberPostDao {

  private static final Log log = LogFactory.getLog(MOfflineMemberPostDaoImpl.class);
  
  @Override
  public void save(List<MOfflineMemberPost> memberPostList) {
    DBAgent.saveAll(memberPostList);
  }

  @Override
  public void save(MOfflineMemberPost memberPost) {
    DBAgent.save(memberPost);
  }
  
  @Override
  public void delete() {
    // Removes every row with no condition; a failure is only logged, so callers cannot tell
    // whether the table was cleared.
    JDBCAgent j = new JDBCAgent();
    String sql = "delete from m1_offline_memberPost_info";
    try {
      j.execute(sql);
    } catch (BusinessException e) {
      log.error(e.getLocalizedMessage(), e);
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
    }
  }
  
  @Override
  public void deleteByMemberID(long memberID, int type) {
    String sql = new StringBuilder("delete   from m1_offline_memberPost_info  where MEMBER_ID = ").append(memberID).toString();
    // type 0 means all org types
    if (type != 0) {
      sql = new StringBuilder(sql).append(" and ORG_TYPE = ").append(type).toString();
    }
    JDBCAgent j ;
    // Unlike the other deletes, this one wraps failures in RuntimeException and rethrows them, so
    // the caller sees the error.
    try {
      j = new JDBCAgent();
      j.execute(sql);
    } catch (BusinessException e) {
      log.error(e.getLocalizedMessage(), e);
      throw new RuntimeException(e);
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public List<MOfflineMemberPost> getInfoByVersion(long accountID, long version) {
    // The version comparison is strict: with version 5, a row of version 5 is left out and a row
    // of version 6 is returned.
    String sql = "from MOfflineMemberPost where version >:v and accountID =:account";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("v", version);
    params.put("account", accountID);
    return DBAgent.find(sql, params);
  }

  @Override
  public void delete(MOfflineMemberPost memberPost) {
    // A row is removed only when all six columns equal the given record's values; a record that
    // differs in any one of them removes nothing.
    String sql = "delete   from m1_offline_memberPost_info  where MEMBER_ID = ? and ACCOUNT_ID =? and DEPART_ID = ? and POST_ID = ? and LEVEL_ID = ? and  ORG_TYPE= ?";
    JDBCAgent j ;
    try {
      j = new JDBCAgent();
      List<Object> params =new ArrayList<Object>();
      params.add(memberPost.getMemberID());
      params.add(memberPost.getAccountID());
      params.add(memberPost.getDepartID());
      params.add(memberPost.getPostID());
      params.add(memberPost.getLevelID());
      params.add(memberPost.getOrgType());
      j.execute(sql, params);
      
    } catch (BusinessException e) {
      log.error(e.getLocalizedMessage(), e);
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
    }
  }

  @Override
  public boolean getAccountUpdateStatusByMemberRelation(long accountID,
      String version) {
    boolean result = false;  
    
    // Long.parseLong throws NumberFormatException on a null or non-numeric version, and this
    // method does not catch it.
    List<MOfflineMemberPost> list = this.getInfoByVersion(accountID, Long.parseLong(version));
    if (list != null && !list.isEmpty()) {
      result = true;
    }
    return result;
  }

}
