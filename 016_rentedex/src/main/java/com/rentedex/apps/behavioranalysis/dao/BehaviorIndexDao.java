/*
 * Declares the free-collaboration report queries, each taking a BahWfParam for order, org type and
 * paging plus a map of bind values. All methods return rows as alias-keyed maps, except
 * findCommonMemberIndex, which returns one FlipInfo page.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * @Description:产生指标SQLDao接口
 */
public interface BehaviorIndexDao {

    /**
     * 查询单位所有协同单位按部门指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    /**
     * Returns a page rather than plain rows, with the total and page data filled from the full
     * member result.
     */
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;

    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException;
}
