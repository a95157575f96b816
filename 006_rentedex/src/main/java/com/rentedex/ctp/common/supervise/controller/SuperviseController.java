/*
 * Spring MVC controller for supervision (督办) records: it renders the list, description, log,
 * dialog and "more" pages and forwards edits, saves, deletes and awake-date changes to
 * SuperviseManager. Request parameters (or JSON params in one handler) are parsed into ids, dates
 * and condition maps, passed to the managers, and the results are put into the ModelAndView or
 * into request attributes for the page. The managers are held in fields set through setters and
 * are shared by all handlers. Handlers that only change data return null, so no view is rendered
 * for them; list-changing handlers redirect back to listSupervise instead.
 */
package com.rentedex.ctp.common.supervise.controller;

import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.supervise.vo.CtpSuperviseVO;
import com.rentedex.ctp.common.supervise.vo.SuperviseMessageParam;
import com.rentedex.ctp.common.supervise.vo.SuperviseSetVO;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 代办列表和催办的Controller
 *
 */
public class SuperviseController extends BaseController {
    /**
     * Collaborators are set through the setters below; each handler that uses one assumes its
     * setter was called first, otherwise the call fails with a NullPointerException.
     */
    private SuperviseManager     superviseManager;

    private OrgManager           orgManager;

    private TemplateManager      templateManager;

    private AffairManager        affairManager;
    private PortletEntityPropertyManager portletEntityPropertyManager;

    public SuperviseManager getSuperviseManager() {
        return superviseManager;
    }

    public void setSuperviseManager(SuperviseManager superviseManager) {
        this.superviseManager = superviseManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }
    
    public PortletEntityPropertyManager getPortletEntityPropertyManager() {
		return portletEntityPropertyManager;
	}

	public void setPortletEntityPropertyManager(
			PortletEntityPropertyManager portletEntityPropertyManager) {
		this.portletEntityPropertyManager = portletEntityPropertyManager;
	}

	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
     * 待办查询列表中，督办记录查询的list页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listSupervise(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("common/supervise/superviseDetail/superviseDetailList");

        String recordType = request.getParameter("record");
        String isShowRecord = request.getParameter("isShowRecord");
        //将是否显示督办记录显示
        modelAndView.addObject("isShowRecord",("true".equals(isShowRecord))?true:false);
        //记录当前是显示督办还是督办记录
        modelAndView.addObject("recordType",recordType);
        return modelAndView;
    }

