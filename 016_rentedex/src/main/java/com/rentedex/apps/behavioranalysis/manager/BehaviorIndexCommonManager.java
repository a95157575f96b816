package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptData;
import com.rentedex.apps.behavioranalysis.utils.BehaviorTableParam;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * <p>Title: 指标共用接口</p>
 * <p>Description: 节点指标的共用接口</p>
 */
public interface BehaviorIndexCommonManager {
    /**
     * 查询单位行为指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    RptData findAccountIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询单人行为指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    Map<String, Object> findMemberIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询部门行为指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    RptData findDepartmentIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询部门成员行为指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    RptData findDepartmentMemberIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;


    /**
     * 查询人员所有指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    Map<String, Object> findMemberAllIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询部门下的所有人所有的指标数据
     * @param bahWfParam
     * @param tableParam
     * @return
     * @throws BusinessException
     */
    Map<String, Object> findDepartmentAllIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询单位人员指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    RptData findAccountMemberIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;

    /**
     * 查询单位重复人员指标数据
     *
     * @param bahWfParam     查询条件参数
     * @param tableParam     表头参数
     * @return
     * @throws BusinessException
     */
    RptData findAccountDuplicateMemberIndex(BahWfParam bahWfParam, BehaviorTableParam tableParam) throws BusinessException;


}
