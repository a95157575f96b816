/*
 * Builds workflow statistics per handling member: one record per template, unit, member and
 * workflow node activity, for one application category, time window and unit list.
 * findRptWorkflowAnalysis runs five DAO queries in order: done, received, overdue-done, undone and
 * overdue-undone. Each query's rows merge into one shared map through getAnalysisFromMap. That
 * method creates a record only after the member, unit, department and node lookups all succeed. If
 * any lookup fails, the calling loop logs it and skips just that row. saveAll hands the records to
 * the DAO.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.RptWfNodeObject;
import com.rentedex.apps.wfanalysis.dao.RptWfAnalysisMemberDao;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 用于统计人员的流程统计数据
 * 
 */
public class RptWfAnalysisMemberManagerImpl extends RptWfAnalysisManager<RptWfAnalysisMember> {
    private static final Log LOG = CtpLogFactory.getLog(RptWfAnalysisMemberManagerImpl.class);
    /**
     * Supplies the aggregated rows, whose column names are all lower case, and persists the
     * finished records.
     */
    private RptWfAnalysisMemberDao rptWfAnalysisMemberDao;
    
    public void setRptWfAnalysisMemberDao(RptWfAnalysisMemberDao rptWfAnalysisMemberDao) {
        this.rptWfAnalysisMemberDao = rptWfAnalysisMemberDao;
    }
    
    @Override
    public Map<String, RptWfAnalysisMember> findRptWorkflowAnalysis(ApplicationCategoryEnum categoryEnum, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Key has four parts: template, unit, member and activity. The same member on two nodes of
        // one template gets two separate records.
        Map<String, RptWfAnalysisMember> tMap = new HashMap<String, RptWfAnalysisMember>();
        
        // The done query runs first, so it creates most records and supplies their member and node
        // details.
        getAndAddDone(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddReceive(categoryEnum, tMap, startTime, endTime, accountIds);

        getAndAddOverDone(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddUnDone(categoryEnum, tMap, startTime, endTime, accountIds);
        
        getAndAddOverUnDone(categoryEnum, tMap, startTime, endTime, accountIds);
        
        return tMap;
    }

    private void getAndAddReceive(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Each row adds a received count to its member record.
        List<Map<String, Object>> list = this.rptWfAnalysisMemberDao.findReceiveNums(startTime, endTime, categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMember member = null;
                try {
                    // Exception and Throwable are both caught, so a failed lookup drops only this
                    // row's received count. No record is stored for the failed key, so a later
                    // query's row for it retries the creation.
                    member = getAnalysisFromMap(categoryEnum, tMap, map);
                }
                catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                
                // Read without a default, unlike the undone counts further down.
                Integer receiveCount = ParamUtil.getInt(map, "receivecount");
                member.setReceiveCount(receiveCount);
            }
        }
    }

    private void getAndAddDone(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        List<Map> list = this.rptWfAnalysisMemberDao.findDoneNums(startTime, endTime, categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMember member = null;
                try {
                    // A failed lookup here leaves the key absent, so the later queries try to
                    // build it again from their own rows.
                    member = getAnalysisFromMap(categoryEnum, tMap, map);
                }
                catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                
                // 已完成流程数
                Integer finishCaseCount = ParamUtil.getInt(map, "finishcasecount");
                // 最长运行时长
                Long maxRunTime = ParamUtil.getLong(map, "maxruntime",0L);
                // 最短运行时长
                Long minRunTime = ParamUtil.getLong(map, "minruntime", 0L);
                // 平均运行时长
                Long avgRunTime = ParamUtil.getDouble(map, "avgruntime", 0d, false).longValue();
                // 总运行时长
                Long sumRunTime = ParamUtil.getDouble(map, "sumruntime", 0d, false).longValue();
                
                // sumruntime and avgruntime are read as doubles and truncated, e.g. 9000.7 becomes
                // 9000.
                member.setFinishCaseCount(finishCaseCount);
                member.setMaxRunTime(maxRunTime);
                member.setMinRunTime(minRunTime);
                member.setAvgRunTime(avgRunTime);
                member.setSumRunTime(sumRunTime);
            }
        }
    }

