package com.rentedex.apps.dashboard.dao;

import com.rentedex.apps.dashboard.bo.SubIndexScoreSetBO;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * KPI score rows, scoped by year and month, with several methods also filtering by status.
 * updateScore4Member is overloaded: one version takes explicit member ids, org, score type and
 * period, the other takes a SubIndexScoreSetBO. For getIndexScore, type 0 is member, 1 is
 * department and 2 is account.
 */
public interface RptIndexScoreDao {
    /**
     * 保存
     *
     * @param rptIndexScore
     * @throws BusinessException
     */
    void save(RptIndexScore rptIndexScore) throws BusinessException;

    /**
     * 批量保存
     *
     * @param rptIndexScoreList
     * @throws BusinessException
     */
    void saveAll(List<RptIndexScore> rptIndexScoreList) throws BusinessException;

    /**
     * 批量更新
     *
     * @param rptIndexScoreList
     * @throws BusinessException
     */
    void updateAll(List<RptIndexScore> rptIndexScoreList) throws BusinessException;

    /**
     * 获取最大和最小值
     *
     * @param clazz
     * @param fieldName
     * @param groupByFields
     * @param year
     * @param month
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> getMaxAndMin(Class<?> clazz, String fieldName,
                                           String groupByFields, int year, int month) throws BusinessException;

    /**
     * 根据多条件获取人员指标
     *
     * @param departmentId 部门或者单位
     * @param clazz        指标
     * @param fieldName    字段名称
     * @param filterName   筛选字段
     * @param conditions   参数
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> findMemberIndexInScope(Long departmentId, Class<?> clazz, String fieldName,
                                                     String filterName, Map<String, Object> conditions) throws BusinessException;

    /**
     * 通过Hql批量更新
     *
     * @param memberId  人员ID集合
     * @param score     分数
     * @return
     */
    public int updateScore4Member(List<Long> memberId, Long orgId, String scoreType, int year, int month, int score);

    /**
     * @param subIndexScoreSet
     * @param year
     * @param memberIds
     * @param params
     * @return 更新
     */
    public int updateScore4Member(SubIndexScoreSetBO subIndexScoreSet, int year, List<Long> memberIds, Map<String, Object> params) throws BusinessException;

    /**
     * 根据 年 月查询是否存在当月KPI考核数据
     *
     * @param year   查询年月
     * @param month  查询月份
     * @return
     * @throws BusinessException
     */
    public int countByCondition(int year, int month, int status) throws BusinessException;

    /**
     * 根据 年 月分页查询当月KPI考核数据
     *
     * @param year   查询年月
     * @param month  查询月份
     * @return
     * @throws BusinessException
     */
    public List<RptIndexScore> findByPage(int year, int month, int first, int max, int status) throws BusinessException;

    /**
     * 通过Hql批量更新
     *
     * @param unitId 单位ID
     * @param score  分数
     * @param type   指标分类
     * @return
     */
    public int updateIndexByHql4Member(String score, String type, Long unitId, int status, int bizType) throws BusinessException;

    /**
     * 通过单位id查询存在于KPI表中最小指标人员的单位id
     *
     * @return List
     */
    public List<Map<String, Object>> findIndexAvg4Account(int year, int month, Long accountId) throws BusinessException;

    /**
     * 查询已经存在指标的单位
     *
     * @return List
     */
    public List<RptIndexScore> findIndexAccount(int year, int month) throws BusinessException;

    /**
     * 查询存在于KPI表中部门
     *
     * @return List
     */
    public List<RptIndexScore> findIndexDepartment(int year, int month) throws BusinessException;

    /**
     * The parameter has the same name as its type. Inside an implementation, the simple name
     * RptIndexScore therefore refers to this argument, not to the class.
     */
    public List<Map<String, Object>> findIndexAvg4Department(RptIndexScore RptIndexScore, int year, int month) throws BusinessException;

    /**
     * 通过部门id获取人员数量
     *
     * @param departmentId 部门id
     * @param includeMiddleLeader  是否包含中层
     * @return
     * @throws BusinessException
     */
    public int countMemberByDepartment(int year, int month, Long departmentId, boolean includeMiddleLeader, String departmentIndexType) throws BusinessException;

    /**
     * Argument order here is accountId, year, month. In countMemberByDepartment, year and month
     * come before the id. Swapped ints still compile.
     */
    public int countMemberByAccount(Long accountId, int year, int month) throws BusinessException;

    /**
     * Returns one row for the member and period. memberId is final so that inner classes or
     * lambdas in an implementation can capture it.
     */
    public RptIndexScore getRptIndexScoreByMember(final Long memberId, int year, int month) throws BusinessException;

    /**
     * 计算人员部门排名
     *
     * @param departmentValue
     * @param departmentId
     * @param year
     * @param month
     * @return
     */

    public int getDeptRanking4Member(Integer departmentValue, Long departmentId, int year, int month) throws BusinessException;

    /**
     * The account-level counterpart of getDeptRanking4Member. It takes the member's indexSum, and
     * the period arguments come last, as in the department version.
     */
    public int getAccountRanking4Member(Integer indexSum, Long accountId, int year, int month) throws BusinessException;

    /**
     * 计算平级部门排名
     *
     * @param departmentValue
     * @param departmentIndexTypes
     * @param year
     * @param month
     * @return
     */

    public int getPeerDepartmentRanking(Integer departmentValue, List<String> departmentIndexTypes, int year, int month) throws BusinessException;

    /**
     * 查询单位下所有部门指标值
     *
     * @param subIndexScoreSet
     * @param params
     * @return List
     */
    public List<Map<String, Object>> findIndexScoreByAccount(SubIndexScoreSetBO subIndexScoreSet, Map<String, Object> params) throws BusinessException;

    /**
     * 通过组织单位id和成员的单位或者部门id查询KPI积分情况(根据不同状态)
     *
     * @param year     年
     * @param month    月
     * @param type     类型  0人员  1部门  2单位
     * @param accountId 单位id
     * @param memberId 单位id或部门或人员
     * @return
     */
    public RptIndexScore getIndexScore(int year, int month, int type, Long accountId, Long memberId);

    /**
     * 查询单位下所有人员信息
     * @param accountId 单位ID
     * @param year      查询年月
     * @param month     查询月份
     * @return          返回值用户ID集合
     */
    List<Long> getAllMembersByAccountId(Long accountId, int year, int month);

    /**
     * 查询部门或单位下人员指标数据
     * @param memberIds
     * @param year
     * @param month
     * @param indexType
     * @param status
     * @return
     */
    List<RptIndexScore> findMemberScoreByAccount(Long memberIds, int year, int month, String indexType, int status);
}
