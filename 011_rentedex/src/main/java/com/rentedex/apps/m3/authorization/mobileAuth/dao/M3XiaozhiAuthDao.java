/*
 * Declares persistence for per-member OrgXiaoZhiAuthPo permission records: lookup by member,
 * single and batch save or update, batch delete, and listing all records, one account's records,
 * or a filtered page. Every method may throw BusinessException.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao;

import com.rentedex.apps.m3.authorization.mobileAuth.po.OrgXiaoZhiAuthPo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 小智权限数据访问接口
 */
public interface M3XiaozhiAuthDao {


    OrgXiaoZhiAuthPo gerInfoByMemberId(long memberId) throws BusinessException;

    boolean saveAuthInfo(OrgXiaoZhiAuthPo auth) throws BusinessException;

    boolean saveAuthInfo(List<OrgXiaoZhiAuthPo> auth) throws BusinessException;

    boolean updateAuthInfo(OrgXiaoZhiAuthPo auth) throws BusinessException;

    boolean updateAuthInfo(List<OrgXiaoZhiAuthPo> authList) throws BusinessException;


    boolean deleteAuthInfo(List<OrgXiaoZhiAuthPo> authList) throws BusinessException;

    List<OrgXiaoZhiAuthPo> listAllAuthInfo() throws BusinessException;

    /**
     * 查询某个组织单位下的人员权限控制情况
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    List<OrgXiaoZhiAuthPo> listAuthInfoByAccount(long accountId) throws BusinessException;

    /**
     * search carries optional filters and info controls paging.
     */
    List<OrgXiaoZhiAuthPo> listAuthInfo(FlipInfo info, Map<String, Object> search) throws BusinessException;


}
