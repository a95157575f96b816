/*
 * Builds per-member statistics on initiated workflows for one application category, time window
 * and account list, and passes finished records to the DAO for saving. findRptWorkflowAnalysis
 * runs the send-count query and then the supervise-count query, and both merge into one map keyed
 * by template, account and member id. getAnalysisFromMap creates each record on first sight. It
 * fills in member, department and account names through orgManager and derives a module type from
 * the row's app and body type. Rows that fail to resolve are logged and skipped.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.dao.RptWfAnalysisSendMemberDao;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMemberCase;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class RptWfAnalysisSendMemberManagerImpl extends RptWfAnalysisManager<RptWfAnalysisMemberCase> {
    private static final Log LOG = CtpLogFactory.getLog(RptWfAnalysisSendMemberManagerImpl.class);
    /**
     * Set through its setter; used for all queries and for saveAll.
     */
    private RptWfAnalysisSendMemberDao rptWfAnalysisSendMemberDao;
    private TemplateManager templateManager;

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setRptWfAnalysisSendMemberDao(RptWfAnalysisSendMemberDao rptWfAnalysisSendMemberDao) {
        this.rptWfAnalysisSendMemberDao = rptWfAnalysisSendMemberDao;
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
    public Map<String, RptWfAnalysisMemberCase> findRptWorkflowAnalysis(ApplicationCategoryEnum categoryEnum, Date startTime, Date endTime, List<Long> accountIds)
        throws BusinessException {
        // A new map per call. A member found by both queries gets one record holding both counts,
        // while a member found only by the supervise query gets a record whose send count is never
        // set here.
        Map<String, RptWfAnalysisMemberCase> tMap = new HashMap<String, RptWfAnalysisMemberCase>();
        getAndAddSend(categoryEnum, tMap, startTime, endTime, accountIds);
        getSuperviseNum(categoryEnum, tMap, startTime, endTime, accountIds);
        return tMap;
    }

    /**
     * 处理督办统计
     *
     *
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     */
    private void getSuperviseNum(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisMemberCase> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        // Keys in these rows are all lower case (supervisecount, templateid, memberid), so lookups
        // must use those exact names.
        List<Map<String, Object>> list = rptWfAnalysisSendMemberDao.findSuperviseNum(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map<String, Object> map : list) {
                RptWfAnalysisMemberCase member = null;
                try {
                    // BusinessException is a checked Exception and lands in the first catch with
                    // its stack trace. The row is skipped, and since nothing was stored, the same
                    // key is tried again on a later row.
                    member = getAnalysisFromMap(_enum, tMap, map);
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                Integer superviseCount = ParamUtil.getInt(map, "supervisecount");
                member.setSuperviseCount(superviseCount);
            }
        }
    }

    /**
     * 处理发起统计
     *
     * @param _enum
     * @param tMap
     * @param startTime
     * @param endTime
     * @param accountIds
     */
    private void getAndAddSend(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisMemberCase> tMap, Date startTime, Date endTime, List<Long> accountIds) throws BusinessException {
        // Runs first, so records are normally created in this pass and the supervise pass then
        // reuses them.
        List<Map<String, Object>> list = rptWfAnalysisSendMemberDao.findSendNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map<String, Object> map : list) {
                RptWfAnalysisMemberCase member = null;
                try {
                    member = getAnalysisFromMap(_enum, tMap, map);
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                Integer sendCount = ParamUtil.getInt(map, "sendcount");
                member.setSendCount(sendCount);
            }
        }
    }

    /**
     * Returns the record for the row's template, account and member id, creating it on first
     * sight. Any failure before tMap.put leaves the key absent. That covers a null department,
     * which throws BusinessException. It also covers a missing app or bodytype column, because
     * MapUtils.getInteger then returns null and unboxing it to int throws NullPointerException.
     */
    private RptWfAnalysisMemberCase getAnalysisFromMap(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisMemberCase> tMap, Map map) throws BusinessException {
        Long templateId = ParamUtil.getLong(map, "templateid");
        Long orgAccountId = ParamUtil.getLong(map, "orgaccountid");
        Long memberId = ParamUtil.getLong(map, "memberid");
        String key = getKeyByArrays(templateId.toString(), orgAccountId.toString(), memberId.toString());
        if (!tMap.containsKey(key)) {
            V3xOrgMember orgMember = orgManager.getMemberById(memberId);
            String memberName = orgMember.getName();
            Long departmentId = orgMember.getOrgDepartmentId();
            Long accountId = orgMember.getOrgAccountId();

            RptWfAnalysisMemberCase member = new RptWfAnalysisMemberCase();
            member.setIdIfNew();
            member.setTemplateId(templateId);
            member.setOrgAccountId(orgAccountId);
            // Module type mapping: if app equals the collaboration key, bodytype equal to the form
            // body type gives form and any other body gives collaboration. Every other app value
            // gives edoc.
            int tmoduleType = MapUtils.getInteger(map, "app");
            int bodyType = MapUtils.getInteger(map, "bodytype");
            int moduleType = 0;
            if (ApplicationCategoryEnum.collaboration.getKey() == tmoduleType) {
                if (MainbodyType.FORM.getKey() == bodyType) {
                    moduleType = ApplicationCategoryEnum.form.getKey();
                } else {
                    moduleType = ApplicationCategoryEnum.collaboration.getKey();
                }
            } else {
                moduleType = ApplicationCategoryEnum.edoc.getKey();
            }
            member.setModuleType(moduleType);
            member.setMemberId(memberId);
            member.setMemberName(memberName);
            // Department and account come from the member's organisation record, not from the
            // row's orgaccountid used in the key, so the two can differ.
            member.setSendDepartmentId(departmentId);
            member.setSendAccountId(accountId);
            // If getAccountById returns null, this call throws NullPointerException, which callers
            // catch like any other failure.
            member.setSendAccountName(orgManager.getAccountById(accountId).getName());
            V3xOrgDepartment dept = orgManager.getDepartmentById(departmentId);
            if (dept == null) {
                throw new BusinessException("找不到人员归属部门：" + departmentId + "；当前人员id是：" + memberId);
            }
            member.setSendDepartmentName(dept.getName());
            tMap.put(key, member);
        }
        return tMap.get(key);
    }

    private void getAndAddParise(ApplicationCategoryEnum _enum, Map<String, RptWfAnalysisMemberCase> tMap, Date startTime, Date endTime, List<Long> accountIds)
        throws BusinessException {
        List<Map<String, Object>> list = rptWfAnalysisSendMemberDao.findPariseNums(startTime, endTime, _enum.getKey(), accountIds);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map map : list) {
                RptWfAnalysisMemberCase member = null;
                try {
                    member = getAnalysisFromMap(_enum, tMap, map);
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                } catch (Throwable e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    continue;
                }
                Integer praiseCount = ParamUtil.getInt(map, "praisecount");
                member.setPraiseCount(praiseCount);
            }
        }
    }

    /**
     * 保存到数据库中的实现类
     *
     * @param t
     * @throws BusinessException
     */
    @Override
    public void saveAll(List<RptWfAnalysisMemberCase> t) throws BusinessException {
        // Passes the whole list to the DAO in a single call.
        rptWfAnalysisSendMemberDao.saveAll(t);
    }
}
