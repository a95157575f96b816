/*
 * Service contract for third-party portal configuration, with BusinessException declared on most
 * operations. It groups startup loading, create-or-update from a raw Map, delete and view by
 * portal id, paged and unpaged listing of portals and their VOs, lookups of registered
 * applications, per-user lists for the PC, M3 and WeChat entry points, and per-id string lookups
 * such as getH5Url, getAndroidIosCommond and getInterfacePath. Many list methods come in overloads
 * that add a PortalAPPType or take a Map of conditions.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface PortalConfigManager {
    /**
     * Called by PortalConfigInit.initialize at startup, which logs and swallows anything thrown
     * here.
     */
    void initAll() throws Exception;

    Long createOrUpdateThirdPortal(Map thridPortalInfoData) throws BusinessException;

    void deletePortal(Long portalId) throws BusinessException;

    Map<String, Object> viewPortalInfo(Long portalId) throws BusinessException;

    FlipInfo showThirdPortalList(FlipInfo flipInfo, Map params) throws BusinessException;

    ThirdpartyPortal getPortalInfoById(Long portalId) throws BusinessException;

    List<ThirdpartyPortal> getAllPortalInfo() throws BusinessException;

    List<RegisterInfo> getCanSelectRegisterInfo() throws BusinessException;

    RegisterInfo getRegisterInfoById(Long registerId) throws BusinessException;

    List<ThirdpartyPortalVo> getAllThirdpartyPortalVo() throws BusinessException;

    List<ThirdpartyPortalVo> getAllThirdpartyPortalVo(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    ThirdpartyPortalVo getThirdpartyPortalByRegisterId(Long registerId) throws BusinessException;

    String getH5Url(Long id) throws BusinessException;

    String getAndroidIosCommond(Long id) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long userId) throws BusinessException;

    List<AppInfoVO> getThirdpartyPortal4Wechat(Long userId) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyAdminCacheList() throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortalByAccountId(Long accountId) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortalMobileWithNotAcl() throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Long userId) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType guestType) throws BusinessException;

    /**
     * Same lookup as the overload above with an added PortalAPPType argument; GuestType comes from
     * CIPGlobalEnum.
     */
    List<ThirdpartyPortalVo> getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType guestType, PortalAPPType appType) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Long userId, PortalAPPType appType) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortalMobileWithNotAcl(PortalAPPType appType) throws BusinessException;

    List<ThirdpartyPortalVo> getAllThirdpartyPortalVo(PortalAPPType appType) throws BusinessException;

    List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long userId, PortalAPPType appType) throws BusinessException;

    /**
     * 按条件获取PC端第三方portal
     */
    List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Map<String, Object> params) throws BusinessException;

    /**
     * 分页查询
     */
    FlipInfo getThirdpartyPortalPage(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    String getInterfacePath(Long id) throws BusinessException;

    public void onEventAppChange(ThirdpartyAppChangeEvent event) throws BusinessException;

    ThirdpartyPortalVo getThirdpartyPortalShortCut(Long portalId, CIPGlobalEnum.GuestType guestType, String fromWhere) throws BusinessException;

}
