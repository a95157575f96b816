/*
 * Implements the issue body contract on the Hibernate base DAO, sending lookups and deletes to the
 * base class and saves to DBAgent.merge.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssueBody;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

public class ZxBroadcastIssueBodyDaoImpl extends BaseHibernateDao<ZxBroadcastIssueBody> implements ZxBroadcastIssueBodyDao {

  // 通过issueId 获取发布公告内容
  @Override
  public ZxBroadcastIssueBody getUcBroadcastIssueBody(String propName, Object property) {
    // The cast narrows the base class's single-result lookup; propName must name a mapped property
    // of ZxBroadcastIssueBody.
    return (ZxBroadcastIssueBody) findUniqueBy(propName, property);
  }

  // 保存发布公告内容
  @Override
  public void saveUcBroadcastIssueBody(ZxBroadcastIssueBody ZxBroadcastIssueBody) {
    DBAgent.merge(ZxBroadcastIssueBody);
  }

  // 删除发布公告内容
  @Override
  public void deleteUcBroadcastIssueBody(Long issueId) {
    // Deletes by the primary key passed in as issueId.
    delete(issueId);
  }
}
