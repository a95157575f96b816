/*
 * Serves the plan module's web requests. Each handler reads request parameters or a named JSON
 * domain through ParamUtil or ReqUtil and usually hands them to one of the injected managers. It
 * then returns either the manager's ModelAndView, a JSP view under apps/plan, or null when the
 * response is written directly or no page is needed. Values for the pages travel through
 * AppContext.putRequestContext or request attributes. The four manager fields are filled by setter
 * injection and shared by every handler. cancelPublish passes the department id to
 * moreDepartmentPlan as a request attribute and then calls it.
 */
package com.rentedex.apps.plan.controller;

import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.manager.PlanRefRelationManager;
import com.rentedex.apps.plan.manager.RefMeetingManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.DownLoadTemplete;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

import www.seeyon.com.utils.ReqUtil;

@SuppressWarnings({"unchecked","rawtypes"})
public class PlanController extends BaseController{
	// Set only through the setters near the end of the class, so each handler relies on these
	// being injected before its first request.
	private PlanManager planManager;
	private PlanRefRelationManager planRefRelationManager;
	
	private ReportAuthManager reportAuthManager;
	
	private RefMeetingManager refMeetingManager;

	// 新建计划
	public ModelAndView newPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The raw parameter map, with each key mapped to an array of values, is passed unchanged;
		// the manager builds the whole view.
		Map params = request.getParameterMap();
		return planManager.preNewPlan(params);
	}

	// 修改计划
	public ModelAndView modifyPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		return planManager.preUpdatePlan(params);
	}

	// 异步保存附件和文档
	public ModelAndView saveAttachment(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		// The plan id comes from the JSON domain "plan_table", not from URL parameters, so the
		// client must submit that form domain.
		Map params = ParamUtil.getJsonDomain("plan_table");
		Long planId = ParamUtil.getLong(params, "planId");
		planManager.saveAttachment(planId);
		// Returning null tells Spring MVC that no view is rendered for this asynchronous call.
		return null;
	}
	
	/**
	 * 发送邮件
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView forwordMail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The mail and collaboration forwards read the domain "planTable", which differs from the
		// "plan_table" domain used by saveAttachment.
		Map params = ParamUtil.getJsonDomain("planTable");
		return planManager.forwordMail(params);
	}

	public ModelAndView forwordCol(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = ParamUtil.getJsonDomain("planTable");
		return planManager.forwordCol(params);
	}

	public ModelAndView planListHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView modelAndView = new ModelAndView("apps/plan/listHome");
		Map params = request.getParameterMap();
		// Without a "type" parameter the list type defaults to "2"; without "listType" the page
		// opens as "myPlan".
		String type = ParamUtil.getString(params, "type", "2");
		String listType = ReqUtil.getString(request, "listType","myPlan");
		SimplePlanBO simplePlanBO = new SimplePlanBO();
		simplePlanBO.setType(type);
		
		// The product id property decides the "isA6" flag that the page reads from the request
		// context; getPlanList computes the same flag.
		String productId = SystemProperties.getInstance().getProperty("system.ProductId");
		boolean isA6 = ProductEditionUtil.isA6Verson(productId);
		AppContext.putRequestContext("isA6", isA6);//是否是A6
		
		AppContext.putRequestContext("simplePlan", simplePlanBO);
		AppContext.putRequestContext("listType", listType);
		return modelAndView;
	}

	public ModelAndView planReference(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		return planRefRelationManager.planReference(params);
	}

	public ModelAndView getPlanList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		// The target frame is chosen from the "to" parameter. "myplan" and "planmanage" each map
		// to a frame view, and any other value, including none, returns null so no page is
		// rendered.
		String from = ParamUtil.getString(params, "to");
		String type = ParamUtil.getString(params, "type", "2");
		// Today's year, month and day are exposed separately so the frame can build its initial
		// date filter.
		AppContext.putRequestContext("currentYear", DateUtil.getYear());
		AppContext.putRequestContext("currentMonth", DateUtil.getMonth());
		AppContext.putRequestContext("currentDay", DateUtil.getDay());
		AppContext.putRequestContext("type", type);
		String productId = SystemProperties.getInstance().getProperty("system.ProductId");
		boolean isA6 = ProductEditionUtil.isA6Verson(productId);
		AppContext.putRequestContext("isA6", isA6);//是否是A6
		if ("myplan".equals(from)) {
			return new ModelAndView("apps/plan/myPlanFrame");
		}
		if ("planmanage".equals(from)) {
			return new ModelAndView("apps/plan/planManageFrame");
		}
		return null;
	}

	public ModelAndView getPlanRefers(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The reference configuration is loaded for the logged-in user only, never for a user
		// named in the request.
		PlanReferenceConfig prc = planManager.getPlanReferenceConfigByUserId(AppContext.currentUserId());
		AppContext.putRequestContext("planRefCfg", prc);
		return new ModelAndView("apps/plan/reference/myPlanFrame");
	}
	
	public ModelAndView getMyTaskList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map requestMap = request.getParameterMap();
		// The result is not used here; the returned view relies on whatever the manager put into
		// the request context.
		planManager.getMyTaskList(requestMap);
		return new ModelAndView("apps/plan/reference/myTaskList");
	}

	/**
	 * 计划日历界面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView initPlanCalender(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		return new ModelAndView("apps/plan/calendarFrame");
	}
	
	public ModelAndView getMeetingList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The current user id is turned into a string, and a new FlipInfo with default paging is
		// used, so the meeting list always starts from the default page.
		String userId = StringUtil.filterNullObject(AppContext.currentUserId());
		FlipInfo fi = new FlipInfo();
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("memberId", userId);
		
		AppContext.putRequestContext("ffmeetingList", refMeetingManager.selectMeetingList(fi, params));
		return new ModelAndView("apps/plan/reference/RefMeetingList");
	}
	
	public ModelAndView initPlanDetailFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		return planManager.initPlanDetailFrame(params);
	}

	public ModelAndView getPlanSummary(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		return planManager.prePlanSummary(params);
	}

	public ModelAndView changeStatus(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = ParamUtil.getJsonParams();
		long id = ParamUtil.getLong(params, "planId");
		// A missing "rate" defaults to "0". A value such as "50" becomes 50.0f, and a non-numeric
		// value raises NumberFormatException before the manager is called.
		float rate = Float.parseFloat(ParamUtil.getString(params, "rate", "0"));
		String planStatus = ParamUtil.getString(params, "planStatus");
		planManager.changeStatus(id, rate, planStatus);
		return null;
	}

	public ModelAndView changeStatusAndSummary(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		// The status form ("tab1_div") and the summary form ("tab2_div") are submitted together
		// and handed to one manager call.
		Map map_status = ParamUtil.getJsonDomain("tab1_div");
		Map map_summary = ParamUtil.getJsonDomain("tab2_div");
		planManager.changeStatusAndSummary(map_status, map_summary);
		return null;
	}

	public ModelAndView doSummary(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = ParamUtil.getJsonDomain("formDomain");
		planManager.doSummary(params);
		return null;
	}

	public ModelAndView viewReferInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/plan/reference/viewReferInfo");
		Map params = request.getParameterMap();
		String dataId = ParamUtil.getString(params, "dataId");
		// The source type of the referenced data is looked up by its id and carried to the page as
		// the referType of an otherwise empty SimplePlanBO.
		String sourcetype=planRefRelationManager.getSourceTypeBytoId(dataId);
		SimplePlanBO planBO=null;
		planBO=new SimplePlanBO();
		planBO.setReferType(sourcetype);
		AppContext.putRequestContext("dataId", ParamUtil.getString(params, "dataId"));
		AppContext.putRequestContext("planBO", planBO);
		return mav;
	}

	// 显示所有部门计划
	public ModelAndView moreDepartmentPlan(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/plan/moreDepartmentPlan");
		FlipInfo fi = new FlipInfo();
		Map params = request.getParameterMap();
		Map<String, Object> param = new HashMap<String, Object>();
		// An explicit "departmentId" parameter wins. When it is absent, the id is taken from the
		// request attribute that cancelPublish sets before it calls this method.
		String departmentId = ParamUtil.getString(params, "departmentId") == null ? request.getAttribute("departmentId")
				.toString() : ParamUtil.getString(params, "departmentId");

		param.put("departmentId", departmentId);
		// The paged department plans are published both as the request attribute "ffmyPlanList"
		// and, through the department id, in the request context.
		fi = planManager.getDepartmentPlan(fi, param);
		request.setAttribute("ffmyPlanList", fi);
		AppContext.putRequestContext("departmentId", departmentId);
		return mav;
	}

	// 从部门计划中取消发布
	public ModelAndView cancelPublish(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		String planIds = ParamUtil.getString(ParamUtil.getJsonParams(), "planIds");
		String departmentId = ParamUtil.getString(ParamUtil.getJsonParams(), "departmentId");
		List<Long> idList = new ArrayList<Long>();
		// An empty id string skips deletion but still reloads the department list. For "12,34" the
		// loop builds [12, 34] and removes both plans from the department plan in one call.
		if (!"".equals(planIds)) {
			String ids[] = planIds.split(",");
			for (int i = 0; i < ids.length; i++) {
				Long id = Long.parseLong(ids[i]);
				idList.add(id);
			}
			planManager.deleteFromDepPlan(idList);
		}
		// Must be set before the call below, because moreDepartmentPlan falls back to this
		// attribute when the request carries no departmentId parameter.
		request.setAttribute("departmentId", departmentId);
		return this.moreDepartmentPlan(request, response);
	}
	/**
	 * 我要点评的筛选条件面板
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView showConditionPanel(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/plan/conditionPanel");
		mav.addObject("allPeople", ReqUtil.getString(request,"allPeople"));
		return mav;
	}
	/**
	 * 计划说明页面
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listDesc(HttpServletRequest request, HttpServletResponse response) 
			 {
		// The integer type is copied straight into the request context for the description page.
		int type = ReqUtil.getInt(request,"type");
		AppContext.putRequestContext("type", type);
		return new ModelAndView("apps/plan/listDesc");
	}
	
	public ModelAndView showReplyDetail(HttpServletRequest request, HttpServletResponse response) 
	 {
		// The plan id must be a numeric string; Long.parseLong rejects anything else.
		long planId = Long.parseLong(ReqUtil.getString(request,"planId"));
		
		List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(planId);
		// When the manager returns null, none of the list or count attributes are set, but the
		// reply page is still returned.
		if(relUsers != null){//排除部分用户
			List<PlanRelevantUser> replied = new ArrayList<PlanRelevantUser>();
			List<PlanRelevantUser> noreply = new ArrayList<PlanRelevantUser>();
			for(PlanRelevantUser pru:relUsers){
				//自己以及被转发人，不用比较了
				pru.setRefUserName(ConvertUtil.cutMemberName(pru.getRefUserName(), 16));
				if(Strings.isBlank(pru.getRefUserName())){
					pru.setRefUserName(Functions.showMemberName(pru.getRefUserId()));
				}
				// Creators and tell-users are left out of both lists and out of every count.
				if(pru.getType().equals(PlanUserTypeEnum.telluser.getValue()) 
						|| pru.getType().equals(PlanUserTypeEnum.creator.getValue())){
					continue;
				}
				// Process 0 or 2 counts as not replied and 1 as replied; any other value lands in
				// neither list.
				if(pru.getProcess() == 0 || pru.getProcess() == 2){//未处理或废弃
					noreply.add(pru);
				}
				if(pru.getProcess() == 1){
					replied.add(pru);
				}
			}
			AppContext.putRequestContext("repliedList", replied);
			AppContext.putRequestContext("noreplyList", noreply);
			// The total is the sum of the two lists, not the size of relUsers. For example, 3
			// unreplied plus 2 replied gives 5 even if a creator was also returned.
			AppContext.putRequestContext("countAll", noreply.size()+replied.size());
			AppContext.putRequestContext("countNo", noreply.size());
			AppContext.putRequestContext("countYes", replied.size());
		}
		return new ModelAndView("apps/plan/replyDetail");
	}
	/**
	 * 批阅状态中更改请求
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView showChangeStatusPage(HttpServletRequest request, HttpServletResponse response)
	{
		Long planId = Long.parseLong(ReqUtil.getString(request,"planId"));
		Plan plan = planManager.selectById(planId);
		AppContext.putRequestContext("planId", plan.getId());
		AppContext.putRequestContext("publishStatus", plan.getPublishStatus());
		//float转int
		float finishRatioFloat = plan.getFinishRatio() == null ? 0f:plan.getFinishRatio().floatValue() ;
		int finishRatio = (int) finishRatioFloat;
		AppContext.putRequestContext("finishRatio", finishRatio);
		
		AppContext.putRequestContext("planStatus", plan.getPlanStatus());
		return new ModelAndView("apps/plan/changeStatusPage");
	}
/**
 * 根据条件得到相关的计划
 * @param request
 * @param response
 * @return
 * @throws BusinessException
 */
	public ModelAndView queryPlanByConditions(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		// Both the report id and the member id are parsed from strings, and the member id stays
		// null when neither user parameter is given.
		Long reportId =  Long.parseLong(ReqUtil.getString(request,"reportId"));
		Long curMemberID = null;
		String refUserId = ReqUtil.getString(request,"refUserId");
		if(Strings.isNotBlank(refUserId)){
			curMemberID = Long.parseLong(refUserId);
		}
		String creatorId = ReqUtil.getString(request,"creatorId");
		// When both "refUserId" and "creatorId" are present, creatorId overwrites the member id
		// because it is read second.
		if(Strings.isNotBlank(creatorId)){
			curMemberID = Long.parseLong(creatorId);
		}
		//判断是否有性能报告模块，有的话才可以查看计划
		if(curMemberID==null||reportId==null){
			return null;
		}
		// The query page is returned only when the "performanceReport" plugin is installed and the
		// report permission check passes for this member and report; every other case returns
		// null.
		if(AppContext.hasPlugin("performanceReport")){
			boolean flag  = reportAuthManager.chackReportAuthReportIdAndViewId(curMemberID, reportId);
			if(flag){
				return new ModelAndView("apps/plan/queryPlanByConditions");
			}
		}
		return null;
	}
	/**
	 * 相关查询页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView getRefPlans(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException{
		// Only the current year and month are provided, as the starting period of the reference
		// list.
		AppContext.putRequestContext("year", DateUtil.getYear());
		AppContext.putRequestContext("month", DateUtil.getMonth());
		return new ModelAndView("apps/plan/reference/refPlanList");
	}
	/**
	 * 计划模板预览
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView viewPlanSample(HttpServletRequest request,HttpServletResponse response) throws BusinessException{
		return new ModelAndView("apps/plan/viewPlanSample");
	}
	
	public ModelAndView downplantemplate(HttpServletRequest request,HttpServletResponse response) throws BusinessException , FileNotFoundException{
		// The localized template name is stored as the "filename" request attribute before the
		// stream is handed to DownLoadTemplete.
		request.setAttribute("filename" , ResourceUtil.getString("plan.label.viewsampleplan.titlename") );  //模板名
		String cfghome = AppContext.getCfgHome().toString();
		String path = File.separator+"apps_res"+File.separator+"plan"+File.separator+"images"+File.separator+"plansampleformat.xsn";
		// The config home path must contain "WEB-INF"; everything before it becomes the web root,
		// and the fixed template path is appended to that root.
		String filepath = cfghome.substring(0, cfghome.indexOf("WEB-INF")) + path;
		// On any OS whose name does not contain "windows", the "/bin/.." segment is removed, so
		// "/srv/app/bin/../web/..." becomes "/srv/app/web/...".
		if(System.getProperty("os.name").toLowerCase().indexOf("windows") < 0){//不是windows系统
			filepath = filepath.replace("/bin/..", "");
		}
		// A missing template file throws FileNotFoundException out of this handler, as the method
		// signature declares.
		InputStream in = new FileInputStream(filepath);
		new DownLoadTemplete().downLoadStream(request, response,in); 
		return null;
	}

	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	public void setPlanRefRelationManager(PlanRefRelationManager planRefRelationManager) {
		this.planRefRelationManager = planRefRelationManager;
	}
	/**
	 * 导出excel
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws FileNotFoundException 
	 */
	public ModelAndView exportToExcel(HttpServletRequest request,HttpServletResponse response) throws BusinessException , FileNotFoundException{
		// The content type is set before the manager runs, and the method returns null, so Spring
		// renders no view.
		response.setContentType("text/html;charset=UTF-8");
		// Each filter is copied by name from the raw request parameters, and a parameter that is
		// absent is stored as null.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("creatorId", request.getParameter("creatorId"));
		params.put("status", request.getParameter("status"));
		params.put("refType", request.getParameter("refType"));
		params.put("startTimeScope", request.getParameter("startTimeScope"));
		params.put("endTimeScope", request.getParameter("endTimeScope"));
		params.put("id", request.getParameter("id"));
		params.put("planType", request.getParameter("planType"));
		params.put("refAccountId", request.getParameter("refAccountId"));
		params.put("refDepartmentId", request.getParameter("refDepartmentId"));
		params.put("refProjectId", request.getParameter("refProjectId"));
		params.put("title", request.getParameter("title"));
		params.put("createTimeScope", request.getParameter("createTimeScope"));
		params.put("planStatus", request.getParameter("planStatus"));
		params.put("hasAttatchment", request.getParameter("hasAttatchment"));
		params.put("contentType", request.getParameter("contentType"));
		params.put("refUserId", request.getParameter("refUserId"));
		params.put("process", request.getParameter("process"));
		params.put("processTimeScope", request.getParameter("processTimeScope"));
		planManager.getListByConditions(params);
		return null;
	}
	
	//我相关的计划
	public ModelAndView planReferTome(HttpServletRequest request,HttpServletResponse response) throws BusinessException , ParseException{
		 
		// Unlike getPlanRefers, this loads the configuration used for plans that refer to the
		// current user.
		PlanReferenceConfig prc = planManager.getReferenceConfigByUserIdForReferMe(AppContext.currentUserId());
		AppContext.putRequestContext("planRefCfg", prc);
		request.getParameterMap();
		return new ModelAndView("apps/plan/reference/planReferTome");
	}

	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}

	public void setRefMeetingManager(RefMeetingManager refMeetingManager) {
		this.refMeetingManager = refMeetingManager;
	}
}
