/*
 * Builds HQL over ZxBroadcastIssue and runs it through DBAgent, with FlipInfo carrying paging and
 * sorting. Both list methods take their bound values from the caller's map. Published lists need
 * issueStatus and creatorId; drafts need creatorId, issueStatus1 and issueStatus2. When the title
 * flag is set, the map's title entry is overwritten in place with a contains pattern, so the
 * caller sees the changed value after the call.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssue;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public class ZxBroadcastIssueDaoImpl extends BaseHibernateDao<ZxBroadcastIssue> implements ZxBroadcastIssueDao {

  // 分页 获取发布公告列表
  @Override
  public List<ZxBroadcastIssue> listUcBroadcastIssue(Map<String, Object> param, FlipInfo flipInfo, boolean needTitleCondition) {
    StringBuilder hql = new StringBuilder();
    hql.append("from ZxBroadcastIssue where issueStatus=:issueStatus and creatorId = :creatorId ");
    if (needTitleCondition) {
      hql.append(" and title like :title ");
      // Wraps the raw title in % on both sides, e.g. notice becomes %notice%, so the like clause
      // matches the text anywhere in the title.
      param.put("title", "%" + param.get("title") + "%");
    }
    return DBAgent.find(hql.toString(), param, flipInfo);
  }

  // 通过issureId 获取发布公告
  @Override
  public ZxBroadcastIssue getUcBroadcastIssue(Long issureId) {
    // Primary key lookup through the base DAO.
    return get(issureId);
  }

  // 保存发布公告
  @Override
  public void saveUcBroadcastIssue(ZxBroadcastIssue ZxBroadcastIssue) {
    DBAgent.merge(ZxBroadcastIssue);
  }

  // 分页 获取草稿箱列表
  @Override
  public List<ZxBroadcastIssue> listDraftUcBroadcastIssue(Map<String, Object> param, FlipInfo flipInfo, boolean needTitleCondition) {
    StringBuilder hql = new StringBuilder();
    // Drafts match either of two status values supplied by the caller, so both issueStatus1 and
    // issueStatus2 must be present in the map.
    hql.append(" from ZxBroadcastIssue where creatorId=:creatorId and (issueStatus=:issueStatus1 or issueStatus=:issueStatus2)");
    if (needTitleCondition) {
      hql.append(" and title like :title ");
      param.put("title", "%" + param.get("title") + "%");
    }
    return DBAgent.find(hql.toString(), param, flipInfo);
  }

  // 获取最新5 条 公告
  @Override
  public List<ZxBroadcastIssue> listNewestUcBroadcastIssue() {
    FlipInfo flipInfo = new FlipInfo();
    flipInfo.setSize(5);// 设置个设置几条
    flipInfo.setSortField("updateDate");// 根据更新时间排序
    flipInfo.setSortOrder("desc");// 降序
    // The status is fixed in the query. With size 5 and updateDate descending, this returns the
    // five most recently updated issues with status 1.
    String sql = "from ZxBroadcastIssue where issueStatus=1";
    // The query has no named parameters, so null is passed in place of a map.
    return DBAgent.find(sql, null, flipInfo);
  }

  // 通过id 删除公告
  @Override
  public void deleteUcBroadcastIssue(Long id) {
    delete(id);
  }

}
