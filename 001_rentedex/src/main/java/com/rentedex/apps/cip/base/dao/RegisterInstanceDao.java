/*
 * Declares persistence for registered instances; listing and single lookup return Object[] rows,
 * while findInstancePO returns the entity itself.
 */
package com.rentedex.apps.cip.base.dao;

import com.rentedex.apps.cip.base.po.RegisterInstance;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RegisterInstanceDao {

    List<Object[]> findAll(Map<String, Object> params, FlipInfo fi);

    Object[] findRegisterInstance(Long id);

    void save(RegisterInstance po);

    void delete(Long id);

    Integer getMaxInstanceSort();

    RegisterInstance findInstancePO(Long id);

    List<RegisterInstance> findInstanceByCondition(Map<String, Object> param);

    int findRelationCount(Long instanceId);

}
