/*
 * Persists messages through the Hibernate base DAO and runs reads as HQL via DBAgent, with
 * FlipInfo setting the row limit and sort order.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.google.common.collect.Maps;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 会话dao接口

 */
public class ZxDangMessageDaoImpl extends BaseHibernateDao<ZxDangMessage> implements ZxDangMessageDao {

  @Override
  public List<ZxDangMessage> listZxDangMessage() {
    return getAll();
  }

  @Override
  public List<ZxDangMessage> listNewestZxDangMessage(Date create) {
    ZxPreconditions.checkNotNull(create);
    // The comparison is strict, so a message created exactly at the given date is left out.
    String sql = "from ZxDangMessage where createDate > :createDate";
    Map<String, Object> param = Maps.newHashMap();
    param.put("createDate", create);
    return DBAgent.find(sql, param);
  }

  @Override
  public List<ZxDangMessage> listNewestZxDangMessage(int ucMessageCommentCacheDays) {
    // A zero or negative count returns an empty list without querying the database.
    if (ucMessageCommentCacheDays <= 0) {
      return Collections.emptyList();
    }
    FlipInfo flipInfo = new FlipInfo();
    // The argument is used as a row limit: with 3, the three messages with the latest createDate
    // are returned.
    flipInfo.setSize(ucMessageCommentCacheDays);
    flipInfo.setSortField("createDate");
    flipInfo.setSortOrder("desc");
    String sql = "from ZxDangMessage";
    return DBAgent.find(sql, null, flipInfo);
  }

  @Override
  public int getCount() {
    // Counts every message row, with no filter.
    return DBAgent.count("from ZxDangMessage");
  }

  @Override
  public void saveZxDangMessage(ZxDangMessage zxMessage) {
    // A null message fails here, before the base DAO is reached.
    ZxPreconditions.checkNotNull(zxMessage);
    this.save(zxMessage);
  }

  @Override
  public void updateZxDangMessage(ZxDangMessage zxMessage) {
    this.update(zxMessage);
  }

  @Override
  public void deleteMessage(Long id) {
    // A null id fails here, before the delete is attempted.
    ZxPreconditions.checkNotNull(id);
    this.delete(id);
  }

}
