/*
 * Keeps offline user update log rows in m1_offline_userupdate_log. save deletes the member's
 * existing row before saving the new one, so it keeps one row per member, and getCount counts all
 * stored rows.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineUserUpdateLog;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MOfflineUserUpdateLogDaoImpl extends
    BaseHibernateDao<MOfflineUserUpdateLog> implements MOfflineUserUpdateLogDao {

  private static final Log log = LogFactory.getLog(MOfflineUserUpdateLogDaoImpl.class);
  @Override
  public int getCount() {
    // Counts rows by loading all of them through getAll and taking the list size; a null list
    // counts as 0.
    List<MOfflineUserUpdateLog> list = super.getAll();
    int count = list == null ? 0 : list.size();
    return count;
  }

  @Override
  public void save(MOfflineUserUpdateLog logInfo) {
    JDBCAgent jdbc =new JDBCAgent();
    String sql = new StringBuilder("delete from m1_offline_userupdate_log where MEMBER_ID = ").append(logInfo.getMemberID()).toString();
    try {
      jdbc.execute(sql);
      DBAgent.save(logInfo);
    } catch (BusinessException e){
      log.error(e.getLocalizedMessage());
      throw new RuntimeException(e);
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage());
      throw new RuntimeException(e);
    } 
  }

}
