/*
 * Declares an in-memory index of broadcast messages and their receivers. It covers setting up the
 * cache maps (init) and filling them from the database (initData). It also covers listing by
 * member and type, counting receivers and reads, and marking a member's messages read. Save,
 * update and delete keep the messages and the receiver links in step.
 */
package com.rentedex.apps.zx.dao.littlebroadcast;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;

import java.util.List;

public interface ZxLittleBroadcastCache {

	void init();

	void initData();

	List<ZxDangMessage> listLittleBroadcasts(Long currentMemberId,
			int fromLittleBroadcast);

	int getReadReceiverSize(Long littleBroadcastId);

	int getReceiverSize(Long id);

	List<ZxDangMessageReceiver> listLittleBroadcastReceivers(Long id);

	void confirmLittleBroadcastStatus(Long id);

	void saveLittleBroadcast(ZxDangMessage message);

	void saveLittleBroadcastReceiver(ZxDangMessage message,
			List<ZxDangMessageReceiver> littleBroadcastReceivers);

	void saveLittleBroadcastReceiver(ZxDangMessageReceiver littleBroadcastReceiver);

	ZxDangMessage getLittleBroadcast(Long id);

	void updateLittleBroadcast(ZxDangMessage updateLittleBroadcast);

	void deleteLittleBroadcastReceiver(ZxDangMessage message);

	boolean containsReceiver(Long littleBroadcastId, Long memberId);

	void deleteLittleBroadcast(Long id);
}
