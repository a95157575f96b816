/*
 * Looks up mappings between remote BI item ids, held as strings, and local long report ids, and
 * saves such mappings in batches.
 */
package com.rentedex.apps.biinside.manager;

import com.rentedex.apps.biinside.po.BiinsideReportMapped;

import java.util.List;

public interface BiinsideReportMappedManager {

	/**
	 * 根据biinside的ID查询对应的mapped
	 */
	BiinsideReportMapped getByBiinsideId(String id);

	/**
	 * 根据自定义的ID查询对应的mapped
	 */
	BiinsideReportMapped getByReportId(Long id);
	
	/**
	 * 批量保存BiinsideReportMapped
	 */
	void saveAll(List<BiinsideReportMapped> biinsideReportMappeds);
	
}
