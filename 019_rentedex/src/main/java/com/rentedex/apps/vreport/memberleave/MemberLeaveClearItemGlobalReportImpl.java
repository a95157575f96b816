/*
 * Lists the report designs of the global category that belong to a leaving member, as items to
 * hand over, and moves chosen ones to a new owner. getItems looks the member up, then asks the
 * report API, without authority checks, for designs whose category is global and whose categoryId
 * is the member's id, and turns each design map into a MemberLeaveDetail. updateAuthority parses
 * the chosen ids into longs and passes them to the report API with the new member's account and
 * id. It then saves a log with the titles gathered before the change.
 */
package com.rentedex.apps.vreport.memberleave;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class MemberLeaveClearItemGlobalReportImpl extends
		AbstractMemberLeaveClearItem {
	private ReportApi reportApi;
	private OrgManager orgManager;

	/**
	 * Both services come in through setters and are used without null checks, so they must be set
	 * before any call.
	 */
	public void setReportApi(ReportApi reportApi) {
		this.reportApi = reportApi;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Items are filed under the reporter category.
	 */
	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.reporter;
	}

	@Override
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		List<MemberLeaveDetail> ret = Lists.newArrayList();
		V3xOrgMember member = orgManager.getMemberById(memberId);
		// An unknown member id gives an empty list, and the report API is not queried.
		if(member==null){
			return ret;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("category", ApplicationCategoryEnum.global.name());
		// The member id, as a string, is the categoryId of the designs this member owns.
		params.put("categoryId", String.valueOf(memberId));
		List<Map<String, Object>> designs = reportApi.findDesignWithoutAuth(params);
		if (CollectionUtils.isNotEmpty(designs)) {
			// The account name is looked up once per call and shared by every item.
			String accountName = Functions.showOrgAccountNameByMemberid(memberId);
			for (Map<String, Object> map : designs) {
				MemberLeaveDetail detail = new MemberLeaveDetail();
				// Each item is tagged with this class's simple name.
				detail.setDealInterfaceClassName(this.getClass()
						.getSimpleName());
				detail.setId(MapUtils.getString(map, "designId"));
				detail.setTitle(MapUtils.getString(map, "title"));
				// The designType string selects a DesignType constant, whose i18n key is then
				// resolved to localized text for the item's type.
				String key = ReportConstants.DesignType.getByName(
						MapUtils.getString(map, "designType")).getI18n();
				detail.setType(ResourceUtil.getString(key));
				detail.setAccountName(accountName);
				// The content shows the leaving member's name, not anything from the design.
				detail.setContent(member.getName());
				ret.add(detail);
			}
		}
		return ret;
	}

	/**
	 * This item declares no sort id.
	 */
	@Override
	public Integer getSortId() {
		return null;
	}

	@Override
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds)
			throws BusinessException {
		// The titles are read for the old member before the owner changes, so the log can name the
		// reports.
		String authNames = getAuthNames(oldMemberId, authIds, "title");
		if(CollectionUtils.isNotEmpty(authIds)){
    		List<Long> reportIds = Lists.newArrayList();
    		// Each id must be a decimal number, or Long.valueOf throws NumberFormatException.
    		for (String id : authIds) {
        		reportIds.add(Long.valueOf(id));
    		}
    		// The designs move to the new member's own account as well as to the new member.
    		reportApi.changeOwner4GlobalReport(reportIds , Functions.getMember(newMemberId).getOrgAccountId(), newMemberId);
    		// The log is written only when at least one id was handed over.
    		saveLog(oldMemberId, newMemberId, authNames);
	    }
	}
	
}
