/*
 * Lists the report-space records a leaving member created, as items to hand over, and moves chosen
 * ones to a new owner. getItems asks the category manager for records created by the member in the
 * ReportSpace module only. If the member exists, it turns each record into a MemberLeaveDetail.
 * updateAuthority passes the chosen ids, still as strings, with the new member's id and account to
 * the report-space manager's changeOwner, then logs the titles.
 */
package com.rentedex.apps.vreport.memberleave;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.vreport.manager.ReportSpaceAjaxManager;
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

public class MemberLeaveClearItemReportSpaceImpl extends
		AbstractMemberLeaveClearItem {
	/**
	 * The three services come in through setters and must be set before getItems or
	 * updateAuthority runs.
	 */
	private ReportSpaceAjaxManager reportSpaceAjax;
	private ReportCategoryManager reportCategoryManager;
	private OrgManager orgManager;

	public void setReportSpaceAjax(ReportSpaceAjaxManager reportSpaceAjax) {
		this.reportSpaceAjax = reportSpaceAjax;
	}

	public void setReportCategoryManager(
			ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.reporter;
	}

	@Override
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		Map<String, Object> params = Maps.newHashMap();
		// The query matches records by their creator, with the member id as a long.
		params.put("createMember", memberId);
		List<Integer> modules = Lists.newArrayList();
		// The module filter holds one key, so records of other modules are left out.
		modules.add(ReportCategoryConstants.RecordModule.ReportSpace.key);
		params.put("modules", modules);
		List<ReportRecord> reportRecords = reportCategoryManager
				.findReportRecord(params);
		List<MemberLeaveDetail> ret = Lists.newArrayList();
		V3xOrgMember member = orgManager.getMemberById(memberId);
		// An unknown member gives an empty list.
		if(member==null){
			return ret;
		}
		if (CollectionUtils.isNotEmpty(reportRecords)) {
			for (ReportRecord record : reportRecords) {
				MemberLeaveDetail detail = new MemberLeaveDetail();
				detail.setDealInterfaceClassName(this.getClass()
						.getSimpleName());
				// The record id becomes the item id, so updateAuthority later gets it back as a
				// string.
				detail.setId(record.getId().toString());
				detail.setTitle(record.getRecordSubject());
				// The type text comes from the RecordModule constant that matches the record's
				// module key.
				detail.setType(ReportCategoryConstants.RecordModule.getEnumByKey(
						record.getRecordModule()).getText());
				detail.setContent(member.getName());
				// Unlike the global-report item, the account name comes from each record's own org
				// account and not from the member.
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
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds)
			throws BusinessException {
		// Null or empty ids do nothing, and no log is written.
		if(CollectionUtils.isNotEmpty(authIds)){
		    String authNames = getAuthNames(oldMemberId, authIds, "title");
    		Map<String, String> toUserInfo = new HashMap<>();
    		// The new owner goes as a map of two string values, memberId and accountId, where the
    		// account is the new member's own.
    		toUserInfo.put("memberId", newMemberId.toString());
    		toUserInfo.put("accountId", Functions.getMember(newMemberId).getOrgAccountId().toString());
    		reportSpaceAjax.changeOwner(authIds, toUserInfo);
    		saveLog(oldMemberId, newMemberId, authNames);
	    }
	}
}
