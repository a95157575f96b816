/*
 * Contract for managing versions of M3 applications. It covers paged listing, lookup of the newest
 * or a given version, and saving. Deletion works by version records, by register ID or by app
 * code. It also reads an app's manifest, toggles it enabled, and rewrites user names in
 * third-party pending URLs.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AppManager {
	
	/**
	 * Takes and returns a FlipInfo paging holder, with the query conditions in params.
	 */
	public FlipInfo findByPage(FlipInfo fi, Map<String, Object> params);
	
	public M3AppVersion findNewestVersion(String code);
	
	/**
	 * 删除版本记录（如果服务器上发现不存在对应的文件则删除生效数据）
	 * @param paramList
	 */
	public void deleteVersion(List<Map<String, Object>> paramList);
	
	/**
	 * 根据中间表记录ID删除生效数据
	 * @param registerId
	 */
	public void deleteVersionByRegisterId(long registerId);
	
	/**
	 * 根据AppCode删除该应用的所有版本
	 * 
	 * @param appCode
	 */
	public void deleteVersionByAppCode(String appCode);
	public String[] saveVersion(Map<String,Object> params) throws BusinessException;
	
	public M3AppVersion findById(long id);

	public List<M3AppVersion> findAllNewestVersion();

	/**
	 * 第三方组件取数据在这里转换人员
	 */
	public String replaceUserName(String pendingUrl, String msgUserName, ThirdpartyPortalVo thirdPartyPortalVo) throws BusinessException;
	public ManifestVo getManifestVo(String appCode);
	
	/**
	 * 启用或禁用应用   m3-home和moa使用
	 * @return
	 */
	public String setIsEnabled(String appCode, String isEnabled);
	
}
