/*
 * Contract for message receivers: read all of them or those of a set of message ids, save one or
 * many, update one or many, and bulk move receivers from one message id to another using a
 * parameter map.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 接受人Dao
 * 
 *
 */
public interface ZxDangMessageReceiverDao {

  public abstract List<ZxDangMessageReceiver> listZxDangMessageReceiver();

  public abstract List<ZxDangMessageReceiver> listNewestZxDangMessageReceiver(Set<Long> messageIds);

  public abstract void savezxDangMessageReceivers(List<ZxDangMessageReceiver> zxMessageReceivers);

  public abstract void savezxDangMessageReceivers(ZxDangMessageReceiver zxMessageReceiver);

  public abstract void updateZxDangMessageReceiver(Map<String, Object> param);

  public abstract void updateZxDangMessageReceiver(List<ZxDangMessageReceiver> zxMessageReceivers);

  void updateZxDangMessageReceiver(ZxDangMessageReceiver zxMessageReceiver);
}
