package com.rentedex.apps.dashboard.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * The HQL and SQL finders take the same named-parameter map but different query languages.
 * findEmptyProjectData compares its int against ORGENT_TYPE ordinals.
 */
public interface ReportIndexCollectorDao {

    /**
     * 查询指标信息
     *
     * @param sql
     * @param params
     * @return
     */
    List<Map> findIndexResultHql(String sql, Map params);

    /**
     * 查询指标信息
     *
     * @param sql
     * @param params
     * @return
     */
    List<Map> findIndexResultSQL(String sql, Map params) throws BusinessException;

    /**
     * 添加指标数据
     *
     * @param result
     */
    void saveAll(List<Object> result);

    List<Map<String, Object>> findEmptyProjectData(int index) throws BusinessException;

}
