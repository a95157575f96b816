/*
 * Keeps report data in step with form and role changes. Form enable and disable events flip the
 * use flag on the report records found for those forms. Form deletion removes the records with
 * their authorities and then the forms' dataset authorities, and form updates refresh the records.
 * Role updates compare a member's old and new roles and delete the member's dataset authorities
 * for the report-admin or BI role type only when that role was lost. Form handlers log a
 * BusinessException instead of rethrowing it, while the role handler lets it propagate.
 */
package com.rentedex.apps.vreport.listener;

import com.google.common.collect.Lists;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.apps.vreport.manager.VReportDataSetManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.modules.event.FormListDeleteEvent;
import com.rentedex.ctp.form.modules.event.FormListDisableEvent;
import com.rentedex.ctp.form.modules.event.FormListEnableEvent;
import com.rentedex.ctp.form.modules.event.FormUpdateEvent;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.event.UpdateMemberRoleEvent;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 报表事件监听器
 *
 */
public class VReportListener {

	private final static Log LOG = CtpLogFactory.getLog(VReportListener.class);
	
	private VReportManager vReportManager;
	
	private ReportCategoryManager reportCategoryManager;
	
	private VReportDataSetManager vReportDataSetManager;
	
	public void setvReportManager(VReportManager vReportManager) {
		this.vReportManager = vReportManager;
	}
	
	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}
	
	public void setvReportDataSetManager(VReportDataSetManager vReportDataSetManager) {
		this.vReportDataSetManager = vReportDataSetManager;
	}
	
	/**
	 * 表单启用事件
	 * @param enableEvent
	 */
	@ListenEvent(event = FormListEnableEvent.class)
	public void onFormListEnableEvent(FormListEnableEvent enableEvent) {
		List<Long> formIds = enableEvent.getFormIds();
		
		try {
			// Records are loaded, changed in memory and saved back as one list; a lookup that
			// finds nothing still passes an empty list to updateReportRecord.
			List<ReportRecord> list = vReportManager.findReportRecordByFormId(formIds);
			for(ReportRecord record :list){
				record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
			}
			reportCategoryManager.updateReportRecord(list);
		} catch (BusinessException e) {
			LOG.error("表单启用更新事件失败：",e);
		}
	}
	
	/**
	 * 表单停用事件
	 * @param disableEvent
	 */
	@ListenEvent(event = FormListDisableEvent.class)
	public void onFormListDisableEvent(FormListDisableEvent disableEvent) {
		List<Long> formIds = disableEvent.getFormIds();
		
		try {
			List<ReportRecord> list = vReportManager.findReportRecordByFormId(formIds);
			for(ReportRecord record : list){
				record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Disable.key);
			}
			reportCategoryManager.updateReportRecord(list);
		} catch (BusinessException e) {
			LOG.error("表单停用更新事件失败：",e);
		}
	}
	
	/**
	 * 表单删除事件
	 * @param deleteEvent
	 */
	@ListenEvent(event = FormListDeleteEvent.class)
	public void onFormListDeleteEvent(FormListDeleteEvent deleteEvent) {
		// Deletion events carry their ids via getFormDefinitionId rather than getFormIds; the same
		// ids are used to find the report records and to remove the dataset authorities.
		List<Long> formIds = deleteEvent.getFormDefinitionId();
		
		try {
			List<ReportRecord> list = vReportManager.findReportRecordByFormId(formIds);
			List<Long> recordIds = Lists.newArrayList();
			for(ReportRecord record : list){
				recordIds.add(record.getId());
			}
			// Records and their authorities are deleted first; if that throws, the catch skips the
			// dataset-authority delete below.
			reportCategoryManager.deleteReportRecordAndAuth(recordIds);
			//删除业务权限
			vReportDataSetManager.deleteDataSetAuthByFormId(formIds);
		} catch (BusinessException e) {
			LOG.error("表单删除级联更新事件失败：",e);
		}
	}
	
	/**
	 * 表单的修改监听
	 * 
	 * @param updateEvent
	 */
	@ListenEvent(event = FormUpdateEvent.class)
	public void onFormListUpdateEvent(FormUpdateEvent updateEvent) {
		Long formId = updateEvent.getFormId();
		
		try {
			// The single form id is wrapped in a list so the batch update method can be reused.
			vReportManager.updateReportRecordByFormId(Lists.newArrayList(formId));
		} catch (BusinessException e) {
			LOG.error("表单修改事件级联更新失败：",e);
		}
	}
	
	/**
	 * 维护角色成员监听
	 * 报表管理员、BI分析管理员
	 * @param event
	 * @throws BusinessException
	 */
	@ListenEvent(event = UpdateMemberRoleEvent.class)
	public void onUpdateMemberRoleEvent(UpdateMemberRoleEvent event) throws BusinessException {
		List<MemberRole> oldMemberRoles = event.getOldMemberRole();
		List<MemberRole> newMemberRoles = event.getNewMemberRole();
		
		//报表管理员角色判断
		boolean oldRptRight = hasReportRole(oldMemberRoles, ReportAdminTypeEnum.ReportAdmin.getKey());
		boolean newRptRight = hasReportRole(newMemberRoles, ReportAdminTypeEnum.ReportAdmin.getKey());
		Long memberId = event.getMember().getId();
		// Only a loss triggers cleanup, meaning the member had the role before and not after;
		// gaining or keeping it, for example old true and new true, deletes nothing.
		if(oldRptRight && !newRptRight){
			//失去角色时删除该人员的数据源权限
			vReportDataSetManager.deleteReportDataSet4RoleChg(memberId, ReportAdminTypeEnum.ReportAdmin.getKey());
		}
		//BI分析角色判断
		boolean oldBIRight = hasReportRole(oldMemberRoles, "BiinsideAdmin");
		boolean newBIRight = hasReportRole(newMemberRoles, "BiinsideAdmin");
		if(oldBIRight && !newBIRight){
			//失去角色时删除该人员的数据源权限
			vReportDataSetManager.deleteReportDataSet4RoleChg(memberId, ReportAdminTypeEnum.BIReportAdmin.getKey());
		}
	}
	
	/**
	 * Returns true at the first member role whose role code equals roleType. A null or empty list
	 * gives false, and entries with no role are skipped. roleType must be non-null because equals
	 * is called on it.
	 */
	private boolean hasReportRole(List<MemberRole> memberRoles, String roleType) throws BusinessException{
		boolean hasRole = false;
		if(CollectionUtils.isNotEmpty(memberRoles)){
			for(MemberRole mr : memberRoles){
				if(mr.getRole() != null && roleType.equals(mr.getRole().getCode())){
					hasRole = true;
					break;
				}
			}
		}
		return hasRole;
	}
	
}
