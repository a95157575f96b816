/*
 * Implements the issue scope contract on the Hibernate base DAO, with batch saves going through
 * DBAgent.mergeAll.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssueScope;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class ZxBroadcastIssueScopeDaoImpl extends BaseHibernateDao<ZxBroadcastIssueScope> implements ZxBroadcastIssueScopeDao {

  @Override
  public List<ZxBroadcastIssueScope> listUcBroadcastIssueScope(String proption, Object value) {
    return findBy(proption, value);
  }

  @Override
  public void deleteUcBroadcastIssueScopes(String proption, Object value) {
    // The condition is a one-row array of property and value pairs, so the delete matches on
    // exactly one equality.
    delete(new Object[][] {{proption, value}});
  }

  @Override
  public void saveUcBroadcastIssueScope(List<ZxBroadcastIssueScope> scopes) {
    DBAgent.mergeAll(scopes);
  }

}
