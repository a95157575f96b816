/*
 * Declares the operations the collaboration module exposes to other modules, with no
 * implementation of its own. They cover lookups of ColSummary records by id, form record id or
 * process id; list queries that take and return a FlipInfo; actions on a CtpAffair together with
 * its ColSummary and Comment; statistics; and physical deletion of collaboration data. Most
 * methods declare BusinessException.
 */
package com.rentedex.apps.collaboration.api;

import com.rentedex.apps.collaboration.bo.BackgroundDealParamBO;
import com.rentedex.apps.collaboration.bo.BackgroundDealResult;
import com.rentedex.apps.collaboration.bo.QuerySummaryParam;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.collaboration.vo.RentedexPolicy;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 协同对外部提供的接口
 *
 */
public interface CollaborationApi {

    /**
     * Looks up a single summary by its Long id.
     */
    public ColSummary getColSummary(Long id) throws BusinessException;

    /**
     * This is the batch form of getColSummary. It is overloaded by
     * findColSummarys(QuerySummaryParam, FlipInfo) further down, which returns ColSummaryVO
     * objects instead of ColSummary entities.
     */
    public List<ColSummary> findColSummarys(List<Long> ids) throws BusinessException;
    public ColSummary getColSummaryByFormRecordId(Long formRecordId) throws BusinessException;
    /**
     * This is the batch counterpart of getColSummaryByFormRecordId. It answers with Long-to-Long
     * pairs rather than whole summaries.
     */
    public Map<Long, Long> getColSummaryIdByFormRecordIds(List<Long> formRecordIds) throws BusinessException;

    public ColSummary getColSummaryByProcessId(String processId) throws BusinessException;

