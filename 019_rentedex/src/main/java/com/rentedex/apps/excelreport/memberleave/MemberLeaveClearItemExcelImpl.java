/*
 * Connects spreadsheet reports to member-leave clearing: it lists the reports a departing member
 * created and transfers the chosen ones to a new owner. getItems reads through
 * ExcelReportDao.findExcels filtered by creator. updateAuthority passes the selected ids to
 * ExcelReportAjaxManager.setOwner and then records a log entry. The three collaborators arrive
 * through setters and must be set before either method runs.
 */
package com.rentedex.apps.excelreport.memberleave;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.excelreport.dao.ExcelReportDao;
import com.rentedex.apps.excelreport.manager.ExcelReportAjaxManager;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MemberLeaveClearItemExcelImpl extends AbstractMemberLeaveClearItem {
    /**
     * Used only for the creator lookup in getItems.
     */
    private ExcelReportDao excelReportDao;
    private ExcelReportAjaxManager excelReportAjaxManager;
    private OrgManager orgManager;

    public void setExcelReportDao(ExcelReportDao excelReportDao) {
        this.excelReportDao = excelReportDao;
    }

    public void setExcelReportAjaxManager(ExcelReportAjaxManager excelReportAjaxManager) {
        this.excelReportAjaxManager = excelReportAjaxManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public MemberLeaveClearItemInterface.Category getCategory() {
        return MemberLeaveClearItemInterface.Category.reporter;
    }

    /**
     * The reports are queried before the member is checked, and an unknown member returns an empty
     * list even if reports exist. Each report becomes one detail whose id is the report id as a
     * string, and whose handler name is this class's simple name.
     */
    @Override
    public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
        Map<String,Object> params = Maps.newHashMap();
        params.put("userId",memberId);
        FlipInfo fi = new FlipInfo(-1,-1);
        List<RptExcelDefinition> definitions = excelReportDao.findExcels(fi,params);
        List<MemberLeaveDetail> ret = Lists.newArrayList();
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if(member == null){
            return ret;
        }
        if(CollectionUtils.isNotEmpty(definitions)){
            for (RptExcelDefinition excel : definitions) {
                MemberLeaveDetail detail = new MemberLeaveDetail();
                detail.setDealInterfaceClassName(getClass().getSimpleName());
                detail.setId(excel.getId().toString());
                detail.setTitle(excel.getTitle());
                detail.setType(ResourceUtil.getString("excelreport.label.excelreportdata"));
                // Every row shows the departing member's name, while the account name comes from
                // each report's own org account, so rows can differ by account.
                detail.setContent(member.getName());
                detail.setAccountName(Functions.showOrgAccountName(excel.getOrgAccountId()));
                ret.add(detail);
            }
        }
        return ret;
    }

    @Override
    public Integer getSortId() {
        return null;
    }

    /**
     * Does nothing for a null or empty authIds. The item names are collected from the title and
     * content fields before setOwner runs. The new member's id and org account id are both sent as
     * strings, and saveLog runs only if setOwner returns without throwing.
     */
    @Override
    public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
        if (CollectionUtils.isNotEmpty(authIds)) {
            String authNames = getAuthNames(oldMemberId, authIds, new String[]{"title", "content"});
            Map<String,Object> params = new HashMap<>();
            params.put("ids",authIds);
            params.put("memberId",newMemberId.toString());
            params.put("accountId",Functions.getMember(newMemberId).getOrgAccountId().toString());
            excelReportAjaxManager.setOwner(params);
            saveLog(oldMemberId, newMemberId, authNames);
        }
    }
}
