/*
 * Spring MVC controller for the collaboration cube and the 360 view. Each public handler reads
 * request parameters and checks through CollCubeManager that the current user may see the
 * requested member. It then loads data from the injected managers and returns a ModelAndView whose
 * view name is preUrl plus a page name. The cube path (goColCube or goColCubeAccess, then
 * forwardColCube) and the 360 path (goColAllRound or goColAllRoundAccess, then forwardColAllRound)
 * share the same self-or-authorized rule. The two export handlers decode an encoded condition
 * string with setMapCondtion, pick header rows by event type and stream a CSV through
 * FileToExcelManager.
 */
package com.rentedex.apps.colCube.controller;

import com.rentedex.apps.colCube.CollCubeUtils;
import com.rentedex.apps.colCube.bo.Coll360DetailView;
import com.rentedex.apps.colCube.bo.Coll360View;
import com.rentedex.apps.colCube.bo.CollCubeDetailView;
import com.rentedex.apps.colCube.bo.CollCubeView;
import com.rentedex.apps.colCube.enums.DateTypeEnum;
import com.rentedex.apps.colCube.enums.EventTypeEnum;
import com.rentedex.apps.colCube.manager.CollCubeIndexManager;
import com.rentedex.apps.colCube.manager.CollCubeManager;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.manager.AnyChartManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.util.Strings;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 协同立方对应的控制器.
 *
 */
public class ColCubeController  extends BaseController {

    /**
     * Prefix joined to every page name below to form the view name; for example, preUrl + "error"
     * gives "apps/colCube/cube/error".
     */
    private final String preUrl = "apps/colCube/cube/";

    /**
     * Used by every data handler: authorization lists, cube and 360 data, and the detail lists
     * behind both exports. It is set through setCollCubeManager.
     */
    private CollCubeManager collCubeManager;

    private OrgManager orgManager;
    
    private AnyChartManager anyChartManager;
    
    private CollCubeIndexManager collCubeIndexManager;
    
    private FileToExcelManager fileToExcelManager;
    
