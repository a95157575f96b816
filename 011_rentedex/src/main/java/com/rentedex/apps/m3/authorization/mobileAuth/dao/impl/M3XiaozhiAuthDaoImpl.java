/*
 * Stores OrgXiaoZhiAuthPo permission records through the static DBAgent helper rather than the
 * inherited Hibernate base. Each write method returns true once DBAgent returns, so failures reach
 * the caller only as exceptions. Queries are HQL with named parameters, and listAuthInfo builds
 * its filter from an optional search map and reads the page back from the FlipInfo it was given.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao.impl;

import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3XiaozhiAuthDao;
import com.rentedex.apps.m3.authorization.mobileAuth.po.OrgXiaoZhiAuthPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3XiaozhiAuthDaoImpl extends BaseHibernateDao<OrgXiaoZhiAuthPo> implements M3XiaozhiAuthDao {


    @Override
    public boolean saveAuthInfo(OrgXiaoZhiAuthPo auth) throws BusinessException {
        DBAgent.save(auth);
        return true;
    }

    @Override
    public boolean saveAuthInfo(List<OrgXiaoZhiAuthPo> auth) throws BusinessException {

        DBAgent.saveAll(auth);
        return true;
    }

    @Override
    public boolean updateAuthInfo(OrgXiaoZhiAuthPo auth) throws BusinessException {
        DBAgent.update(auth);
        return true;
    }

    @Override
    public boolean updateAuthInfo(List<OrgXiaoZhiAuthPo> authList) throws BusinessException {
        DBAgent.updateAll(authList);

        return true;
    }

    @Override
    public boolean deleteAuthInfo(List<OrgXiaoZhiAuthPo> authList) throws BusinessException {
        DBAgent.deleteAll(authList);

        return true;
    }

    @Override
    public List<OrgXiaoZhiAuthPo> listAuthInfoByAccount(long accountId) throws BusinessException {
        String hql = " from OrgXiaoZhiAuthPo where accountId =:accountId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        return DBAgent.find(hql, params);
    }

    /**
     * search 可包含 accountId、memberId 查询条件，结果按 info 分页
     *
     * @param info
     * @param search
     * @return
     * @throws BusinessException
     */
    @Override
    public List<OrgXiaoZhiAuthPo> listAuthInfo(FlipInfo info, Map<String, Object> search) throws BusinessException {
        // The constant 1=1 lets each optional filter begin with "and"; a null or empty search
        // matches every record, paged by info.
        String hql = " from OrgXiaoZhiAuthPo where 1=1";
        Map<String, Object> params = new HashMap<String, Object>();
        if (search != null) {
            if (search.containsKey("accountId")) {
                hql += " and accountId =:accountId";
                params.put("accountId", search.get("accountId"));
            }
            // The memberId value is matched against the entity's id property with in(...), so the
            // member id serves as the record id.
            if (search.containsKey("memberId")) {
                params.put("memberId", search.get("memberId"));
                hql += " and id in(:memberId)";
            }
        }

        // The return value of find is ignored; the page is read from info afterwards.
        DBAgent.find(hql, params, info);

        return info.getData();
    }

    @Override
    public OrgXiaoZhiAuthPo gerInfoByMemberId(long memberId) throws BusinessException {
        // A primary-key lookup, so the member id is used as the record's id.
        return (OrgXiaoZhiAuthPo) DBAgent.get(OrgXiaoZhiAuthPo.class, memberId);
    }


    @Override
    public List<OrgXiaoZhiAuthPo> listAllAuthInfo() throws BusinessException {
        String hql = " from OrgXiaoZhiAuthPo";
        return DBAgent.find(hql);
    }
}
