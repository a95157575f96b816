/*
 * Declares the operations of the workflow analysis module that the page calls by AJAX; every
 * method carries @AjaxAccess. Most take a FlipInfo for paging or a parameter map and return a data
 * map, a string, a FlipInfo page or a report-engine Result; most declare BusinessException, and
 * some also SQLException or FlucException. Several come in pairs: a method that loads the list and
 * the tree on first load or search, and a method taking a params map that returns a string when a
 * tree node is clicked. findWfOverviewData here takes only a FlipInfo, with no user argument.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.exceptions.FlucException;
import com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.sql.SQLException;
import java.util.Map;

public interface WfanalysisAjaxManager {
    /**
     * 流程统计 获取流程明细(分页接口)
     *
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    FlipInfo findWorkflowDetailData(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * 流程统计 获取一览表的图表信息
     *
     * @return
     */
    @AjaxAccess
    WorkflowChartDetailVO getWorkflowDetailChartData(Map<String, Object> params) throws BusinessException;

    /**
     * 获取流程统计一览表数据
     *
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String, Object> findWfProcessAnalysisListData(FlipInfo flipInfo) throws BusinessException;

    /**
     * 方法说明： 获取节点统计详细数据 (第一次加载（一览列表和父节点树）/与点击搜索按钮使用)
     *
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String, Object> findWfNodeAnalysisData(FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取节点统计 单个父节点查询下数据和父节点树
     *
     * @return
     */
    @AjaxAccess
    String findWfNodeAnalysisList(Map<String, Object> paramsMap) throws BusinessException;

    /**
     * 前台根据查询条件查询一览表数据及根节点树数据
     *
     * @return
     */
    @AjaxAccess
    Map<String, Object> findWfaDepartmentAnalysisData(FlipInfo fi) throws BusinessException;

    /**
     * 前台根据查询条件查询一览表数据及根单位树数据
     *
     * @return
     */
    @AjaxAccess
    Map<String, Object> findWfaAccountAnalysisData(FlipInfo fi) throws BusinessException;

    /**
     * 前台点击树节点查询一览表所需数据
     *
     * @return
     */
    @AjaxAccess
    String findWfaDepartmentAnalysisList(Map<String, Object> params) throws BusinessException;


    /**
     * 前台点击树节点查询一览表所需数据
     *
     * @return
     */
    @AjaxAccess
    String findWfaAccountAnalysisList(Map<String, Object> params) throws BusinessException;

    /**
     * 前台根据查询条件查询一览表数据及节点树数据(树根查询、搜索)
     *
     * @return
     */
    @AjaxAccess
    Map<String, Object> findWfaMemberAnalysisData(FlipInfo fi) throws BusinessException;

    /**
     * 前台点击树节点查询一览表所需数据
     *
     * @return
     */
    @AjaxAccess
    String findWfaMemberAnalysisList(Map<String, Object> params) throws BusinessException;

    /**
     * 判断是否已经生成统计数据
     * @param rptYear
     * @param rptMonth
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Boolean checkHasWfaReport(String rptYear,String rptMonth) throws BusinessException;

    /**
     * 判断是否有其他事项侧模板
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Boolean checkOtherAccountTemplate(String type)throws BusinessException;

    /**
     * 模板统计 一览数据加载（分页接口）
     *
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String, Object> findWfOverviewData(FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取流程处理排行数据
     *
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String,Object> findWfProcessRankingData(FlipInfo flipInfo)throws BusinessException;

    /**
     * 通过colId得到caseId
     * @param colId
     * @return
     */
    @AjaxAccess
    Long getCaseIdByColId(Long colId);

    /**
     * Takes the same colId as getCaseIdByColId and, like it, declares no checked exception.
     */
    @AjaxAccess
    Long getAffairIdByColId(Long colId);

    /**
     * Has the same shape as findWorkflowDetailData: a FlipInfo for paging plus a separate params
     * map, returning the filled page.
     */
    @AjaxAccess
    FlipInfo findTplFlucData(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * Same shape as findTplFlucData, but may also pass SQLException up to the caller.
     */
    @AjaxAccess
    FlipInfo findBfaFlucData(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException, SQLException;

    /**
     * Returns a report-engine Result rather than a data map.
     */
    @AjaxAccess
    Result updateLatestTempleteIds(Map<String, Object> params) throws BusinessException;

    /**
     * The raw Result type needs the rawtypes suppression; no checked exception is declared.
     */
    @AjaxAccess
    @SuppressWarnings("rawtypes")
    Result findTplOverviewData(Map<String, Object> params);

    /**
     * NumberFormatException is unchecked, so listing it only documents it; the checked
     * SQLException must be handled by callers.
     */
    @AjaxAccess
    Map<String, Object> findBfaDepartmentData(FlipInfo fi) throws NumberFormatException, BusinessException, SQLException;

    @AjaxAccess
    Map<String, Object> findBfaMemberData(FlipInfo fi) throws NumberFormatException, BusinessException, SQLException;

    /**
     * Like the other tree-node methods, returns its data as a string.
     */
    @AjaxAccess
    String findBfaDepartmentTemplateList(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    String findBfaMemberTemplateList(Map<String, Object> params) throws BusinessException;

    /**
     * Paged detail lookup with a params map; SQLException is declared as well.
     */
    @AjaxAccess
    FlipInfo findBfaDetail(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException, SQLException;

    @AjaxAccess
    Result findInsightMemberFluc(Map<String, Object> queryParams) throws BusinessException;

    /**
     * Raw Result again, with no checked exception.
     */
    @SuppressWarnings("rawtypes")
	@AjaxAccess
    Result findBfaDeptOverview(Map<String, Object> params);

    /**
     * Takes two ints rather than a map, and callers must handle FlucException besides
     * BusinessException.
     */
    @AjaxAccess
    Result validateAndRunMemCalc(int queryDateType, int calcDate) throws BusinessException, FlucException;

    @SuppressWarnings("rawtypes")
	@AjaxAccess
	Result findBfaMemOverview(Map<String, Object> params);
}