    /**
     * Takes a FlipInfo plus string filter parameters and returns a FlipInfo. The done, sent,
     * pending and wait-sent list methods below, and findColQuote, share the same shape.
     */
    public FlipInfo findAffairs4Project(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    public List<ColSummaryVO> findMyPendingColByExpectedProcessTime(Map<String, Object> params) throws BusinessException;
    /**
     * 获得已办列表
     */
    public FlipInfo findDoneAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 获得发起列表
     */
    public FlipInfo findSentAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 获得待办列表
     */
    public FlipInfo findPendingAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 获得待发列表
     */
    public FlipInfo findWaitSentAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    public List<ColSummaryVO> getTrackList4BizConfig(Long summaryId, List<Long> bizConfigIds) throws BusinessException;


    /**
     * 按模板分类统计协同数量
     */
    public int getColCount(Long loginAccountId, StateEnum state, List<Long> templeteClass) throws BusinessException;

    /**
     * This method and findColSummaryIdList take the same start, end and isAgentToOhters arguments.
     * The second adds curPage and pageSize, so a count from this method matches the id list only
     * when both get identical arguments.
     */
    public Integer getColSummaryCount(Date start, Date end, boolean isAgentToOhters) throws BusinessException;

    public List<Long> findColSummaryIdList(Date start, Date end, Integer curPage, Integer pageSize, boolean isAgentToOhters) throws BusinessException;

    /**
     * Receives the affair, its summary and a comment, plus a free-form params map. doZCDB takes
     * the same first three arguments with a bodyMap instead.
     */
    public void finishWorkItem(CtpAffair affair, ColSummary summary, Comment comment, Map<String, Object> params) throws BusinessException;

    /**
     * 后台处理事项
     */
    public BackgroundDealResult transfinishWorkItemInBackground(BackgroundDealParamBO param) throws BusinessException;

    public void doZCDB(CtpAffair affair, ColSummary summary, Comment comment, Map<String, Object> bodyMap) throws BusinessException;

    /**
     * The SendType chooses the send mode. The summary, template, template history, sender and
     * account are passed as separate Long ids.
     */
    public void transSendColl(ColConstant.SendType sendType, Long summaryId, Long templateId, Long templateHistoryId, Long senderId, Long accountId) throws BusinessException;

    /**
     * affairId is a primitive long here and in takeBack, so it can never be null, unlike the boxed
     * Long ids elsewhere.
     */
    public void deleteAffair(String delReason, long affairId) throws BusinessException;

    /**
     * The ajax flag is passed through to the implementation, and the result is returned as a
     * String.
     */
    public String takeBack(long affairId, boolean ajax) throws BusinessException;

    public void addSenderComment(Long affairId, Long summaryId, String content, String extAtt1, boolean ajax) throws BusinessException;

    public void replyComment(Long summaryId, Long affairId, Comment comment) throws BusinessException;

    public FlipInfo findColQuote(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 协同事项列表数量统计
     */
    public Map<String, Integer> getColAffairsCount(Map<String, String> params) throws BusinessException;

    /**
     * 根据传入的条件获得列表数量
     */
    public int getColAffairsCountByCondition(Map<String, String> params) throws BusinessException;

    /**
     * 转发逻辑处理
     *
     * @param user
     * @param paramMap
     * @throws BusinessException
     */
    public void transDoForward(User user, Map<String, String> paramMap) throws BusinessException;

    /**
     * Filters, sorting and the count-only switch all travel inside QuerySummaryParam. The FlipInfo
     * is passed alongside it.
     */
    public List<ColSummaryVO> findColSummarys(QuerySummaryParam queryParam, FlipInfo flipInfo) throws BusinessException;

    /**
     * 撤销
     */
    public Map<String, Object> transRepeal(Long commentId, Map<String, String> paramMap) throws BusinessException;

    /**
     * 流程催办
     */
    public String hasten(String caseId, String userId, List<Long> affairIds, String title, String course, boolean isSMS) throws BusinessException;

    /**
     * 判断协同或公文是否可以转发或者快速转发
     */
    public List<String> checkForwardPermission(String affairId) throws BusinessException;

    /**
     * 事项回退
     */
    public String transStepBack(Long affairId, Comment comment, boolean flag) throws BusinessException;

    /**
     * This is one of four physical-deletion entry points. The others key on a form app id, a
     * summary id, or a params map.
     */
    public void deleteCollDatasPhysical(Long summaryId) throws BusinessException;

    /**
     * 判断单据是否存在签章
     */
    public boolean hasCtpIsignature(Long summaryId) throws BusinessException;

    /**
     * Declares no BusinessException. updateCache is a boxed Boolean, so callers may pass null, and
     * max and c are passed straight to the implementation.
     */
    public String showSubjectOfSummary(ColSummary colSummary, Boolean updateCache, int max, String c);

    public AffairData getAffairData(ColSummary summary) throws BusinessException;

    /**
     * Returns untyped Object rows, so callers must know the column order the implementation
     * produces. No checked exception is declared.
     */
    public List<Object[]> transStatList(FlipInfo flipInfo, Map<String, Object> map);

    /**
     * 事项执行流程前事件
     *
     * @param affair     协同事项对象
     * @param actionType 操作类型
     */
    public String executeWorkflowBeforeEvent(CtpAffair affair, String actionType, String mSummary);

    public RentedexPolicy getPolicyByAffair(CtpAffair affair) throws BusinessException;

    public Long getFlowPermAccountId(Long accountId, ColSummary _summary) throws BusinessException;

    public void deepClone(CtpTemplate template, CtpTemplateHistory templateHistory);

    public void deleteAllCollDatasPhysicallyByFormAppId(Long formAppId) throws BusinessException;

    public void deleteAllCollDatasPhysicallyBySummaryId(Long summaryId) throws BusinessException;

    /**
     * This method and getColSummaryByRelation take object-valued condition maps rather than the
     * string maps used by the affair list queries.
     */
    public FlipInfo getSummarysAndTemplates(FlipInfo fi, Map<String, Object> params) throws BusinessException;


    public FlipInfo getColSummaryByRelation(FlipInfo flipInfo, Map<String, Object> condition) throws BusinessException;

    public void batchDeleteAllCollDatasPhysically(Map<String, Object> params) throws BusinessException;

    /**
     * 判断协同是否允许终止
     *
     * @param affair 当前待办事项
     */
    public String checkCanStopFlow(CtpAffair affair) throws BusinessException;

    /**
     * Lacks the public modifier, but interface methods are implicitly public, so its visibility
     * matches the rest.
     */
    CtpTemplate getCtpTemplate(Long templateId) throws BusinessException;

    /** Saves the changed summary. */
    void updateColSummary(ColSummary summary) throws BusinessException;
}
