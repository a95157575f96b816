/*
 * Contract for storing messages and for reading them all, those created after a date, the newest
 * N, or a total count.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;

import java.util.Date;
import java.util.List;

public interface ZxDangMessageDao {

  public abstract List<ZxDangMessage> listZxDangMessage();

  public abstract List<ZxDangMessage> listNewestZxDangMessage(Date create);

  public abstract List<ZxDangMessage> listNewestZxDangMessage(int ucMessageCommentCacheDays);

  public abstract int getCount();

  public abstract void saveZxDangMessage(ZxDangMessage zxMessage);

  public abstract void updateZxDangMessage(ZxDangMessage zxMessage);

  public abstract void deleteMessage(Long id);
}
