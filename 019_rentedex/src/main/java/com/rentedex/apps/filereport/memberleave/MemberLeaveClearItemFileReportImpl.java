/*
 * Finds the file-report records a departing member created and hands selected ones to another
 * member. getItems queries report records by creator and the file-report module, then turns each
 * into a MemberLeaveDetail that carries the record's id, subject, module text and account, plus
 * the member's name. updateAuthority passes the chosen record ids, the new member and that
 * member's account to the file-report manager as the new owner, then writes a log entry. All three
 * managers are injected through the setters and must be set before either method runs.
 */
package com.rentedex.apps.filereport.memberleave;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.filereport.manager.FileReportAjaxManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description 离职人员相关信息处理 【文件报表】
 */
public class MemberLeaveClearItemFileReportImpl extends AbstractMemberLeaveClearItem {

    /**
     * Used by getItems to look up report records by creator and module.
     */
    private ReportCategoryManager reportCategoryManager;
    /**
     * Performs the owner change in updateAuthority.
     */
    private FileReportAjaxManager fileReportAjaxManager;
    /**
     * Used by getItems to load the leaving member; a missing member yields an empty result.
     */
    private OrgManager orgManager;

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    public void setFileReportAjaxManager(FileReportAjaxManager fileReportAjaxManager) {
        this.fileReportAjaxManager = fileReportAjaxManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public MemberLeaveClearItemInterface.Category getCategory() {
        // Files this item under the reporter category among the leave-clearing items.
        return MemberLeaveClearItemInterface.Category.reporter;
    }

    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        // The filter holds the leaving member as createMember and a one-element module list, so
        // only file-report records come back.
        Map<String, Object> params = Maps.newHashMap();
        params.put("createMember", memberId);
        List<Integer> modules = Lists.newArrayList();
        modules.add(ReportCategoryConstants.RecordModule.FileReport.key);
        params.put("modules", modules);
        List<ReportRecord> reportRecords = reportCategoryManager.findReportRecord(params);
        List<MemberLeaveDetail> ret = Lists.newArrayList();
        V3xOrgMember member = orgManager.getMemberById(memberId);
        // The record query has already run, but an unknown member still returns an empty list
        // rather than failing, even if records were found.
        if (member == null) {
            return ret;
        }

        if (CollectionUtils.isNotEmpty(reportRecords)) {
            for (ReportRecord record : reportRecords) {
                MemberLeaveDetail detail = new MemberLeaveDetail();
                // Each detail carries this class's simple name as its handling class.
                detail.setDealInterfaceClassName(this.getClass().getSimpleName());
                // The id is stored as text, matching the string ids that updateAuthority accepts.
                detail.setId(record.getId().toString());
                detail.setTitle(record.getRecordSubject());
                // The module is looked up by the record's own key; because of the query filter
                // this is the file-report module's display text.
                detail.setType(ReportCategoryConstants.RecordModule.getEnumByKey(record.getRecordModule()).getText());
                // Every row gets the same content, the leaving member's name.
                detail.setContent(member.getName());
                // The account name comes from the record's account, not from the member's.
                detail.setAccountName(Functions.showOrgAccountName(record.getOrgAccountId()));
                ret.add(detail);
            }
        }
        return ret;
    }

    @Override
    public Integer getSortId() {
        return null;
    }

    @Override
    public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
        // A null or empty id list changes nothing and writes no log.
        if (CollectionUtils.isNotEmpty(authIds)) {
            // The titles are gathered for the old member before ownership moves, so the log names
            // the records as they were.
            String authNames = getAuthNames(oldMemberId, authIds, new String[] { "title" });
            Map<String, Object> params = new HashMap<>();
            params.put("ids", authIds);
            params.put("memberId", newMemberId.toString());
            // The new owner's own account id is sent, so the records are placed under the new
            // member's account.
            params.put("accountId", Functions.getMember(newMemberId).getOrgAccountId().toString());
            fileReportAjaxManager.setOwner(params);
            // The log is written only after setOwner returns; if it throws, no entry is saved.
            saveLog(oldMemberId, newMemberId, authNames);
        }
    }
}
