/*
 * Stores per-user showbar operation records while avoiding duplicates. A single save checks for an
 * existing row first. A batch save loads the existing rows for all given keys, deletes any surplus
 * duplicates and inserts only the missing records.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.dao.ShowReadDao;
import com.rentedex.apps.show.po.ShowRead;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ShowReadManagerImpl implements ShowReadManager {

	private ShowReadDao showReadDao;

	/**
	 * Inserts a record only if none exists for this showbar, user and operation type, so repeated
	 * calls leave one row.
	 */
	@Override
	public void save(Long showbarId,  Long userId, Integer operationType) {
		ShowRead showRead = showReadDao.getByShowbarIdUserIdAndType(showbarId, userId, operationType);
		if (showRead == null) {
			showRead = new ShowRead();
			showRead.setIdIfNew();
			showRead.setShowbarId(showbarId);
			showRead.setUserId(userId);
			showRead.setOperationType(operationType);
			showRead.setCreateTime(new Date());

			showReadDao.save(showRead);
		}
	}

	@Override
	public void saveBatch(List<String> recordList) {
		if (CollectionUtils.isNotEmpty(recordList)) {
			List<Long> deleteList = new ArrayList<Long>();
			List<ShowRead> insertList = new ArrayList<ShowRead>();

			List<Map> usedRecords = showReadDao.findByShowUserAndType(recordList);

			// Existing rows are keyed in the same showbar,type,user order as the input strings, so
			// the two can be compared directly. The first row for each key is kept and the id of
			// any further row is queued for deletion.
			Map<String, Map> usedMap = new HashMap<String, Map>();

			if (CollectionUtils.isNotEmpty(usedRecords)) {
				for (Map map : usedRecords) {
					String key = String.format("%s,%s,%s", String.valueOf(map.get("showbar_id")),
							String.valueOf(map.get("operation_type")), String.valueOf(map.get("user_id")));
					if (usedMap.containsKey(key)) {
						deleteList.add(Long.valueOf(map.get("id").toString()));
					} else {
						usedMap.put(key, map);
					}
				}
			}

			// Each missing string such as "10,2,7" becomes a row with showbar 10, operation type 2
			// and user 7. A string with fewer than three parts, or non-numeric parts, throws a
			// runtime exception.
			for (String string : recordList) {
				if (!usedMap.containsKey(string)) {
					String[] ids = string.split(",");
					ShowRead sr = new ShowRead();
					sr.setIdIfNew();
					sr.setShowbarId(Long.valueOf(ids[0]));
					sr.setOperationType(Integer.valueOf(ids[1]));
					sr.setUserId(Long.valueOf(ids[2]));
					sr.setCreateTime(new Date());
					insertList.add(sr);
				}
			}

			// Duplicates are deleted before the inserts run; a null or empty input list does
			// nothing at all.
			if (CollectionUtils.isNotEmpty(deleteList)) {
				showReadDao.deleteShowReadByIds(deleteList);
			}

			if (CollectionUtils.isNotEmpty(insertList)) {
				showReadDao.saveBatch(insertList);
			}
		}
	}

	public void setShowReadDao(ShowReadDao showReadDao) {
		this.showReadDao = showReadDao;
	}
}
