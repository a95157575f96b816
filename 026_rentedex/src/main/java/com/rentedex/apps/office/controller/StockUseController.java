/*
 * Builds the office stock-use pages: applying for items, auditing applications from a pending
 * affair, granting items, and viewing or exporting the grant log. Each handler reads request
 * parameters and the current user from AppContext, asks the stock, template, affair, workflow or
 * organization managers for data, and puts it on a ModelAndView, mostly as escaped JSON under
 * "jval". The new-application path depends on the account's stock OfficeTemplatePO for its
 * workflow id, and the audit page depends on a CtpAffair whose object id is a StockApplyPO id. The
 * managers are held in fields that are only filled by the setters at the end of the class.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.manager.StockApplyManager;
import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Title       : Office 物品使用</p>
 */
public class StockUseController extends BaseController {
	/**
	 * Collaborators are filled only through the setters below, so every handler expects them to be
	 * set before it is called.
	 */
	private StockApplyManager stockApplyManager;
	private StockUseManager stockUseManager;
	private StockHouseManager stockHouseManager;
	private OfficeTemplateManager officeTemplateManager;
	private AffairManager affairManager;
	private FileToExcelManager fileToExcelManager;
	private WorkflowApiManager wapi;
	private OrgManager orgManager;
	/**
	 * 物品申请、物品审批、物品颁发
	 * 物品审批 tgt=stockAudit
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockUse");
		// The tab index starts at 0, becomes 1 when tgt is "stockAudit", and becomes 2 when the
		// user also holds the F03_officeStockGrant resource code. Any other tgt value leaves it at
		// 0.
		int tabIndex = 0;
		// 物品审批
		if ("stockAudit".equals(request.getParameter("tgt"))) {
			tabIndex ++;
			// 无物品颁发 权限
			if (!AppContext.hasResourceCode("F03_officeStockGrant")) {
			// 有物品颁发 权限
			} else {
				tabIndex ++;
			}
		}
		mav.addObject("tabIndex", tabIndex);
		return mav;
	}
	
	/** 物品申请-起草使用-选择物品 */
	public ModelAndView selectStock(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/selectStock");
		// 用户拥有申请权限
		List<Map<String, Object>> houseId2nameMap = stockHouseManager.findHasAclByUserToMap(AppContext.currentUserId(), AppContext.currentAccountId());
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(houseId2nameMap)));
		return mav;
	}
	
	/**给物品申请和修改加入流程信息**/
	public ModelAndView stockApplyIframe(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/office/stock/stockApplyIframe");
		// Both "add" and "modify" take the process id from the account's stock template. Any other
		// operate value looks up the existing application instead.
		boolean isAdd = "add".equals(request.getParameter("operate"));
		boolean isModify = "modify".equals(request.getParameter("operate"));
		if(isAdd|| isModify){
			// When the account has no stock template, -1 is sent as the process id.
			Long workflowId = -1L;
			Long accountId = AppContext.currentAccountId();
			OfficeTemplatePO stockTemplate = officeTemplateManager.findByAccountId(accountId,OfficeAppEnum.stock.key());
			if(stockTemplate!=null){
				workflowId = stockTemplate.getWorkflowId();
			}
			mav.addObject("processId", workflowId);
		}else {
			// A missing or non-numeric applyId becomes 0 here, and if no application is found the
			// view is returned without processId or caseId.
			Long applyId = NumberUtils.toLong(request.getParameter("applyId"));
			StockApplyPO po = stockApplyManager.getById(applyId);
			if(po!=null) {
				mav.addObject("processId", po.getProcessId());
				// For the noPass, noSend and withdraw states the page gets an empty caseId. For
				// every other state it gets the application's stored case id.
				if(po.getState().equals(StockApplyState.noPass.value())||po.getState().equals(StockApplyState.noSend.value())||po.getState().equals(StockApplyState.withdraw.value())) {
					mav.addObject("caseId", "");
				}else {
					mav.addObject("caseId", po.getCaseId());
				}
			}
		}
		return mav;
	}
	
	/** 物品申请列表 */
	public ModelAndView stockApply(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockApply");
		// 当前用户拥有申请权限的物品仓
		List<Map<String, Object>> houseId2nameMap = stockHouseManager.findHasApplyByUserToMap(AppContext.currentUserId());
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(houseId2nameMap)));
		//车辆管理员
		Map<String,Object> map = new HashMap<String,Object>();
		// The map holds one key, "v", whose value is the digest returned by
		// SecurityHelper.func_digest(0), and it is serialized to JSON for the view.
		map.put("v", SecurityHelper.func_digest(0));
		mav.addObject("isCarsAdmin", JSONUtil.toJSONString(map));
		return mav;
	}

	/** 物品申请 */
	public ModelAndView stockApplyEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockApplyEdit");
		boolean isNew = "add".equals(request.getParameter("operate"));
		// 新建 修改时 发起流程需要
		Long workflowId = -1L;
		OfficeTemplatePO stockTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(),OfficeAppEnum.stock.key());
		if(stockTemplate!=null){
			workflowId = stockTemplate.getWorkflowId();
			ProcessTemplete processTemplate = wapi.selectProcessTemplateById(workflowId);
			String workflowRule = processTemplate.getWorkflowRule();
			mav.addObject("workflowRule", workflowRule);
		}

		
		// 新建模式
		if (isNew) {
			User user = AppContext.getCurrentUser();
			StockApplyPO apply = new StockApplyPO();
			Long memberId=user.getId();
			// 申请人为登录人
			apply.setApplyUser(memberId);
			// 申请人所在部门
			Long deptId=user.getDepartmentId();
			//兼容兼职，及默认部门不在单位中的情况
			if(!user.getAccountId().equals(user.getLoginAccount())) {
				List<V3xOrgDepartment> depts=orgManager.getDepartmentsByUser(memberId);
				for(V3xOrgDepartment orgDept:depts) {
					if(orgDept.getOrgAccountId().equals(user.getLoginAccount())) {
						deptId=orgDept.getId();
						break;
					}
				}
			}
			apply.setApplyDept(deptId);
			// 申请日期为当前日期
			apply.setApplyDate(new java.util.Date());
			// A new application starts with no item lines, and only its applicant, department and
			// date are filled in.
			StockUseVO vo = new StockUseVO(apply, Collections.EMPTY_LIST);
			// 补充workflowId（发起工作流程需要）
			vo.addWorkFlowItem("workflowId", workflowId);
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
		// 修改或查看模式
		} else {
			// 是否存在修改请求
			boolean isModify = "modify".equals(request.getParameter("operate"));
			// A missing or bad applyId becomes -1. The second argument is true only when operate
			// is "grant".
			Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1L);
			StockUseVO vo = stockUseManager.getUseApplyVoById(applyId, "grant".equals(request.getParameter("operate")));
			// When no VO is found, neither jval, isAdmin nor state is set, but the height is still
			// added.
			if (vo != null) {
				// 补充workflowId（发起工作流程需要）
				vo.addWorkFlowItem("workflowId", workflowId);
				// 物品颁发时调用是否管理员标识
				mav.addObject("isAdmin", vo.isAdmin());
				mav.addObject("state", vo.getState());
				// 修改申请日期为当前日期
				if (isModify) {
					vo.setApplyDate(new java.util.Date());
				}
				mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
			}
		}
		mav.addObject("height", 249);
		return mav;
	}
	/** 待我审批 */
	public ModelAndView stockAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockAudit");
		// 用户拥有申请权限
		List<Map<String, Object>> listMap = stockHouseManager.findHasAclByUserToMap(AppContext.currentUserId(), AppContext.currentAccountId());
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));
		return mav;
	}
	
	/**
	 * 待我审批修改页面
	 */
	public ModelAndView stockAuditEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockAuditEdit");
		// 请求中传入参数 待办编号
		Long affairId = NumberUtils.toLong(request.getParameter("affairId"), -1L);
		CtpAffair ctpAffair = affairManager.get(affairId);
		if(ctpAffair!=null) {
			Long objectId = ctpAffair.getObjectId();
			StockApplyPO po = stockApplyManager.getById(objectId);
			// When the affair points to no application, the affair is flagged deleted and saved. A
			// script is then written straight to the response, and null is returned so no view is
			// rendered.
			if (po == null) {
				ctpAffair.setDelete(Boolean.TRUE);
				affairManager.updateAffair(ctpAffair);
				// 未找到待办对应的物品申请单，关闭首页待办卡片
				super.rendJavaScript(response, OfficeUtils.pendingNotExists());
				return null;
			}
			// 更新待办事项 为已读状态
			affairManager.updateAffairReaded(ctpAffair);
			// For an invalid affair, auditState is false and auditMsg carries the manager's error
			// text. For a valid affair, auditState is true only when the affair state equals 4.
			if (!affairManager.isAffairValid(ctpAffair, false)) {
				po.addWorkFlowItem("auditState", Boolean.FALSE);
				String affairState = affairManager.getErrorMsgByAffair(ctpAffair);
				po.addWorkFlowItem("auditMsg", affairState);
			} else {
				po.addWorkFlowItem("auditState", ctpAffair.getState() == 4);
			}
			// These workflow items ride on the serialized PO in jval, and the detail lines go
			// separately in aval from the VO loaded by the same id.
			po.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
			po.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
			po.addWorkFlowItem("activityId", ctpAffair.getActivityId());
			mav.addObject("applyId", po.getId());
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(po)));
			// 查询待办事项对应的物品使用列表信息 （因为修改界面 需要引用 物品使用的明细购买列表信息）
			StockUseVO vo = stockUseManager.getUseApplyVoById(po.getId(), false);
			mav.addObject("aval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
		}
		return mav;
	}

	/** 物品颁发 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public ModelAndView stockGrant(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// 需要判断当前用户是否为物品管理员
		if (!OfficeUtils.isStocksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())) {
			return null;
		}
		ModelAndView mav = new ModelAndView("apps/office/stock/stockGrant");
		// 当前用户为管理员的物品仓
		List<Map<String, Object>> listMap  = stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
		mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));
		return mav;
	}
	
	public ModelAndView stockLogGrant(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/stock/stockLogGrant");
		Date now = new Date();
		// Both the apply-date range and the grant-date range default to the period from one year
		// before now up to now.
		Date beforYear = DateUtil.addYear(new Date(), -1);
		List<Map<String, Object>> uesedHouseEnums = stockUseManager.findHasAclHouseName(AppContext.getCurrentUser());
		// The stock type list is requested with -1 as its argument.
		List<Map<String, Object>> stockTypeEnums = stockUseManager.findStockTypeEnum(-1L);
		
		// The jval value is built by hand as an object literal with unquoted keys. Each list and
		// date is serialized and escaped separately, while isAdmin is appended as a bare boolean.
		StringBuilder sb = new StringBuilder();
		sb.append("{uesedHouseEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(uesedHouseEnums)));
		sb.append(",applyDate0:").append(Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(beforYear))));
		sb.append(",applyDate1:").append(Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(now))));
		sb.append(",isAdmin:").append(stockUseManager.isStockAdmin(AppContext.currentUserId(), AppContext.currentAccountId()));
		sb.append(",stockTypeEnums:").append(Strings.escapeJson(JSONUtil.toJSONString(stockTypeEnums)));
		sb.append(",grantDate0:").append(Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(beforYear))));
		sb.append(",grantDate1:").append(Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(now))));
		sb.append("}");
		mav.addObject("jval", sb.toString());
		return mav;
	}
	
	public ModelAndView expStockGrantLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
	    // Filter parameters come as one JSON string in _json_params. When that string is blank, an
	    // empty map is passed to the export.
	    String param = request.getParameter("_json_params");
	    Map<String, Object> map = new HashMap<String, Object>();
        if (Strings.isNotBlank(param)) {
            map = (Map<String, Object>) JSONUtil.parseJSONString(param);
        }
        DataRecord record = stockUseManager.expStockGrantLog(map);
        // The manager builds one DataRecord, which is written to the response as a spreadsheet
        // titled with its own title. Returning null then stops any view from rendering.
        fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
        return null;
	}
	
	/**
	 * Setter injection, one setter per field. Only the workflow API also has a getter.
	 */
	public void setStockApplyManager(StockApplyManager stockApplyManager) {
		this.stockApplyManager = stockApplyManager;
	}

	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
}
