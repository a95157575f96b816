/*
 * Reads message comments either through the base DAO's getAll or through an HQL in-list query run
 * by DBAgent.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.google.common.collect.Maps;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageComment;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * 评论Dao
 *
 */
public class ZxDangMessageCommentDaoImpl extends BaseHibernateDao<ZxDangMessageComment> implements ZxDangMessageCommentDao {

  @Override
  public List<ZxDangMessageComment> listZxDangMessageComment() {
    return getAll();
  }

  @Override
  public List<ZxDangMessageComment> listNewestZxDangMessageComment(Collection<Long> messageIds) {
    // A null collection is rejected here, before the query is built.
    ZxPreconditions.checkNotNull(messageIds);
    // No date or ordering condition is applied; only the set of message ids decides which comments
    // are returned.
    String sql = "from ZxDangMessageComment where messageId in(:messageIds)";
    Map<String, Object> param = Maps.newHashMap();
    param.put("messageIds", messageIds);
    return DBAgent.find(sql, param);
  }

}
