package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 工作流数据分析DAO层
 */
public interface WfAnalysisDao {
    /**
     * 获取临时工作流数据总量
     *
     * @param param
     * @param startIndex
     * @param pageSize
     * @return
     * @throws BusinessException
     */
    Long getTempCaseTotal(WfAnalysisParam param, Integer startIndex, Integer pageSize) throws BusinessException;

    /**
     * 获取报表查询总数量
     *
     * @param param 报表查询参数
     * @return
     * @throws BusinessException
     */
    Map<String, Object> findWfanalysisTotal(WfAnalysisParam param) throws BusinessException;

    /**
     * 获取报表详细信息
     *
     * @param fi 分页管理类
     * @param param 报表查询参数
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> findWfanalysisListData(FlipInfo fi, WfAnalysisParam param)
            throws BusinessException;

    /**
     * 获取某单位下流程运行次数最多的流程模板
     *
     * @param accountId 单位ID
     * @return List<Map<String,Object >>
     * @throws BusinessException
     */
    List<Map<String, Object>> findCaseTopTemplate(Long accountId)
            throws BusinessException;

    /**
     * 获取某个流程在某年某月是否已存在报表
     *
     * @param templateId 模板ID
     * @param year 结束年
     * @param month 结束月
     * @param accountId 单位ID
     * @return RptWfAnalysis
     */
    RptWfAnalysis getRptWfAnalysis(Long templateId, int year, int month,
                                   Long accountId);

    /**
     * 获取某流程在某段时间的运行概要情况
     *
     * @param param 报表查询参数
     * @return Map<String,Object>
     */
    Map<String, Object> findWfAnalysis4Overview(WfAnalysisParam param);

    /**
     * 获取某些单位在某个时间内发起次数前limit的流程
     *
     * @param accountIds 单位ID集合
     * @param limit 数量
     * @param year 年份
     * @param month 月份
     * @return List<Map<String,Object>>
     * @throws BusinessException
     */
    List<Map<String, Object>> findMostUsedTemplate(List<Long> accountIds, int limit, int year, int month)
            throws BusinessException;

