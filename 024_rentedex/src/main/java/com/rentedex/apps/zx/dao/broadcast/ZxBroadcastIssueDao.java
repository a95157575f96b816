/*
 * Contract for broadcast issues: paged lists of published issues and drafts for one creator, an
 * optional title filter, a latest-five feed, and lookup, save and delete by id.
 */
package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastIssue;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ZxBroadcastIssueDao {

  // 分页 获取发布公告列表
  public abstract List<ZxBroadcastIssue> listUcBroadcastIssue(Map<String, Object> param, FlipInfo flipInfo, boolean needTitleCondition);

  // 通过issureId 获取发布公告
  public abstract ZxBroadcastIssue getUcBroadcastIssue(Long issureId);

  // 保存发布公告
  public abstract void saveUcBroadcastIssue(ZxBroadcastIssue ZxBroadcastIssue);

  // 分页 获取草稿箱列表
  public abstract List<ZxBroadcastIssue> listDraftUcBroadcastIssue(Map<String, Object> param, FlipInfo flipInfo, boolean needTitleCondition);

  // 获取最新5 条 公告
  public abstract List<ZxBroadcastIssue> listNewestUcBroadcastIssue();

  // 通过id 删除公告
  public abstract void deleteUcBroadcastIssue(Long id);
}
