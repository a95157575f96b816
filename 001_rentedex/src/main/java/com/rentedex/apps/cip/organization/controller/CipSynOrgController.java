/*
 * Spring MVC controller for the organization sync admin pages, where most actions only pick a view
 * and copy request parameters into the model. The injected managers do the work: syncConfigManager
 * supplies scheme enums, metadata columns and file downloads, cipSynSchemeManager supplies
 * scheme-init lists and filter configs, and registerManager resolves a registered app's name. Only
 * the operation action changes state. On an auto submission it configures the schedule manager's
 * trigger, saves the timing through cipSynOperationManager, then reads back the stored operation
 * and lets that manager fill in the view.
 */
package com.rentedex.apps.cip.organization.controller;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.constant.CipOrgConstants;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.enums.SyncConfigEnum;
import com.rentedex.apps.cip.organization.manager.CipSynOperationManager;
import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.manager.CipSyncConfigManager;
import com.rentedex.apps.cip.organization.po.CipOrgSynquartz;
import com.rentedex.apps.cip.organization.task.CipOrgScheduleTaskManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.metadata.CtpMetadataColumn;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
		OrgConstants.Role_NAME.AccountAdministrator })
public class CipSynOrgController extends BaseController {

	// The managers are injected through setters, and each action uses the ones it needs without
	// checking whether they were set.
	private CipSyncConfigManager syncConfigManager;
	
	private CipSynSchemeManager cipSynSchemeManager;
	
	private CipOrgScheduleTaskManager cipOrgScheduleTaskManager;
	
	private CipSynOperationManager cipSynOperationManager;
	
	private RegisterManager registerManager;

	public void setSyncConfigManager(CipSyncConfigManager syncConfigManager) {
		this.syncConfigManager = syncConfigManager;
	}

	public void setCipSynSchemeManager(
			CipSynSchemeManager cipSynSchemeManager) {
		this.cipSynSchemeManager = cipSynSchemeManager;
	}

	public CipSyncConfigManager getSyncConfigManager() {
		return syncConfigManager;
	}

	public CipSynSchemeManager getCipSynSchemeManager() {
		return cipSynSchemeManager;
	}
	
	public void setCipSynOperationManager(CipSynOperationManager cipSynOperationManager) {
		this.cipSynOperationManager = cipSynOperationManager;
	}

	public CipOrgScheduleTaskManager getCipOrgScheduleTaskManager() {
		return cipOrgScheduleTaskManager;
	}

