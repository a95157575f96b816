/*
 * Web controller whose handlers each take the servlet request and response and return a
 * ModelAndView naming a page under apps/vreport. Each page is filled with data from the report
 * category, design, index, filter, data-set, organization and portal services held in the fields.
 * Two entry pages check resource codes or roles first and send users without access to a
 * not-authorized page, while showReport resolves a report record to the URL of the module that
 * renders it and redirects there. The heavier handlers build JSON for their pages:
 * configFilterSectionField walks a user's portal sections and groups report indexes by design, and
 * formDataSetAuth merges administrator lists with a form's existing grants and removes duplicates
 * by member id. Handlers share no state beyond the injected services, so they can be called in any
 * order.
 */
package com.rentedex.apps.vreport.controller;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.seeyonreport.api.SeeyonreportApi;
import com.rentedex.apps.vreport.bo.ReportAdminBO;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.bo.SectionProperty;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.apps.vreport.enums.ReportDataSetTypeEnum;
import com.rentedex.apps.vreport.manager.ReportSpaceManager;
import com.rentedex.apps.vreport.manager.VReportDataSetManager;
import com.rentedex.apps.vreport.manager.VReportFilterManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.apps.vreport.po.VReportFilterProperty;
import com.rentedex.apps.vreport.util.VReportBoUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.vo.FunctionVO;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.MultStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.QueryDesignBean;
import com.rentedex.ctp.report.engine.bean.StatsDesignBean;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.manager.ReportIndexManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Extending BaseController supplies redirectModelAndView, which the URL-resolving handlers use to
 * turn a relative path into a redirect.
 */
public class VReportController extends BaseController {

    /**
     * The services below are plain fields filled through the setters that follow; no handler
     * checks them for null, so each must be set before requests arrive.
     */
    private ReportCategoryManager    reportCategoryManager;

    /**
     * Consulted for plugin administrator status, for the plugin's administrators of an account and
     * for its per-form template grants.
     */
    private SeeyonreportApi         seeyonreportApi;

    private VReportManager           vReportManager;

    private OrgManager               orgManager;

    private FormApi4Cap3             formApi4Cap3;

    private DesignManager            designManager;

    /**
     * Looks up report indexes by design or by id; reportQuota and configFilterSectionField use it
     * to tie indexes back to their designs.
     */
    private ReportIndexManager      reportIndexManager;

    private VReportFilterManager     vReportFilterManager;

    /**
     * Supplies a form's data-set grants for a module type, converted into auth beans that
     * formDataSetAuth turns into administrator entries.
     */
    private VReportDataSetManager vReportDataSetManager;

    /**
     * Maps portal quota ids stored in section properties to quota context beans whose quotaId is
     * then used as a report index id.
     */
    private PortalApi              portalApi;
    
    public void setReportIndexManager(ReportIndexManager reportIndexManager) {
        this.reportIndexManager = reportIndexManager;
    }

    public void setSeeyonreportApi(SeeyonreportApi seeyonreportApi) {
        this.seeyonreportApi = seeyonreportApi;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    public void setvReportManager(VReportManager vReportManager) {
        this.vReportManager = vReportManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    public void setvReportFilterManager(VReportFilterManager vReportFilterManager) {
        this.vReportFilterManager = vReportFilterManager;
    }

    public void setvReportDataSetManager(VReportDataSetManager vReportDataSetManager) {
        this.vReportDataSetManager = vReportDataSetManager;
    }

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }

    /**
     * Management home page: access needs the F08_report_manage resource code or, when the plugin
     * is installed, plugin administrator status; otherwise the notAuth page is shown with a
     * localized message naming the menu. Allowed users get three role flags and the report
     * bindings for their login account.
     */
    public ModelAndView vReportHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        User user = AppContext.getCurrentUser();

        //用来判断协同引擎角色 
        boolean isRentedexReportAdmin = false;
        // The plugin API is only asked when the plugin is present, so the flag stays false without
        // it.
        if (AppContext.hasPlugin("seeyonreport")) {
            isRentedexReportAdmin = seeyonreportApi.isSeeyonreportAdmin(user.getId(), user.getLoginAccount());
        }
      
        // 判断是否拥有访问权限
        ModelAndView mav = null;
        // Either permission is enough; with both missing the notAuth view is used, and noAuth_name
        // goes on the request rather than into the model.
        if (!AppContext.hasResourceCode("F08_report_manage") && !isRentedexReportAdmin) { // 无权访问，跳提示页
            String menuName = ResourceUtil.getString("vreport.process.manage.name");
            request.setAttribute("noAuth_name", ResourceUtil.getString("vreport.process.not.access", menuName));
            mav = new ModelAndView("apps/vreport/notAuth");
        } else {
            mav = new ModelAndView("apps/vreport/vReportHome");

            // Each role flag is checked for the user's login account only, not for other accounts
            // the user may belong to.
            boolean isFormAdmin = orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.FormAdmin.name());
            mav.addObject("isFormAdmin", isFormAdmin);

            //协同引擎角色
            mav.addObject("isRentedexReportAdmin", isRentedexReportAdmin);

            boolean isVReportAdmin = orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.VReportAdmin.name());
            mav.addObject("isVReportAdmin", isVReportAdmin);

