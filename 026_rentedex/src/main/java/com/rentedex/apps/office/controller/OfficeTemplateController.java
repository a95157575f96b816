/*
 * Serves the workflow-template admin pages for the office sub-apps, which are chosen by the
 * officeApp request parameter. index checks that the caller is admin of the requested sub-app. It
 * then puts the sub-app's default permission policy and the account's stored template workflow id
 * into the view. save repeats the same role check and only accepts a posted processTemplateId
 * equal to that stored workflow id. It then updates the workflow, writes an app log and redirects
 * back to index. The remaining handlers return helper views, one of them with the fields that
 * branch conditions may use. All collaborators arrive through setters and are used without null
 * checks.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.OfficeField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

public class OfficeTemplateController extends BaseController {
    private WorkflowApiManager wapi;
    private EnumManager enumManagerNew;
    private PermissionManager permissionManager;
    private AppLogManager appLogManager;
	private OrgManager orgManager;
    private OfficeTemplateManager officeTemplateManager;

    /**
     * The annotation lets in any of the three admin roles; the code below narrows this to the role
     * of the requested sub-app.
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.StocksAdmin, OrgConstants.Role_NAME.AssetsAdmin, OrgConstants.Role_NAME.CarsAdmin })
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String officeApp = request.getParameter("officeApp");
		// Each officeApp value needs its own admin role: "0" cars, "1" stocks, "2" assets. A user
		// without the matching role gets a null view. Any other value, including a missing one,
		// resolves to cars below, so it needs the cars admin role too.
		if (NumberUtils.toInt(officeApp) != 1 && NumberUtils.toInt(officeApp) != 2) {
			// NumberUtils.toInt yields 0 for null or non-numeric text, so "abc" and a missing
			// parameter both fall into this cars-admin branch.
			if(!OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())) {
				return null;
			}
		} else if(NumberUtils.toInt(officeApp) == 1) {
			if(!OfficeUtils.isStocksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())) {
				return null;
			}
		} else if(NumberUtils.toInt(officeApp) == 2) {
			if(!OfficeUtils.isAssetsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())) {
				return null;
			}
		}
		
		ModelAndView mav = new ModelAndView("apps/office/officeWorkflowIndex");

		// ******** permission policy ********/
		Long accountId = AppContext.currentAccountId();
		// The same parsed key picks the enum constant that supplies the policy code, the key used
		// for the template lookup and the name sent to the view.
		OfficeAppEnum subApp = OfficeAppEnum.valueOf(NumberUtils.toInt(officeApp));
		// The policy is looked up by the office_flow_perm_policy enum name, the sub-app's policy
		// code and the current account. When it is absent, the view gets neither defaultPolicyId
		// nor defaultPolicyName.
		Permission permission = permissionManager.getPermission(EnumNameEnum.office_flow_perm_policy.name(), subApp.getPolicy(), accountId);
		if (permission != null) {
            mav.addObject("defaultPolicyId", permission.getName());
            mav.addObject("defaultPolicyName", permission.getLabel());
		}

		// ******** administrator's workflow id ********/
		Long workflowId = -1L;
		// workflowId stays -1 when the account has no template for this sub-app, so the page
		// receives -1 rather than null.
		OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId,subApp.key());
		if (autoTemplate != null) {
			workflowId = autoTemplate.getWorkflowId();
		}
		// The raw parameter string is echoed back, not the parsed key, so save later receives
		// exactly what index received.
		mav.addObject("officeApp", officeApp);
		mav.addObject("subAppName", subApp.name());
		mav.addObject("workflowId", workflowId);
		return mav;
	}

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.StocksAdmin, OrgConstants.Role_NAME.AssetsAdmin })
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long userId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        String officeApp = request.getParameter("officeApp");
        // Uses the same mapping as index (1 stocks, 2 assets, anything else cars), so a missing
        // officeApp requires the cars admin role.
        if (!isSubAppAdmin(officeApp)) {
            return null;
        }
		String processXml = request.getParameter("processXml");
		String workflowRule = request.getParameter("workflowRule");
		// The template is found with the key parsed straight from officeApp, and its workflow id
		// acts as a guard for the posted id below.
		OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId,NumberUtils.toInt(officeApp));
        long processId = NumberUtils.toLong(request.getParameter("processTemplateId"));
        // A missing or non-numeric processTemplateId parses to 0L and is compared boxed against
        // the stored id. Any mismatch returns a null view and nothing is updated.
        if (!Long.valueOf(processId).equals(autoTemplate.getWorkflowId())) {
            return null;
        }
        // The template keeps its stored subject. Only the process XML and workflow rule come from
        // the request, and the current user id is passed as text.
        wapi.updateWorkflowTemplate(processId, ApplicationCategoryEnum.office.name(),autoTemplate.getSubject(), processXml, workflowRule, String.valueOf(userId));
		// The log action defaults to the auto process. It changes only when officeApp is exactly
		// the string "1" (stock) or "2" (asset), compared as text rather than parsed.
		AppLogAction action = AppLogAction.Office_Auto_Process_Modify;
		if ("1".equals(officeApp)) {
			action = AppLogAction.Office_Stock_Process_Modify;
		} else if ("2".equals(officeApp)) {
			action = AppLogAction.Office_Asset_Process_Modify;
		}
		appLogManager.insertLog(AppContext.getCurrentUser(), action, new String[]{AppContext.currentUserName()});

		// 重定向到index方法
		return super.redirectModelAndView("officeTemplate.do?method=index&prompt=success&officeApp=" + officeApp);
    }
	
	/**
	 * Shared role check for save: 1 checks stocks admin, 2 checks assets admin, and every other
	 * value, including 0 from a missing or non-numeric parameter, checks cars admin.
	 */
	private boolean isSubAppAdmin(String officeApp) {
		int appKey = NumberUtils.toInt(officeApp);
		if (appKey == 1) {
			return OfficeUtils.isStocksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
		}
		if (appKey == 2) {
			return OfficeUtils.isAssetsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
		}
		return OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
	}

	public ModelAndView showOfficeWorkflowNodePolicy(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/officeWorkflowNodePolicy");
	}
	
	/**
	 * Builds the list of fields that branch conditions can test, based on the subAppName sent by
	 * the page, which index set from the enum name.
	 */
	public ModelAndView showOfficeWorkflowBranchSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ModelAndView mav = new ModelAndView("apps/office/officeWorkflowBranchSet");
	    String subAppName = request.getParameter("subAppName");
		// 获取所有字段
        List<OfficeField> officeFields = new ArrayList<OfficeField>();
        // The stock sub-app offers a single text field for the stock house. A name that matches
        // neither stock nor auto leaves the list empty.
        if(OfficeAppEnum.stock.name().equals(subAppName)){
        	officeFields.add(new OfficeField("StockHouse", "办公用品库", "VARCHAR", "text", "",""));
        }
        if(OfficeAppEnum.auto.name().equals(subAppName)){
        	// The auto nature enum is looked up so that its id can be attached to the select field
        	// as that field's option source.
        	CtpEnumBean ctpEnum=enumManagerNew.getEnumByProCode(EnumNameEnum.office_auto_nature.name());
        	officeFields.add(new OfficeField("UseMember", "用车人", "VARCHAR", "member", "",""));
        	officeFields.add(new OfficeField("UseLevel", "用车人职务", "VARCHAR", "level", "",""));
        	officeFields.add(new OfficeField("UseDept", "用车部门", "VARCHAR", "department", "",""));
        	// This is the only select field, and its last argument carries the enum id fetched
        	// above.
        	officeFields.add(new OfficeField("UseType", "用车性质", "VARCHAR", "select","",String.valueOf(ctpEnum.getId())));
        	officeFields.add(new OfficeField("UseReason", "用车事由", "VARCHAR", "text", "",""));
        	officeFields.add(new OfficeField("UseAutoNum", "车辆", "VARCHAR", "text", "",""));
        }
        mav.addObject("officeFields", officeFields);
		return mav;
	}
	
	public ModelAndView showOfficeWorkflowRepeal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return new ModelAndView("apps/office/officeWorkflowRepeal");
	}

    /**
     * Setters through which the container supplies the collaborators; every handler uses these
     * fields directly.
     */
    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
    
    public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

}
