/*
 * Persistence contract for individual navigation-bar entries. Entries are looked up by parent bar
 * ID, account, visibility, app ID or the ext1 and ext3 fields, and can be saved singly or in bulk,
 * updated through a property map, and deleted by ID, by list or by parent IDs.
 */
package com.rentedex.apps.m3.navbar.dao;

import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3NavBarDao {
	List<M3NavBarPo> getNavBarByNavBarID(long navBarID);
	
	void saveNavBar(M3NavBarPo naviBar);
	
	void deleteNavBarById(long id);
	
	void deleteNavBarList(List<M3NavBarPo> m3NavBarPoList);
	
	/**
	 * In the shown implementation the result is the bulk-update count, or 0 when no condition
	 * could be built.
	 */
	int deleteNavBarByAttrIDs(List<Long> navBarAttrIDS);
	
	void updateNavBarById(long id, Map<String,Object> params);
	
	/**
	 * The FlipInfo carries the paging request and is passed through to the query.
	 */
	List<M3NavBarPo> getFlipNavBar(long accountId, FlipInfo flipInfo);
	
	List<M3NavBarPo> getViewNavBar(long accountId);
	
	List<M3NavBarPo> getAllNavBarByAccountId(long accountId);
	
	List<M3NavBarPo> saveCopyNavBar4Account(List<M3NavBarPo> copyNavBar);
	
	List<M3NavBarPo> getBizNavBarByMenuId(String menuId);
	
	List<M3NavBarPo> getThirdPartNavBarByRegisterId(String registerId);
	
	List<M3NavBarPo> getPortalNavBarByAppId(String appId);
	
	void deleteAllAccountNavBarData4Debug();
	
	M3NavBarPo getNavBarById(long id);

}