            boolean isBusinessDesigner = orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.BusinessDesigner.name());
            mav.addObject("isBusinessDesigner", isBusinessDesigner);

            // Bindings come back as entries of an integer key and a string, listed for the current
            // user and login account.
            List<Map.Entry<Integer, String>> reportBindings = reportCategoryManager.findReportBinding(user.getId(), user.getLoginAccount());
            mav.addObject("reportBindings", reportBindings);
        }

        return mav;
    }

    /**
     * Viewing page guarded only by the F08_report_view resource code; categoryId is passed through
     * when present and blank values are dropped.
     */
    public ModelAndView vReportView(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        //控制是否能访问
        ModelAndView mav = null;
        if (AppContext.hasResourceCode("F08_report_view")) {
            mav = new ModelAndView("apps/vreport/vReportView");
            String categoryId = request.getParameter("categoryId");
            if (StringUtils.isNotBlank(categoryId)) {
                mav.addObject("categoryId", categoryId);
            }
        } else { // 无权访问，跳提示页
            String menuName = ResourceUtil.getString("vreport.section.report.analysis");
            request.setAttribute("noAuth_name", ResourceUtil.getString("vreport.process.not.access", menuName));
            mav = new ModelAndView("apps/vreport/notAuth");
        }

        return mav;
    }

    /**
     * reportCategoryTree, cap3ReportHome, globalHome and globalAdminHome all load the same current
     * category tree into the fftree request attribute and differ only in the view they render.
     */
    public ModelAndView reportCategoryTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/reportCategoryTree");
        List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
        request.setAttribute("fftree", categories);
        return mav;
    }
    
    

    public ModelAndView seeyonreportHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/vreport/seeyonreportHome");
    }
    
    public ModelAndView cap3ReportHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/cap3ReportHome");
        List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
        request.setAttribute("fftree", categories);
        return mav;
    }
    
    public ModelAndView globalHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/global/globalHome");
        List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
        request.setAttribute("fftree", categories);
        return mav;
    }
    
    public ModelAndView globalAdminHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/global/globalAdminHome");
        List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
        request.setAttribute("fftree", categories);
        return mav;
    }
    
    public ModelAndView globalReportSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/global/globalReportSet");
        
        // The current user id is placed under categoryId, and the editReportId request value under
        // reportId.
        mav.addObject("categoryId", AppContext.currentUserId());
        mav.addObject("reportId", ReqUtil.getString(request, "editReportId"));
        
        return mav;
    }
    
    public ModelAndView selectCap3ReportTemplates(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {

        ModelAndView mav = new ModelAndView("apps/vreport/selectCap3ReportTemplates");

        // Form categories come from the current user's account through the form API.
        mav.addObject("categorys", formApi4Cap3.getFormCategoryListByMyAccount());

        return mav;
    }

    public ModelAndView vReportWelcome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/vreport/vReportWelcome");
    }

    /**
     * vReportCategoryTree and vReportTree share one view and differ only in selectType, category
     * or report; the from parameter is passed through unchanged.
     */
    public ModelAndView vReportCategoryTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/vReportTree");
        mav.addObject("selectType", "category");
        mav.addObject("from", request.getParameter("from"));
        return mav;
    }

    public ModelAndView vReportTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/vReportTree");
        mav.addObject("selectType", "report");
        mav.addObject("from", request.getParameter("from"));
        return mav;
    }

    /* 移动端看板选择报表树 */
    public ModelAndView vReportMobileTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/vReportMobileTree");
        // Mobile tree limits the report modules to the CAP4 and global report keys, joined with
        // commas, e.g. keys a and b become "a,b".
        List<Integer> modules = Lists.newArrayList();
        modules.add(ReportCategoryConstants.RecordModule.CAP4Report.getKey());
        modules.add(ReportCategoryConstants.RecordModule.GlobalReport.getKey());
        mav.addObject("selectType", "report");
        mav.addObject("modules", StringUtils.join(modules.toArray(), ","));
        mav.addObject("fromType", "mobile");
        return mav;
    }

    /**
     * Lists the display fields of a report design so a section can pick which to show. The id
     * comes from reportRecordId for mobile and from singleBoardId otherwise; it is first read as a
     * report record id and, failing that, as a design id.
     */
    public ModelAndView reportSelectField(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/reportSelectField");
        String type = ReqUtil.getString(request, "type", "pc");
        // Both branches overwrite this initial 0.
        Long reportRecordId = 0L;
        if ("mobile".equals(type)) {
            reportRecordId = ReqUtil.getLong(request, "reportRecordId");
        } else {
            reportRecordId = ReqUtil.getLong(request, "singleBoardId");
        }
        ReportDesign rd = null;
        // A record points at its design through relatedId.
        ReportRecord rrd = reportCategoryManager.getReportRecord(reportRecordId);
        if (null != rrd) {
            rd = designManager.getReportDesign(rrd.getRelatedId());
        } else {
            // Without a record the id is tried as a design id, but the design is kept only when
            // its category is edoc; any other design found this way leaves rd null and the view
            // gets no displayFields.
            ReportDesign edocRd = designManager.getReportDesign(reportRecordId);
           
            //单据分析是根据业务表单而不是单据formId 设计的，所以需要兼容单据
            if(null != edocRd && ApplicationCategoryEnum.edoc.name().equals(edocRd.getCategory())){
                rd = edocRd;
            }
        }

        // Each design type reads its fields from its own bean; a type outside QUERY, STATISTICS,
        // MULTSTATS and SCHEDULEDSTATS adds nothing.
        if (null != rd) {
            if (ReportConstants.DesignType.QUERY.name().equals(rd.getDesignType())) {
                QueryDesignBean qdbean = designManager.getQueryDesignBean(rd);
                Collection<DisplayField> displayFields = qdbean.getDisplayFields().values();
                if(displayFields != null) {
                    // Removing through the iterator edits the collection returned by values() in
                    // place, so hidden fields are left out of what the view receives.
                    Iterator<DisplayField> its = displayFields.iterator();
                    while(its.hasNext()) {
                        DisplayField field = its.next();
                        if(field.isHideField()) {
                            its.remove();
                        }
                    }
                }
                mav.addObject("displayFields", displayFields);
            } else if (ReportConstants.DesignType.STATISTICS.name().equals(rd.getDesignType())) {
                StatsDesignBean sdBean = designManager.getStatsDesignBean(rd);
                mav.addObject("displayFields", sdBean.getStatsFields());
            } else if (ReportConstants.DesignType.MULTSTATS.name().equals(rd.getDesignType()) || ReportConstants.DesignType.SCHEDULEDSTATS.name().equals(rd.getDesignType())) {
                MultStatsDesignBean msdBean = designManager.getMultstatsDesignBean(rd);
                mav.addObject("displayFields", msdBean.getStatsFields());
            }
        }
        return mav;
    }
    
    public ModelAndView vReportAccountAdmin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/vreport/vReportAccountAdmin");
    }
    
    /**
     * Resolves a report record id to the URL of the module that renders it and redirects there. A
     * missing record shows the noauth view; otherwise the read mark goes through
     * saveReportRecordReadIfNew before any routing.
     */
    public ModelAndView showReport(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Long id = ReqUtil.getLong(request, "id");
        ReportRecord reportRecord = reportCategoryManager.getReportRecord(id);
        if (reportRecord == null) {
            return new ModelAndView("apps/vreport/noauth");
        }
        // Saved before routing, so the read mark is recorded even when a later branch throws.
        reportCategoryManager.saveReportRecordReadIfNew(AppContext.currentUserId(), reportRecord.getId());
         
        Integer module = reportRecord.getRecordModule();
        Integer type = reportRecord.getRecordType();
        String url = "";
        // Built-in modules map to fixed paths carrying the record id; CAP3 splits on record type,
        // with type 1 going to the query executor and any other type to the report index page.
        if (ReportCategoryConstants.RecordModule.FileReport.key == module) {
            url = "/fileReport.do?method=fileReportDetail&id=" + id;
        } else if (ReportCategoryConstants.RecordModule.CAP3Report.key == module) {
            if (type == 1) {
                url = "/form/queryResult.do?method=queryExc&hidelocation=false&type=query&queryId=" + id;
            } else {
                url = "/report/queryReport.do?method=goIndexRight&reportId=" + id + "&type=query";
            }
        } else if( (module == ReportCategoryConstants.RecordModule.CAP4Report.key) || (module==ReportCategoryConstants.RecordModule.GlobalReport.key ) ) {
            // CAP4 and global reports share one result page keyed by designId.
            url = "/report4Result.do?method=showResult&designId=" + id;
        } else if(module == ReportCategoryConstants.RecordModule.ReportSpace.key){
            // A disabled space stops here with a BusinessException instead of a redirect.
            if(ReportCategoryConstants.RecordUseFlag.Disable.key == reportRecord.getUseFlag()){
                throw new BusinessException("空间不存在或者已停用！");
            }
            // Fetched from the application context at call time; the portal id and the record id
            // fill the two %d slots, e.g. portal 3 and record 42 give portalId=3&spaceId=42.
            ReportSpaceManager reportSpaceManager = (ReportSpaceManager)AppContext.getBean("reportSpaceManager");
            String urlTpl = "/portal/spaceController.do?method=showThemSpace&showState=show&portalId=%d&spaceId=%d";
            url = String.format(urlTpl, reportSpaceManager.getPortalId(), id);
        }else if(module == ReportCategoryConstants.RecordModule.RentedexReport.key){
        	url = "/rentedexReport/rentedexReportController.do?method=redirectRentedexReport&templateId=" + id ;
        } else {
            // Any other module is delegated to its registered category binding, which builds the
            // PC navigation URL from the record.
            ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);
            //此url可能为完整路径http开头/getUrl.do? 
            url = binding.getResourceNavurl(reportRecord, ReportCategoryConstants.RecordPlatform.PC);
            // Absolute http URLs are returned as a plain redirect without the CSRF suffix;
            // relative ones fall through.
            if (url.startsWith("http")) {// 可能是链接地址，直接跳转
                return new ModelAndView("redirect:" + url);
            }
        }

        // Each relative path gets Functions.csrfSuffix appended before BaseController turns it
        // into a redirect.
        return super.redirectModelAndView(url + Functions.csrfSuffix());
    }

    /**
     * Finds the fixed URL of a third-party report module for one platform: among the binding's
     * extend functions only OpenWindowMenuFunction entries match, and only when eventType is
     * openWindow and their platform key equals the platform parameter.
     */
    public ModelAndView opentThirdReportFixedURL(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        // module and platform are read as ints; platform is unboxed below for the key comparison.
        int module = ReqUtil.getInt(request, "module");
        String eventType = ReqUtil.getString(request, "eventType");
        Integer platform = ReqUtil.getInt(request, "platform");
        String url = "";

        ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);
        Map<String, ReportCategoryBinding.Function> functions = binding.getExtendFunctions();

        if (MapUtils.isNotEmpty(functions)) {
            for (Map.Entry<String, ReportCategoryBinding.Function> entry : functions.entrySet()) {
                ReportCategoryBinding.Function function = entry.getValue();
                if ("openWindow".equals(eventType) && function instanceof ReportCategoryBinding.OpenWindowMenuFunction// 打开菜单
                                && ((ReportCategoryBinding.OpenWindowMenuFunction) function).getPlatform().key == platform.intValue()) {// 在对应的平台下
                    // apply is called with four null arguments and its result cast to String; an
                    // absolute http URL ends the loop with a direct redirect, while a relative one
                    // is kept and can be replaced by a later match, so the last relative match
                    // wins.
                    url = (String) function.apply(null, null, null, null);
                    if (url.startsWith("http")) {// 可能是链接地址，直接跳转
                        return new ModelAndView("redirect:" + url);
                    }

                }

            }
        }
        // No match leaves url blank, which is reported as a BusinessException rather than a
        // redirect to an empty path; module 111 gets its own message.
        if (Strings.isBlank(url)) {
            if (module == 111) {//111是协同数据分析(BI)
                throw new BusinessException("协同数据分析(BI)未配置或未启动，请联系管理员!");
            }
            throw new BusinessException("第三方报表服务未配置或未启动，请联系管理员!");
        }

        return super.redirectModelAndView(url + Functions.csrfSuffix());
    }
    
    /**
     * Builds the home page of an externally bound report module: its extend functions become
     * FunctionVO menu entries serialized to JSON, alongside the authorize flag, the module key and
     * the category tree.
     */
    public ModelAndView otherReportHome(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/otherReportHome");
        int module = ReqUtil.getInt(request, "module");
        ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);

        Map<String, ReportCategoryBinding.Function> functions = binding.getExtendFunctions();
        // authorize is true only when the binding registers a function under exactly that key.
        mav.addObject("authorize", functions.containsKey("authorize"));
        if (MapUtils.isNotEmpty(functions)) {
            List<FunctionVO> functionList = Lists.newArrayList();
            for (Map.Entry<String, ReportCategoryBinding.Function> entry : functions.entrySet()) {
                ReportCategoryBinding.Function function = entry.getValue();
                FunctionVO fv = new FunctionVO();
                // Window functions carry their platform key and no URL; dialog functions below get
                // size, title, callback and a URL computed now for the PC platform.
                if (function instanceof ReportCategoryBinding.OpenWindowMenuFunction) {
                    fv.setIndex(((ReportCategoryBinding.OpenWindowMenuFunction) function).getIndex());
                    fv.setKey(entry.getKey());
                    fv.setId(((ReportCategoryBinding.OpenWindowMenuFunction) function).getId());
                    fv.setName(ResourceUtil.getString(((ReportCategoryBinding.OpenWindowMenuFunction) function).getName()));
                    fv.setClassName(((ReportCategoryBinding.OpenWindowMenuFunction) function).getClassName());
                    fv.setType("openWindow");
                    fv.setPlatform(((ReportCategoryBinding.OpenWindowMenuFunction) function).getPlatform().key);

                    functionList.add(fv);
                }
                // Checked independently of the window case; a function matching neither type
                // produces no entry.
                if (function instanceof ReportCategoryBinding.OpenDialogMenuFunction) {
                    fv.setIndex(((ReportCategoryBinding.OpenDialogMenuFunction) function).getIndex());
                    fv.setId(((ReportCategoryBinding.OpenDialogMenuFunction) function).getId());
                    fv.setTitle(((ReportCategoryBinding.OpenDialogMenuFunction) function).getTitle());
                    fv.setKey(entry.getKey());
                    fv.setName(ResourceUtil.getString(((ReportCategoryBinding.OpenDialogMenuFunction) function).getName()));
                    fv.setClassName(((ReportCategoryBinding.OpenDialogMenuFunction) function).getClassName());
                    fv.setWidth(((ReportCategoryBinding.OpenDialogMenuFunction) function).getWidth());
                    fv.setHeight(((ReportCategoryBinding.OpenDialogMenuFunction) function).getHeight());
                    fv.setType("openDialog");
                    // Only the platform argument is given; the other three are null.
                    String url = (String) function.apply(null, ReportCategoryConstants.RecordPlatform.PC, null, null);
                    fv.setUrl(url);
                    
                    fv.setCallBack(((ReportCategoryBinding.OpenDialogMenuFunction) function).getCallBack());
                    functionList.add(fv);
                }
            }
            if (CollectionUtils.isNotEmpty(functionList)) {
                // Ascending by index, e.g. indexes 4, 1, 2 give 1, 2, 4.
                Collections.sort(functionList, new Comparator<FunctionVO>() {
                    @Override
                    public int compare(FunctionVO o1, FunctionVO o2) {
                        return o1.getIndex() - o2.getIndex();
                    }
                });
            }

            // functionList is only set when the binding has functions; otherwise the page gets no
            // such object.
            mav.addObject("functionList", JSONUtil.toJSONString(functionList));
        }

        mav.addObject("module", module);
        
        request.setAttribute("fftree", reportCategoryManager.findCurrentVReportCategory());
        
        return mav;
    }
    
    public ModelAndView selectOtherReportTemplates(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        // Shows template selection for a bound module, adding its key and the binding's display
        // name.
        ModelAndView mav = new ModelAndView("apps/vreport/selectOtherReportTemplates");
        Integer module = ReqUtil.getInt(request, "module");
        ReportCategoryBinding reportCategoryBinding = reportCategoryManager.getReportCategoryBinding(module);

        mav.addObject("module", module);
        mav.addObject("moduleName", reportCategoryBinding.getModuleDisplayName());
        return mav;
    }
    
    /**
     * Collects, for each report record the current user may access, the indexes defined on its
     * design, and hands them to the page as JSON entries of id (the design id), name (the record
     * subject) and indexes; records whose design has no index are left out.
     */
    public ModelAndView reportQuota(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        ModelAndView mv = new ModelAndView("apps/vreport/section/reportQuota");
        //查找当前用户有权限访问的统计报表
        List<Map<String,Object>> backList = new ArrayList<Map<String,Object>>();
        List<ReportRecord> records = vReportManager.findAuthOAReportRecord(AppContext.getCurrentUser());
        for (ReportRecord record : records) {
            // relatedId of an accessible record is used as the design id for the index lookup.
            Long designId = record.getRelatedId();
            //获得统计报表下的所有指标
            List<ReportIndex> list = reportIndexManager.findReportIndexByDesignId(designId);
            if(CollectionUtils.isNotEmpty(list)){
                Map<String,Object> map = Maps.newHashMap();
                map.put("id", designId);
                map.put("name", record.getRecordSubject());
                map.put("indexes", list);
                backList.add(map);
            }
        }
        mv.addObject("reportIndexes",JSONUtil.toJSONString(backList));
        return mv;
    }
    
    public ModelAndView setRankDisplayFields(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Passes the same accessible records as reportQuota, unprocessed, for the rank section's
        // field settings.
        ModelAndView mv = new ModelAndView("apps/vreport/section/setRankDisplayFields");
        
        mv.addObject("records", vReportManager.findAuthOAReportRecord(AppContext.getCurrentUser()));
        return mv;
    }
    
    /**
     * 条件配置
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView configFilterSection(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Filter configuration page for the sections of one space, optionally prefilled from a
        // saved filter property.
        ModelAndView mav = new ModelAndView("apps/vreport/configFilterSection");

        Long spaceId = ReqUtil.getLong(request, "currentSpaceId");
        boolean refresh = "true".equals(request.getParameter("refresh"));
        User user = AppContext.getCurrentUser(); 
        // With refresh=true the user's section properties for the space are invalidated first,
        // before any property is read.
        if(refresh){
            vReportFilterManager.invalidateSpaceSectionProperties(user, spaceId);
        }
        // Stays an empty JSON array when no propertyId is given or the property is not found.
        String filterConfig="[]";
        // -1 is the default for a missing propertyId and means there is no saved property to load.
        Long propertyId = ReqUtil.getLong(request, "propertyId", -1L);
        if(!ObjectUtils.equals(-1L, propertyId)){
            VReportFilterProperty property = vReportFilterManager.getVReportFilterProperty(propertyId);
            if(property != null){
                // The stored property value is matched against the space's available filters for
                // the current user; the false flag is passed as is.
                List<Map<String,Object>> availableFilterProperty = vReportFilterManager.findAvailableFilterProperty(AppContext.getCurrentUser(), spaceId, property.getPropertyValue(),false);
                filterConfig = JSONUtil.toJSONString(availableFilterProperty);
            }
        }

        mav.addObject("spaceId", spaceId);
        mav.addObject("filterConfig", filterConfig);
        return mav;
    }

    /**
     * 条件字段配置
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView configFilterSectionField(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Lists, as JSON, the reports the space's sections point at, each entity holding
        // sectionName, sectionUuid, singleBoardId, recordSubject and sectionBeanId; sections with
        // other bean ids add nothing.
        ModelAndView mav = new ModelAndView("apps/vreport/configFilterSectionField");
        Long spaceId = ReqUtil.getLong(request, "spaceId");
        // Sections are read for the current user and the given space.
        List<SectionProperty> sections = vReportFilterManager.findSectionProperty(AppContext.currentUserId(), spaceId);
        List<Map<String,Object>> list = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(sections)){
            for(SectionProperty section :  sections){
                String sectionBeanId  = section.getSectionBeanId();

                // Query sections are kept whenever their design exists and is not an edoc design;
                // the design type is not checked.
                if("vreportQuerySection".equals(sectionBeanId)){
                    ReportDesign rd = designManager.getReportDesign(section.getSingleBoardId());
                    if(rd == null || StringUtils.equals(rd.getCategory(), ApplicationCategoryEnum.edoc.name())) {
                        continue;
                    }
                    Map<String,Object> entity = Maps.newHashMap();
                    entity.put("sectionName", section.getSectionName());
                    entity.put("sectionUuid", section.getSectionUuid());
                    entity.put("singleBoardId", section.getSingleBoardId());
                    entity.put("recordSubject", rd.getTitle());
                    entity.put("sectionBeanId", section.getSectionBeanId());
                
                    list.add(entity);
                }else if("vreportStatsSection".equals(sectionBeanId)){
                    // Statistics sections also need a STATISTICS or MULTSTATS design, so QUERY and
                    // SCHEDULEDSTATS designs are skipped.
                    ReportDesign rd = designManager.getReportDesign(section.getSingleBoardId());
                    if(rd == null || StringUtils.equals(rd.getCategory(), ApplicationCategoryEnum.edoc.name())) {
                        continue;
                    } 
                    if(!ReportConstants.DesignType.STATISTICS.name().equals(rd.getDesignType()) &&
                                !ReportConstants.DesignType.MULTSTATS.name().equals(rd.getDesignType())){
                        continue;
                    }  
                        
                    Map<String,Object> entity = Maps.newHashMap();
                    entity.put("sectionName", section.getSectionName());
                    entity.put("sectionUuid", section.getSectionUuid());
                    entity.put("singleBoardId", section.getSingleBoardId());
                    entity.put("recordSubject", rd.getTitle());
                    entity.put("sectionBeanId", section.getSectionBeanId());
                    
                    list.add(entity);
                }else if("vReportRankSection".equals(sectionBeanId)){
                    //排行
                    String config = (String)section.getProperties().get("displayFields_value");
                    // displayFields_value is a comma list whose first item must be a numeric
                    // design id, e.g. a value starting "42," selects design 42; singleBoardId is
                    // then set from that id, not from the section.
                    if(StringUtils.isNotEmpty(config)){
                        String[] configs = config.split(",");
                        Long designId = Long.parseLong(configs[0]);  
                        ReportDesign rd = designManager.getReportDesign(designId);  
                        if(rd != null ){   
                            String designType = rd.getDesignType();
                            // Only the design type is checked here; the edoc category test of the
                            // two cases above is not applied.
                            if(!ReportConstants.DesignType.STATISTICS.name().equals(designType)
                                    &&  !ReportConstants.DesignType.MULTSTATS.name().equals(designType)   ){
                                continue;
                            }
                            Map<String,Object> entity = Maps.newHashMap();
                            entity.put("sectionName", section.getSectionName());
                            entity.put("sectionUuid", section.getSectionUuid());
                            entity.put("singleBoardId", designId);
                            entity.put("recordSubject", rd.getTitle());
                            entity.put("sectionBeanId", section.getSectionBeanId());
                        
                            list.add(entity);
                        }  
                    }
                    
                    
                }else if("vReportQuotaSection".equals(sectionBeanId)  ){
                    //指标
                    String indexes = (String)section.getProperties().get("source_value");
                    // source_value holds comma-separated portal quota ids; blank or non-numeric
                    // items are dropped, e.g. "5,,x,7" yields 5 and 7.
                    if(StringUtils.isNotEmpty(indexes)){
                        String[] indexArr = indexes.split(",");

                        List<Long> ids = Lists.newArrayList();
                        for(String str : indexArr){
                            if(StringUtils.isNotBlank(str) && NumberUtils.isNumber(str)){
                                ids.add(Long.parseLong(str));
                            }
                        }

                        // The portal maps those ids to quota beans and the numeric quotaId of each
                        // bean is then looked up as a report index id; if the portal returns
                        // nothing, the raw ids are used as index ids directly.
                        List<QuotaContextBo> bos = portalApi.getQuotaBoByIds(ids);
                        List<Long> quotaIds = Lists.newArrayList();
                        if(CollectionUtils.isNotEmpty(bos)){
                            for(QuotaContextBo bo : bos){
                                // Beans whose quotaId is not numeric are skipped.
                                if(NumberUtils.isNumber(bo.getQuotaId())){
                                    quotaIds.add(Long.parseLong(bo.getQuotaId()));
                                }
                            }
                        }else{
                            quotaIds = ids;
                        }

                        Map<Long,ReportDesign> reportMap = Maps.newHashMap();
                        // LinkedListMultimap keeps keys in first-insertion order, so entities come
                        // out in the order their first index appeared; reportMap only saves
                        // repeated design lookups for the same design id.
                        Multimap<Long, ReportIndex> multimap = LinkedListMultimap.create();

                        for(Long indexId : quotaIds){
                            ReportIndex reportIndex = reportIndexManager.getReportIndex(indexId);
                            // Indexes that are missing or not of a statistics type are dropped.
                            if(reportIndex != null
                                    && (ReportConstants.DesignType.STATISTICS.name().equals(reportIndex.getDesignType()) 
                                            || ReportConstants.DesignType.MULTSTATS.name().equals(reportIndex.getDesignType()))){
                                Long designId = reportIndex.getReportDesignId();
                                ReportDesign reportDesign = reportMap.get(designId);
                                if(reportDesign == null){
                                    reportDesign = designManager.getReportDesign(designId);
                                    if(reportDesign!= null ){     
                                        reportMap.put(designId, reportDesign);
                                    }
                                } 
                                multimap.put(designId, reportIndex);
                            }

                        }

                        // One entity per design: e.g. indexes 11 and 12 on design 7 plus index 13
                        // on design 9 give two entities, design 7 with indexIds [11, 12] and their
                        // titles joined by the common.separator.label text, then design 9 with
                        // [13].
                        for(Long designId : multimap.keySet()){
                            Map<String,Object> entity = Maps.newHashMap();
                            entity.put("sectionName", section.getSectionName());
                            entity.put("sectionUuid", section.getSectionUuid());
                            entity.put("singleBoardId", designId);
                            entity.put("sectionBeanId", section.getSectionBeanId());
                            List<Long> indexIds = Lists.newArrayList();
                            List<String> indexNames= Lists.newArrayList();
                            for(ReportIndex reportIndex : multimap.get(designId)){
                                indexIds.add(reportIndex.getId());
                                indexNames.add(reportIndex.getTitle());
                            }
                            entity.put("recordSubject", StringUtils.join(indexNames, ResourceUtil.getString("common.separator.label")));
                            entity.put("indexIds",indexIds);

                            list.add(entity);
                        }
                    }
                } else if ("vreportAnalysisSection".equals(sectionBeanId) && section.getSingleBoardId() != null) {
                    // Analysis sections need a singleBoardId; the board's own design adds an
                    // entity when it is QUERY, STATISTICS or MULTSTATS, independent of the quota
                    // part below.
                    ReportDesign reportDesign = designManager.getReportDesign(section.getSingleBoardId());
                    if (reportDesign != null && (ReportConstants.DesignType.QUERY.name().equals(reportDesign.getDesignType())
                            || ReportConstants.DesignType.STATISTICS.name().equals(reportDesign.getDesignType())
                            || ReportConstants.DesignType.MULTSTATS.name().equals(reportDesign.getDesignType()))) {
                        Map<String,Object> entity = Maps.newHashMap();
                        entity.put("sectionName", section.getSectionName());
                        entity.put("sectionUuid", section.getSectionUuid());
                        entity.put("singleBoardId", section.getSingleBoardId());
                        entity.put("recordSubject", reportDesign.getTitle());
                        entity.put("sectionBeanId", section.getSectionBeanId());

                        list.add(entity);
                    }

                    // quota_value is grouped like source_value above but without the portal
                    // mapping, and each item is parsed directly, so every item must be a numeric
                    // index id.
                    String quotaValue = MapUtils.getString(section.getProperties(), "quota_value");
                    if (StringUtils.isNotEmpty(quotaValue)) {
                        Map<Long,ReportDesign> reportMap = Maps.newHashMap();
                        // Seeding with the board design spares one lookup when an index belongs to
                        // it.
                        if (reportDesign != null) {
                            reportMap.put(reportDesign.getId(), reportDesign);
                        }

                        Multimap<Long, ReportIndex> multimap = LinkedListMultimap.create();
                        String[] indexArr = quotaValue.split(",");
                        for (String str : indexArr) {
                            Long indexId = Long.parseLong(str);
                            ReportIndex reportIndex = reportIndexManager.getReportIndex(indexId);
                            if (reportIndex != null
                                    && (ReportConstants.DesignType.STATISTICS.name().equals(reportIndex.getDesignType())
                                    || ReportConstants.DesignType.MULTSTATS.name().equals(reportIndex.getDesignType()))) {
                                Long designId = reportIndex.getReportDesignId();
                                ReportDesign design = reportMap.get(designId);
                                if(design == null) {
                                    design = designManager.getReportDesign(designId);
                                    if(design != null ){
                                        reportMap.put(designId, design);
                                    }
                                }

                                multimap.put(designId, reportIndex);
                            }
                        }

                        // Adds further entities for the same section, one per design the indexes
                        // belong to, which can repeat the board's own design id.
                        for(Long designId :  multimap.keySet()){
                            Map<String,Object> entity = Maps.newHashMap();
                            entity.put("sectionName", section.getSectionName());
                            entity.put("sectionUuid", section.getSectionUuid());
                            entity.put("singleBoardId", designId);
                            entity.put("sectionBeanId", section.getSectionBeanId());
                            List<Long> indexIds = Lists.newArrayList();
                            List<String> indexNames = Lists.newArrayList();
                            for(ReportIndex reportIndex : multimap.get(designId)) {
                                indexIds.add(reportIndex.getId());
                                indexNames.add(reportIndex.getTitle());
                            }
                            entity.put("recordSubject", StringUtils.join(indexNames, ResourceUtil.getString("common.separator.label")));
                            entity.put("indexIds",indexIds);

                            list.add(entity);
                        }
                    }

                }
            }
        }
        mav.addObject("sectionPropertiesJSON",JSONUtil.toJSONString(list));
        return mav;
    }
    
    /**
     * 统计图表配置
     * @param request
     * @param response
     * @return
     */
    public ModelAndView sectionChartSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        ModelAndView mav = new ModelAndView("apps/vreport/sectionChartSet");
        // type defaults to pc when absent.
        mav.addObject("type", ReqUtil.getString(request, "type", "pc"));
        return mav;
    }
    
    /**
     * 查看视频说明列表
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView showDemoList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        ModelAndView mav = new ModelAndView("apps/vreport/showDemoList");
        // The tip is read under the PC view-tip resource code.
        mav.addObject("showTip", vReportManager.getReportViewtip("F08_report_viewtip_pc"));
        return mav;
    }
    
    public ModelAndView vReportPlatform(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/vreport/vReportPlatform");
        return mav;
    }
    
    /**
     * 设置所有者
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView setOwner(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	// Builds a flat tree of the accounts the current user may access, each node holding id,
    	// name and its superior as parentId, and passes the current account id and name as well.
    	ModelAndView mav = new ModelAndView("apps/vreport/setOwner");
    	
    	List<V3xOrgAccount> accessAccounts = orgManager.accessableAccounts(AppContext.currentUserId());
    	List<Map<String, Object>> treeList = Lists.newArrayList();
    	for(V3xOrgAccount account : accessAccounts) {
    		Map<String, Object> m = Maps.newHashMap();
    		m.put("id", account.getId());
    		m.put("name", account.getName());
    		m.put("parentId", account.getSuperior());
    		treeList.add(m);
    	}
    	request.setAttribute("ffaccessableAccounts4Tree", treeList);
    	mav.addObject("accountId", AppContext.currentAccountId());
    	mav.addObject("accountName", AppContext.currentAccountName());
    	return mav;
    }
    /**
     * 报表数据源权限列表
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView showReportDataSetList(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {

        ModelAndView modelAndView = new ModelAndView("apps/vreport/reportDataSetList");
        return modelAndView;
    }
    
    /**
     * 从人员选择器中选取人员设置权限
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @CheckRoleAccess(
                     roleTypes = { OrgConstants.Role_NAME.FormAdmin, OrgConstants.Role_NAME.AccountAdministrator,
                                      OrgConstants.Role_NAME.ReportAdmin })
    public ModelAndView formDataSetAuth(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {

        // Builds the two lists of the permission picker for one form: members already granted
        // access (authMember) and the remaining administrators who could be granted it
        // (reportAdmin), each entry listing every role of the member joined by "、".
        ModelAndView modelAndView = new ModelAndView("apps/vreport/reportAdminSelectAtuh");

        // A blank or literal "undefined" formId becomes "-1", so the formId branch below always
        // runs, with -1 when no form is given.
        String formId = ((!Strings.isBlank(request.getParameter("formId")))
                        && (!"undefined".equals(request.getParameter("formId")))) ? request.getParameter("formId") : "-1";
        // moduleType defaults to the CAP3 form data-set key; a non-numeric value makes
        // Integer.valueOf throw.
        Integer moduleType = (Strings.isBlank(request.getParameter("moduleType"))) ? ReportDataSetTypeEnum.CAP3_FORM_DATA_SET.getKey()
                        : Integer.valueOf(request.getParameter("moduleType"));
        List<ReportAdminBO> admins = Lists.newArrayList();
        List<ReportAdminBO> reportAdmins1 = null;
        // Candidates start with the current account's VReportAdmin members; the plugin's
        // administrators for the account are added when it is installed.
        List<V3xOrgMember> oaManagers = this.orgManager.getMembersByRole(AppContext.currentAccountId(),
                        OrgConstants.Role_NAME.VReportAdmin.name());
        reportAdmins1 = VReportBoUtil.toReportAdminBOs(oaManagers, ReportAdminTypeEnum.ReportAdmin);
        // CollectionUtils.union keeps each element as many times as its larger count in the two
        // inputs, so an element both lists hold in common is not doubled.
        admins = (List) CollectionUtils.union(admins, reportAdmins1);
        if (AppContext.hasPlugin("seeyonreport")) {
            List<ReportAdminBO> reportAdmins2 = this.seeyonreportApi.getReportAdminByAccountId(AppContext.currentAccountId());
            admins = (List) CollectionUtils.union(admins, reportAdmins2);
        }

        Multimap<String, String> multimap = ArrayListMultimap.create();
        Multimap<String, String> multimap1 = ArrayListMultimap.create();

        for (ReportAdminBO a : admins) {
            // Both multimaps are keyed by member id string and keep every role of a member, e.g. a
            // member listed as report admin and as plugin admin maps to two types; they feed the
            // joined labels below and go to the page as JSON.
            multimap.put(a.getMemberId().toString(), a.getReportAdminType().toString());
            multimap1.put(a.getMemberId().toString(), a.getReportAdminTypeDesc());
        }

        List<ReportAdminBO> authMembers = Lists.newArrayList();
        Multimap<String, String> multimap2 = ArrayListMultimap.create();
        Multimap<String, String> multimap3 = ArrayListMultimap.create();

        // With no administrator at all, none of the lists reach the model.
        if (CollectionUtils.isNotEmpty(admins)) {
            if (Strings.isNotBlank(formId)) {
                // Two grant sources are merged: the plugin's template grants for the form,
                // resolved to administrators by auth id and skipped when not found, and the
                // data-set grants for the form and module type, turned into beans from the
                // organization member and the role type key.
                List<ReportDataSetAuthBO> rentedexAuthList = this.seeyonreportApi.findReportTemplateAuthListByFormId(
                                Long.parseLong(formId));
                if (CollectionUtils.isNotEmpty(rentedexAuthList)) {
                    for (ReportDataSetAuthBO auth : rentedexAuthList) {
                        Long adminId = auth.getAuthId();
                        ReportAdminBO admin = this.seeyonreportApi.getReportAdmin(adminId);
                        if (admin != null) {
                            authMembers.add(admin);
                        }
                    }
                }
                List<ReportDataSetAuthBO> thirdReportAuthList = this.vReportDataSetManager
                                .toReportDataSetBos(this.vReportDataSetManager.findReportDataSetAuthListByFormId(
                                        Lists.newArrayList(new Long[] { Long.valueOf(formId) }), moduleType, null));
                if (CollectionUtils.isNotEmpty(thirdReportAuthList)) {
                    for (ReportDataSetAuthBO auth : thirdReportAuthList) {
                        String roleType = auth.getOrgRoleType();
                        Long memberId = auth.getAuthId();
                        V3xOrgMember member = this.orgManager.getMemberById(memberId);
                        // ReportAdminTypeEnum.findByKey turns the stored role type into the
                        // administrator type used for the role label.
                        ReportAdminBO bo = VReportBoUtil.toReportAdminBo(member, ReportAdminTypeEnum.findByKey(roleType));
                        authMembers.add(bo);
                    }
                }
                for (ReportAdminBO a : authMembers) {
                    // Roles of granted members are collected the same way as for the candidates.
                    multimap2.put(a.getMemberId().toString(), a.getReportAdminType().toString());
                    multimap3.put(a.getMemberId().toString(), a.getReportAdminTypeDesc());
                }
            }

            // Keeps the first grant per member and gives it all that member's roles, e.g. two
            // grants for member 8 collapse to one entry with both types joined by "、".
            Set<Long> idset2 = new HashSet<Long>();
            Iterator<ReportAdminBO> iter = authMembers.iterator();
            while (iter.hasNext()) {
                ReportAdminBO rd = iter.next();
                if (idset2.contains(rd.getMemberId())) {
                    iter.remove();
                } else {
                    idset2.add(rd.getMemberId());
                    rd.setReportAdminType(Strings.join(multimap2.get(rd.getMemberId().toString()), "、"));
                    rd.setReportAdminTypeDesc(Strings.join(multimap3.get(rd.getMemberId().toString()), "、"));
                }
            }

            // 去重
            Set<Long> idset1 = new HashSet<Long>();
            // idset1 starts as the granted member ids, so the pass below drops candidates who
            // already hold access and also any repeated candidate.
            if (CollectionUtils.isNotEmpty(authMembers)) {
                for (ReportAdminBO a : authMembers) {
                    if (!idset1.contains(a.getMemberId())) {
                        idset1.add(a.getMemberId());
                    }
                }
            }
            Iterator<ReportAdminBO> iter1 = admins.iterator();
            while (iter1.hasNext()) {
                ReportAdminBO rd = iter1.next();
                if (idset1.contains(rd.getMemberId())) {
                    iter1.remove();
                } else {
                    idset1.add(rd.getMemberId());
                    rd.setReportAdminType(Strings.join(multimap.get(rd.getMemberId().toString()), "、"));
                    rd.setReportAdminTypeDesc(Strings.join(multimap1.get(rd.getMemberId().toString()), "、"));
                }
            }

            // Both lists are ordered by ReportAdminBO's natural ordering.
            Collections.sort(admins);
            Collections.sort(authMembers);

            modelAndView.addObject("adminTypeMap", JSONUtil.toJSONString(multimap));
            modelAndView.addObject("adminTypeDescMap", JSONUtil.toJSONString(multimap1));
            modelAndView.addObject("authMember", authMembers);
            modelAndView.addObject("reportAdmin", admins);
        }

        return modelAndView;
    }
}
