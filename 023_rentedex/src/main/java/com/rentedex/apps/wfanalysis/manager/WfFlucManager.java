package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.exceptions.FlucException;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Each finder comes in two forms that differ only in paging. One takes a plain page number and the
 * other takes a FlipInfo. startDate and endDate are passed as ints in both.
 */
public interface WfFlucManager {
    /***
     * 获取流程表单 数据
     * @param templateRange 统计范围
     * @param templateIds 按照视图树结构的展示方式和过滤条件筛选出来的模板Ids
     * @param accountId 当前单位Id
     * @param pageNum 页码
     */
    public List<Map<String,Object>> findTemplateAnalysisData(Long accountId,
                                                             WfAnalysisConstants.TemplateRange templateRange,
                                                             List<Long> templateIds,
                                                             int startDate,
                                                             int endDate,
                                                             int pageNum) throws BusinessException;

    /***
     * 获取流程表单 数据
     * @param templateRange 统计范围
     * @param templateIds 按照视图树结构的展示方式和过滤条件筛选出来的模板Ids
     * @param accountId 当前单位Id
     * @param fi 分页信息
     */
    public List<Map<String,Object>> findTemplateAnalysisData(Long accountId,
                                                             WfAnalysisConstants.TemplateRange templateRange,
                                                             List<Long> templateIds,
                                                             int startDate,
                                                             int endDate,
                                                             FlipInfo fi) throws BusinessException;

    /***
     * 获取人员绩效评分表单 数据
     * @param accountId 当前单位Id
     * @param startDate 绩效起始日期
     * @param endDate 绩效结束日期
     * @param pageNum 页码
     */
    public List<Map<String,Object>> findMemberAnalysisData(String memberIdText,
                                                           Long accountId,
                                                           int startDate,
                                                           int endDate,
                                                           int pageNum) throws BusinessException,SQLException;

    /***
     * 获取人员绩效评分表单 数据
     * @param accountId 当前单位Id
     * @param startDate 绩效起始日期
     * @param endDate 绩效结束日期
     * @param fi 分页信息
     */
    public List<Map<String,Object>> findMemberAnalysisData(String memberIdText,
                                                           Long accountId,
                                                           int startDate,
                                                           int endDate,
                                                           FlipInfo fi) throws BusinessException,SQLException;

    /**
     * Besides BusinessException, this can throw FlucException, so callers have to handle both. It
     * receives the same int date range as the finders above.
     */
    public void validateAndRunMemCalc(int startDate, int endDate) throws BusinessException, FlucException;
}
