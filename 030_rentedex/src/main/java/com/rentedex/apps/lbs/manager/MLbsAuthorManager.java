package com.rentedex.apps.lbs.manager;

import com.rentedex.apps.lbs.bo.MLbsAuthor;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 定位授权处理接口
 */
public interface MLbsAuthorManager {

    /**
     * 定位授权信息列表
     * @param info
     * @param param
     * @return
     * @throws BusinessException
     */
    public FlipInfo getAll(FlipInfo info , Map<String, Object> param) throws BusinessException;


    /**
     * 查询一条定位授权的记录信息
     * @param userid 定位授权用户id
     * @return MLbsAuthor
     * @throws BusinessException
     */
    public MLbsAuthor viewOneInfo(long userid) throws BusinessException;

    /**
     * 定位授权删除
     * @param ids
     * @return
     * @throws BusinessException
     */
    public String deleteScopes(String[] ids) throws BusinessException;

    /**
     * 创建定位授权信息
     * @param param
     * @return
     * @throws BusinessException
     */
    public String createAuthorScope(Map<String, Object> param) throws BusinessException;


    /**
     *通过定位授权用户id查询定位授权信息
     * @param memberId 定位授权用户id
     * @param accountId 定位授权单位id
     * @return
     * @throws BusinessException
     */
    public MLbsAuthor getScopes(long memberId, long accountId) throws BusinessException;

    /**
     * 获取定位授权人范围内的成员(根据定位授权用户id)
     * @param userId 定位授权用户id
     * @param accountId 定位授权单位id
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgMember> getScopesMemberList(long userId, long accountId) throws BusinessException;

}
