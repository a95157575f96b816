/*
 * Builds the page URL of a third-party portal: getPageUrl loads the portal's register through the
 * injected RegisterManager, picks the H5 or PC page address from the VO by isH5, and returns a
 * ThirdpartyUrlBuilderImpl carrying that address and the register's app code as text.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

public class ThirdpartyAuthenticationPortalManager {
    private RegisterManager registerManager;

    public UrlBuilder getPageUrl(boolean isH5, ThirdpartyPortalVo vo) throws BusinessException {
        RegisterPO register = registerManager.getRegisterById(vo.getRegisterId());
        ThirdpartyUrlBuilderImpl thirdURL = new ThirdpartyUrlBuilderImpl();
        thirdURL.setPageURL(isH5 ? vo.getH5PageUrl() : vo.getPcPageUrl());
        thirdURL.setAppCode(String.valueOf(register.getAppCode()));
        return thirdURL;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }
}
