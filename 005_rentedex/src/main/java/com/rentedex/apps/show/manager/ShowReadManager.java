/*
 * Contract for recording that a user performed an operation type on a showbar, one record at a
 * time or in a batch.
 */
package com.rentedex.apps.show.manager;

import java.util.List;

public interface ShowReadManager {
	void save(Long showbarId, Long userId, Integer operationType);
	
	/**
	* 批量插入已读记录，传入参数为string参数
	* recordStr: showbar_id,operation_type,user_id
	*/
	void saveBatch(List<String> recordList);
}