    /**
     * Setter injection. The handlers read these manager fields without null checks, so each one
     * must be wired before requests arrive.
     */
    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
    	this.fileToExcelManager = fileToExcelManager;
    }

	public void setCollCubeIndexManager(CollCubeIndexManager collCubeIndexManager) {
		this.collCubeIndexManager = collCubeIndexManager;
	}
	
    public void setAnyChartManager(AnyChartManager anyChartManager) {
		this.anyChartManager = anyChartManager;
	}

	/**
	 * Returns the chart test page, which lives under apps/report/chart and not under preUrl, with
	 * no model data.
	 */
	public ModelAndView testChart(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	
    	ModelAndView mav = new ModelAndView("apps/report/chart/testChart");
    	
    	return mav;
    }
    
    @SuppressWarnings("deprecation")
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(preUrl + "colCube");
        // isG6 is true only when the system property system.ProductId is exactly "3" or "4"; a
        // missing property gives false. The same test decides the flag in forwardColCube and
        // goIntroOfColAllRound and picks the target view in goColCube.
        String productId = AppContext.getSystemProperty("system.ProductId");
        if ("3".equals(productId)||"4".equals(productId)) {
			mav.addObject("isG6", true);
		} else {
			mav.addObject("isG6", false);
		}
        return mav;
    }

    /**
     * 根据请求获取来自系统菜单或者第三方系统参数来获取相应的数据.
     *
     * @param request
     * @param response
     * @param userId 指定用户ID
     * @param dateTypeLine
     * @return
     * @throws Exception
     */
    private ModelAndView forwardColCube(HttpServletRequest request, HttpServletResponse response,
    		Long userId, Integer dateTypeLine) throws Exception {

    	// dateType falls back to the month key of DateTypeEnum when the parameter is absent or
    	// empty. A non-numeric value makes Integer.valueOf throw NumberFormatException.
    	Integer dateType = StringUtils.isEmpty(request.getParameter("dateType"))?
    			Integer.valueOf(DateTypeEnum.month.getKey()) : Integer.valueOf(request.getParameter("dateType").toString());
    	String statNum = Strings.isNotBlank(request.getParameter("statNum"))?
    			request.getParameter("statNum") : "";
    	String numberId = ReqUtil.getString(request, "numberId", null);
    	
    	// An explicit statNum wins. Only when it is blank is it derived from numberId: "tewnty"
    	// gives "20", "ten" gives "10", and any other value, or none, leaves it as an empty
    	// string.
    	if(StringUtils.isBlank(statNum)){
    		if("tewnty".equals(numberId)){
    			statNum  = "20";
    		}else if("ten".equals(numberId)){
    			statNum  = "10";
    		}
    	}
    	
    	Long currentUserId = AppContext.currentUserId();
    	// authMember is fetched before the permission test because it is both the input to
    	// checkAuthByMember and, as JSON, part of the model sent to the page.
    	List<String> authMember = collCubeManager.findAuthMemberByMember(currentUserId);
    	
    	//查看是否有权限,无则跳转到错误页面,前提是不是自己
    	if(!currentUserId.equals(userId) && !collCubeManager.checkAuthByMember(userId,authMember)){
        	// When access is denied only the localized message, filled with the cube crumb name,
        	// reaches the error view; no cube data is loaded.
        	return new ModelAndView(preUrl + "error").addObject("info", ResourceUtil.getString("colCube.auth.detail.noAuth",ResourceUtil.getString("colCube.common.crumbs.colCube")));
    	}
    	
        // 1. 查找协同立方数据
        FlipInfo flip = collCubeManager.findCollCubeData(userId, dateType, 1, 20);
        // Page 1 with page size 20 is requested, so at most the first 20 cube records reach the
        // related-user JSON and the digest step. The page data is cast to a list of CollCubeView,
        // the type both following manager calls take.
        List<CollCubeView> cubeViewList = (List<CollCubeView>)flip.getData();
        
        // 2. 为页面转换关联人数据
        String json = collCubeManager.findJSONRelativeUsers(userId, cubeViewList);
        
        // 3. 为页面转换指标数据
        Map<Long, String> digestMap = collCubeManager.digestCollCubeList(userId, cubeViewList);
                       
        // centerUser supplies the name, id and avatar URL shown at the centre of the cube.
        // userName below is read separately through orgManager for the same userId.
        V3xOrgEntity centerUser = Functions.getEntity(OrgConstants.ORGENT_TYPE.Member.name(), userId);
        
        // 查找指标集合
        List<CollCubeIndexSet> cubeIndexSet = CollCubeUtils.getHasPlugin(collCubeIndexManager.findCollCubeIndexSet("1"));
        
        // Values the page reads as structured data (index sets, related users, authMember) are
        // sent as JSON strings, while digestMap, keyed by Long, is sent as a Map.
        ModelAndView mav = new ModelAndView(preUrl + "colCube");
        mav.addObject("cubeIndexSet", JSONUtil.toJSONString(cubeIndexSet));
        mav.addObject("digestMap", digestMap);
        mav.addObject("statNum", statNum);
        mav.addObject("cubeViewList", json);
        mav.addObject("centerUserName", centerUser.getName());
        mav.addObject("centerUserId", centerUser.getId());
        mav.addObject("centerUserIco", Functions.getAvatarImageUrl(centerUser.getId()));
        mav.addObject("dateType", dateType);
        mav.addObject("authMember", JSONUtil.toJSONString(authMember));
        mav.addObject("userName", orgManager.getMemberById(userId).getName());//用于协同立方标题栏显示用户名
        mav.addObject("userId", userId);//用于查看其他人的协同立方，显示他人名字
        // fromPortal and numberId are copied from the request unchanged; a missing parameter
        // yields null in the model.
        mav.addObject("fromPortal",request.getParameter("fromPortal"));
        mav.addObject("numberId",request.getParameter("numberId"));
        
        String productId = AppContext.getSystemProperty("system.ProductId");
        if("3".equals(productId) || "4".equals(productId)){
        	mav.addObject("isG6", true);
        }else{
        	 mav.addObject("isG6", false);
        }
        return mav;
    }

    /**
     * 进入协同立方.
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView goColCubeAccess(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	//协同立方相当于一张协同，这里没有取得上一层的参数,只能到列表重新拼装
    	Long userId = Long.valueOf(request.getParameter("userId").toString());
    	// The userId parameter must be present and numeric: a missing one throws
    	// NullPointerException at toString, a non-numeric one NumberFormatException. dateTypeLine
    	// is passed as null.
    	return forwardColCube(request, response, userId, null);
    }

    //  详细信息列表
    public ModelAndView queryCollCubeDetailList(HttpServletRequest request, HttpServletResponse response) {
    	// Only echoes the two user ids, dateType and event_type into the detail page; the page
    	// itself is left to fetch the rows.
    	ModelAndView mav = new ModelAndView(preUrl + "colCubeDetail");
    	mav.addObject("user_Id1",request.getParameter("user_Id1"));
    	mav.addObject("user_Id2",request.getParameter("user_Id2"));
    	mav.addObject("dateType",request.getParameter("dateType"));
    	mav.addObject("event_type",request.getParameter("event_type"));
    	return mav;
    }
    //  详细信息列表
    public ModelAndView queryColl360DetailList(HttpServletRequest request, HttpServletResponse response) {
    	ModelAndView mav = new ModelAndView(preUrl + "col360Detail");
    	mav.addObject("user_Id",request.getParameter("user_Id"));
    	mav.addObject("dateType",request.getParameter("dateType"));
    	//在多语言的情况下，页面传过来的值是不一样的 故作此转变
    	String event_Type = request.getParameter("event_type").toString().trim();
    	// event_type must be present; it is trimmed and compared with each trimmed resource string
    	// in turn, and the first match stores that EventTypeEnum key. Knowledge accepts either of
    	// two labels, and any label that matches none falls through to culture. For example, a
    	// label equal to colCube.index.meeting stores EventTypeEnum.meeting's key.
    	if(ResourceUtil.getString("colCube.index.collaboration").trim().equals(event_Type)){
    		//协同
    		mav.addObject("event_type",EventTypeEnum.col.getKey());
    	}else if(ResourceUtil.getString("colCube.index.officdoc").trim().equals(event_Type)){
    		//公文
    		mav.addObject("event_type",EventTypeEnum.edoc.getKey());
    	}else   if(ResourceUtil.getString("colCube.index.meeting").trim().equals(event_Type)){
    		//会议
    		mav.addObject("event_type",EventTypeEnum.meeting.getKey());
    	}else   if(ResourceUtil.getString("colCube.index.plan").trim().equals(event_Type)){
    		//计划
    		mav.addObject("event_type",EventTypeEnum.plan.getKey());
    	}else if(ResourceUtil.getString("colCube.index.task").trim().equals(event_Type)){
    		//个人任务
    		mav.addObject("event_type",EventTypeEnum.task.getKey());
    	}else   if(ResourceUtil.getString("colCube.index.knowledgeCommunity").trim().equals(event_Type)||
    			ResourceUtil.getString("colCube.common.list.knowledge.g6").trim().equals(event_Type)){
    		//知识社区
    		mav.addObject("event_type",EventTypeEnum.knowledge.getKey());
    	}else{
    		//文化娱乐
    		mav.addObject("event_type",EventTypeEnum.culture.getKey());
    	}
    	return mav;
    }

    
	/**
     * 根据请求获取来自系统菜单或者第三方系统参数来获取相应的数据.
     *
     * @param request
     * @param response
     * @param userId 指定用户ID
     * @param dateTypeLine
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
	private ModelAndView forwardColAllRound(HttpServletRequest request, HttpServletResponse response,
    		Long userId, Integer dateTypeLine) throws Exception {
    	
    	// Unlike the cube, the 360 view reads dateTypeSelect, not dateType, and defaults to the
    	// week key; a non-numeric value throws NumberFormatException.
    	String dateTypeSelectStr = request.getParameter("dateTypeSelect");
    	Integer dateType = null;
    	if (Strings.isBlank(dateTypeSelectStr)) {
    		dateType = DateTypeEnum.week.getKey();
    	} else {
    		dateType = Integer.valueOf(dateTypeSelectStr);
    	}
    	List<String> authMember = collCubeManager.findAuthMemberByMember(AppContext.currentUserId());
    	
    	//查看是否有权限,无则跳转到错误页面,前提是不是自己
    	if(!AppContext.getCurrentUser().getId().equals(userId) && !collCubeManager.checkAuthByMember(userId,authMember)){
        	// The rule matches forwardColCube: viewing oneself skips the check, anyone else must
        	// pass checkAuthByMember, otherwise the error view names the 360 crumb.
        	return new ModelAndView(preUrl + "error").addObject("info", ResourceUtil.getString("colCube.auth.detail.noAuth",ResourceUtil.getString("colCube.common.crumbs.colAllRound")));
    	}
        // 1. 查找360数据
        Coll360View view = collCubeManager.findColl360Data(userId, dateType);
        // avg holds the department average for the same member and period. Both views and dateType
        // go into one chart, so the two series share the same time span.
        Coll360View avg = collCubeManager.findColl360DeptAvgData(userId, dateType);

        AnyChart chart = collCubeManager.getColl360WithChart(view, avg, dateType);
        // user supplies centerUserName, while userName is read by a second getMemberById call on
        // the same id.
        V3xOrgMember user = orgManager.getMemberById(userId);
        // 2. 将360数据显示到页面上
        ModelAndView mav = new ModelAndView(preUrl + "colAllRound");
        
        mav.addObject("authMember", JSONUtil.toJSONString(authMember));
        mav.addObject("userName", orgManager.getMemberById(userId).getName());
        // The chart is turned into XML by AnyChartManager and sent as chartXML for the page to
        // draw.
        mav.addObject("chartXML", anyChartManager.getXML(chart));
        mav.addObject("userId", userId);
        mav.addObject("centerUserName", user.getName());
        mav.addObject("dateType", dateType);
        mav.addObject("fromPortal",request.getParameter("fromPortal"));
        
        return mav;
    }
    
    /**
     * 来自返回列表后的进入360
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView goColAllRoundAccess(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// A missing or non-numeric userId makes Long.valueOf throw NumberFormatException before
    	// any permission check runs.
    	Long userId = Long.valueOf(request.getParameter("userId"));
    	return forwardColAllRound(request, response, userId, null);
    }

    /**
     * 来自系统菜单.
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView goColCube(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// userId is the current user, so forwardColCube takes the self branch of its permission
    	// check and never calls checkAuthByMember for this request.
    	Long userId = AppContext.currentUserId();
    	// 来自系统菜单或者SYS
    	String productId = AppContext.getSystemProperty("system.ProductId");
    	// When system.ProductId is "3" or "4", the menu entry opens the 360 view for the current
    	// user instead of the cube.
    	if("3".equals(productId)||"4".equals(productId)){
    		// G6标示,跳转到360
    		return goColAllRound(request, response);
    	}else{
    		return forwardColCube(request, response, userId, null);
    	}
    	
    	
    }

    /**
     * 来自系统菜单.
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView goColAllRound(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Long userId = AppContext.currentUserId();
    	// The current user is always the subject here, while the request's dateTypeSelect and
    	// fromPortal still apply downstream.
    	return forwardColAllRound(request, response, userId, null);
    }
    
    /**
     * 协同立方选人界面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView goCollCubePortal(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	List<String> authMember = collCubeManager.findAuthMemberByMember(AppContext.currentUserId());
    	// The current user is added to the authorized list in the Type|id|name|accountId form,
    	// built here as "Member|" + id + "|" + name + "|" + accountId. The list is then sent as
    	// JSON, so the selector also offers the current user.
    	String currentUser = new StringBuilder(String.valueOf(OrgConstants.ORGENT_TYPE.Member.name()))
	        		.append("|").append(AppContext.currentUserId()).append("|").append(AppContext.currentUserName()).append("|").append(AppContext.currentAccountId()).toString();
    	authMember.add(currentUser);
    	ModelAndView mav = new ModelAndView(preUrl + "SelectPeople4CollCube");
        mav.addObject("authMember", JSONUtil.toJSONString(authMember));
        // Selector settings: the listed panels, member entries only, at most one pick (maxSize 1),
        // and no cross-account listing.
        mav.addObject("Panels", "Department,Team,Post,Level,Outworker");
        mav.addObject("SelectType", "Member");
        mav.addObject("maxSize", 1);
        mav.addObject("showAllAccount", false);
    	return mav;
    }

    /**
     * 查看360简介
     * @return
     * @throws Exception
     */
    public ModelAndView goIntroOfColAllRound(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView(preUrl + "introOfColAllRound");
    	// Same product-id test as index decides the isG6 flag for the 360 intro page.
    	String productId = AppContext.getSystemProperty("system.ProductId");
        if("3".equals(productId) || "4".equals(productId)){
        	mav.addObject("isG6", true);
        }else{
        	 mav.addObject("isG6", false);
        }
    	return mav;
    }
    
    /**
     * 查看协同立方简介.
     *
     * @return
     * @throws Exception
     */
    public ModelAndView goIntroOfColCube(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView(preUrl + "introOfColCube");
    }
    
    public void setCollCubeManager(CollCubeManager collCubeManager) {
        this.collCubeManager = collCubeManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    //导出 协同立方详情列表 execl
    public ModelAndView collCubeToExecl(HttpServletRequest request,
    		HttpServletResponse response) throws BusinessException, ParseException {
    	// condition is an &-joined key=value string decoded by setMapCondtion. It must contain
    	// event_type with a numeric value, or Long.valueOf throws before any data is read.
    	String condition = request.getParameter("condition");
    	Map<String, Object> params = setMapCondtion(condition);
    	Long event_type = Long.valueOf(params.get("event_type").toString());
    	// Rows come from the manager filtered by the same params, while the header row depends
    	// only on event_type.
    	List<CollCubeDetailView> collCubeList = collCubeManager.queryCollCubeDetailListExecl(params);
    	//列名
    	String[] columnName = getColumnNameCube(event_type);
        // The same fixed title string serves as both the sheet name and the name handed to
        // saveAsCSV.
        String detail = "协同立方穿透列表";
        
        DataRecord dataRecord = new DataRecord();
        dataRecord.setSheetName(detail);
        dataRecord.setColumnName(columnName);
        // A null or empty result still exports a file holding only the header row.
        if(collCubeList !=null &&collCubeList.size()>0){
        	for(int i=0;i<collCubeList.size();i++){
        		CollCubeDetailView data = collCubeList.get(i);
        		DataRow dataRow = new DataRow();
        		// Cell order must match getColumnNameCube. Title, sender and dealer come first;
        		// col, edoc, plan, meeting and culture then add start time. Agent adds event,
        		// start and end time, and every other type adds event time and count type. For
        		// example, col gives 3 + 1 + 2 = 6 cells for its 6 headers, and task gives 3 + 2 =
        		// 5 for its 5.
        		dataRow.addDataCell(data.getTitle(),1);
            	dataRow.addDataCell(data.getSender(), 1);
            	dataRow.addDataCell(data.getDealer(),1);
            	if(EventTypeEnum.col.getKey() == event_type||EventTypeEnum.edoc.getKey() == event_type||EventTypeEnum.plan.getKey() == event_type||EventTypeEnum.meeting.getKey() == event_type||EventTypeEnum.culture.getKey() == event_type) {
            		//开始时间
            		dataRow.addDataCell(data.getStart_time(),1);
            	}
            	if(EventTypeEnum.agent.getKey() == event_type){
            		//事件时间，开始时间，截止时间
            		dataRow.addDataCell(data.getEvent_time(),1);
            		dataRow.addDataCell(data.getStart_time(),1);
            		dataRow.addDataCell(data.getEnd_time(),1);
            	}else{
            		dataRow.addDataCell(data.getEvent_time(),1);
            		//计数类型
            		dataRow.addDataCell(data.getOperation_type(),1);
            	}
            	dataRecord.addDataRow(dataRow);
        	}
        }
        // 导出文件
        this.fileToExcelManager.saveAsCSV(response, detail, dataRecord);
        // Returns null because saveAsCSV has already written the CSV to the response, so no view
        // is rendered.
        return null;
	
    }
    
    //帮助
    public ModelAndView showHelp(HttpServletRequest request,
    		HttpServletResponse response) {
    	ModelAndView mav = new ModelAndView(preUrl + "showHelp");
    	// collType "1" labels the help with the cube crumb and "2" with the 360 crumb. Any other
    	// value leaves from unset, but collType is still echoed.
    	if("1".equals(request.getParameter("collType"))){
    		mav.addObject("from", ResourceUtil.getString("colCube.common.crumbs.colCube"));
    	}
    	if("2".equals(request.getParameter("collType"))){
    		mav.addObject("from", ResourceUtil.getString("colCube.common.crumbs.colAllRound"));
    	}
    	mav.addObject("collType", request.getParameter("collType"));
    	mav.addObject("description", ResourceUtil.getString("colCube.list.detail.showHelp"));
    	return mav;
    }
    
    //导出 360详情列表 execl
    public ModelAndView coll360ToExecl(HttpServletRequest request,
    		HttpServletResponse response) throws BusinessException, ParseException {
    	
    	// Same precondition as the cube export: condition must carry a numeric event_type.
    	String condition = request.getParameter("condition");
    	Map<String, Object> params = setMapCondtion(condition);
    	Long event_type = Long.valueOf(params.get("event_type").toString());
    	List<Coll360DetailView> coll360List = collCubeManager.queryColl360DetailListExecl(params);
        
        String[] columnName = getColumnName360(event_type);
        // The sheet and file name here are localized through ResourceUtil, unlike the fixed title
        // in the cube export.
        String detail = ResourceUtil.getString("colCube.auth.passThrough.360list");
        
        DataRecord dataRecord = new DataRecord();
        dataRecord.setSheetName(detail);
        dataRecord.setColumnName(columnName);
        if(coll360List !=null &&coll360List.size()>0){
        	for(int i=0;i<coll360List.size();i++){
        		Coll360DetailView data = coll360List.get(i);
        		DataRow dataRow = new DataRow();
        		// Cell layout follows getColumnName360. Col, edoc, plan, meeting and culture get
        		// title, sender, dealer, send time, event time and count type (6 cells). Task
        		// drops dealer (5). Every other type gets title, sender, event time and count type
        		// (4), which matches the 4 knowledge headers.
        		dataRow.addDataCell(data.getTitle(),1);
        		dataRow.addDataCell(data.getSender(), 1);
        		if(EventTypeEnum.col.getKey() != event_type&&EventTypeEnum.edoc.getKey() != event_type&&EventTypeEnum.plan.getKey() != event_type&&EventTypeEnum.meeting.getKey() != event_type&&EventTypeEnum.culture.getKey() != event_type) {
        			if(EventTypeEnum.task.getKey() == event_type) {
       					dataRow.addDataCell(data.getSend_time(), 1);
       				}
        		}else{
        			dataRow.addDataCell(data.getDealer(), 1);
        			dataRow.addDataCell(data.getSend_time(), 1);
        		}
            	dataRow.addDataCell(data.getEvent_time(),1);//列表的下标对应
            	dataRow.addDataCell(data.getOperation_type(),1);//计数类型
            	dataRecord.addDataRow(dataRow);
        	}
        }
        // 导出文件
        this.fileToExcelManager.saveAsCSV(response, detail, dataRecord);
        // Null again signals that the response already holds the CSV.
        return null;
	
    }
    
    /**
     * 展示360 详情下钻.
     *
     * @return
     */
    public ModelAndView coll360Show(HttpServletRequest request, HttpServletResponse response) {
        // Echoes user_Id, dateType, event_type and ext1 into the 360 drill-down page without
        // loading data.
        ModelAndView mav = new ModelAndView(preUrl + "coll360Show");
        mav.addObject("user_Id",request.getParameter("user_Id"));
    	mav.addObject("dateType",request.getParameter("dateType"));
    	mav.addObject("event_type",request.getParameter("event_type"));
    	mav.addObject("ext1",request.getParameter("ext1"));
        return mav;
    }

    /**
     * 展示协同立方 详情下钻.
     *
     * @return
     */
    public ModelAndView collCubeShow(HttpServletRequest request, HttpServletResponse response) {
        // Cube counterpart of coll360Show: echoes both user ids, dateType, event_type and ext1
        // into the drill-down page.
        ModelAndView mav = new ModelAndView(preUrl + "collCubeShow");
        mav.addObject("user_Id1",request.getParameter("user_Id1"));
    	mav.addObject("user_Id2",request.getParameter("user_Id2"));
    	mav.addObject("dateType",request.getParameter("dateType"));
    	mav.addObject("event_type",request.getParameter("event_type"));
    	mav.addObject("ext1",request.getParameter("ext1"));
        return mav;
    }
    
    /**
     * 360列表至execl的列名的设置
     * @param eventType
     * @return
     */
    private String[] getColumnName360(Long eventType) {
    	//设置的列名
    	String[] columnName = null;
    	// Headers are chosen by event type, and col, edoc, plan and meeting share six headers
    	// ending with CountType. Types not matched here, such as project or event, leave the array
    	// null.
    	if(EventTypeEnum.col.getKey() == eventType||EventTypeEnum.edoc.getKey() == eventType||EventTypeEnum.plan.getKey() == eventType||EventTypeEnum.meeting.getKey() == eventType) {
    		//协同、公文、计划、会议
    		columnName = new String[6];
    		columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.sender");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.dealer");
    		columnName[3] = ResourceUtil.getString("performanceReport.queryMain.textbox.sendTime.name");
    		columnName[4] = ResourceUtil.getString("performanceReport.workFlowAnalysis.runWorkTim");
    		columnName[5] = ResourceUtil.getString("colCube.list.detail.CountType");
    	}else if(EventTypeEnum.task.getKey() == eventType){
    		//任务
    		columnName = new String[5];
    		columnName[0] = ResourceUtil.getString("colCube.list.detail.taskName");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.Head");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.sendTime");
    		columnName[3] = ResourceUtil.getString("performanceReport.workFlowAnalysis.runWorkTim");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.CountType");
    	}else if(EventTypeEnum.agent.getKey() == eventType){
    		//代理人
    		columnName = new String[6];
    		columnName[0] = ResourceUtil.getString("colCube.list.detail.agentContent");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.agent");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.principal");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.beginTime");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[5] = ResourceUtil.getString("colCube.list.detail.endTime");
    	}else
    	if(EventTypeEnum.knowledge.getKey() == eventType){
    		//知识社区
    		columnName = new String[4];
    		columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.creator");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.creatTime");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.CountType");
    	}else if(EventTypeEnum.culture.getKey() == eventType){
    		//文化娱乐
    		columnName = new String[6];
    		columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.publish");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.reply");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.publishTime");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.replyTime");
    		columnName[5] = ResourceUtil.getString("colCube.list.detail.CountType");
    	}
    	return columnName;
	}

	/**
     * 协同立方列表至execl的列名的设置
     * @param eventType
     * @return
     */
	private String[] getColumnNameCube(Long eventType) {
		//设置的列名
    	String[] columnName = null;
    	// Same scheme for the cube export, but each header row ends with relationType, and project
    	// and event are covered too. Culture shares headers with the 360 list except for that last
    	// column. An unmatched type returns null.
    	if(EventTypeEnum.col.getKey() == eventType||EventTypeEnum.edoc.getKey() == eventType||EventTypeEnum.plan.getKey() == eventType||EventTypeEnum.meeting.getKey() == eventType) {
    		//协同、公文、计划、会议
	        columnName = new String[6];
	        columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
	        columnName[1] = ResourceUtil.getString("colCube.list.detail.sender");
	        columnName[2] = ResourceUtil.getString("colCube.list.detail.dealer");
	        columnName[3] = ResourceUtil.getString("performanceReport.queryMain.textbox.sendTime.name");
	        columnName[4] = ResourceUtil.getString("performanceReport.workFlowAnalysis.runWorkTim");
	        columnName[5] = ResourceUtil.getString("colCube.list.detail.relationType");
    	}else if(EventTypeEnum.task.getKey() == eventType){
    		//任务
    		columnName = new String[5];
    		columnName[0] = ResourceUtil.getString("colCube.list.detail.taskName");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.Head");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.Members");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.relationType");
    	}else if(EventTypeEnum.knowledge.getKey() == eventType){
    		//知识社区
    		columnName = new String[5];
    		columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.creator");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.dealer");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.relationType");
    	}else if(EventTypeEnum.project.getKey() == eventType){
    		//项目
    		columnName = new String[5];
    		columnName[0] = ResourceUtil.getString("colCube.list.detail.projectName");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.Head");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.Members");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.relationType");
    	}else if(EventTypeEnum.agent.getKey() == eventType){
    		//代理人
    		columnName = new String[6];
    		columnName[0] = ResourceUtil.getString("colCube.list.detail.agentContent");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.agent");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.principal");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.beginTime");
    		columnName[5] = ResourceUtil.getString("colCube.list.detail.endTime");
    	}else
        if(EventTypeEnum.culture.getKey() == eventType){
            //文化娱乐
            columnName = new String[6];
            columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
            columnName[1] = ResourceUtil.getString("colCube.list.detail.publish");
            columnName[2] = ResourceUtil.getString("colCube.list.detail.reply");
            columnName[3] = ResourceUtil.getString("colCube.list.detail.publishTime");
            columnName[4] = ResourceUtil.getString("colCube.list.detail.replyTime");
            columnName[5] = ResourceUtil.getString("colCube.list.detail.relationType");
        }else if(EventTypeEnum.event.getKey() == eventType){
    		//日常事件
    		columnName = new String[5];
    		columnName[0] = ResourceUtil.getString("performanceReport.queryMain_js.reportType.printTitle");
    		columnName[1] = ResourceUtil.getString("colCube.list.detail.dealer");
    		columnName[2] = ResourceUtil.getString("colCube.list.detail.Members");
    		columnName[3] = ResourceUtil.getString("colCube.list.detail.Relation");
    		columnName[4] = ResourceUtil.getString("colCube.list.detail.relationType");
    	} 
    	return columnName;
		
	}

    /**
     * 解析页面被编码的参数，存入 map中
     * @param condition
     * @return
     */
	private Map<String, Object> setMapCondtion(String condition) {
		// Splits condition on "&", then each piece on "=", keeping the first two parts; no URL
		// decoding happens. For example, "event_type=1&user_Id=5&flag" gives {event_type: "1",
		// user_Id: "5", flag: ""}. A piece like "a=" also maps a to "", and "a=b=c" keeps only
		// "b". The condition must be non-null for split to run.
		String[] keys = condition.split("&");
		String[] params = null;
		Map<String, Object> map = new HashMap<String, Object>();
    	for(String key : keys){
    		params= key.split("=");
    		if(params.length>1){
    			// A repeated key keeps the last value because put overwrites the earlier entry.
    			map.put(params[0], params[1]);
    		}else{
    			map.put(params[0], "");
    		}
    	}	
		
		return map;
	}
}
