/*
 * Gives every CipApi method a do-nothing body, so a subclass overrides only the calls it supports.
 * Each method that returns an object returns null, each boolean method returns false, and
 * transFormBackFill returns without acting. Callers that reach a method which is not overridden
 * must therefore cope with null or false. The three e-contract default methods of CipApi are not
 * overridden here, so their interface defaults apply.
 */
package com.rentedex.apps.cip.api;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.privilege.bo.AdminMenu;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract although it declares no abstract method, so it cannot be created directly, only through
 * a subclass.
 */
public abstract class AbstractCipApi implements CipApi {
    
    /**
     * List results here are null, not empty lists, so looping over them without a null check
     * throws NullPointerException.
     */
    @Override
    public List<ThirdpartyPortalVo> getThirdpartyPortalByAccountId(final Long accountId) throws BusinessException {
        return null;
    }
    
    @Override
    public List<Suite> getSuitesForM3() throws BusinessException {
        return null;
    }
    @Override
    public List<Suite> getSuiteAndAppForM3(final Long currentUserId) throws Exception{
        return null;
    }
    
    @Override
    public List<AdminMenu> getThirdpartyAdminMentu() {
        return null;
    }

    @Override
    public M3AppVersion findNewestVersion(final String applicationId) {
        return null;
    }

    @Override
    public RegisterPO getRegisterIdByCode(final String registerCode) throws BusinessException {
        return null;
    }

    @Override
    public ThirdpartyPortalVo getThirdpartyPortalByRegisterId(final Long registerId) throws BusinessException {
        return null;
    }
    
    @Override
    public List<ThirdpartyPortalVo> getThirdpartyPortal4M3(final Long memberId) throws BusinessException {
        return null;
    }

    @Override
    public List<AppInfoVO> getThirdpartyPortal4Wechat(final Long memberId) throws BusinessException {
        return null;
    }

    /**
     * Takes a primitive long id, so a null id cannot reach it; this body ignores the id and
     * returns null.
     */
    @Override
    public M3AppVersion findM3AppVersionById(final long id) {
        return null;
    }

    @Override
    public RegisterPO getRegisterByCache(final long useId) {
        return null;
    }

    @Override
    public String replaceUserName(final String oldUrl, final String registerCode, final ThirdpartyPortalVo thirdPortal) throws BusinessException  {
        return null;
    }

    @Override
    public String getPendingGotoParams(final ThirdPendingPO tird) throws BusinessException {
        return null;
    }

    /**
     * Returns null instead of throwing LoginAuthenticationException, so it gives no login result;
     * a subclass must override this to authenticate.
     */
    @Override
    public String[] authenticate(final HttpServletRequest request, final HttpServletResponse response)
            throws LoginAuthenticationException {
        return null;
    }
    
    @Override
    public String getBusinessSenderForRest(final Long templateId,
            final String senderLoginName) throws BusinessException {
        return null;
    }

    /**
     * No-op: the back-fill data is neither read nor stored unless a subclass overrides this.
     */
    @Override
    public void transFormBackFill(final Long affairId, final CipFormBackFill cipFormBackFill) throws BusinessException {
    }

    @Override
    public ManifestVo getManifestVo(String json) {
        return null;
    }

	@Override
	public boolean isConfigMessage() throws BusinessException {
		return false;
	}

	@Override
	public List<Object[]> findThirdPendingCfgByRegister() throws BusinessException {
		return null;
	}

	/**
	 * Answers false for every register code unless overridden.
	 */
	@Override
	public boolean isPonint2Point(String registerCode) throws BusinessException {
		return false;
	}

	@Override
	public String getThirdLoginName(String registerId, String loginName) {
		return null;
	}
    
}