	public void setCipOrgScheduleTaskManager(CipOrgScheduleTaskManager cipOrgScheduleTaskManager) {
		this.cipOrgScheduleTaskManager = cipOrgScheduleTaskManager;
	}
	
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/syn_iframe");
		return mav;
	}

	public ModelAndView scheme(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/scheme");
		// listEnum and listMeta supply the scheme page's configuration choices from the config
		// manager.
		List<SyncConfigEnum> list = syncConfigManager.getSyncConfigEnum();
		mav.addObject("listEnum", list);
		List<CtpMetadataColumn> metadataColumns = syncConfigManager.getCtpMetadaColumn();
		// 页面据此判断是否有HR插件
		boolean hrbl = AppContext.hasPlugin("hr");
		mav.addObject("hrbl", hrbl);
		mav.addObject("listMeta", metadataColumns);
		
		
		return mav;
	}
	
	public ModelAndView interfaceSet(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String registerCode = request.getParameter("registerCode");
		ModelAndView mav = new ModelAndView("cip/organization/interfaceSet_iframe");
		// interfaceSetJson is optional: when present it is parsed before it reaches the view, and
		// when blank the attribute is left out.
		String interfaceSetJson = request.getParameter("interfaceSetJson");
		if(Strings.isNotBlank(interfaceSetJson))
			mav.addObject("interfaceSetJson", JSONUtil.parseJSONString(interfaceSetJson));
		mav.addObject("registerName", registerManager.getRegisterIdByCode(registerCode).getAppName());
		
		// Each entity type gets every constant of its field enum, so the page can list the
		// mappable fields for group, unit, department, post, level and the person variants.
		mav.addObject("groupFieldList", CipEnumUtils.CipOrgGroupEnum.values());
		mav.addObject("unitFieldList", CipEnumUtils.CipOrgUnitEnum.values());
		mav.addObject("departmentFieldList", CipEnumUtils.CipOrgDepartmentEnum.values());
		mav.addObject("postFieldList", CipEnumUtils.CipOrgPostEnum.values());
		mav.addObject("levelFieldList", CipEnumUtils.CipOrgLevelEnum.values());
		mav.addObject("personFieldList", CipEnumUtils.CipOrgPersonEnum.values());
		mav.addObject("personbaseFieldList", CipEnumUtils.CipOrgPersonbaseEnum.values());
		mav.addObject("personpartFieldList", CipEnumUtils.CipOrgPersonpartEnum.values());
		return mav;
	}
	
	public ModelAndView schemeInit(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/schemeInit");
		return mav;
	}

	public ModelAndView operation(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/operation");
		String syncType = request.getParameter("syncType");
		int isEnable = 1; // 1手动 0自动
		Map<String, Object> timeConfig = new HashMap<String,Object>();
		
		if (Strings.isBlank(syncType))
			syncType = "hand";
		// Only an auto submission changes anything; hand (the default for a blank syncType) and
		// any other value go straight to reading the stored operation.
		if ("auto".equals(syncType)) {	
			String synchTimeType = request.getParameter("synchTimeType");
			
			// Only the literal "1" starts the task; a missing or different value gives false.
			boolean isStart =  "1".equals(request.getParameter("isStart"));
		
			if (CipOrgConstants.SYNC_TIME_TYPE.setTime.name().equals(synchTimeType)) {
				isEnable = 0;
				// 设置定时任务的触发时间
				int type = Integer.valueOf(request.getParameter("type"));
				// type, hour and min must all be present integers or parsing throws; type indexes
				// OrgTriggerDate.values(), so 0 picks everyday, 3 picks tuesday, and anything
				// outside 0 to 7 throws.
				int hour = Integer.valueOf(request.getParameter("hour"));
				int min = Integer.valueOf(request.getParameter("min"));
				 // 设置触发时间
				 cipOrgScheduleTaskManager.setOrgTriggerDate(CipOrgConstants.OrgTriggerDate.values()[type], hour, min);
				 // Timing type 0 marks a fixed trigger time, and the same code is stored as type
				 // in timeConfig.
				 cipOrgScheduleTaskManager.setSynchTimeType(0);
				 
				 timeConfig.put("type", 0);
				 timeConfig.put("day", type);
				 timeConfig.put("hour", hour);
				 timeConfig.put("min", min);
	
			 } else if (CipOrgConstants.SYNC_TIME_TYPE.intervalTime.name().equals(synchTimeType)) {
				 isEnable = 0;
				 // 获取页面设置的参数
				 int intervalDay = Integer.parseInt(request.getParameter("intervalDay"));
				 // Each interval field must parse as an int. Days are folded into hours before the
				 // call, so intervalDay 1, intervalHour 2 and intervalMin 30 become
				 // setIntervalTime(26, 30).
				 int intervalHour = Integer.parseInt(request.getParameter("intervalHour"));
				 int intervalMin = Integer.parseInt(request.getParameter("intervalMin"));
				 // 设置定时任务的间隔时间
				 cipOrgScheduleTaskManager.setIntervalTime(intervalDay * 24 + intervalHour, intervalMin);
				 // Timing type 1 marks an interval schedule and is stored as type 1 in timeConfig.
				 cipOrgScheduleTaskManager.setSynchTimeType(1);
				 
				 timeConfig.put("type", 1);
				 timeConfig.put("intervalDay", intervalDay);
				 timeConfig.put("intervalHour", intervalHour);
				 timeConfig.put("intervalMin", intervalMin);
			 }
			// The timing is saved before the run flag is set, and both happen only for auto
			// submissions; an unrecognised synchTimeType saves an empty timeConfig with isEnable
			// 1.
			cipSynOperationManager.saveOrUpdateOperation(timeConfig, isEnable);
			cipOrgScheduleTaskManager.setCanExcute(isStart);
		}
		
		// The operation is read back after any save, so the page shows what is now stored rather
		// than only the submitted values.
		CipOrgSynquartz cipOrgSynquartz = cipSynOperationManager.selectOperation();
			
		try{
			// If reading the run flag throws, the page shows the task as stopped instead of
			// failing.
			mav.addObject("isStart", cipOrgScheduleTaskManager.isCanExcute());
		}catch(Exception e){
			mav.addObject("isStart", false);
		}
		// getQuartzInfo returns the model to use from here on, so the later attributes are added
		// to its result.
		mav = cipSynOperationManager.getQuartzInfo(mav, syncType, isEnable, cipOrgSynquartz);
		
		// isHandSynching is true only when syncType is hand, including the case where a blank
		// value was defaulted.
		mav.addObject("isHandSynching", "hand".equals(syncType));
	    mav.addObject("syncType", syncType);
	    
	    mav.addObject("initList",cipSynSchemeManager.getAllSchemeInitList());
		return mav;
	}

	public ModelAndView record(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/record");
		  // The flag value is cast to Boolean and unboxed, so it must hold a non-null Boolean.
		  boolean sys_isGroupVer =(Boolean)SysFlag.sys_isGroupVer.getFlag();
		  mav.addObject("sys_isGroupVer",sys_isGroupVer);
		return mav;
	}

	public ModelAndView recordDetail(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String recordid = request.getParameter("recordid");
		ModelAndView mav = new ModelAndView("cip/organization/recordDetail");
		mav.addObject("recordid", recordid);
		return mav;
	}

	public ModelAndView loadFile(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String fileType = request.getParameter("loadtype");
		// The config manager writes the file to the response itself; returning null tells Spring
		// MVC that no view needs rendering.
		syncConfigManager.loadFile(request, response, fileType);
		return null;
	}
	
	public ModelAndView showErpUnitTree(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/erpUnitTree");
		mav.addObject("schemeId", request.getParameter("schemeId"));
		mav.addObject("entityId", request.getParameter("entityId"));
		mav.addObject("schemeInitId", request.getParameter("id")); // 修改的schemeinit主键id
		return mav;
	}
	
	public ModelAndView filterConfig(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/filterConfig");
		mav.addObject("schemeId", request.getParameter("schemeId"));
		mav.addObject("thirdOrgid", request.getParameter("thirdOrgid"));
		mav.addObject("thirdType", request.getParameter("thirdType"));
		// Filter configs are loaded only when schemeInitId is given. In that case schemeInitId and
		// schemeId must both parse as longs or the action throws, and without schemeInitId the
		// view gets no entityList.
		if(Strings.isNotBlank(request.getParameter("schemeInitId"))){
			List<ERPOrgEntity> entityList = cipSynSchemeManager.getAllFilterConfigs(
					Long.parseLong(request.getParameter("schemeInitId")),
					Long.parseLong(request.getParameter("schemeId")),
					request.getParameter("thirdOrgid")
			);
	
		mav.addObject("entityList", entityList); 
		}
		return mav;
	}
	
	public ModelAndView showInterfaceFilter(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/organization/mapper/interfaceFilter");
		mav.addObject("interfaceId", request.getParameter("interfaceId"));
		return mav;
	}
}
