/*
 * Spring MVC controller for the plan pages. Most handlers read request parameters or a named JSON
 * domain and pass them to PlanManager, PlanRefRelationManager, RefMeetingManager or
 * PerformanceReportApi. Each then either returns a named view or places values into the request
 * context for the page. Handlers that only change data, such as saving attachments, changing
 * status, summaries and export, return null and build no view here. cancelPublish chains into
 * moreDepartmentPlan through a request attribute, which moreDepartmentPlan falls back on when no
 * departmentId parameter is sent.
 */
package com.rentedex.apps.plan.controller;

import com.rentedex.apps.performancereport.api.PerformanceReportApi;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.manager.PlanRefRelationManager;
import com.rentedex.apps.plan.manager.RefMeetingManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.servlet.ModelAndView;

public class PlanController extends BaseController{
	
	private PlanManager planManager;
	
	private PlanRefRelationManager planRefRelationManager;

	private PerformanceReportApi performanceReportApi;
	/**
     * 会议引用管理
     */
    private RefMeetingManager refMeetingManager;
    
    public void setRefMeetingManager(RefMeetingManager refMeetingManager) {
		this.refMeetingManager = refMeetingManager;
	}

	public void setPerformanceReportApi(PerformanceReportApi performanceReportApi) {
        this.performanceReportApi = performanceReportApi;
    }
	
