/*
 * Stores and queries analysis authorization records through Hibernate HQL. The VO lookup returns
 * only user-type authorizations of the logged-in account, and only the newest row of each authId,
 * chosen by the highest id. getWfAnalysisUserAuthVO reuses that query with a one-row page. findBy
 * turns (field, operator, value) triples into an AND-joined WHERE clause, while the save, update
 * and delete methods pass records straight to the base class.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthType;
import com.rentedex.apps.wfanalysis.po.WfAnalysisAuth;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Triple;

public class WfAnalysisAuthDaoImpl extends AbstractHibernateDao<WfAnalysisAuth> implements WfAnalysisAuthDao {

    @Override
    public WfAnalysisAuthVO getWfAnalysisUserAuthVO(Long authId, User user) {
        Map<String, Object> params = new HashMap<>();
        params.put("authId", authId);
        // Requests page 1 with size 1, so at most one VO comes back; when none match, null is
        // returned.
        List<WfAnalysisAuthVO> datas = findWfAnalysisUserAuthVOs(params, new FlipInfo(1, 1), user).getData();
        return CollectionUtils.isNotEmpty(datas) ? datas.get(0) : null;
    }

    @Override
    public FlipInfo findWfAnalysisUserAuthVOs(Map<String, Object> params, FlipInfo fi, User user) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> hqlParam = new HashMap<>();
        // 构建select语句
        hql.append("SELECT new ").append(WfAnalysisAuthVO.class.getCanonicalName());
        // The constructor expression builds the VOs inside the query, so this argument order must
        // match a WfAnalysisAuthVO constructor.
        hql.append("(auth.authId, auth.authType, auth.scope, auth.templateIds, auth.state, auth.createTime , auth.orgentDisplayId)");
        hql.append(" FROM ").append(WfAnalysisAuth.class.getCanonicalName()).append(" auth WHERE ");
        hql.append("auth.authType = :authType ");
        hqlParam.put("authType", WfAnalysisAuthType.USER.getKey());
        hql.append("and auth.orgAccountId = :orgAccountId ");
        // Scoping to the login account means an authId from another account is never returned.
        hqlParam.put("orgAccountId", user.getLoginAccount());

        if (params.get("authId") != null) {
            hql.append("AND auth.authId = :authId ");
            // authId is read through ParamUtil.getLong rather than cast, and this filter is added
            // only when the key is present.
            hqlParam.put("authId", ParamUtil.getLong(params, "authId"));
        }
        //每个authId只查最新的一条记录
        hql.append(" and auth.id in (")
                .append("SELECT MAX(id) FROM ")
                .append(WfAnalysisAuth.class.getCanonicalName())
                .append(" GROUP BY authId").append(")");

        // The MAX(id) subquery spans every authorization row, not just this account's. The outer
        // filters then drop any newest row that is not a user-type row of the login account.
        // Results are written into fi, which is also returned.
        DBAgent.find(hql.toString(), hqlParam, fi);
        return fi;
    }

    @Override
    public List<WfAnalysisAuth> findBy(Triple<String, String, ? extends Object> triple, boolean pagination) {
        // Wraps the single triple in a list so both overloads share one query builder.
        List<Triple<String, String, ? extends Object>> triples = new ArrayList<>();
        triples.add(triple);
        return findBy(triples, pagination);
    }

    @Override
    public List<WfAnalysisAuth> findBy(Collection<Triple<String, String, ? extends Object>> triples, boolean pagination) {
        // A null collection yields an immutable empty list without touching the database.
        if (triples == null) {
            return Collections.emptyList();
        }

        Map<String, Object> params = new HashMap<>();
        StringBuilder hql = new StringBuilder();
        hql.append("FROM ").append(WfAnalysisAuth.class.getCanonicalName()).append(" WHERE ");

        String AND = " AND ";
        int index = 0;
        for (Triple<String, String, ? extends Object> triple : triples) {
            String name = "p" + index++;
            hql.append(triple.getLeft()).append(" ");
            hql.append(triple.getMiddle());
            // Arrays and collections get parentheses so the bound value expands into an IN list;
            // any other value binds as a single parameter.
            if (triple.getRight().getClass().isArray() || triple.getRight() instanceof Collection) {
                hql.append(" (:").append(name).append(")");
            } else {
                hql.append(" :").append(name);
            }
            hql.append(AND);
            // Keyed by position, so several triples on the same field each keep their own value.
            params.put(name, triple.getRight());
        }

        // The trailing " AND " is cut off here. For example, ("state","=",1) and
        // ("authId","in",ids) give FROM ...WfAnalysisAuth WHERE state = :p0 AND authId in
        // (:p1).
        List<WfAnalysisAuth> list = pagination
                ? super.find(hql.substring(0, hql.length() - AND.length()), params)
                : super.find(hql.substring(0, hql.length() - AND.length()), -1, -1, params);
        return list;
    }

    @Override
    public void saveAuth(WfAnalysisAuth wfAuth) {
        super.save(wfAuth);
    }

    @Override
    public void saveAuthPatchAll(Collection<WfAnalysisAuth> auths) {
        super.savePatchAll(auths);
    }

    @Override
    public void deleteAuthPatchAll(Collection<WfAnalysisAuth> auths) {
        // Deletes records one at a time through the base delete, so an empty collection does
        // nothing.
        for (WfAnalysisAuth auth : auths) {
            super.delete(auth);
        }
    }

    @Override
    public void updateAuth(WfAnalysisAuth wfAuth) {
        super.update(wfAuth);
    }

    @Override
    public void updateAuthPatchAll(Collection<WfAnalysisAuth> auths) {
        super.updatePatchAll(auths);
    }

}
