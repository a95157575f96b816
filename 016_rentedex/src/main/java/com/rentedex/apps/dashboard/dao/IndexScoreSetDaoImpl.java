/*
 * Data access for score weight settings, stored per organization and index type. Saves and updates
 * go straight to the base DAO. The three lookups build HQL over the weight entity with the named
 * parameters orgId and indexType, so values are bound rather than spliced into the query text.
 */
package com.rentedex.apps.dashboard.dao;

import com.rentedex.apps.dashboard.po.RptIndexScoreWeight;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class IndexScoreSetDaoImpl extends BaseDao<RptIndexScoreWeight> implements IndexScoreSetDao {

    @Override
    public void save(RptIndexScoreWeight rptIndexScoreWeight) throws BusinessException {
        super.save(rptIndexScoreWeight);
    }

    @Override
    public RptIndexScoreWeight getByType(Long orgId, String indexType) throws BusinessException {
        // Returns the first row matching both the organization and the index type, or null when
        // none matches. With no order clause, the database decides which row comes first among
        // duplicates.
        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(RptIndexScoreWeight.class.getName()).
                append(" rsw  where rsw.orgId = :orgId")
                .append(" and rsw.indexType = :indexType ");
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        params.put("indexType", indexType);
        RptIndexScoreWeight indexScoreWeight = null;
        List<RptIndexScoreWeight> indexScoreWeights = DBAgent.find(hql.toString(), params);
        if (CollectionUtils.isNotEmpty(indexScoreWeights)) {
            indexScoreWeight = indexScoreWeights.get(0);
        }
        return indexScoreWeight;
    }

    @Override
    public void update(RptIndexScoreWeight rptIndexScoreWeight) throws BusinessException {
        super.update(rptIndexScoreWeight);
    }

    @Override
    public List<RptIndexScoreWeight> findByOrgId(Long orgId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        hql.append("from ").append(RptIndexScoreWeight.class.getName()).
                append(" rsw  where rsw.orgId = :orgId");
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        // Returns every weight row for the organization, at any level of the index hierarchy.
        return super.find(hql.toString(), -1, -1, params);
    }

    @Override
    public List<RptIndexScoreWeight> findFirstWeightByOrgId(Long orgId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // The null parentIndexType filter keeps only top-level indexes and leaves out any row that
        // names a parent type.
        hql.append("from ").append(RptIndexScoreWeight.class.getName()).
                append(" rsw  where rsw.orgId = :orgId ")
                .append("and rsw.parentIndexType is null ");
        Map<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        return super.find(hql.toString(), -1, -1, params);
    }
}
