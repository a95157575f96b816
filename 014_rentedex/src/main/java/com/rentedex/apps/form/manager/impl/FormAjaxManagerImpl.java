/*
 * Handles the form-management AJAX calls: choosing a default form, granting forms to units,
 * deleting forms, enabling or disabling them, checking a name, and returning a form's xml and xsl
 * for display. Each method reads string values from paramMap, takes the current user from
 * AppContext and passes the work to the injected managers. Most methods that change form data also
 * write an app log entry. Every method that changes form data rebuilds govformCacheManager
 * afterwards, so later cache reads match the database. Granting, deleting and enabling or
 * disabling first check the user's F18_infoDatabase resource right, and return an empty string
 * when the check fails.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormAclManager;
import com.rentedex.apps.form.manager.FormAjaxManager;
import com.rentedex.apps.form.manager.FormElementManager;
import com.rentedex.apps.form.manager.FormExtendInfoManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.manager.FormPermissionBoundManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.service.FormCacheManager;
import com.rentedex.apps.form.util.FormHelper;
import com.rentedex.apps.form.util.FormRoleHelper;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.form.vo.FormVO;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormAjaxManagerImpl implements FormAjaxManager {
	
    /**
     * The collaborators are set through the setters at the end of the class. None of them is
     * null-checked here, so each must be wired before any method is called.
     */
    private AttachmentManager attachmentManager;
    private AppLogManager appLogManager;
    private FormCacheManager govformCacheManager;
    private FormManager govformManager;
    private FormElementManager govformElementManager;
    private FormExtendInfoManager govformExtendInfoManager;
    private FormPermissionBoundManager govformPermissionBoundManager;
    private FormAclManager govformAclManager;

	/**
	 * 设置默认表单
	 */
	public String ajaxSetDefaultForm(Map<String, String> paramMap) throws BusinessException {
		// Each of formId, appType and type must be a numeric string, because parseLong and
		// parseInt throw NumberFormatException on a missing or non-numeric value.
		Long formId = Long.parseLong(paramMap.get("formId"));//表单Id 
		Integer appType=Integer.parseInt(paramMap.get("appType"));
		Integer type=Integer.parseInt(paramMap.get("type"));
		User user = AppContext.getCurrentUser();
		FormBO formBO = this.govformManager.getFormBO(formId);
		GovForm formPO = formBO.getFormPO();
		formBO.setName(formPO.getName());	
		// The existing default for this appType, type and login account is removed before the new
		// one is added, so the chosen form replaces it instead of sitting beside it.
		this.govformExtendInfoManager.removeFormDefaultSet(appType,type, user.getLoginAccount());
		this.govformExtendInfoManager.addFormDefaultSet(appType,type, user.getLoginAccount(), formId);
		// The cache is rebuilt only after both database changes, so readers of the cache see the
		// new default.
		this.govformCacheManager.init(); //重新初始化缓存

		//插入日志
		this.appLogManager.insertLog(user, AppLogAction.Information_Form_DefaultForm, new String[]{user.getName(),formPO.getName() });
		return "success";
	}

	/**
	 * 表单授权
	 */
	public String ajaxAuthForm(Map<String, String> paramMap) throws BusinessException {
		User user = AppContext.getCurrentUser();
		// A failed right check returns an empty string instead of throwing, so the caller must
		// read "" as a refusal.
		if(!FormRoleHelper.checkByFormResourceCode(user.getId(), user.getLoginAccount(), "F18_infoDatabase")){ 
		   return "";
		}
		String authUnitIds = null;
		String[] formIdArray = null;
		// The same authUnitIds value is applied to every form in the request.
		authUnitIds = paramMap.get("authUnitIds");
		String formIds = paramMap.get("formIds");
		// formIds is a comma-separated list. For example, "11,12" runs the loop twice, and a
		// missing formIds throws NullPointerException here.
		formIdArray = formIds.split(",");
		for (String id : formIdArray) {
		    Long formId = Long.parseLong(id);
			FormBO formBO = this.govformManager.getFormBO(formId);
			formBO.setAuthUnitIds(authUnitIds);
			GovForm formPO = formBO.getFormPO();
			formBO.setName(formPO.getName());
			List<GovFormAcl> oldFormAclList = formBO.getFormAclList();
			// The new ACL list is derived from the authUnitIds set on formBO just above, so
			// setAuthUnitIds must come before this call. The old list was read earlier, before
			// anything is deleted.
			List<GovFormAcl> formAclList = this.govformAclManager.getFormAclListByAuthUnitIds(formBO);
			/*老关联和新关联相比较，得到哪些部门要是删除的,哪些部门是新增的*/
			List<Long> delDomainIdList = FormHelper.getCompareGovFormAclsDel(oldFormAclList,formAclList);
			List<Long> addDomainIdList = FormHelper.getCompareGovFormAclsAdd(oldFormAclList,formAclList);
			List<GovFormExtendInfo> addExtendInfoList = new ArrayList<GovFormExtendInfo>();
			List<GovFormFlowPermBound> addFormPermissionBoundList = new ArrayList<GovFormFlowPermBound>();
            // Only newly granted domains other than the form's own domain get an extend-info row
            // and permission bindings. The owning domain is skipped in both loops, so its own rows
            // are never created or deleted here.
            if (Strings.isNotEmpty(addDomainIdList)) {
				for (Long addDomainId : addDomainIdList) {
					if (addDomainId.longValue() != formBO.getDomainId().longValue()) {
						addExtendInfoList.add(this.govformExtendInfoManager.boundOtherDomainFormExtend(formBO, addDomainId));
						addFormPermissionBoundList.addAll(this.govformPermissionBoundManager.boundOtherDomainFormPermission(formBO, addDomainId));
					}
				}
			}
			if (Strings.isNotEmpty(delDomainIdList)) {
				for (Long delDomainId : delDomainIdList) {
					// delDomainId is unboxed for this comparison, so it is a numeric check like
					// the one in the add loop.
					if (delDomainId != formBO.getDomainId().longValue()) {
						this.govformExtendInfoManager.deleteFormExtendInfo(formId,delDomainId);
						this.govformPermissionBoundManager.deleteFormPermissionBound(formId,delDomainId);
					}
				}
			}
			// The ACL is replaced wholesale: every row for formId is deleted, then the full new
			// list is saved.
			this.govformAclManager.deleteFormAcl(formId);
			
			this.govformAclManager.saveFormAcl(formAclList);
			
			// New extend-info rows and bindings are saved only after the removed domains' rows
			// have been deleted.
			this.govformExtendInfoManager.saveGovFormExtendInfo(addExtendInfoList);
			this.govformPermissionBoundManager.saveFormPermissionBound(addFormPermissionBoundList);
			
			//插入日志
			this.appLogManager.insertLog(user, AppLogAction.Information_Form_Authorize, new String[]{user.getName(),formBO.getName() });
		}
		
		// The cache is rebuilt once, after all listed forms are processed, not once per form.
		this.govformCacheManager.init(); //重新初始化缓存
		
		return "success";
	}

	/**
	 * 删除表单
	 */
	public String ajaxDeleteForm(Map<String, String> paramMap) throws BusinessException {
		User user = AppContext.getCurrentUser();
		if(!FormRoleHelper.checkByFormResourceCode(user.getId(), user.getLoginAccount(), "F18_infoDatabase")){ 
		   return "";
		}	
		String formIds = paramMap.get("formIds");
		// The deletion runs only when needDelete is exactly "true". Any other value, including
		// null, runs the checks only and returns "success" when nothing blocks.
		String needDelete = paramMap.get("needDelete"); //true为真正删除,false为判断是否可删除
		// A blank formIds skips all work and still returns "success".
		if (Strings.isNotBlank(formIds)) {
			String[] ids = formIds.split(",");

			List<Long> formIdList = new ArrayList<Long>();//真正删除的表单ID列表
			List<String> formNameList = new ArrayList<String>();//真正删除的表单名称列表
			
			InfoManager infoManager = (InfoManager)AppContext.getBean("infoManager");
			TemplateManager templateManager = (TemplateManager)AppContext.getBean("templateManager");
			for (String formId : ids) {
				// An id that is not in the cache is silently skipped: it is neither checked nor
				// deleted.
				GovForm formPO = govformCacheManager.getCacheGovForm(Long.parseLong(formId));
				if(formPO != null){
					//防止报送单被调用，进行判断
					boolean flag = infoManager.checkHasInfoSummaryByFormId(Long.parseLong(formId));
					// The first form that is in use stops the whole request with a message.
					// Nothing has been deleted at that point, because deletion happens only after
					// this loop.
					if(flag){
						return "报送单已被调用，不能执行删除操作！";
					}
					
					//报送单被信息模板绑定时不能删除
					String[] templateSubjects = templateManager.getCtpTemplateBySummary(formId);
					// Each template subject is prefixed with "<br />". For example, subjects A and
					// B give the message followed by "<br />A<br />B".
					if(templateSubjects != null && templateSubjects.length > 0){
						String subjects = "";
						for (int i = 0; i < templateSubjects.length; i++) {
							subjects = subjects + "<br />" + templateSubjects[i];
						}
						subjects = "报送单《" + formPO.getName() + "》被以下信息模板绑定，不能删除！" + subjects;
						return subjects;
					}
	            	// Only ids that passed both checks are collected for deletion.
	            	if ("true".equals(needDelete)) {
    					formNameList.add(formPO.getName());
		                formIdList.add(Long.parseLong(formId));
	            	}
				}
			}

			// Log entries are written first. Then the rows keyed by form id are removed:
			// attachments, permission bindings, elements, extend info and ACL, with the form
			// records last.
			if ("true".equals(needDelete)) {
				for (String formName : formNameList) {
					this.appLogManager.insertLog(user, AppLogAction.Information_Form_Detele, new String[]{user.getName(),formName } );
				}
				//删除表单相关的附件
				this.attachmentManager.deleteByReference(formIdList);
				
				//删除表单关联的操作项
				this.govformPermissionBoundManager.deleteFormPermissionBound(formIdList);

				//删除表单的元素
				this.govformElementManager.deleteFormElement(formIdList);
				
				//删除表单扩展信息
				this.govformExtendInfoManager.deleteFormExtendInfo(formIdList);
				
				//删除表单授权
				this.govformAclManager.deleteFormAcl(formIdList);
				
				//删除表单
				this.govformManager.deleteForm(formIdList);
				// The cache is rebuilt only when a deletion actually ran.
				this.govformCacheManager.init();
			}
		}
		return "success";
	}

	/**
	 * 停用/启用表单
	 */
	public String transAjaxChangeForm(Map<String, String> paramMap) throws BusinessException {
        User user = AppContext.getCurrentUser();
		if(!FormRoleHelper.checkByFormResourceCode(user.getId(), user.getLoginAccount(), "F18_infoDatabase")){ 
		   return "";
		}
		String formIds = paramMap.get("formIds");
		if (Strings.isNotBlank(formIds)) {
		    // status is parsed only when formIds is present. A value of 1 logs an enable and 0
		    // logs a disable. Any other value logs nothing but is still passed to changeForm.
		    Integer status = Integer.parseInt(paramMap.get("status")); //1为启用,0为停用
			String[] ids = formIds.split(",");
			List<Long> formIdList = new ArrayList<Long>();
			for (String id : ids) {
			    formIdList.add(Long.parseLong(id));
			    // The default form VO is loaded only to supply the name written to the log.
			    FormVO formVo = govformManager.getDefaultFormVO(Long.parseLong(id));
			    if(status == 1){
			    this.appLogManager.insertLog(user, AppLogAction.Information_Form_Enable, new String[]{user.getName(),formVo.getName() } );
			    }
			    if(status == 0){
			    this.appLogManager.insertLog(user, AppLogAction.Information_Form_Disabled, new String[]{user.getName(),formVo.getName() } );
			    }

			}
			
			// One call changes the status of every listed form for the current login account.
			this.govformManager.changeForm(formIdList, user.getLoginAccount(), status);
			this.govformCacheManager.init();
	
		}
		return "success";
	}

	/**
	 * 检查表单名称
	 *  
	 * @param paramMap 
	 * 
	 * @return boolean值
	 */
	public Boolean ajaxCheckFormName(Map<String, String> paramMap) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Map<String, Object> checkFormMap = new HashMap<String, Object>();
		// A blank formId is sent as -1, so the name check runs without a real form id.
		checkFormMap.put("formId", Strings.isBlank(paramMap.get("formId")) ? -1l : Long.parseLong(paramMap.get("formId")));
		checkFormMap.put("appType", Integer.parseInt(paramMap.get("appType")));
		checkFormMap.put("type", Integer.parseInt(paramMap.get("type")));
		// The name check is scoped to the current user's login account.
		checkFormMap.put("domainId", user.getLoginAccount());
		checkFormMap.put("name", paramMap.get("name"));
		return this.govformManager.checkFormName(checkFormMap);
	}

	/**
	 * 展现页面展现表单时同步表单
	 */
	public Map ajaxChangeFormList(Map paramMap)throws BusinessException {
	    // appType and type are fixed here instead of read from paramMap. They select the
	    // permission category, send type and name passed to onlyShowForm.
	    int appType = 32;
	    int type = 0;
		String formId = (String) paramMap.get("formId");
		FormBO formBO = govformManager.getFormBO(Long.parseLong(formId));
		Map<String, Object> paramMap2 = new HashMap<String, Object>();
		paramMap2.put("appType", appType);
		paramMap2.put("domainId", AppContext.currentAccountId());
        paramMap2.put("configCategory", FormUtil.getPermissionConfigCategory(appType, type));
		paramMap2.put("sendType", FormUtil.getPermissionSendType(appType, type));
		paramMap2.put("permissionName", FormUtil.getPermissionName(appType, type));
        paramMap2.put("actorId", -1L);
        // The xml and xsl returned below are read from formBO after this call.
        govformManager.onlyShowForm(formBO, paramMap2);
		Map<String, String> xmlAndXsl = new HashMap<String, String>();
		xmlAndXsl.put("xml", formBO.getXml());
		// The "xsl" key takes its value from getXls.
		xmlAndXsl.put("xsl", formBO.getXls());
		// Both strings are nulled on the BO after being copied, so the returned map is what
		// carries them.
		formBO.setXls(null);
		formBO.setXml(null);
		return xmlAndXsl;
	}

	/**
	 * Setter injection for the managers used above.
	 */
	public void setGovformCacheManager(FormCacheManager govformCacheManager) {
		this.govformCacheManager = govformCacheManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}

	public void setGovformElementManager(FormElementManager govformElementManager) {
		this.govformElementManager = govformElementManager;
	}

	public void setGovformExtendInfoManager(FormExtendInfoManager govformExtendInfoManager) {
		this.govformExtendInfoManager = govformExtendInfoManager;
	}

	public void setGovformPermissionBoundManager( FormPermissionBoundManager govformPermissionBoundManager) {
		this.govformPermissionBoundManager = govformPermissionBoundManager;
	}

	public void setGovformAclManager(FormAclManager govformAclManager) {
		this.govformAclManager = govformAclManager;
	}

}
