/*
 * Declares data access for AutoInfoPO vehicle records: lookups by id or id list, filtered and
 * paged queries, updates by condition, saves and deletes, and raw HQL queries. AutoInfoDaoImpl
 * orders filtered results by createDate descending, then by id.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AutoInfoDao {
    AutoInfoPO getById(Long id);

    List<AutoInfoPO> findByIds(Collection<Number> id);

    List<AutoInfoPO> findBy(Map<String, Object> params);

    List<AutoInfoPO> findBy(Map<String, Object> params, FlipInfo fi);

    int deleteBy(Map<String, Object> params);

    int updateBy(Map<String,Object> params,Map<String,Object> condition);

    void save(AutoInfoPO po);

    void delete(AutoInfoPO po);

    List<AutoInfoPO> saveAllList(List<AutoInfoPO> po);

    List<AutoInfoPO> find(String hql, Map<String, Object> params, FlipInfo fi);
}