	public ModelAndView moreProjectPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Only forwards projectId and phaseId to the view as Longs; no plan data is loaded here.
        ModelAndView mav = new ModelAndView("apps/plan/moreProjectPlan");
        Map<String, String[]> param = request.getParameterMap();
        mav.addObject("projectId", ParamUtil.getLong(param,"projectId"));
        mav.addObject("phaseId", ParamUtil.getLong(param,"phaseId"));
        return mav;
    }

	public ModelAndView newPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		// The whole new-plan view, including its model, is built by the manager from the raw
		// parameter map.
		return planManager.preNewPlan(params);
	}

	public ModelAndView modifyPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		// The current user is passed on so the manager prepares the edit view for that user.
		return planManager.preUpdatePlan(params, AppContext.getCurrentUser());
	}

	public ModelAndView saveAttachment(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The plan id comes from the plan_table JSON domain rather than from the request
		// parameters.
		Map params = ParamUtil.getJsonDomain("plan_table");
		Long planId = ParamUtil.getLong(params, "id");
		planManager.saveAttachment(planId);
		return null;
	}

	public ModelAndView forwordMail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = ParamUtil.getJsonDomain("planTable");
		return planManager.forwordMail(params);
	}

	public ModelAndView planListHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView modelAndView = new ModelAndView("apps/plan/listHome");
		Map params = request.getParameterMap();
		// The plan type defaults to "2" and listType defaults to "myPlan" when they are not sent.
		String type = ParamUtil.getString(params, "type", "2");
		String listType = ReqUtil.getString(request,"listType","myPlan");
		PlanBO simplePlanBO = new PlanBO();
		simplePlanBO.setType(type);
		String productId = SystemProperties.getInstance().getProperty("system.ProductId");
		// The A6 flag is derived from the system.ProductId property, and the page reads it from
		// the request context.
		boolean isA6=ProductEditionUtil.isA6Verson(productId);
		AppContext.putRequestContext("isA6", isA6);
		AppContext.putRequestContext("simplePlan",simplePlanBO);
		AppContext.putRequestContext("listType",listType);
		return modelAndView;
	}

	public ModelAndView planReference(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		return planRefRelationManager.planReference(params);
	}

	public ModelAndView getPlanList(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		Map params = request.getParameterMap();
		// The "to" parameter picks the frame: "myplan" or "planmanage"; any other value, or none,
		// makes the method return null.
		String from = ParamUtil.getString(params, "to");
		String customType = planManager.getCustomPlanViewType();
		// The user's saved custom view type wins, and "2" is used only when the manager returns
		// null.
		String type = customType == null ? "2" : customType;
		AppContext.putRequestContext("currentYear",DateUtil.getYear());
		AppContext.putRequestContext("currentMonth",DateUtil.getMonth());
		AppContext.putRequestContext("currentDay",DateUtil.getDay());
		AppContext.putRequestContext("type",type);
		String productId = SystemProperties.getInstance().getProperty("system.ProductId");
		boolean isA6=ProductEditionUtil.isA6Verson(productId);
		AppContext.putRequestContext("isA6", isA6);
		if("myplan".equals(from)){
			return new ModelAndView("apps/plan/myPlanFrame");
		}else if("planmanage".equals(from)){
			return new ModelAndView("apps/plan/planManageFrame");
		}
		return null;
	}

	public ModelAndView getPlanRefers(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		// Loads the current user's reference configuration so the frame can show it as planRefCfg.
		PlanReferenceConfig prc = planManager.getPlanReferenceConfigByUserId(AppContext.currentUserId());
		AppContext.putRequestContext("planRefCfg",prc);
		return new ModelAndView("apps/plan/reference/myPlanFrame");
	}
	public ModelAndView getMyTaskList(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		request.getParameterMap();
		return new ModelAndView("apps/plan/reference/myTaskList");
	}
	public ModelAndView initPlanCalender(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params = request.getParameterMap();
		String type = ParamUtil.getString(params, "type");
        // Stores the requested view type before the calendar frame is shown; a missing type is
        // passed on as null.
        planManager.saveCustomPlanViewType(type);
		return new ModelAndView("apps/plan/calendarFrame");
	}

	public ModelAndView getMeetingList(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		// A new FlipInfo with its default paging is used, and the meetings are filtered only by
		// the current user's id.
		FlipInfo fi = new FlipInfo();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", AppContext.currentUserId());
		AppContext.putRequestContext("ffmeetingList",refMeetingManager.selectMeetingList(fi, params));
		return new ModelAndView("apps/plan/reference/RefMeetingList");
	}

	public ModelAndView initPlanDetailFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map params= request.getParameterMap();
		ModelAndView mav = planManager.initPlanDetailFrame(params);
		// The incoming "from" parameter is exposed to the page as sfrom; getPlanSummary instead
		// reads a parameter that is itself named "sfrom".
		mav.addObject("sfrom",request.getParameter("from"));
		return mav;
	}
     
	public ModelAndView getPlanSummary(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
	    	Map params= request.getParameterMap();
	    	ModelAndView mav = planManager.prePlanSummary(params);
	    	mav.addObject("sfrom",request.getParameter("sfrom"));
	    	return mav;
	    }

	public ModelAndView changeStatus(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		Map params = ParamUtil.getJsonParams();
		long id = ParamUtil.getLong(params, "planId");
		// rate defaults to "0" when absent; a non-numeric value throws NumberFormatException.
		// Example: "50.5" becomes 50.5f.
		float rate = Float.parseFloat(ParamUtil.getString(params, "rate", "0"));
		String planStatus = ParamUtil.getString(params, "planStatus");
		planManager.changeStatus(id, rate, planStatus);
		return null;
	}

	public ModelAndView changeStatusAndSummary(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		// Status fields come from the tab1_div domain and summary fields from tab2_div, and both
		// are handed to the manager in one call.
		Map mapStatus = ParamUtil.getJsonDomain("tab1_div");
		Map mapSummary = ParamUtil.getJsonDomain("tab2_div");
		planManager.changeStatusAndSummary(mapStatus, mapSummary);
		return null;
	}

	public ModelAndView doSummary(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Summary data is read from the formDomain JSON domain; nothing is rendered afterwards.
		Map params = ParamUtil.getJsonDomain("formDomain");
		planManager.doSummary(params);
		return null;
	}

	public ModelAndView viewReferInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("apps/plan/reference/viewReferInfo");
		Map params = request.getParameterMap();
		String dataId = ParamUtil.getString(params, "dataId");
		// The source type found for dataId is wrapped in an otherwise empty PlanBO, because the
		// view only reads referType from it.
		String sourcetype = planRefRelationManager.getSourceTypeBytoId(dataId);
		PlanBO planBO = new PlanBO();
		planBO.setReferType(sourcetype);
		AppContext.putRequestContext("dataId", ParamUtil.getString(params, "dataId"));
		AppContext.putRequestContext("planBO", planBO);
		return mav;
	}
	
    /**
     * 部门下计划
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView moreDepartmentPlan(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/plan/moreDepartmentPlan");
        FlipInfo fi = new FlipInfo();
        Map params = request.getParameterMap();
        Map<String, Object> param = new HashMap<String, Object>();
        // The departmentId parameter is preferred. Without it, the request attribute set by
        // cancelPublish is used, so that attribute must then be present.
        String departmentId = ParamUtil.getString(params, "departmentId")==null?request.getAttribute("departmentId").toString():ParamUtil.getString(params, "departmentId");
        param.put("departmentId",departmentId);
        // The empty FlipInfo is replaced by the manager's page of department plans and exposed as
        // ffmyPlanList.
        fi = planManager.getDepartmentPlan(fi,param);
        request.setAttribute("ffmyPlanList",fi);
        AppContext.putRequestContext("departmentId",departmentId);
        return mav;
    }
	
    /**
     * 公布计划取消公布方法
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView cancelPublish(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String planIds = ParamUtil.getString(ParamUtil.getJsonParams(),"planIds");
        String departmentId = ParamUtil.getString(ParamUtil.getJsonParams(),"departmentId");
        List<Long> idList = new ArrayList<Long>();
        // An empty planIds string skips the deletion. Otherwise "11,12" is split into ids 11 and
        // 12; a blank or non-numeric piece throws NumberFormatException.
        if(!"".equals(planIds)){
            String[] ids = planIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                Long id = Long.parseLong(ids[i]);
                idList.add(id);
            }
            planManager.deleteFromDepPlan(idList);
        }
        // The department id is handed over as an attribute so moreDepartmentPlan can redisplay
        // that department's list after the removal.
        request.setAttribute("departmentId",departmentId);
        return moreDepartmentPlan(request,response);
    }
    
    /**
     * 搜索条件
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView showConditionPanel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/plan/conditionPanel");
        // Forwards the allPeople flag unchanged to the condition panel.
        mav.addObject("allPeople", ReqUtil.getString(request, "allPeople"));
        return mav;
    }

    /**
     * 昨日、今日、明日、过期列表页面
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listDesc(HttpServletRequest request, HttpServletResponse response) {
    	// The integer type picks which dated list the listDesc page shows.
    	int type = ReqUtil.getInt(request, "type");
    	AppContext.putRequestContext("type", type);
    	return new ModelAndView("apps/plan/listDesc");
    }
    
    /**
     * 显示回复详情
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showReplyDetail(HttpServletRequest request, HttpServletResponse response){
    	// planId is required, because a missing or non-numeric value fails in Long.parseLong.
    	long planId = Long.parseLong(ReqUtil.getString(request, "planId"));
    	List<PlanRelevantUser> relUsers = planManager.getRelevantUsersByPlanId(planId);
    	// When the manager returns null, the page is rendered with no lists and no counts.
    	if(relUsers != null){
    		List<PlanRelevantUser> replied=new ArrayList<PlanRelevantUser>();
    		List<PlanRelevantUser> noreply=new ArrayList<PlanRelevantUser>();
    		for(PlanRelevantUser pru: relUsers){
    			// Names are cut to 16 by cutMemberName first; a name that is then blank is
    			// replaced with the member name looked up from refUserId.
    			pru.setRefUserName(ConvertUtil.cutMemberName(pru.getRefUserName(), 16));
    			if(Strings.isBlank(pru.getRefUserName())) {
                    pru.setRefUserName(Functions.showMemberName(pru.getRefUserId()));
                }
    			// Tell-users and the creator are left out of both lists. Process 0 or 2 counts as
    			// no reply, 1 as replied, and any other value lands in neither list.
    			if(!(pru.getType().equals(PlanUserTypeEnum.telluser.getValue())
    				||pru.getType().equals(PlanUserTypeEnum.creator.getValue()))){
    				if(pru.getProcess()==0
            				||pru.getProcess()==2){
            			noreply.add(pru);
            		}
            		if(pru.getProcess()==1){
            			replied.add(pru);
            		}
    			}
    		}
    		AppContext.putRequestContext("repliedList", replied);
    		AppContext.putRequestContext("noreplyList", noreply);
			// countAll is the sum of the two lists, not relUsers.size(). Example: a creator plus
			// members with process 0, 1 and 2 give countNo 2, countYes 1 and countAll 3.
			AppContext.putRequestContext("countAll", noreply.size()+replied.size());
			AppContext.putRequestContext("countNo", noreply.size());
			AppContext.putRequestContext("countYes", replied.size());
    	}
    	return new ModelAndView("apps/plan/replyDetail");
    }
    
	/**
	 * 显示更改状态
	 *
	 * @param request
	 * @param response
	 */
	public ModelAndView showChangeStatusPage(HttpServletRequest request, HttpServletResponse response) {
		Long planId = Long.parseLong(ReqUtil.getString(request, "planId"));
		Plan plan = planManager.selectById(planId);

		AppContext.putRequestContext("planId", plan.getId());
		AppContext.putRequestContext("publishStatus", plan.getPublishStatus());
		// A null finish ratio shows as 0, and the int cast drops the fraction, so 66.7 becomes 66.
		float finishRatioFloat = plan.getFinishRatio() == null ? 0f : plan.getFinishRatio().floatValue();
		int finishRatio = (int) finishRatioFloat;
		AppContext.putRequestContext("finishRatio", finishRatio);
		AppContext.putRequestContext("planStatus", plan.getPlanStatus());
		return new ModelAndView("apps/plan/changeStatusPage");
	}
    
    /**
     * 按条件查询列表
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView queryPlanByConditions(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		Long reportId = Long.parseLong(ReqUtil.getString(request, "reportId"));
		Long curMemberID = null;
        String refUserId = ReqUtil.getString(request, "refUserId");
        if(Strings.isNotBlank(refUserId)){
        	curMemberID =Long.parseLong(refUserId);
        }
        String creatorId = ReqUtil.getString(request, "creatorId");
        // When both refUserId and creatorId are sent, creatorId wins because it is assigned last.
        if(Strings.isNotBlank(creatorId)){
        	curMemberID =Long.parseLong(creatorId);
        }
        String personGroupTab = request.getParameter("personGroupTab");
        // 其余情况需绩效报告校验通过才展示列表
        if ((curMemberID != null) && (reportId != null) && AppContext.hasPlugin("performanceReport") && "1".equals(personGroupTab)
                || performanceReportApi.checkReport(reportId, AppContext.currentAccountId(), AppContext.currentUserId())) {
            return new ModelAndView("apps/plan/queryPlanByConditions");
        }

    	return null;
    }

	/**
	 * 计划引用列表页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView getRefPlans(HttpServletRequest request, HttpServletResponse response) throws BusinessException{

		// Puts the current year and month into the request context for the reference list page.
		AppContext.putRequestContext("year",DateUtil.getYear());
		AppContext.putRequestContext("month",DateUtil.getMonth());

		return new ModelAndView("apps/plan/reference/refPlanList");
	}

	/**
	 * 计划样例页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView viewPlanSample(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		return new ModelAndView("apps/plan/viewPlanSample");
	}

	public ModelAndView downplantemplate(HttpServletRequest request, HttpServletResponse response) throws BusinessException, FileNotFoundException {
		/*文件名称*/
		request.setAttribute("filename", ResourceUtil.getString("plan.label.viewsampleplan.titlename"));
		// The base directory is the part of the config home before "WEB-INF", with
		// apps_res/plan/images/plansampleformat.xsn appended to it.
		String cfghome = AppContext.getCfgHome().toString();
		String path = File.separator+"apps_res"+ File.separator+"plan"+File.separator+"images"+File.separator+"plansampleformat.xsn";
		String filepath = cfghome.substring(0,cfghome.indexOf("WEB-INF"))+path;
		// Off Windows, "/bin/.." is removed. Example: "/opt/app/bin/../web/WEB-INF/cfg" gives
		// "/opt/app/web/apps_res/plan/images/plansampleformat.xsn".
		if(System.getProperty("os.name").toLowerCase().indexOf("windows")<0){

			filepath = filepath.replace("/bin/..","");
		}
		// A missing template file throws FileNotFoundException here, before any header is written.
		InputStream in = new FileInputStream(filepath);
		String contentType = "application/x-msdownload";
		String filename = ""+"temp"+new Date();
		if(request.getAttribute("filename")!=null){
			filename = (String) request.getAttribute("filename");
		}
		// Semicolons are removed so the name cannot split the Content-disposition header.
		String name = filename.replace(";", "");
		String userAgent = request.getHeader("User-Agent");
		userAgent = userAgent == null ? "" : userAgent.toLowerCase();
		try{
			// Firefox and AppleWebKit agents get a MIME base64 encoded-word. Other agents naming
			// safari get the UTF-8 bytes read as ISO-8859-1, and all others get URL encoding. If
			// encoding fails, the unencoded name is kept.
			if(userAgent.indexOf("firefox")!=-1||userAgent.indexOf("applewebkit")!=-1){
				name = MimeUtility.encodeText(name, "utf-8", "B");
			}else if (userAgent.indexOf("safari")!=-1){
				name = new String(name.getBytes("UTF-8"), "iso-8859-1");
			}else{
				name = URLEncoder.encode(name, "utf-8");
			}
		}catch(Exception e){

		}
		response.setContentType(contentType + "; charset=UTF-8");
		response.setHeader("Content-disposition", "attachment; filename=\"" +name+"\"");
		ServletOutputStream out =null;
		try {
			out = response.getOutputStream();
			// Any failure while copying is wrapped in a BusinessException, and the finally block
			// closes both streams quietly either way.
			CoderFactory.getInstance().download(in, out);
		} catch (IOException e) {
			throw new BusinessException(e);
		}catch(Exception e){
			throw new BusinessException(e);
		}finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		return null;
	}
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}
	public void setPlanRefRelationManager(
			PlanRefRelationManager planRefRelationManager) {
		this.planRefRelationManager = planRefRelationManager;
	}


	public ModelAndView exportToExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException, FileNotFoundException {
		response.setContentType("text/html;charset=UTF-8");
		Map<String, Object> params = new HashMap<>();
		// Each listed parameter is stored even when absent, as a null value, so the manager always
		// sees every key.
		params.put("creatorId",request.getParameter("creatorId"));
		params.put("status",request.getParameter("status"));
		params.put("refType",request.getParameter("refType"));
		params.put("startTimeScope",request.getParameter("startTimeScope"));
		params.put("endTimeScope",request.getParameter("endTimeScope"));
		params.put("id",request.getParameter("id"));
		params.put("planType",request.getParameter("planType"));
		params.put("refAccountId",request.getParameter("refAccountId"));
		params.put("refDepartmentId",request.getParameter("refDepartmentId"));
		params.put("refProjectId",request.getParameter("refProjectId"));
		params.put("title",request.getParameter("title"));
		params.put("createTimeScope",request.getParameter("createTimeScope"));
		params.put("planStatus",request.getParameter("planStatus"));
		params.put("hasAttatchment",request.getParameter("hasAttatchment"));
		params.put("contentType",request.getParameter("contentType"));
		params.put("refUserId",request.getParameter("refUserId"));
		params.put("process",request.getParameter("process"));
		params.put("processTimeScope",request.getParameter("processTimeScope"));
		planManager.getListByConditions(params);
		return null;
	}

	/**
	 * 发给我的计划页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView planReferTome(HttpServletRequest request, HttpServletResponse response) throws BusinessException, ParseException {
		// Unlike getPlanRefers, this loads the reference configuration used for plans sent to the
		// current user.
		PlanReferenceConfig prc = planManager.getReferenceConfigByUserIdForReferMe(AppContext.currentUserId());
		AppContext.putRequestContext("planRefCfg",prc);
		return new ModelAndView("apps/plan/reference/planReferTome");
	}
}