    /**
     * 流程节点超期率排序
     *
     * @param param
     * @param limit
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> findNodeOverDoneRatio(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * Department counterpart of findNodeOverDoneRatio, taking the same param, limit and desc
     * arguments.
     */
    List<Map<String, Object>> findDeptOverDoneRatio(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * 人员超期率排序
     *
     * @param param
     * @param limit
     */
    List<Map<String, Object>> findMemberOverDoneRatio(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * Account-level counterpart of the node, department and member overdue-ratio rankings, with
     * the same arguments.
     */
    List<Map<String, Object>> findAccountOverDoneRatio(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * 节点平均运行耗时排序
     *
     * @param param
     * @param limit
     * @return
     */
    List<Map<String, Object>> findNodeRunTime(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * Department counterpart of findNodeRunTime and findMemberRunTime, with the same arguments.
     */
    List<Map<String, Object>> findDeptRunTime(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * 人员平均运行耗时排序
     *
     * @param param
     * @param limit
     * @param desc
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> findMemberRunTime(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * Account-level counterpart of the run-time rankings above, with the same arguments.
     */
    List<Map<String, Object>> findAccountRunTime(WfAnalysisParam param, int limit, Boolean desc)
            throws BusinessException;

    /**
     * 微观改进图表数据
     *
     * @param params
     * @param nfQueryParams
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> getWfNodeDetailChartData(Map<String, Object> params,
                                                       NfQueryParams nfQueryParams) throws BusinessException;

    /**
     * 微观改进节点列表查询人员分布图表数据
     *
     * @param activityIds
     * @param dates
     * @param pageNo
     * @param pageSize
     * @return
     */
    List<RptWfAnalysisMember> findRptWfAnalysisMemberByActivityIds(
            List<Long> activityIds, List<String> dates, int pageNo, int pageSize) throws BusinessException;

    /**
     * 微观改进 节点表单页面 图表数据
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> getMfNodeDetailChartData(Map<String, Object> params) throws BusinessException;

    /**
     * 根据条件查询人员ID
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    List<Long> findMemberIdsByParams(Map<String, Object> params) throws BusinessException;

    /**
     * 权限管理页面dao方法
     *
     * @param param
     * @return
     */
    List<Map<String, Object>> findWfaPermissionList(WfAnalysisParam param);

    /**
     * 流程数据分析数组结构查询dao方法
     *
     * @param params
     * @throws BusinessException
     */
    List<Map<String, Object>> findWfProcessAnalysisList(Map<String, Object> params) throws BusinessException;

    /**
     * 根据条件查询单位ID
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    List<Long> findAccountIdsByParams(Map<String, Object> params) throws BusinessException;

    /**
     * 获取报表查询总数量
     *
     * @param param 报表查询参数
     * @return
     * @throws BusinessException
     */
    int findWfanalysisListTotal(WfAnalysisParam param) throws BusinessException;

    /**
     * 获得排名数据
     *
     * @param fi
     * @param param
     * @return List<Map<String,Object>>
     * @throws BusinessException
     */
    List<Map<String, Object>> findRankingDataList(FlipInfo fi, WfAnalysisParam param) throws BusinessException;

    /**
     * 获取查询总数量
     *
     * @param param
     * @return List<Map<String,Object>>
     * @throws BusinessException
     */
    List<Map<String, Object>> findRankingDataTotal(WfAnalysisParam param) throws BusinessException;

    /**
     * 创建指定排名人员数据
     * @param param 排名查询参数
     * @param ids 排名的目标ID列表
     * @param rankType 排名类型
     * @return
     */
    List<Map<String, Object>> findRankingAppointData(WfAnalysisParam param, List<Long> ids, String rankType);

    /**
     * 创建排名指定人信息
     *
     * @param param 排名查询参数
     * @param rankType 排名类型
     * @return Map<String,Object>
     */
    Map<String, Object> findRankingAppointDataTotal(WfAnalysisParam param, String rankType);

    /**
     * 根据协同ID获取caseId
     *
     * @param collaborationId
     * @return Long
     */
    Long getCaseIdByColId(Long collaborationId);

    /**
     * 根据协同ID获取affairId
     *
     * @param collaborationId 协同ID
     * @return Long
     */
    Long getAffairIdByColId(Long collaborationId);

    /**
     * 根据周期跟时间删除数据已经跟新的数据
     * @param cycleType
     * @param delTime
     */
    void deleteQuartData(int cycleType,int delTime);

    /**
     * 流程数据概览:流程效率概览
     *
     * @param params 查询参数
     * @return 返回查询出来的结果数据
     * @throws BusinessException
     */
    Map<String, Object> findFlowOverviewData(Map<String, Object> params) throws BusinessException;

    /**
     * Returns a plain int total from a parameter map, like the other count methods in this
     * interface.
     */
    int countAnalysisTpl(Map<String,Object> param);

    /**
     * @description: 在周期内各个分析对象的运行总耗时
     * @param
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    List<Map<String, Object>> findIncreaseAvgRuntime(Map<String, Object> params, Map<String, Object> extParams, FlipInfo flipInfo);

    /**
     * @description: 各个流程的效率趋势总条数
     * @param
     * @return: int
     */
    int countIncreaseAvgRuntime(Map<String, Object> param, Map<String, Object> extParams);

    /**
     * @description:各个流程的超期率在分页数据中返回
     * @param
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    List<Map<String, Object>> findOverduRatio(Map<String, Object> params, FlipInfo flipInfo);

    /**
     * @description:各个流程的超期率总数
     * @param
     * @return: int
     */
    int countOverduRatio(Map<String, Object> params);

    /**
     * Paged list whose total comes from countUnUseTpl. Give both the same params map so the total
     * matches the rows being paged.
     */
    List<Map<String, Object>> findUnUseTpl(Map<String, Object> params, FlipInfo flipInfo);

    /**
     * @description: 未使用模板的总数
     * @param params
     * @return: int
     */
    int countUnUseTpl(Map<String, Object> params);

    /**
     * Takes only a params map and no FlipInfo, so this interface does not page it.
     */
    List<Map<String, Object>> findTplRecordIds(Map<String, Object> params);

    /**
     * Unpaged like findTplRecordIds: only a params map is passed.
     */
    List<Map<String, Object>> findAvgRuntime(Map<String, Object> params);

    /**
     * Unpaged as well; trend rows come back in one list.
     */
    List<Map<String, Object>> findEffTrend(Map<String, Object> params);

    /**
     * Paged through flipInfo; countSendRank takes the same params and supplies the total to page
     * over.
     */
    List<Map<String, Object>> findSendRank(Map<String,Object> params,FlipInfo flipInfo);

    int countSendRank(Map<String,Object> params);

    /**
     * Paired with countAvgRunTimeRank in the same way findSendRank pairs with countSendRank.
     */
    List<Map<String, Object>> findAvgRunTimeRank(Map<String, Object> params, FlipInfo flipInfo);

    int countAvgRunTimeRank(Map<String, Object> params);

    /**
     * Paged through flipInfo. Unlike the send and run-time rankings, this interface declares no
     * separate count method for it.
     */
    List<Map<String, Object>> findOverdueRateRank(Map<String, Object> params, FlipInfo flipInfo);

    /**
     * Same shape as findOverdueRateRank: a params map plus flipInfo, with no separate count method
     * here.
     */
    List<Map<String, Object>> findUnfinishedRank(Map<String, Object> params, FlipInfo flipInfo);
}