    private void getAndAddOverDone(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Overdue durations are stored as returned; no minute conversion happens in this class.
        List<Map> list = this.rptWfAnalysisMemberDao.findOverDoneNums(startTime, endTime, categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMember member = null;
                try {
                    member = getAnalysisFromMap(categoryEnum, tMap, map);
                }
                catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                
                // 已完成逾期流程数
                Integer finishOverCaseCount = ParamUtil.getInt(map, "finishovercasecount");
                // 最长逾期时长
                Long maxOverTime = ParamUtil.getLong(map, "maxovertime",0L);
                // 最短逾期时长
                Long minOverTime = ParamUtil.getLong(map, "minovertime",0L);
                // 平均逾期时长
                Long avgOverTime = ParamUtil.getDouble(map, "avgovertime", 0d, false).longValue();
                // 逾期总时长
                Long sumOverTime = ParamUtil.getDouble(map, "sumovertime", 0d, false).longValue();
                
                // The overdue count is read without a default; the four durations default to 0
                // when their columns are missing.
                member.setFinishOverCaseCount(finishOverCaseCount);
                member.setMaxOverTime(maxOverTime);
                member.setMinOverTime(minOverTime);
                member.setAvgOverTime(avgOverTime);
                member.setSumOverTime(sumOverTime);
            }
        }
    }
    
    private void getAndAddOverUnDone(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Each row sets only the overdue-undone counter, which defaults to 0.
        List<Map> list = this.rptWfAnalysisMemberDao.findOverUnDoneNums(startTime, endTime, categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMember member = null;
                try {
                    member = getAnalysisFromMap(categoryEnum, tMap, map);
                }
                catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                
                // 未完成逾期流程数
                Integer unfinishOverCaseCount = ParamUtil.getInt(map, "unfinishovercasecount", 0);
                
                // Overwrites rather than adds; each key is expected once per query.
                member.setUnfinishOverCaseCount(unfinishOverCaseCount);
            }
        }
    }
    
    private void getAndAddUnDone(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Date startTime, Date endTime,
            List<Long> accountIds) throws BusinessException {
        // Each row sets only the undone counter, which defaults to 0.
        List<Map> list = this.rptWfAnalysisMemberDao.findUnDoneNums(startTime, endTime, categoryEnum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMember member = null;
                try {
                    member = getAnalysisFromMap(categoryEnum, tMap, map);
                }
                catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                
                // 未完成流程数
                Integer unfinishCaseCount = ParamUtil.getInt(map, "unfinishcasecount", 0);
                
                member.setUnfinishCaseCount(unfinishCaseCount);
            }
        }
    }
    
    private RptWfAnalysisMember getAnalysisFromMap(ApplicationCategoryEnum categoryEnum, Map<String, RptWfAnalysisMember> tMap, Map map)
            throws BusinessException {
        // All four IDs are turned into strings for the key, so every row must carry them.
        Long templateId = ParamUtil.getLong(map, "templateid");
        Long orgAccountId = ParamUtil.getLong(map, "orgaccountid");
        Long nodeMemberId = ParamUtil.getLong(map, "nodememberid");
        Long activityId = ParamUtil.getLong(map, "activityid");
        
        String key = getKeyByArrays(templateId.toString(), orgAccountId.toString(), nodeMemberId.toString(), activityId.toString());
        
        if (!tMap.containsKey(key)) {
            // The member is looked up once per new key; any exception from this lookup reaches the
            // caller's catch and the row is skipped.
            V3xOrgMember orgMember = this.orgManager.getMemberById(nodeMemberId);
            String nodeMemberName = orgMember.getName();
            Long nodeDepartmentId = orgMember.getOrgDepartmentId();
            Long nodeAccountId = orgMember.getOrgAccountId();
            
            RptWfAnalysisMember member = new RptWfAnalysisMember();
            member.setIdIfNew();
            member.setTemplateId(templateId);
            member.setOrgAccountId(orgAccountId);
            member.setNodeMemberId(nodeMemberId);
            member.setNodeMemberName(nodeMemberName);
            member.setNodeDepartmentId(nodeDepartmentId);
            member.setNodeAccountId(nodeAccountId);
            // The name comes from the member's own unit, which may differ from the row's
            // orgAccountId.
            member.setNodeAccountName(this.orgManager.getAccountById(nodeAccountId).getName());         
            V3xOrgDepartment dept = this.orgManager.getDepartmentById(nodeDepartmentId);
            // A missing department aborts creation; nothing is put into the map, so the key stays
            // absent.
            if(dept == null) {
                throw new BusinessException("找不到人员归属部门：" + nodeDepartmentId + "；当前人员id是：" + nodeMemberId);
            }
            member.setNodeDepartmentName(dept.getName());
            
            String processId = ParamUtil.getString(map, "processid");
            Long caseId = ParamUtil.getLong(map, "caseid");
            // 流程节点信息
            RptWfNodeObject nodeObject = this.rptWfaNodeCache.getWfNode(templateId, activityId.toString(), processId, caseId);
            // Without node data the record is not created, and the caller skips the row.
            if (nodeObject == null) {
                throw new BusinessException("找不到节点归属流程图信息：" + activityId.toString());
            }
            member.setNodeActivityId(nodeObject.getActivityId());
            member.setNodeActivityName(nodeObject.getActivityName());
            member.setNodeOrgId(nodeObject.getOrgId());
            member.setNodeOrgName(nodeObject.getOrgName());
            member.setNodeOrgType(nodeObject.getOrgType());
            member.setNodePolicyId(nodeObject.getPolicyId());
            member.setNodePolicyName(nodeObject.getPolicyName());
            member.setIncludeChildDepartment(nodeObject.getIncludeChildDepartment());
            member.setNodeModuleType(nodeObject.getModuleType());
            // Put happens only after every lookup above has succeeded, so the map holds only fully
            // filled records.
            tMap.put(key, member);
        }
        // Existing keys return the stored record untouched; later rows only update counters.
        return tMap.get(key);
    }

	@Override
	public void saveAll(List<RptWfAnalysisMember> t) throws BusinessException {
		// Persists the whole list through the DAO in one call.
		this.rptWfAnalysisMemberDao.saveAll(t);
	}
    
}
