/*
 * Declares database access for broadcast messages: listing all of them, counting them, and saving
 * or updating one message.
 */
package com.rentedex.apps.zx.dao.littlebroadcast;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;

import java.util.List;

public interface ZxLittleBroadcastDao {

	List<ZxDangMessage> listTotalLittleBroadcast();

	int getCount();

	void saveLittleBroadcast(ZxDangMessage littleBroadcast);

	void updateLittleBroadcast(ZxDangMessage littleBroadcast);
}
