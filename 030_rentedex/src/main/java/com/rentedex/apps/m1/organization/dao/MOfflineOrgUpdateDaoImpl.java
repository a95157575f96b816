/*
 * Stores and queries organization update records in m1_offline_OrgUpdate_info. saveInfo first
 * deletes any row for the entity and then saves the new record. Clients check for changes by
 * asking whether an account has any record with a version above theirs. The write methods report
 * failure by logging and returning false rather than throwing.
 */
package com.rentedex.apps.m1.organization.dao;

import com.rentedex.apps.m1.organization.bo.MOfflineOrgUpdateInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MOfflineOrgUpdateDaoImpl extends
    BaseHibernateDao<MOfflineOrgUpdateInfo> implements MOfflineOrgUpdateDao {

  private static final Log log = LogFactory.getLog(MOfflineOrgUpdateDaoImpl.class);
  @Override
  public List<MOfflineOrgUpdateInfo> getInfoByVersion(long version, long accountID) {
    // Arguments come in (version, accountID) order, the reverse of the member-post DAO; only rows
    // with a version strictly above v match.
    String hql = "from MOfflineOrgUpdateInfo where version >:v and accountID  = :account";
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("v", version);
    params.put("account", accountID);
    return DBAgent.find(hql, params);
  }

  @Override
  public boolean saveInfo(MOfflineOrgUpdateInfo info) {
    JDBCAgent jdbc =new JDBCAgent();
    // Deleting the entity's existing row before saving keeps saveInfo from leaving more than one
    // row for the same entity ID.
    String sqlString = new StringBuilder("delete from m1_offline_OrgUpdate_info where ENTITY_ID = ").append(info.getEntityID()).toString();
    try {
      jdbc.execute(sqlString);
      DBAgent.save(info);
    } catch (BusinessException e) {
      log.error(e.getLocalizedMessage(), e);
      return false;
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
      return false;
    }
    // Returns true only when both the delete and the save succeeded.
    return true;
  }

  @Override
  public List<MOfflineOrgUpdateInfo> getInfoByEntityID(long entityID) {
    return null;
  }

  @Override
  public boolean deleteAllInfo() {
    JDBCAgent jdbc =new JDBCAgent();
    String sql = "delete from m1_offline_OrgUpdate_info";
    try {
      jdbc.execute(sql);
    } catch (BusinessException e) {
      log.error(e.getLocalizedMessage(), e);
      return false;
    } catch (SQLException e) {
      log.error(e.getLocalizedMessage(), e);
      return false;
    }
    // Returns true only when the delete succeeded.
    return true;
  }

  @Override
  public boolean getAccountUpdateStatus(long accountID, String version) {
    boolean status = false;
    
    // The version string is parsed first, and a non-numeric value throws NumberFormatException out
    // of this method; it is passed as the first argument to match getInfoByVersion's order.
    List<MOfflineOrgUpdateInfo> result = this.getInfoByVersion(Long.parseLong(version), accountID);
    if (result != null && !result.isEmpty()) {
      status = true;
    }
    return status;
  }
}
