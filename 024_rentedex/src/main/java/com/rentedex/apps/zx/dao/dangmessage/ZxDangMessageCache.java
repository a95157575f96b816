/*
 * Declares a cache of messages and their receivers, keyed by message id. It pages message ids and
 * messages by type and reports receiver totals and read counts. It also splits receivers into read
 * and unread, as ids or as entities. Its write methods keep cached receiver state in step with
 * send, draft send, revoke, read confirmation, delete marking and forwarding, where a forwarded
 * receiver is attached to another message. Several read methods and two write methods declare
 * CloneNotSupportedException, so callers must handle it.
 */
package com.rentedex.apps.zx.dao.dangmessage;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface ZxDangMessageCache {

  /**
   * Starts the cache as a whole, separately from the per-message save and remove methods below.
   */
  public abstract void init();

  // 获取消息缓存ID 从指定页数开始的个数
  public abstract Set<Long> listZxDangMessageId(Long typeId, Integer pageSize, Integer pageNo);

  // 通过指定条件获取消息
  public abstract List<ZxDangMessage> listZxDangMessage(Long typeId, Integer pageSize, Integer pageNo);

  // 获取缓存的消息
  public abstract ZxDangMessage getZxDangMessage(Long messageId);

  // 获取某条消息的已读人数
  public abstract int getZxDangReceiverReadSize(Long messageId);

  // 获取某条消息所有接受人的总数
  public abstract int getZxDangReceiverSize(Long messageId);

  // 获取所有 某条消息的接收人员
  public abstract Set<Long> listZxDangMessageReceiverId(Long messageId) throws CloneNotSupportedException;

  // 获取 "所有 某条消息的接受人员" 已读消息
  public abstract HashSet<Long> listReadZxDangMessageReceiverId(Long messageId) throws CloneNotSupportedException;

  // 获取 "所有 某条消息的接受人员" 未读消息
  public abstract Set<Long> listUnreadZxDangMessageReceiverId(Long messageId);

  // 获取所有 某条消息的接收人员
  public abstract List<ZxDangMessageReceiver> listZxDangMessageReceiver(Long messageId) throws CloneNotSupportedException;

  // 获取 "所有 某条消息的接受人员" 已读消息
  public abstract List<ZxDangMessageReceiver> listReadZxDangMessageReceiver(Long messageId) throws CloneNotSupportedException;

  // 获取 "所有 某条消息的接受人员" 未读消息
  public abstract List<ZxDangMessageReceiver> listUnreadZxDangMessageReceiver(Long messageId);

  // 填充 zxDangMessageCache 数据
  public abstract void saveZxDangMessage(ZxDangMessage zxMessage);

  // 保存发送消息，并更新消息接收人
  public abstract void saveSendZxDangMessageReceiver(ZxDangMessage zxDangMessage, List<ZxDangMessageReceiver> zxDangMessageReceivers, boolean isSendDraft);

  // 保存撤销消息，并更新消息接收人
  public abstract void saveRevocateZxDangMessageReceiver(ZxDangMessage zxDangMessage);

  // 移除 zxDangMessageCache 数据
  public abstract void removeDangMessage(Long messageId);

  // 查询消息接受人弹出接口
  public abstract void savesendDraftReceiver(Long messageId, Long receiverId) throws CloneNotSupportedException;

  // 获取某一条信息的指定接受人
  public abstract ZxDangMessageReceiver getZxDangReceiver(Long messageId, Long receiverId);

  // 确认阅读，修改接受人阅读状态
  public abstract void saveConfirmMessageReceiver(Long messageId, Long receiverId);

  // 删除阅读,在接受人信息中加多一个删除的状态，标志为删除状态，不在列表显示
  public abstract void saveDeleteMessageReceiver(Long messageId) throws CloneNotSupportedException;

  // 转发的时候改变接受人，实际上就是把接受人删除，然后把接受人加到转发的信息中去
  public abstract void saveJoinMemberReceiver(Long messageId, ZxDangMessageReceiver zxRechargeReceiver);
}
