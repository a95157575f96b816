package com.rentedex.apps.cip.portal.dao;

import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for third-party portal rows. A row is tied to an application through
 * registerId, and the implementation expects at most one portal per registerId: lookups return the
 * first match. saveThirdpartyPortalForComp uses that same registerId match to decide between
 * updating and inserting.
 */
public interface PortalConfigDao {

    /**
     * 增加第三方portal
     *
     * @param portal 第三方portal
     * @throws BusinessException 异常
     */
    public void addThirdPortal(ThirdpartyPortal portal) throws BusinessException;

    /**
     * 删除一个portal
     *
     * @param portal 第三方portal
     * @throws BusinessException 异常
     */
    public void deletePortalById(ThirdpartyPortal portal) throws BusinessException;

    /**
     * 根据protalId获取一个portal信息
     *
     * @param protalId 第三方portalId
     * @return 第三方portal
     * @throws BusinessException 异常
     */
    public ThirdpartyPortal getThirdPortalInfoById(Long protalId) throws BusinessException;

    /**
     * 按条件分页查询portal信息
     *
     * @return portal集合
     * @throws BusinessException 业务异常
     */
    public List<ThirdpartyPortal> getAllThirdPortallList(FlipInfo fi, Map params) throws BusinessException;

    /**
     * 更新ThirdpartyPortal
     */
    public void updateThirdPortal(ThirdpartyPortal portal);

    /**
     * 根据应用id，查询ThirdpartyPortal
     *
     * @param registerId 应用id
     * @return ThirdpartyPortal po
     */
    public ThirdpartyPortal getThirdpartyPortalByRegisterId(Long registerId);


    /**
     * 根据应用id删除ThirdpartyPortal
     */
    public void deletePortalByRegisterId(Long id);

    /**
     * 保存ThirdpartyPortal，已存在时由isUpdate决定是否更新
     */
    public void saveThirdpartyPortalForComp(List<ThirdpartyPortal> thirdSSLList, Boolean isUpdate);

    /**
     * 查询认证方式为3的接口id
     *
     * @return 接口id集合
     */
    public List<Long> findInterfaceId();
}
