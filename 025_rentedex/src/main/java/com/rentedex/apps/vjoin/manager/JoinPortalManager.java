package com.rentedex.apps.vjoin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.po.PortalSpaceFix;

import java.util.List;
import java.util.Map;

/**
 * Most operations return their result as a String. Only getLoginTemplate, getSpaceFixForVjoin and
 * getSpaceInfoById return typed values.
 */
public interface JoinPortalManager {
    /**
     * Takes the space id as a String, while getSpaceInfoById takes a Long.
     */
    String getMenus(String spaceId) throws BusinessException;

    /**
     * 根据空间三员管理员获取菜单
     * @param userId
     * @return
     * @throws BusinessException
     */
    String getSpaceMenu(String userId) throws BusinessException;

    /**
     * 保存空间菜单
     * @param param
     * @return
     * @throws BusinessException
     */
    String updateRoleResource(Map<String, Object> param) throws BusinessException;

    /**
     * 返回所有logo的路径
     * @return
     */
    String getIndexLogoUrl() throws BusinessException;

    /**
     * 锁定无用的logo
     * @param id
     * @return
     */
    String indexLogoUpload(Long id) throws BusinessException;

    /**
     * 获取登录模板id
     * @param entityId
     * @param loginAccount
     * @return
     */
    Long getLoginTemplate(Long entityId, Long loginAccount) throws BusinessException;

    /**
     * 登陆模板设计
     * @param parmMap
     * @return
     */
    String getHotspotByTemplateId(Map<String,Object> parmMap);

    /**
     * 保存登录模板设计
     * @param parmMap
     * @return
     */
    String saveLoginDesigner(Map<String,Object> parmMap);
    
    List<PortalSpaceFix> getSpaceFixForVjoin(Map params);
    
    /**
     * 获取空间信息，包括父空间名称、板块模板
     * @param spaceId
     * @return
     * @throws BusinessException
     */
    Map<String, Object> getSpaceInfoById(Long spaceId) throws BusinessException;
}
