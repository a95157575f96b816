package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisTask;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;

/**
 * 1. 流程基础统计；
 * 2. 待办积压报表
 * (定时跑，当月)
 * (跑历史数据，按月查询)
 * 共用接口
 */
public interface RptWfAnalysisCollector {

    /**
     * 重新收集流程基础信息统计
     *
     * @param wfAnalysisEnum 执行收集的类型
     * @param logInfo 收集日志信息
     * @throws BusinessException
     */
    void doWfAnalysis(WfAnalysisTask.WfAnalysisEnum wfAnalysisEnum, RptCollectorLog logInfo) throws BusinessException;

}
