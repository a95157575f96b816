package com.rentedex.apps.cip.organization.dao;

import com.rentedex.apps.cip.organization.po.CipSynRecord;

/**
 * Persists sync records. getTimeStampInfo takes an int scheme id, while findRecord takes a Long
 * directory id.
 */
public interface CipSynRecordDao {
	
	/**
	 * 获取记录数
	 * @param directoryId
	 * @return
	 */
	public int findRecord(Long directoryId);

	/**
	 * 更新记录
	 * @param cipSynRecord
	 */
	public void updateRecord(CipSynRecord cipSynRecord);

	/**
	 * 获取时间戳记录
	 * @param schemeId
	 * @return
	 */
	public CipSynRecord getTimeStampInfo(int schemeId);

	/**
	 * 保存记录
	 * @param cipSynRecord
	 */
	public void saveRecord(CipSynRecord cipSynRecord);

}
