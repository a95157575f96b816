/*
 * Spring MVC controller behind the office vehicle pages: each handler returns a ModelAndView for a
 * view under apps/office/auto and fills its model from the apply, audit, vehicle, driver,
 * template, workflow, affair, enum and organization managers. Send, recede and out edit pages
 * share paseSendOutRecedeVO, which loads the audit VO for the applyId parameter and exposes it as
 * escaped JSON. Pages that start a new application pick the vehicle workflow template by account,
 * switching to another account when every vehicle the user may apply for belongs to that one
 * account. The manager fields are set only through setters and are read by the handlers.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class AutoUseController extends BaseController {

	/**
	 * Written to only when the vehicle-nature enum lookup in paseSendOutRecedeVO fails, so that
	 * page still renders.
	 */
	private static final Log log = LogFactory.getLog(AutoUseController.class);
	
	/**
	 * 车辆使用
	 */
	private AutoUseManager autoUseManager;
	/**
	 * 派车申请
	 */
	private AutoApplyManager autoApplyManager;
	/**
	 * 车辆管理
	 */
	private AutoInfoManager autoInfoManager;
	/**
	 * 车辆司机管理
	 */
	private AutoDriverManager autoDriverManager;
	/**
	 * 模板管理
	 */
	private OfficeTemplateManager officeTemplateManager;
	/**
	 * 流程管理
	 */
	private WorkflowApiManager wapi;
	/**
	 * 待办事项
	 */
	private AffairManager affairManager;
	/**
	 * 枚举
	 */
	private EnumManager enumManagerNew;
	/**
	 * 组织模型
	 */
	private OrgManager orgManager;

	/**
	 * The tab index stays 0 unless tgt is autoAudit; then it starts at 1 and gains one for each of
	 * the two resource codes the user holds, giving 1, 2 or 3. For example, a user holding only
	 * F03_officeAutoSend gets 2.
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoUse");
		int tabIndex = 0;
		if("autoAudit".equals(request.getParameter("tgt"))){
			tabIndex++;
			if (AppContext.hasResourceCode("F03_officeAutoSend"))
				tabIndex++;
			if(AppContext.hasResourceCode("F03_officeAutoRecedeOut"))
				tabIndex++;
		}
		mav.addObject("tabIndex", tabIndex);
		return mav;
	}
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
    public ModelAndView autoSend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The annotation lets both admins and drivers in, but this body passes only a cars
        // administrator of the current account; anyone else gets null and no view.
        if(!OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
        {
            return null;
        }
        return new ModelAndView("apps/office/auto/autoSend");
    }

    /**
     * The model comes entirely from paseSendOutRecedeVO.
     */
    public ModelAndView sendEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSendEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    public ModelAndView autoDSendEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoDSendEdit");

        // When the helper below finds an audit VO, it adds enumItems again with the vehicle-nature
        // items, replacing this list under the same key. The department types survive only when no
        // VO is found.
        List<CtpEnumItem> enumItems = autoUseManager.getApplyDepartType();
        mav.addObject("enumItems", enumItems);
        paseSendOutRecedeVO(mav, request);
        return mav;
    }
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
    public ModelAndView autoRecedeOut(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Either role in the current account passes; a user with neither gets null.
        if(!OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()) && !OfficeUtils.isCarsDriver(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
        {
            return null;
        }
        return new ModelAndView("apps/office/auto/autoRecedeOut");
    }

    /**
     * Same model as sendEdit, under the recede view.
     */
    public ModelAndView autoRecedeEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoRecedeEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    /**
     * Same model as sendEdit, under the out view.
     */
    public ModelAndView autoOutEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoOutEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    /**
     * Same model as sendEdit, under the fast-out view.
     */
    public ModelAndView autoFastOutEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoFastOutEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }
    
    /**
     * A missing or non-numeric applyId becomes -1. When no audit VO comes back, the model is left
     * empty apart from anything the caller added before. The admin flag describes the current
     * user, not the applicant, while levelId is the applicant's org level.
     */
    private void paseSendOutRecedeVO(ModelAndView mav, HttpServletRequest request) throws BusinessException {
        Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1); 
        AutoUseInfoVO vo = autoUseManager.getAutoAudit(CommonTools.newHashMap("applyId", applyId));
        if (vo != null) {
            Long applyUserId = vo.getApplyUser();
            V3xOrgMember applyUser = orgManager.getMemberById(applyUserId);
            boolean isAdmin = autoUseManager.isAdminByType(AppContext.currentUserId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin);
            // The flag must be set before the VO is serialized into jval below, so the JSON
            // carries it as well as the separate isAdmin attribute.
            vo.setAdmin(isAdmin);
            mav.addObject("isAdmin", isAdmin);
            mav.addObject("isDriver", vo.isAutoDriver());
            // 设置状态
            mav.addObject("state", vo.getState());
            // json串
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));

              // 申请时间
            mav.addObject("applyDate", vo.getCreateDate());
            // 申请人id
            mav.addObject("startMemberId", vo.getStartMemberId());
            // 申请者人名称
            mav.addObject("startMemberIdName", vo.getStartMemberIdName());
            // 等级id
            mav.addObject("levelId", applyUser.getOrgLevelId());
            // A failing lookup is logged and swallowed, so the page renders without enumItems.
            // autoAuditEdit instead lets the same exception propagate.
            try {
	            List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
	            mav.addObject("enumItems", enumItems);
			} catch (BusinessException e) {
				log.error("", e);
			}
        }
    }
	
	public ModelAndView autoApply(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoApply");
		
		Map<String, Object> map = new HashMap<String, Object>();
		// jval here is a JSON object with the single key v, filled from
		// SecurityHelper.func_digest(0).
		map.put("v", SecurityHelper.func_digest(0));
		mav.addObject("jval", JSONUtil.toJSONString(map));
		return mav;
	}

    public ModelAndView autoDSendIframe(HttpServletRequest request, HttpServletResponse response) throws Exception{
		return new ModelAndView("apps/office/auto/autoDSendIframe");
	}
    
	public ModelAndView autoApplyIframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoApplyIframe");
		
		Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1);
		// Only operate=new counts as new; any other or missing value is treated as opening an
		// existing application.
		Boolean isNewOrEdit = "new".equals(request.getParameter("operate")) ? true : false;
		AutoApplyPO po = new AutoApplyPO();
		
		// Loading an existing record requires both a real applyId and a non-new operation. If the
		// id matches no record, neither branch adds anything and the bare view is returned.
		if(applyId != -1 && ! isNewOrEdit){
			po = autoApplyManager.getById(applyId);
			if(po != null){
				mav.addObject("state", po.getState());
				// Rejected, unsent and withdrawn applications get an empty caseId, so the page
				// starts a fresh workflow case instead of continuing the old one.
				if(po.getState().equals(AutoApplyState.noPass.value) || po.getState().equals(AutoApplyState.noSend.value) || po.getState().equals(AutoApplyState.withdraw.value)){
					mav.addObject("caseId", "");//退回，或作废，或撤销的申请要重新走
				}else{
					mav.addObject("caseId", po.getCaseId());
				}
				mav.addObject("processId", po.getProcessId());
				
				mav.addObject("applyDate", DateUtil.formatDateTime(po.getCreateDate()));
				mav.addObject("startMemberId", po.getStartMemberId());
				mav.addObject("startMemberIdName", Functions.showMemberName(po.getStartMemberId()));
				
                // A record with no process id is shown in the direct-send frame. Returning here
                // skips the template lookup below.
                if(po.getProcessId() ==null){
                    mav.setViewName("apps/office/auto/autoDSendIframe");
                    return mav;
                }
			}
		}
		
		// For a new application, the process id comes from the account's vehicle template rather
		// than from a stored record. The applicant and date are the current user and now.
		if(applyId == -1 || isNewOrEdit ){//新建或者编辑
			//处理流程模板
			Long accountId = AppContext.currentAccountId();
			Long workflowId = -1L;
			Long applyUser = AppContext.currentUserId();
			List<Long> ids = orgManager.getAllUserDomainIDs(applyUser);
			List<AutoInfoPO> autoList = autoApplyManager.findCanApplyAutoByApplyId(ids);
			Set<Long> otherAccIdSet = new HashSet<Long>();
			for(AutoInfoPO info : autoList){
				otherAccIdSet.add(info.getAccountId());
			}
			// The account switches only when the vehicles available across the user's domains all
			// belong to exactly one account, and that account is not the current one. For example,
			// login account A with vehicles only from B uses B's template. Vehicles from both A
			// and B, or no vehicles at all, keep A.
			if(otherAccIdSet.size() ==1){
				if(!otherAccIdSet.contains(accountId)){
					for(Long otherAccId : otherAccIdSet){
						accountId = otherAccId;
					}
				}
			}
			OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.auto.key());
			if(autoTemplate != null){
				workflowId = autoTemplate.getWorkflowId();
			}
			// Stays -1 when the chosen account has no vehicle template.
			mav.addObject("processId", workflowId);
			
			mav.addObject("applyDate", DateUtil.formatDateTime(new Date()));
			mav.addObject("startMemberId", AppContext.currentUserId());
			mav.addObject("startMemberIdName", Functions.showMemberName(AppContext.currentUserId()));
		}

		return mav;
	}
	
	public ModelAndView autoApplyEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoApplyEdit");

		Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1);	
		
		// The applicant defaults to the member's main-post department and level. These are
		// replaced only when the login account is not the member's home account.
		Long accountId = AppContext.currentAccountId();
		Long memberId = AppContext.currentUserId();
		V3xOrgMember member = orgManager.getMemberById(memberId);
		String otherAccount = "";
		// 主岗默认
		V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
		V3xOrgLevel level = orgManager.getLevelById(member.getOrgLevelId());
		// Left null when the main-post level cannot be found, unless a level in the login account
		// is found below.
		Long levelId = null;
		if(level != null){
			levelId = level.getId();
		}

		// For a concurrent post in another account, the home account's name is appended to the
		// display name in parentheses. The first department and the first level belonging to the
		// login account replace the defaults; if none match, the main-post values stay.
		if (!member.getOrgAccountId().equals(accountId)) {
			V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
			otherAccount += "("+account.getName()+")";
			// 兼岗默认
			List<V3xOrgDepartment> depts = orgManager.getDepartmentsByUser(memberId);
			for(V3xOrgDepartment orgDept : depts){
				if(orgDept.getOrgAccountId().equals(accountId)){
					dept = orgDept;
					break;
				}
			}
			
			List<V3xOrgLevel> levels = orgManager.getAllLevels(memberId);
			if(!levels.isEmpty()){
				for(V3xOrgLevel orgLevel : levels){
					if(orgLevel.getOrgAccountId().equals(accountId)){
						levelId = orgLevel.getId();
						break;
					}
				}
			}
		}
		
		mav.addObject("memberId",memberId);
		mav.addObject("memberName",member.getName()+otherAccount);
		mav.addObject("memberTel", member.getTelNumber());
		mav.addObject("deptId",dept.getId());
		mav.addObject("deptName",dept.getName());
		mav.addObject("levelId",levelId);
		
		List<CtpEnumItem> enumItems = autoUseManager.getApplyDepartType();
		mav.addObject("enumItems", enumItems);
		
		//处理流程模板
		List<Long> ids = orgManager.getAllUserDomainIDs(memberId);
		// 兼岗时候，车辆来源不同单位
		List<AutoInfoPO> autoList = autoApplyManager.findCanApplyAutoByApplyId(ids);
		Set<Long> otherAccIdSet = new HashSet<Long>();
		for(AutoInfoPO info : autoList){
			otherAccIdSet.add(info.getAccountId());
		}
		// Same single-other-account rule as in autoApplyIframe. For example, if every applicable
		// vehicle belongs to account B while logged into A, B's template and rule are used.
		if(otherAccIdSet.size() ==1){
			if(!otherAccIdSet.contains(accountId)){
				for(Long otherAccId : otherAccIdSet){
					accountId = otherAccId;
				}
			}
		}
		Long workflowId = -1L;
		String workflowRule = "";
		// workflowId stays -1 and workflowRule stays empty when no template exists. Otherwise the
		// rule is read from the template's process definition.
		OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.auto.key());
		if(autoTemplate != null){
			workflowId = autoTemplate.getWorkflowId();
			ProcessTemplete processTemplate = wapi.selectProcessTemplateById(workflowId);
			workflowRule = processTemplate.getWorkflowRule();
		}
		mav.addObject("workflowId", workflowId);
		mav.addObject("workflowRule", workflowRule);
		
		// With no applyId the lookup is made with -1; jval is added only when a record comes back.
		AutoApplyPO po = autoApplyManager.getById(applyId);
		
		if(po != null){
			Map<String, Object> auditParam = new HashMap<String, Object>();
			auditParam.put("applyId", applyId);
			List<AutoAuditPO> auditList = autoUseManager.findAutoAuditBy(auditParam);
			
			// The VO combines the application with all its audit rows. The vehicle and driver are
			// attached only when their ids are set on the application.
			AutoUseInfoVO vo = new AutoUseInfoVO(po, auditList);
			if(po.getApplyAutoId() != null){
				AutoInfoPO autoInfo = autoInfoManager.findById(po.getApplyAutoId());
				vo.setAutoInfo(autoInfo);
			}
			if(po.getApplyDriver() != null){
				AutoDriverPO driver = autoDriverManager.findById(po.getApplyDriver());
				vo.setDriver(driver);
			}
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
		}
		
		return mav;
	}
	
	public ModelAndView autoUseState(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoUseState");
		Date date = new Date();
		String selectedDate = request.getParameter("selectedDate"); // 选中日期
		String autoId = request.getParameter("autoId");				// 车辆id
		
		// Without selectedDate, the week shown is the one containing today.
		if(Strings.isNotBlank(selectedDate)){
			date = Datetimes.parseDate(selectedDate);
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the shift always lands on the Monday of
		// the same week. Wednesday (4) moves by 2-4=-2, and Sunday moves back 6.
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		cal.add(Calendar.DAY_OF_MONTH, firstDayOfWeek==Calendar.SUNDAY?-6:2-firstDayOfWeek); //设置成本周第一天
		Date beginDate = Datetimes.getTodayFirstTime(cal.getTime());
		// The range covers Monday at the first time of day through Sunday at the last time of day,
		// seven days in all.
		Date endDate = Datetimes.getTodayLastTime(Datetimes.addDate(beginDate, 6));
		
		Map<String,Object> param = new HashMap<String,Object>();
		// The query map carries the range both as formatted strings and as Date values, under
		// different keys.
		param.put("beginDate",Datetimes.formatDate(beginDate));
		param.put("endDate",Datetimes.formatDate(endDate));
		param.put("begin_Date", beginDate);
		param.put("end_Date", endDate);
		// autoId must be a numeric string, since Long.valueOf throws on a missing or non-numeric
		// value.
		param.put("id", Long.valueOf(autoId));
		
		List<HashMap> list = autoApplyManager.findByTime(param);
		// These read the calendar after the shift, so they give the week's Monday. The month is
		// Calendar's zero-based value, for example 0 for January.
		mav.addObject("year", cal.get(Calendar.YEAR));
		mav.addObject("month", cal.get(Calendar.MONTH));
		mav.addObject("day", cal.get(Calendar.DAY_OF_MONTH));
		mav.addObject("calevents", JSONUtil.toJSONString(list));
		mav.addObject("autoId", autoId);

		return mav;
	}
	
	public ModelAndView autoAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoAudit");

		return mav;
	}
	
	public ModelAndView autoAuditEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoAuditEdit");

		// A missing or non-numeric affairId becomes -1.
		Long affairId = NumberUtils.toLong(request.getParameter("affairId"), -1);
		
		// Loaded before the affair check, and a BusinessException here propagates instead of being
		// logged.
		List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
		mav.addObject("enumItems", enumItems);
		
		//设置待办为已读
		CtpAffair ctpAffair = affairManager.get(affairId);
		// For an unknown affair, a script is written straight to the response and null is
		// returned, so no view renders.
		if (ctpAffair == null) {
			super.rendJavaScript(response, OfficeUtils.pendingNotExists());
			return null;
		}
		Long objectId = ctpAffair.getObjectId();
		// An objectId of -1 leaves only enumItems in the model.
		if(objectId != -1){
			// The affair is marked read before the application is loaded. If the application no
			// longer exists, the affair is flagged deleted and saved, and the same script is
			// rendered.
			affairManager.updateAffairReaded(ctpAffair);
            AutoUseInfoVO vo = autoUseManager.getAutoAudit(CommonTools.newHashMap("applyId", objectId));
            if (vo == null) {
                ctpAffair.setDelete(Boolean.TRUE);
                affairManager.updateAffair(ctpAffair);
                super.rendJavaScript(response, OfficeUtils.pendingNotExists());
                return null;
            }
			
			// These workflow items tie the page to this affair's member, work item and activity.
			vo.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
			vo.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
			vo.addWorkFlowItem("activityId", ctpAffair.getActivityId());
			// auditDone is true only when the affair's state value equals 4.
			vo.setAuditDone(ctpAffair.getState().intValue() == 4);
			
			Long applyUserId = vo.getApplyUser();
			V3xOrgMember applyUser = orgManager.getMemberById(applyUserId);
			// json串
			mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
			// 申请时间
			mav.addObject("applyDate", vo.getCreateDate());
			// 申请人id
			mav.addObject("startMemberId", vo.getStartMemberId());
			// 申请者人名称
			mav.addObject("startMemberIdName", vo.getStartMemberIdName());
			// 等级id
			mav.addObject("levelId", applyUser.getOrgLevelId());
		}

		return mav;
	}
	
	public ModelAndView autoOrderIframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderIframe");

		// The same pass-through is used by the image and list pages below: applyUserId reaches the
		// model only when it is not blank.
		String applyUserId = request.getParameter("applyUserId");
		if(Strings.isNotBlank(applyUserId)){
			mav.addObject("applyUserId", applyUserId);
		}
		
		return mav;
	}
	
	public ModelAndView autoOrderImage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderImage");
		
		// Same non-blank pass-through as autoOrderIframe.
		String applyUserId = request.getParameter("applyUserId");
		if(Strings.isNotBlank(applyUserId)){
			mav.addObject("applyUserId", applyUserId);
		}
		
		return mav;
	}
	
	public ModelAndView autoOrderList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderList");
		
		// Same non-blank pass-through as autoOrderIframe.
		String applyUserId = request.getParameter("applyUserId");
		if(Strings.isNotBlank(applyUserId)){
			mav.addObject("applyUserId", applyUserId);
		}
		
		return mav;
	}
	
	/**
	 * This and the handlers down to autoSelectPeople return their view with an empty model.
	 */
	public ModelAndView autoRecord(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoRecord");

		return mav;
	}
	
	public ModelAndView autoBase(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoBase");

		return mav;
	}
	
	public ModelAndView autoCategory(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoCategory");

		return mav;
	}
	
    public ModelAndView autoCategoryEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoCategoryEdit");

        return mav;
    }

	public ModelAndView autoNoticeSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/office/auto/autoNoticeSet");

		return mav;
	}
	
	public ModelAndView selectPeople(HttpServletRequest request, HttpServletResponse response) throws Exception {
	    ModelAndView mav = new ModelAndView("apps/office/auto/selectPeople");
        return mav;
    }

    /**
     * Unlike the other handlers, this one declares only BusinessException.
     */
    public ModelAndView autoSelectPeople(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSelectPeople");
        return mav;
    }
	
	/**
	 * These setters inject the collaborators; every handler assumes they are set before the first
	 * request.
	 */
	public void setAutoUseManager(AutoUseManager autoUseManager) {
		this.autoUseManager = autoUseManager;
	}
	public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
		this.autoApplyManager = autoApplyManager;
	}
	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}
	public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * wapi is the only collaborator that also has a getter.
	 */
	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	
}
