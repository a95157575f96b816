/*
 * Contract for loading, saving and deleting the body text of a broadcast issue, with lookup by any
 * one property.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssueBody;

public interface ZxBroadcastIssueBodyDao {

  // 通过issueId 获取发布公告内容
  public abstract ZxBroadcastIssueBody getUcBroadcastIssueBody(String propName, Object property);

  // 保存发布公告内容
  public abstract void saveUcBroadcastIssueBody(ZxBroadcastIssueBody zxBroadcastIssueBody);

  // 删除发布公告内容
  public abstract void deleteUcBroadcastIssueBody(Long issueId);

}
