/*
 * Service contract that supplies app data for navigation-bar selection: maps of the current user's
 * apps and of system apps keyed by string, app info looked up by ID, grouped selectable apps, and
 * an account's default mobile portal ID.
 */
package com.rentedex.apps.m3.navbar.manager;

import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppGroupVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface NavbarAppManager {
	Map<String, M3AppInfoVO> getCurrentUserAppMap() throws BusinessException;

	
	Map<String,NewNavbarSelectAppVo> getSystemAppMap() throws BusinessException;
	
    M3AppInfo getAppInfoByAppIdFromAppManager(Long appId) throws BusinessException;
    /**
     * Returns all selectable apps grouped, while the next method returns only the custom
     * selection.
     */
    List<NewNavbarSelectAppGroupVo> getAllM3NavBarAppVo() throws BusinessException;
    
    List<NewNavbarSelectAppGroupVo> getCustM3NavBarAppVo() throws BusinessException;
    
    /**
     * The portal ID is returned as a string, not a number.
     */
    String getDefMobilePortalID(long accountID) throws BusinessException;
  
}
