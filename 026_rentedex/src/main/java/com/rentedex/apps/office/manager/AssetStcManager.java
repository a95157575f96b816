package com.rentedex.apps.office.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface AssetStcManager {
	
	/**
	 * Asset statistics query, paged through the given FlipInfo with filters in params.
	 */
	public FlipInfo findAssetInfoStc(FlipInfo fi, Map<String, Object> params);
	/**
	 * 固定资产申报统计
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> params);
	/**
	 * 固定资产盘点EXCEL表导出
	 * @param params
	 * @return
	 */
	public DataRecord expEXLS(Map<String, Object> params);
}
