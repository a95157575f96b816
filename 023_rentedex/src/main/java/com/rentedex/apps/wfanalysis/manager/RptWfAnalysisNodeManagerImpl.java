/*
 * Builds per-node workflow statistics for one application category, time window and account list,
 * then hands finished records to the DAO for saving. findRptWorkflowAnalysis runs four DAO queries
 * in a fixed sequence: finished, finished overdue, unfinished, then unfinished overdue. Each pass
 * merges its rows into one shared map, so a node record gathers fields from every query that
 * returns it. getAnalysisFromMap is the only place records are created; it keys them by template,
 * account and workflow id and fills the node description from rptWfaNodeCache. Rows whose record
 * cannot be built are logged and skipped, while a failing DAO query still propagates.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.RptWfNodeObject;
import com.rentedex.apps.wfanalysis.dao.RptWfAnalysisNodeDao;
import com.rentedex.apps.wfanalysis.exceptions.WfNodeException;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * rptWfaNodeCache and getKeyByArrays are not declared here, so they come from
 * RptWfAnalysisManager, which also declares the overridden findRptWorkflowAnalysis and saveAll.
 */
public class RptWfAnalysisNodeManagerImpl extends RptWfAnalysisManager<RptWfAnalysisNode> {
    private static final Log LOG = CtpLogFactory.getLog(RptWfAnalysisNodeManagerImpl.class);
    /**
     * Set through the setter below; every query and saveAll go through it, so it must be injected
     * before either is called.
     */
    private RptWfAnalysisNodeDao rptWfAnalysisNodeDao;

    public void setRptWfAnalysisNodeDao(RptWfAnalysisNodeDao rptWfAnalysisNodeDao) {
        this.rptWfAnalysisNodeDao = rptWfAnalysisNodeDao;
    }

    /**
     * 查询
     *
     * @param categoryEnum
     * @param startTime
     * @param endTime
     * @param accountIds
     * @return
     * @throws BusinessException
     */
    @Override
    public Map<String, RptWfAnalysisNode> findRptWorkflowAnalysis(ApplicationCategoryEnum categoryEnum, Date startTime, Date endTime, List<Long> accountIds)
        throws BusinessException {
        // A new map per call, so nothing carries over between runs.
        Map<String, RptWfAnalysisNode> tMap = new HashMap<String, RptWfAnalysisNode>();
        // All four passes share tMap. The order decides which pass first creates a record, and
        // with it which row's processId and deadlineDate are kept, since later passes only add
        // their own fields.
        getAndAddDone(categoryEnum, tMap, startTime, endTime, accountIds);
        getAndAddOverDone(categoryEnum, tMap, startTime, endTime, accountIds);
        getAndAddUnDone(categoryEnum, tMap, startTime, endTime, accountIds);
        getAndAddOverUnDone(categoryEnum, tMap, startTime, endTime, accountIds);

        return tMap;
    }

