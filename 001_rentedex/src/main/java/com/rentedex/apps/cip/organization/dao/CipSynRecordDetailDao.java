package com.rentedex.apps.cip.organization.dao;

import com.rentedex.apps.cip.organization.po.CipSynRecordDetail;

import java.util.List;

public interface CipSynRecordDetailDao {
	/**
	 * Saves the given detail entries under the sync record whose id is passed.
	 */
	public void saveRecordDetails(List<CipSynRecordDetail> cipSynRecordDetailList, Long synRecordId);

	/**
	 * 删除以前的同步记录
	 * @param recordId
	 */
	public void deleteSynRecordDetail(Long recordId);

}
