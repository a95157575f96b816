/*
 * Declares the fixed-asset record operations. Paged finds and the type tree take loose parameter
 * maps, and saving does too. There are name checks, deletion by string ids, export, import from a
 * request, and lookups of apply records that reference given assets.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface AssetInfoManager {
	public List<AssetHousePO> getAssetHouse();

	public FlipInfo find(FlipInfo fi, Map<String, Object> params);
	
	public List<Map<String, Object>> getAssetTypeTree(Map<String, Object> params);
	public void save(Map<String, Object> params);
	public List<CtpEnumItem> getAssetType();
	public String isUniqName(Map<String, Object> params);
	public void deleteByIds(List<String> ids);
	/**
	 * 导出
	 * @param params
	 */
	public void exportAssetInfo(Map<String, String[]> params);
	
	/**查询处于领用日志中的固定资产**/
	public List<AssetApplyPO> findAssetInfoByUse(List<String> ids);

	public List<AssetInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> importInfos, String string);
	
	public AssetInfoPO findById(Long id);
	
	public List<Map<String, Object>> findAssetTypeByQuery(Long accountId);
}