    /**
     * 处理已办统计
     *
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     */
    private void getAndAddDone(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisNode> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        // Each row is resolved to a record in tMap and then given the finished-case count and
        // run-time figures.
        List<Map> doneList = rptWfAnalysisNodeDao.findDoneNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(doneList)) {
            for (Map map : doneList) {
                RptWfAnalysisNode node = null;
                // A failed lookup skips only this row. Because getAnalysisFromMap stores nothing
                // on failure, a later row or pass tries the same key again. WfNodeException is
                // logged without a stack trace, while other exceptions and errors are logged with
                // one.
                try {
                    node = getAnalysisFromMap(_enum, tMap, map);
                } catch (WfNodeException e) {
                    LOG.error(e.getLocalizedMessage());
                    continue;
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                Integer finishCaseCount = ParamUtil.getInt(map, "finishCaseCount");
                // Max and min fall back to 0 when the column gives no value.
                Long maxRunTime = ParamUtil.getLong(map, "maxRunTime", 0L);
                Long minRunTime = ParamUtil.getLong(map, "minRunTime", 0L);
                // Average and sum are read as Double and longValue() truncates toward zero, so an
                // average of 12.7 is stored as 12.
                Long avgRunTime = ParamUtil.getDouble(map, "avgRunTime", Double.valueOf(0f), false).longValue();
                Long sumRunTime = ParamUtil.getDouble(map, "sumRunTime", Double.valueOf(0f), false).longValue();

                node.setFinishCaseCount(finishCaseCount);
                node.setMaxRunTime(maxRunTime);
                node.setMinRunTime(minRunTime);
                node.setAvgRunTime(avgRunTime);
                node.setSumRunTime(sumRunTime);
            }
        }
    }
    /**
     * 结束超期的已办
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     * @throws BusinessException
     */
    private void getAndAddOverDone(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisNode> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        List<Map> overDoneList = rptWfAnalysisNodeDao.findOverDoneNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(overDoneList)) {
            for (Map map : overDoneList) {
                RptWfAnalysisNode node = null;
                try {
                    node = getAnalysisFromMap(_enum, tMap, map);
                } catch (WfNodeException e) {
                    LOG.error(e.getLocalizedMessage());
                    continue;
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                Integer finishOverCaseCount = ParamUtil.getInt(map, "finishOverCaseCount");
                // Here max, min and sum are read without a fallback value, while the average is
                // again truncated from a Double.
                Long maxOverTime = ParamUtil.getLong(map, "maxOverTime");
                Long minOverTime = ParamUtil.getLong(map, "minOverTime");
                Long avgOverTime = ParamUtil.getDouble(map, "avgOverTime", Double.valueOf(0f), false).longValue();
                Long sumOverTime = ParamUtil.getLong(map, "sumOverTime");

                node.setFinishOverCaseCount(finishOverCaseCount);
                node.setMaxOverTime(maxOverTime);
                node.setMinOverTime(minOverTime);
                node.setAvgOverTime(avgOverTime);
                node.setSumOverTime(sumOverTime);
            }
        }
    }
    /**
     * 未结束的已办
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     * @throws BusinessException
     */
    private void getAndAddUnDone(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisNode> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        List<Map> unDoneList = rptWfAnalysisNodeDao.findUnDoneNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(unDoneList)) {
            for (Map map : unDoneList) {
                RptWfAnalysisNode node = null;
                try {
                    node = getAnalysisFromMap(_enum, tMap, map);
                } catch (WfNodeException e) {
                    LOG.error(e.getLocalizedMessage());
                    continue;
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                // This pass sets only the unfinished count; fields from the earlier passes are
                // left as they were.
                Integer unfinishCaseCount = ParamUtil.getInt(map, "unfinishCaseCount");
                node.setUnfinishCaseCount(unfinishCaseCount);
            }
        }
    }
    /**
     * 未结束的超期
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     * @throws BusinessException
     */
    private void getAndAddOverUnDone(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisNode> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        List<Map> overUnDoneList = rptWfAnalysisNodeDao.findOverUnDoneNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(overUnDoneList)) {
            for (Map map : overUnDoneList) {
                RptWfAnalysisNode node = null;
                try {
                    node = getAnalysisFromMap(_enum, tMap, map);
                } catch (WfNodeException e) {
                    LOG.error(e.getLocalizedMessage());
                    continue;
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                // Same pattern as the unfinished pass: only the unfinished overdue count is set.
                Integer unfinishOverCaseCount = ParamUtil.getInt(map, "unfinishOverCaseCount");
                node.setUnfinishOverCaseCount(unfinishOverCaseCount);
            }
        }
    }

    /**
     * Returns the record for the row's template, account and workflow id, creating it on first
     * sight. Creation needs a node entry from rptWfaNodeCache; if that comes back null,
     * WfNodeException is thrown before tMap.put, so the key stays absent. If any of the three ids
     * is null, toString throws NullPointerException, which the callers catch and log.
     */
    private RptWfAnalysisNode getAnalysisFromMap(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisNode> tMap, Map map) throws BusinessException, WfNodeException {
        Long templateId = ParamUtil.getLong(map, "templateId");
        Long orgAccountId = ParamUtil.getLong(map, "orgAccountId");
        Long activityId = ParamUtil.getLong(map, "workflowId");

        String key = getKeyByArrays(templateId.toString(), orgAccountId.toString(), activityId.toString());
        if (!tMap.containsKey(key)) {
            String processId = ParamUtil.getString(map, "processId");
            RptWfAnalysisNode node = new RptWfAnalysisNode();
            node.setIdIfNew();
            node.setTemplateId(templateId);
            node.setOrgAccountId(orgAccountId);

            // The cache is queried with a null orgAccountId. processId is read only at creation,
            // so only the first row seen for a key supplies it.
            RptWfNodeObject nodeObject = rptWfaNodeCache.getWfNode(templateId, activityId.toString(), processId, null);
            if (nodeObject == null) {
                throw new WfNodeException(MessageFormat.format("找不到节点归属流程图信息templateId:{0},activityId:{1}", templateId, activityId));
            }
            node.setNodeActivityId(nodeObject.getActivityId());
            node.setNodeActivityName(nodeObject.getActivityName());
            node.setNodeOrgId(nodeObject.getOrgId());
            node.setNodeOrgName(nodeObject.getOrgName());
            node.setNodeOrgType(nodeObject.getOrgType());
            node.setIncludeChildDepartment(nodeObject.getIncludeChildDepartment());
            node.setNodeModuleType(nodeObject.getModuleType());
            node.setNodePolicyId(nodeObject.getPolicyId());
            node.setNodePolicyName(nodeObject.getPolicyName());

            // deadlineDate is likewise taken once, from the row that created the record.
            Long deadlineDate = ParamUtil.getLong(map, "deadlineDate");
            node.setDeadlineDate(deadlineDate);
            tMap.put(key, node);
        }
        return tMap.get(key);
    }

    /**
     * 保存到数据库中的实现类
     *
     * @param t
     * @throws BusinessException
     */
    @Override
    public void saveAll(List<RptWfAnalysisNode> t) throws BusinessException {
        // Passes the whole list to the DAO in a single call.
        rptWfAnalysisNodeDao.saveAll(t);
    }
}
