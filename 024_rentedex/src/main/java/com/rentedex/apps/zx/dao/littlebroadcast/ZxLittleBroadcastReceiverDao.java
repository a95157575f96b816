package com.rentedex.apps.zx.dao.littlebroadcast;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;

import java.util.List;
import java.util.Set;

/**
 * 〈小广播引擎接口数据解析〉
 *
 */
public interface ZxLittleBroadcastReceiverDao {
    /**
     * 获取小广播接收者对象列表
     *
     * @param messageIds 消息id
     *
     * @return 小广播接收者对象列表
     */
    List<ZxDangMessageReceiver> listLittleBroadcastReceiver(Set<Long> messageIds);

    /**
     * 确认小广播接收状态 将目标成员所有未读记录置为已读
     *
     * @param currentMemberId 目标成员id
     */
    void confirmLittleBroadcastStatus(Long currentMemberId);

    /**
     * 保存小广播接收者对象 批量
     *
     * @param zxDangMessageReceivers 小广播接收者对象
     */
    void saveLittleBroadcastReceivers(List<ZxDangMessageReceiver> zxDangMessageReceivers);

    /**
     * 保存小广播接收者对象 单条
     *
     * @param zxDangMessageReceiver 小广播接收者对象
     */
    void saveLittleBroadcastReceiver(ZxDangMessageReceiver zxDangMessageReceiver);
}
