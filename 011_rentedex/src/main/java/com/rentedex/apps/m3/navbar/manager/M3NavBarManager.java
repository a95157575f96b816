/*
 * Service contract for the older navigation-bar feature. Callers pass most input as String-keyed
 * maps of values instead of typed objects, and every operation may throw BusinessException. It
 * covers saving and deleting bars and their attributes and listing bars page by page. It also
 * covers bars created for business menus, registered third-party entries and portal sets, a
 * per-account admin setting held as a string, and a debug-wide delete.
 */
package com.rentedex.apps.m3.navbar.manager;

import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarAppVo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.FlipInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface M3NavBarManager {
	void saveOrUpdateNavBar(Map<String, Object> m3NavBarVoMap) throws BusinessException;
	
	void deleteNavBar(long navBarID) throws BusinessException;
	
	/**
	 * Paged listing filtered by a free-form parameter map; the filled FlipInfo is returned.
	 */
	FlipInfo getFilpNavBar(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
	
	/**
	 * Overload that pages the entries belonging to one attribute record.
	 */
	FlipInfo getFilpNavBar(FlipInfo flipInfo, long navBarAttrID)    throws BusinessException;
	
	Map<String,Object>  getViewNavBar(User user)  throws BusinessException;
	
	/**
	 * The result is an ordered list of maps, each keyed by a string to a list of app VOs. The bar
	 * ID arrives as a string.
	 */
	LinkedList<Map<String,List<M3NavBarAppVo>>> getAppList(boolean fromNavBarSetting,String navBarID)  throws BusinessException;
	
	void saveOrUpdateNavBarAttr(User user, Map<String, Object> m3NavBarAttrVoMap) throws BusinessException;
	
	M3NavBarAttrPo getNavBarAttr(User user) throws BusinessException;
	
	void updateAccountAdminSettingPermission(String value) throws BusinessException;
	
	String getAccountAdminSettingPermission() throws BusinessException;
	
	void deleteAllNavBarData4Debug() throws BusinessException ;
	
	/**
	 * Takes two maps, one for the attribute record and one for the bar entries.
	 */
	void updateVisible(Map<String, Object> m3NavBarAttrVoMap ,Map<String, Object> m3NavBarVoMap) throws BusinessException ;
	
	
	Map<String,Map<String,String>> getMCImg(User user) throws BusinessException;
	
	
	/**
	 * The map of all accounts is passed in by the caller, so the method does not fetch it itself.
	 */
	void updateBizNavBarByMenuId(long menuId , Map<String, Object> m3NavBarVoMap,Map<Long,V3xOrgAccount> allAcounts) throws BusinessException;
	
	void deleteBizNavBarByMenuId(long menuId) throws BusinessException;
	
	void updateThirdPartNavBarByRegisterId(long registerId , Map<String, Object> m3NavBarVoMap,final Map<Long,V3xOrgAccount> allAcounts) throws BusinessException;
	
	void deleteThirdPartNavBarByRegisterId(long registerId) throws BusinessException;
	
	/**
	 * Returns true or false for a bar ID rather than the bar itself.
	 */
	boolean navBarExist(long id) throws BusinessException;
	
	void updatePortalSetNavBarByPortalId(long id , Map<String, Object> m3PortalVoMap,final  Map<Long,V3xOrgAccount> allAcounts) throws BusinessException;
	
	void deletePortalNavBarSetByPortalId(long id) throws BusinessException;
	
	/**
	 * The sort input arrives as one untyped map.
	 */
	void updateSort4SpecialApp(Map<String, Object> map) throws BusinessException;
}