    /**
     * 待办查询列表中，显示督办记录的list页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listRecord(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("common/supervise/superviseDetail/recordDetailList");

        // Same raw pass-through as in listSupervise; the page tells supervision from record
        // display by this value.
        String recordType = request.getParameter("record");
        //记录当前是显示督办还是督办记录
        modelAndView.addObject("recordType",recordType);
        return modelAndView;
    }

    /**
     * @param request
     * @param response
     * @return
     * 督办内容描述
     * @throws Exception
     */
    public ModelAndView showDescription(HttpServletRequest request, HttpServletResponse response) throws Exception {
        super.noCache(response);
        ModelAndView mv = new ModelAndView("common/supervise/superviseDetail/superviseDescription");
        String superviseId = request.getParameter("superviseId");
        // A blank id leaves the view without content, title or status; a non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        if (Strings.isNotBlank(superviseId)) {
            CtpSuperviseDetail detail = this.superviseManager.get(Long.parseLong(superviseId));
            // An id with no stored record also yields the same empty view rather than an error.
            if (detail != null) {
                mv.addObject("content", detail.getDescription());
                mv.addObject("title", detail.getTitle());
                mv.addObject("status", detail.getStatus());
            }
        }
        return mv;
    }

    /**
     * 待办查询中，可催办修改的页面中的描述信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView updateContentAndDate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Values come from the JSON body through ParamUtil, not from request parameters, so the
        // request argument is not read here.
        Map map = ParamUtil.getJsonParams();
        String description = (String) map.get("description");
        String superviseId = (String) map.get("detailId");
        String awakeDate = (String) map.get("awakeDate");
        // The awake date must match "yyyy-MM-dd HH:mm", minute precision, the same pattern
        // modifySupervise uses.
        Date adate = DateUtil.parse(awakeDate,"yyyy-MM-dd HH:mm");
        // Only the id is checked; description and the parsed date are handed to the manager as
        // they are, including null.
        if(superviseId != null){
        	this.superviseManager.updateDescDate(Long.parseLong(superviseId), description,adate);
        }
        return null;
    }
    
    /**
     * 待办查询列表中，可催办修改的页面中的描述信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView updateContent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String description = request.getParameter("content");
        String superviseId = request.getParameter("superviseId");
        // Both values must be present; an empty description still passes and is stored as empty
        // content.
        if(superviseId != null && description != null){
        	this.superviseManager.updateContent(Long.parseLong(superviseId), description);
        }
        return null;
    }

    /**
     * 督办日志
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("common/supervise/superviseDetail/superviseLog");
        return mav;
    }
    
    public ModelAndView showAffair(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	String id = request.getParameter("id");
    	// The id is exposed as a request attribute rather than a model entry, and is copied
    	// unchanged, so it may be null.
    	request.setAttribute("id",id);
    	ModelAndView mav = new ModelAndView("common/supervise/showAffair");
    	return mav;
    }

    /**
     * 删除代办列表中的在督办列表中的督办信息
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView deleteSupervise(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("id");
        String app = request.getParameter("app");
        long userId = AppContext.currentUserId();
        // The raw id string is passed along with the current user's id; parsing and lookup happen
        // inside the manager.
        this.superviseManager.deleteSupervised(userId, id);

        // Redirects back to the list page, carrying the incoming app parameter on so the same list
        // is shown again.
        return super.redirectModelAndView("supervise.do?method=listSupervise&app=" + app);
    }

    public ModelAndView openSuperviseWindow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("common/supervise/superviseWindow");
        String _superviseType = request.getParameter("superviseType");
        String _isSubmit = request.getParameter("isSubmit");
        String _moduleId = request.getParameter("moduleId");
        String _templateId = request.getParameter("templateId");
        String _isTemplate = request.getParameter("isTemplate");
        
        String _unCancelledVisor = request.getParameter("unCancelledVisor");//督查是否可取消
        
        // Only the exact value "yes" marks the window as a template; anything else, including a
        // missing parameter, gives FALSE.
        if("yes".equals(_isTemplate)){
            mav.addObject("isTemplate", Boolean.TRUE);
        }else{
            mav.addObject("isTemplate", Boolean.FALSE);
        }
        String _detailId = request.getParameter("superviseId");
        String _awakeDate = request.getParameter("awakeDate");
        String _superviseTitle = request.getParameter("superviseTitle");
        String _supervisors = request.getParameter("supervisors");
        String _supervisorsId = request.getParameter("supervisorsId");
        request.getParameter("forShow");
        String _role = request.getParameter("role");
        String _templateDateTerminal = request.getParameter("templateDateTerminal");

        // Role entries are added from the request value before any stored settings are loaded
        // below, so these per-role keys reflect the request even when "role" itself is later
        // replaced.
        if(Strings.isNotBlank(_role)){
            //每个角色名同时作为键和值放入页面
            for(String s : _role.split(",")){
                mav.addObject(s, s);
            }
        }
        String hasLoad = request.getParameter("hasLoad");//是否已经装载：0 没有装载 1 已经装载
        // Stored settings are loaded only on the first open ("0") and only when a module id
        // exists; otherwise every value shown is taken from the request as given.
        if("0".equals(hasLoad) && Strings.isNotBlank(_moduleId)){
            String startMemberId = request.getParameter("startMemberId");
            // Blank template or start-member ids become null; superviseType must be an integer
            // code or Integer.valueOf throws before the manager is called.
            SuperviseSetVO ssvo = superviseManager.putSuperviseSetVOToRequest4Summary(Strings.isBlank(_moduleId)?null:Long.valueOf(_moduleId), Strings.isBlank(_templateId)?null:Long.valueOf(_templateId), 
                    Strings.isBlank(startMemberId)?null:Long.valueOf(startMemberId), 
                    SuperviseEnum.superviseType.valueOf(Integer.valueOf(_superviseType)));
            // From here on the loaded settings replace the request values, so the page always
            // shows what the manager returned on first load.
            _unCancelledVisor = ssvo.getUnCancelledVisor();
            _awakeDate = ssvo.getAwakeDate();
            // A missing terminal value becomes "" rather than null, while a missing detail id
            // below stays null.
            _templateDateTerminal =ssvo.getTemplateDateTerminal()==null?"":String.valueOf(ssvo.getTemplateDateTerminal());
            _superviseTitle = ssvo.getTitle();
            _supervisors = ssvo.getSupervisorNames();
            _supervisorsId = ssvo.getSupervisorIds();
            _detailId =ssvo.getDetailId()==null?null:String.valueOf(ssvo.getDetailId());
            
            _role = ssvo.getRole();
        }
        // All values are added whether they came from the request or from the loaded settings, so
        // the page sees one set of names either way.
        mav.addObject("unCancelledVisor", _unCancelledVisor);
        mav.addObject("superviseType", _superviseType);
        mav.addObject("isSubmit", _isSubmit);
        mav.addObject("moduleId", _moduleId);
        mav.addObject("templateId", _templateId);
        mav.addObject("awakeDate", _awakeDate);
        mav.addObject("templateDateTerminal", _templateDateTerminal);
        mav.addObject("superviseTitle", _superviseTitle);
        mav.addObject("supervisors", _supervisors);
        mav.addObject("supervisorsId", _supervisorsId);
        mav.addObject("detailId", _detailId);
        mav.addObject("role", _role);

        return mav;
    }

    /**
     * 任务督办及协同督办 (回显督办信息)
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView superviseDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("common/supervise/superviseDialog");

        String _summaryId = request.getParameter("summaryId");
        String _appKey = request.getParameter("appKey");
        // The map is built even when no record is found, so the page always receives at least
        // entityId and appKey.
        Map map = new HashMap();
        map.put("entityId", _summaryId);
        // Both ids are needed to look up the record; if either is blank the dialog opens with no
        // existing supervision shown.
        if (Strings.isNotBlank(_summaryId) &&  Strings.isNotBlank(_appKey)) {
            Long summaryId = Long.parseLong(_summaryId);
            Integer appKey =Integer.parseInt(_appKey);
            CtpSuperviseDetail detail = this.superviseManager.getSupervise(appKey,summaryId);
            if (detail != null) {
                List<CtpSupervisor> supervisors = this.superviseManager.getSupervisors(detail.getId());
                // Joins the supervisor ids with commas and no trailing comma, e.g. ids 11, 12, 13
                // give "11,12,13" because the comma is skipped for the last index.
                StringBuffer supervisorsId = new StringBuffer();
                if (supervisors != null) {
                    for (int i = 0; i < supervisors.size(); i++) {
                        supervisorsId.append(supervisors.get(i).getSupervisorId());
                        if (i < supervisors.size() - 1) {
                            supervisorsId.append(",");
                        }
                    }
                }
                
                map.put("superviseId", detail.getId());
                // Display names come from the detail record itself, while the ids come from the
                // separate supervisor rows fetched above.
                map.put("supervisors", detail.getSupervisors());
                map.put("supervisorsId", supervisorsId.toString());
                map.put("title", detail.getTitle());
                map.put("description", detail.getDescription());
                // Awake date is formatted to the same "yyyy-MM-dd HH:mm" pattern the edit handlers
                // parse.
                map.put("awakeDate", Datetimes.format(detail.getAwakeDate(),"yyyy-MM-dd HH:mm"));
                
                // countNum is the number of log entries for this summary; it is left out entirely
                // when the manager returns null.
                List list = this.superviseManager.getLogBySummaryId(summaryId);
                if (list != null) {
                    map.put("countNum", list.size());
                }
            }
        }
        map.put("appKey", request.getParameter("appKey"));
        
        // The page reads the whole map from this request attribute, not from the model.
        request.setAttribute("ffsuperviseDialog", map);

        return mav;
    }

    /**
     * 保存督办信息
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView saveSupervise(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        String superviseId = request.getParameter("superviseId");
        String supervisorNames = request.getParameter("supervisorNames");
        String superviseDate = request.getParameter("superviseDate");
        String title = request.getParameter("title");
        String summaryId = request.getParameter("summaryId");
        String appKey = request.getParameter("appKey");
        
        // Message parameters are fixed defaults: level 0, empty subject and forward member, and a
        // zero id passed as the last argument.
        Integer importantLevel = 0;
        String subject = "";
        String forwardMember = "";
        //删除督办信息 
        if (Strings.isNotBlank(superviseId) && "true".equals(request.getParameter("isDelete"))) {
            this.superviseManager.deleteSuperviseById(Long.parseLong(superviseId),Long.valueOf(summaryId));
        } else {//保存督办信息
            String supervisorsId = request.getParameter("supervisorsId");
            // supervisorsId is required on this path: a missing value throws NullPointerException
            // and an empty or non-numeric part makes Long.valueOf throw, e.g. "5,6" gives [5, 6].
            String[] idstr = supervisorsId.split(",");
            int _appKey = Integer.parseInt(appKey);
            List<Long> ids = new ArrayList<Long>();
            for (String id : idstr) {
                ids.add(Long.valueOf(id));
            }
            //修改
            if (Strings.isNotBlank(superviseId)) {
            	SuperviseMessageParam smp = new SuperviseMessageParam(true,importantLevel,subject,forwardMember,Long.valueOf(0));
                // The date here is parsed as "yyyy-MM-dd" with no time part, unlike the
                // minute-precision pattern of the other edit handlers.
                this.superviseManager.update(smp,title,user.getId(), user.getName(), supervisorNames, ids, Datetimes.parse(superviseDate,"yyyy-MM-dd"),_appKey,Long.parseLong(summaryId));
            } else {//添加
            	SuperviseMessageParam smp = new SuperviseMessageParam(true,importantLevel,subject,forwardMember,Long.valueOf(0));
                this.superviseManager.save(smp,title,user.getId(), user.getName(), supervisorNames, ids, Datetimes.parse(superviseDate,"yyyy-MM-dd"),_appKey,Long.parseLong(summaryId));
            }
        }
        return null;
    }



    /**
     * 保存督办信息
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView saveOrUpdateSupervise(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Takes nothing from the request; the manager does all the work and no view is returned.
        superviseManager.saveOrUpdateSupervise4ProcessImmediate();
        return null;
    }

    /**
     * Copies the listed fields from the stored record into the given VO and returns that same VO
     * instance, so callers can pass a fresh object and use the result directly.
     */
    private CtpSuperviseVO Po2Vo(CtpSuperviseDetail detail, CtpSuperviseVO ctpSuperviseVO) {
        ctpSuperviseVO.setId(detail.getId());
        ctpSuperviseVO.setTitle(detail.getTitle());
        ctpSuperviseVO.setEntityType(detail.getEntityType());
        ctpSuperviseVO.setEntityId(detail.getEntityId());
        ctpSuperviseVO.setSenderId(detail.getSenderId());
        ctpSuperviseVO.setStatus(detail.getStatus());
        ctpSuperviseVO.setSupervisors(detail.getSupervisors());
        ctpSuperviseVO.setDescription(detail.getDescription());
        ctpSuperviseVO.setCount(detail.getCount());
        ctpSuperviseVO.setAwakeDate(detail.getAwakeDate());
        ctpSuperviseVO.setRemindMode(detail.getRemindMode());
        ctpSuperviseVO.setScheduleProp(detail.getScheduleProp());
        ctpSuperviseVO.setCreateDate(detail.getCreateDate());
        ctpSuperviseVO.setTemplateDateTerminal(detail.getTemplateDateTerminal());
        ctpSuperviseVO.setSuperviseDateType(detail.getSuperviseDateType());
        return ctpSuperviseVO;
    }

    /**
     * 修改督办日期
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView modifySupervise(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String superviseId = request.getParameter("superviseId");
        String awakeDate = request.getParameter("awakeDate");
        Date adate = DateUtil.parse(awakeDate,"yyyy-MM-dd HH:mm");
        // superviseId is required; a missing or non-numeric value makes Long.parseLong throw
        // before anything changes.
        this.superviseManager.changeAwakeDate(Long.parseLong(superviseId), adate);
        String _url = "supervise.do?method=listSupervise&app=" + request.getParameter("app");
        //业务配置跳转系列
        _url = addUrlPath(_url, request);
        return super.redirectModelAndView(_url);
    }

    /**
     * 业务配置中，如果从业务配置进来，那么url中为添加上srcFrom的属性
     *
     * @param urlStr
     * @param request
     * @return
     */
    private String addUrlPath(String urlStr, HttpServletRequest request) {
        String _urlStr = urlStr;
        // Only requests marked srcFrom=bizconfig are changed; every other URL is returned
        // unchanged.
        if ("bizconfig".equals(request.getParameter("srcFrom"))) {
            _urlStr = _urlStr + "&srcFrom=bizconfig";
            if (Strings.isNotBlank(request.getParameter("templeteIds"))) {
                // For example "supervise.do?method=listSupervise&app=1" with templeteIds=7 becomes
                // "...&app=1&srcFrom=bizconfig&condition=templeteIds&templeteIds=7"; values are
                // appended as received.
                _urlStr = _urlStr + "&condition=templeteIds&templeteIds=" + request.getParameter("templeteIds");
            }
        }
        return _urlStr;
    }

    
    /**
     * 更多页面
     * @param request
     * @param response
     * @return
     * @throws Exception 
     */
    public ModelAndView moreSupervise(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView modelAndView = new ModelAndView("apps/collaboration/moreSupervise");
    	
    	
    	// Maps a query field name to its list of values; the same map is reused for every count
    	// query below and finally stored on flipInfo.
    	Map<String, List<Object>> conditon = new HashMap<String, List<Object>>();
        
    	String fragmentId = request.getParameter("fragmentId");
        String ordinal = request.getParameter("ordinal");
        String entityType = request.getParameter("entityType");
        String columnsName = ReqUtil.getString(request, "columnsName");
        modelAndView.addObject("columnsName", columnsName);
        Map<String, String> preference = null;
        // Portal preferences apply only when the request names a fragment; without one, both show
        // flags are left unset and no panel condition is added.
        if (StringUtils.isNotBlank(fragmentId)) {
            //根据参数查询对应的查询条件信息
            preference = this.portletEntityPropertyManager.getPropertys(Long.parseLong(fragmentId), ordinal);
            String panel = SectionUtils.getPanel("all",preference);
            // The panel's filter value is stored under the key "<panel>_value"; an empty value
            // means the panel filters nothing.
            String tempStr = preference.get(panel + "_value");
            // Both collaboration and official-document entries are shown for the "all" and
            // "importLevel" panels or when no value is set.
            if("all".equals(panel) ||  "importLevel".equals(panel) ||  Strings.isBlank(tempStr)){
                modelAndView.addObject("isShowEdoc",true);
                modelAndView.addObject("isShowCol",true);
            }
            
            String portletQc = null;
            if(!"all".equals(panel) && StringUtils.isNotBlank(tempStr)){
                if("track_catagory".equals(panel)){
                    portletQc = "category";
                    // Show flags follow the substrings of the stored value, e.g. a value
                    // containing "catagory_coll" but not "catagory_edoc" shows collaboration only.
                    modelAndView.addObject("isShowEdoc",tempStr.indexOf("catagory_edoc")!=-1);
                    modelAndView.addObject("isShowCol",tempStr.indexOf("catagory_coll")!=-1||tempStr.indexOf("catagory_collOrFormTemplete")!=-1);
                }else if("importLevel".equals(panel)){
                    portletQc = "importLevel";
                }else if("templete_pending".equals(panel)){
                    portletQc = "templete";
                }
            	
            	List<Object> l = new ArrayList<Object>();
            	// A condition is added only for the three known panels; any other panel leaves
            	// portletQc null and adds nothing.
            	if(Strings.isNotBlank(portletQc)){
                	 l = new ArrayList<Object>();
                	 l.add(tempStr);
                   	 conditon.put(portletQc, l);	
                }
            }
            // Type and value go to the page even when null, so the page can tell that no panel
            // filter applied.
            modelAndView.addObject("condtionType", portletQc);
            modelAndView.addObject("condtionValue", tempStr);
           
        }
      //是不是协同督办列表
        boolean isColSupervisePage = false;
        //是不是公文督办列表
        boolean isEdocSupervisePage = false;
        
        
        // Entity type codes: 1 for collaboration, 2 for official documents; the "all" list holds
        // both.
        List allQueryList = new ArrayList();
        List colQueryList = new ArrayList();
        List edocQueryList = new ArrayList();
        colQueryList.add(1);
        edocQueryList.add(2);
        allQueryList.add(1);
        allQueryList.add(2);
        
        FlipInfo flipInfo = new FlipInfo();
        // Any entityType other than "1" or "2", including a missing one, falls back to querying
        // both types.
        if("1".equals(entityType)){
        	isColSupervisePage = true;
        	conditon.put("entityType",  colQueryList);
        }else if("2".equals(entityType)){
        	isEdocSupervisePage = true;
        	conditon.put("entityType",  edocQueryList);
        }else{
        	conditon.put("entityType",  allQueryList);
        }
        
        
        
        int colCount = 0;
        int edocCount = 0;
        int totalCount = 0;
        // The current page's type is listed into flipInfo, whose total gives that type's count;
        // the other type is counted by swapping entityType in the shared map, then the page's own
        // type is put back.
        if(isColSupervisePage){
        	//如果是协同
        	superviseManager.getSuperviseList(flipInfo, conditon);
        	colCount = flipInfo.getTotal();
        	
        	conditon.put("entityType",  edocQueryList);
        	edocCount = superviseManager.getSuperviseListCount(conditon);
        	
        	// The tab total is the sum of the two separately counted types.
        	totalCount = colCount + edocCount ;
        	conditon.put("entityType",  colQueryList);
        }else if(isEdocSupervisePage){
        	//如果是公文
        	superviseManager.getSuperviseList(flipInfo,conditon);
        	
        	edocCount = flipInfo.getTotal();
        	conditon.put("entityType",  colQueryList);
            colCount = superviseManager.getSuperviseListCount(conditon);
            
            totalCount = colCount + edocCount ;
            conditon.put("entityType",  edocQueryList);
        }else{
        	//全部
        	superviseManager.getSuperviseList(flipInfo, conditon);
        	// For the combined page the listed total covers both types, so the document count is
        	// derived: e.g. total 10 with 7 collaboration items gives 3.
        	totalCount = flipInfo.getTotal();
        	
        	conditon.put("entityType",  colQueryList);
        	colCount = superviseManager.getSuperviseListCount(conditon);
        	
        	edocCount = totalCount - colCount;
        	// Restored to both types so the params stored on flipInfo match the list actually
        	// shown.
        	conditon.put("entityType",  allQueryList);	
        }
        
        
        modelAndView.addObject("colSize",colCount);
        modelAndView.addObject("edocSize",edocCount);
        modelAndView.addObject("total",totalCount);
        
        // Stored after every swap is undone, so later page loads through flipInfo repeat the same
        // query conditions.
        flipInfo.setParams(conditon);
        // The page reads the paged list from this request attribute rather than from the model.
        request.setAttribute("ffmoreList", flipInfo);
        
        ColUtil.putImportantI18n2Session();
    	
    	return modelAndView;
    }
}
