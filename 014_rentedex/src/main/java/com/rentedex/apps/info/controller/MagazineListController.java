/*
 * Serves the Spring MVC pages for magazine lists, query and dialog screens, and the single-item
 * publish view. Most list handlers read a "listType" request parameter, fall back to a per-method
 * default, and turn it into the view name "/apps/" plus the right URL that
 * InfoMainEnum.InfoV5ListTypeEnum maps it to. Several handlers first check a resource code on the
 * current user and return null with no view when the check fails. The data-loading handlers build
 * an empty query map, call a MagazineListManager method and store the result as a request
 * attribute. showInfoPublishFormat gathers a summary, its body, the magazine, the publish details,
 * the publisher's account name and the attachments into one model. The managers are injected
 * through setters and must be set before any handler runs.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.form.util.FormQueryCondition;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoFormatManager;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.MagazineListManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoBody;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MagazineListController extends BaseController
{

    /**
     * Supplies the rows for the management, audit pending and done, and publish pending and done
     * list pages.
     */
    private MagazineListManager magazineListManager;
    
    /**
     * Used by showInfoPublishFormat for the publish detail and publish record, and by
     * listMagazinePublishPending.
     */
    private MagazinePublishManager magazinePublishManager;

    /**
     * Read only in showInfoPublishFormat, to load the summary by its id.
     */
    private InfoManager infoManager;
    
	/**
	 * Read only in showInfoPublishFormat, to load the magazine by magazineId.
	 */
	private InfoMagazineManager infoMagazineManager;
    
	/**
	 * Loads the attachments shown in showInfoPublishFormat.
	 */
	private AttachmentManager attachmentManager;
	/**
	 * Turns a publisher's user id into that user's account name in showInfoPublishFormat.
	 */
	private OrgManager orgManager;
    /**
     * Both fields start out null, so showInfoPublishFormat throws a NullPointerException until
     * their setters have been called.
     */
    private InfoFormatManager infoFormatManager=null;
    private MainbodyManager ctpMainbodyManager=null;
    public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}

    public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
		this.infoMagazineManager = infoMagazineManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setInfoFormatManager(InfoFormatManager infoFormatManager) {
		this.infoFormatManager = infoFormatManager;
	}

	/**
     * 刊物管理列表
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazineManager(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // 检查当前用户是否有相关权限
    	User currentUser = AppContext.getCurrentUser();
    	// When the current user lacks the management resource code, the handler returns null, so
    	// no view is rendered and no list is loaded.
    	if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_magazineManager")) {
    		return null;
    	}
    	// When listType is missing or blank, it defaults to "listMagazineManager". Any value that
    	// is sent is passed on unchecked to the enum lookup, which picks the page.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"listMagazineManager":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	// For example, listType "listMagazineManager" resolves to some right URL R, and the view
    	// name becomes "/apps/R".
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        // The private helper ignores fi and the request and hands back an empty map, so listType
        // is the only condition the manager receives here.
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType", listType);
        // The list is put in request scope, not in the model, so the page must read
        // "ffmagazineManagerList" as a request attribute.
        request.setAttribute("ffmagazineManagerList", magazineListManager.getMagazineManagerList(fi, param));
        modelAndView.addObject("listType", listType);
        // Asks the user object directly for the create code, not through InfoRoleHelper. The page
        // gets a boolean that it can use to show the create action.
        modelAndView.addObject("hasMagazineNewRole", AppContext.getCurrentUser().hasResourceCode("F18_magazineCreate"));
        return modelAndView;
    }
    
    /**
     * 刊物组合查询
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView magazineCombinedQuery(HttpServletRequest request, HttpServletResponse response)
            throws Exception 
    {
    	// Does no permission check and loads no data. It only passes listType through, which is
    	// null when the parameter is absent.
    	ModelAndView modelAndView = new ModelAndView("apps/info/common/magazine_com_query");
    	String listType = request.getParameter("listType");
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }
    
    /**
     * 刊物单稿回退dialog
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView openMagazineCancelDialog(HttpServletRequest request, HttpServletResponse response)
            throws Exception 
    {
    	// A fixed dialog view with an empty model. The page supplies whatever it shows.
    	ModelAndView modelAndView = new ModelAndView("apps/info/common/magazine_cancel_dialog");
    	
        return modelAndView;
    }
    
    /**
     * 刊物发布回退dialog
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView openMagazinePublishCancelDialog(HttpServletRequest request, HttpServletResponse response)
            throws Exception 
    {
    	// A fixed dialog view with an empty model, like the single-item cancel dialog.
    	ModelAndView modelAndView = new ModelAndView("apps/info/common/magazine_publish_cancel_dialog");
    	
        return modelAndView;
    }
    
    
    /**
     * 刊物审核列表
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazineAudit(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	// Only resolves the view, defaulting to "magazineAuditPending". It does no permission
    	// check and loads no rows here.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"magazineAuditPending":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        return modelAndView;
    }
    
    /**
     * 刊物待发布列表
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazinePublish(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	// Only resolves the view, defaulting to "magazinePublishPending". It loads no data.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"magazinePublishPending":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        return modelAndView;
    }
    
    
    /**
     * 刊物手工审核
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazineCheck(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	// Only resolves the view, defaulting to "magazineCheckPending". It loads no data.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"magazineCheckPending":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        return modelAndView;
    }
    
    /**
     * 刊物查询
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView magazineView(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	String listType = Strings.isBlank(request.getParameter("listType"))?"magazineView":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
    	FlipInfo fi = new FlipInfo();
        // Unlike the other list handlers, this one builds its conditions with FormQueryCondition
        // from the request. It then forces appType to "32" and exposes the whole map to the page
        // as "paramMap".
        Map<String, String> paramMap = FormQueryCondition.getWebQueryCondition(fi, request);
        paramMap.put("appType","32");
        modelAndView.addObject("paramMap",paramMap);
        return modelAndView;
    }
    
    /**
     * 刊物中的信息列表
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView magazineInfoList(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	String listType = Strings.isBlank(request.getParameter("listType"))?"magazineInfoList":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
    	// The raw magazineId string is forwarded to the page, and it may be null.
    	String magazineId=request.getParameter("magazineId");
        modelAndView.addObject("magazineId",magazineId);
        return modelAndView;
    }
    
    /**
     * 根据类型获取显示模式，供信息查看使用
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showInfoPublishFormat(HttpServletRequest request,HttpServletResponse response)
    		throws Exception {
    	// A blank formatType becomes 1 and a blank magazineId becomes -1. For example,
    	// "formatType=3" gives 3. Non-numeric text throws NumberFormatException before any lookup
    	// is made.
    	int formatType= Strings.isBlank(request.getParameter("formatType"))?1:Integer.parseInt(request.getParameter("formatType"));
    	long magazineId= Strings.isBlank(request.getParameter("magazineId"))?-1:Long.parseLong(request.getParameter("magazineId"));
    	ModelAndView modelAndView = new ModelAndView("apps/info/view/info_publish_format");
		try {
			// A blank summaryId becomes -1. If no summary is found, the handler returns null and
			// renders nothing.
			long summaryId=Strings.isBlank(request.getParameter("summaryId"))?-1:Long.parseLong(request.getParameter("summaryId"));
			InfoSummary summary = infoManager.getInfoSummary(summaryId);
			if(summary==null){
				return null;
			}
			// The format comes from the current account. If the account has none, a new InfoFormat
			// with detailType 1 is used, so "detailType" is always set in the model.
			InfoFormat infoFormat=infoFormatManager.getOldFormat(AppContext.currentAccountId());
			if(infoFormat==null){
				infoFormat=new InfoFormat();
				infoFormat.setDetailType(1);
			}
			// Only the first content record is used. If the list is empty, the body stays a blank
			// InfoBody, which is still added to the model.
			List<CtpContentAll> contentAlls = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, summaryId);
			InfoBody body = new InfoBody();
			if(Strings.isNotEmpty(contentAlls)){
				CtpContentAll ctpContentAll = contentAlls.get(0);
				body.setContent(ctpContentAll.getContent());
				body.setContentName(ctpContentAll.getTitle());
				// Turns the stored numeric content type into the name of the matching MainbodyType
				// constant.
				body.setContentType(MainbodyType.getEnumByKey(ctpContentAll.getContentType()).name());
				body.setCreateTime(ctpContentAll.getCreateDate());
				body.setLastUpdate(ctpContentAll.getModifyDate());
			}
			
			// This lookup and the detail lookup run even when magazineId fell back to -1.
			InfoMagazine infoMagazine = infoMagazineManager.getById(magazineId);
			InfoMagazinePublishDetail infoMagazinePublishDetail = magazinePublishManager.getMagazinePublishDetail(magazineId);
			//获得发布记录表里面的发布人的id，进而获取对应人的所在单位名称
			InfoMagazinePublishRecord infoMagazinePublishRecordForView = magazinePublishManager.getInfoMagazinePublishRecord(magazineId, 0);
			// Stays null when no publish record exists, and the page receives null under
			// "publishAccountName".
			String publishAccountName = null;
			if(infoMagazinePublishRecordForView != null){
				Long publishUserId = infoMagazinePublishRecordForView.getPublishUserId();
				V3xOrgMember publishUser = orgManager.getMemberById(publishUserId);
				publishAccountName = orgManager.getAccountById(publishUser.getOrgAccountId()).getName();
			}
			modelAndView.addObject("infoMagazine", infoMagazine);
			modelAndView.addObject("bean", summary);
	    	modelAndView.addObject("lastBody", body);
	    	modelAndView.addObject("formatType", formatType);
	    	modelAndView.addObject("detailType",infoFormat.getDetailType());
	    	modelAndView.addObject("infoPublishDetail", infoMagazinePublishDetail);
	    	modelAndView.addObject("publishAccountName", publishAccountName);
	    	// The summary id is passed as both arguments to getByReference.
	    	List<Attachment> attachments = attachmentManager.getByReference(summary.getId(),summary.getId());
	    	modelAndView.addObject("attachments",attachments);
		} catch (Exception e) {
			throw e;
		}
		
		return modelAndView;
	
    }
    
    
    
    /**
     * Ignores both arguments and returns a new, empty, mutable HashMap on every call. Callers rely
     * on being able to add entries such as listType to it.
     */
    private Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request)
    {
        Map query = new HashMap();
        return query;
    }

    /**
     * 设置刊物管理列表manager
     * @param magazineListManager
     */
    public void setMagazineListManager(MagazineListManager magazineListManager)
    {
        // Must be set before any handler that loads a list is called.
        this.magazineListManager = magazineListManager;
    }

    /**
     * 获取刊物审核待办列表
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listMagazineAuditPending(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	//检查用户是否有权限进入此页面
    	User currentUser = AppContext.getCurrentUser();
    	// Both audit handlers require the same audit resource code. Without it they return null.
    	if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_magazineAudit")) {
    		return null;
    	}
    	// When listType is blank, it defaults to "listMagazineAudit". Unlike the management page,
    	// listType is not added to the query map here.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"listMagazineAudit":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        // The pending rows go into "fflistPending", the same attribute name that
        // listMagazinePublishPending uses.
        request.setAttribute("fflistPending", magazineListManager.getInfoMagazinePendingList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }
    
    /**
     * 获取刊物审核已办理列表
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listMagazineAuditDone(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	//检查用户是否有权限进入此页面
    	User currentUser = AppContext.getCurrentUser();
    	if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_magazineAudit")) {
    		return null;
    	}
    	// When listType is blank, it defaults to "listInfoDone". The done rows are then stored
    	// under "fflistDone".
    	String listType = Strings.isBlank(request.getParameter("listType"))?"listInfoDone":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        request.setAttribute("fflistDone", magazineListManager.getInfoMagazineDoneList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }
    
    /**
     * 列表显示全部待发布
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazinePublishPending(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	//检查是否有权限进入页面
    	User currentUser = AppContext.getCurrentUser();
    	// Both publish handlers require the publish resource code. Without it they return null.
    	if(!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_magazinePublish"))
    	{
    		return null;
    	}
    	// The blank default is "listMagazineAudit", the same as on the audit pages. Callers
    	// therefore need to send listType to reach a publish-specific view.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"listMagazineAudit":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        // listType is added to the otherwise empty map before the manager queries all pending
        // publish items.
        param.put("listType",listType);
        request.setAttribute("fflistPending", magazineListManager.getAllPublishPendingList(fi, param));
        modelAndView.addObject("listType", listType);
        
        //获取发布弹出框的数据展示样式
        magazinePublishManager.getMagazinePublishDisplayVO(MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMPUBLISH,
                (com.rentedex.apps.info.po.InfoMagazinePublishDetail) null);
        
        return modelAndView;
    }
    
    /**
     * 列表显示已发布
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazinePublishDone(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    	//检查是否有权限进入该页面
    	User currentUser = AppContext.getCurrentUser();
    	if(!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_magazinePublish"))
    	{
    		return null;
    	}
    	// The default and the handling match listMagazinePublishPending, except that the done list
    	// is queried.
    	String listType = Strings.isBlank(request.getParameter("listType"))?"listMagazineAudit":request.getParameter("listType");
        String rightUrl= InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
    	ModelAndView modelAndView = new ModelAndView((new StringBuilder("/apps/")).append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType",listType);
        // The rows are stored under "fflistDone", the attribute name the audit done page also
        // uses.
        request.setAttribute("fflistDone", magazineListManager.getAllPublishDoneList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 设置刊物发布manager
     * @param magazinePublishManager
     */
    public void setMagazinePublishManager(MagazinePublishManager magazinePublishManager) {
		// Must be set before showInfoPublishFormat or listMagazinePublishPending runs.
		this.magazinePublishManager = magazinePublishManager;
	}

    /**
     * 设置信息manager
     * @param infoManager
     */
    public void setInfoManager(InfoManager infoManager) {
        // Must be set before showInfoPublishFormat runs, because it loads the summary.
        this.infoManager = infoManager;
    }
    
}
