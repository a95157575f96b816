package com.rentedex.apps.collaboration.trace.dao;

import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.trace.enums.WorkflowTraceEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 跟踪 dao
 *
 */
public interface TraceDao {

    /**
     * Persists a single trace record. Failures are reported as BusinessException, like most
     * methods here.
     */
    void saveWorkflowTracePO(WorkflowTracePO wtpo) throws BusinessException;

    /**
     * 获取用于展示的跟踪流程数据
     *
     * @param flipInfo
     * @param recordSubject 标题
     * @param condition     查询条件
     * @param params        参数
     * @return
     * @throws BusinessException
     */
    FlipInfo findDataByRecordTypeAndApp(FlipInfo flipInfo, String recordSubject, String condition, Map params) throws BusinessException;

    /**
     * 删除跟踪流程数据
     *
     * @param id 跟踪数据id
     * @throws BusinessException
     */
    void delete(Long id) throws BusinessException;

    /**
     * 删除所有普通回退数据
     *
     * @param affairId
     * @throws BusinessException
     */
    void deleteAllNormalBackTraceWfData(Long affairId) throws BusinessException;

    /**
     * Works on the same normal-back trace data as deleteAllNormalBackTraceWfData, but updates it
     * instead of deleting it. It takes the whole affair rather than its id. isTrack is a Long and
     * may be null.
     */
    void updateAllNormalBackTraceWfData(CtpAffair ctpAffair, Long isTrack) throws BusinessException;

    /**
     * 获取跟踪流程数据
     *
     * @param summaryId
     * @return
     * @throws BusinessException
     */
    boolean getTraceWorkflowsByAffairId(Long summaryId) throws BusinessException;

    /**
     * Batch lookup over several summary ids. Unlike its neighbours, it declares no checked
     * exception.
     */
    List<WorkflowTracePO> getTraceWorkflows(List<Long> summaryIds);

    /**
     * Answers only yes or no for the given moduleId and returns none of the matching records.
     */
    boolean isOtherTrace(Long moduleId) throws BusinessException;

    /**
     * 获取某一列表的跟踪结果集
     */
    FlipInfo getPageInfoInSummaryJsp(FlipInfo flipInfo, Map<String, Long> map);
    
    /**
     * 更新主流程状态
     * @param mainModuleId 主流程模版id
     * @param subModuleId 子流程模版id
     * @param optUserId 操作人
     * @param mainWfStatus 需要更新的状态
     * @return
     * @throws BusinessException
     */
    int setWfTraceMainStatus(Long mainModuleId, Long subModuleId, Long optUserId, WorkflowTraceEnums.mainWorkflowStaus mainWfStatus)
            throws BusinessException;
    
    /**
     * 根据条件获取数据
     * @param moduleId 模版id
     * @param optUserId 操作人
     */
    List<WorkflowTracePO> getDataByModuleIdAndAffairId(Long moduleId, Long optUserId);
    
    /**
     * 根据条件查询是否有数据
     * @param moduleId 模版id
     * @param flags 主流程1/子流程0
     * @return
     */
    boolean hasDynamicData(Long moduleId,List<Integer> flags);
    
    /**
     * 根据条件查询数据
     * @param moduleId 模版id
     * @param flags 主流程1/子流程0
     * @return
     */
    List<WorkflowTracePO> getDynamicData(Long moduleId, List<Integer> flags);
    
    /**
     * 根据条件删除过期的数据
     * @param ctpaffair 当前事项
     */
    void deleteDynamicOldDataByAffair(CtpAffair ctpaffair) throws BusinessException;


}
