package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.po.AppAuthorizationPO;
import com.rentedex.apps.m3.app.vo.AppAuthorizationVO;

import java.util.List;
import java.util.Map;

/**
 * Stores and queries which organisation entities are authorised to use an app.
 */
public interface M3AppAuthorizationManager {

    /**
     * 保存应用授权数据
     * @param po
     * @return
     */
    boolean save(AppAuthorizationPO po);

    /**
     * 获取应用的授权列表
     * @param appId
     * @return
     */
    List<AppAuthorizationVO> getAppAuthorizationListByAppId(Long appId);

    /**
     * 根据应用id和单位查询应用授权
     * @param appId
     * @param accountId
     * @return
     */
    List<AppAuthorizationVO> getAppAuthorizationListByAppIdAndAccountID(Long appId, Long accountId);

    /**
     * 删除授权
     * @param id
     * @return
     */
    boolean deleteById(Long id);

    /**
     * 已废弃
     * 保存应用授权信息
     *
     * @param appId
     * @param authIds
     * @param authTypes
     * @return
     */
    @Deprecated
    boolean saveAppAuths(Long appId, String[] authIds, String[] authTypes);

    /**
     * 保存或更新应用授权配置，直接传入组织模型ID
     *
     * @param appId
     * @param authIds
     * @return
     */
    boolean saveAppAuths(Long appId, String[] authIds);


    /**
     * 查询所有的应用授权数据
     * @return
     */
    List<AppAuthorizationPO> queryAppAuthorizationListByAll();


    List<AppAuthorizationPO> queryAppAuthorizationByOrgIds(Map<String, Long> group);


    /**
     * Takes the app id both as a Long and as a String (appId1), plus the department ids to match
     * the authorisation against.
     */
    boolean checkUserAppAuth(Long appId, String appId1, List<Long> deptIds);
}
