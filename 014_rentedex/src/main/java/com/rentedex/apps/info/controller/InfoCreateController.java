/*
 * Web handlers for reporting info. createInfo picks a form handler by action, builds a new
 * summary, checks two role codes and adds the usable form list. changeInfoForm writes a form's
 * markup straight to the response. sendInfo and saveDraft read the colMainData JSON, merge it into
 * the stored summary, set the flow state and hand off to InfoNewManager. sendInfoDraft sends a
 * saved draft and then redirects to the reported list. Managers are injected through setters.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormNameBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.service.FormApplicationHandler;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.service.InfoNewHandler;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoCreateController extends BaseController {

    /** 信息管理service */
    private InfoManager        infoManager;
    
    /**
     * Performs the send, draft-save and draft-send operations and looks up the report permission.
     */
    private InfoNewManager infoNewManager;

    /**
     * Supplies the usable form names for the info app type and resolves single form names.
     */
    private FormManager        govformManager;

    private InfoNewHandler infoNewHandler;

    /**
     * Returns the per-action InfoNewHandler that createInfo uses.
     */
    private FormApplicationHandler govformApplicationHandler;
    
    /** 信息新建 **/
    public ModelAndView createInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Callers without the info-report resource code get null back, so no view renders.
        boolean hasAuth = AppContext.hasResourceCode(InfoConstant.InfoRole_2_InfoReport);
        if (!hasAuth) {
            return null;
        }
        ModelAndView modelAndView = new ModelAndView("/apps/info/report/info_create");
        // A blank action falls back to the enum name "create", which also selects the handler
        // below.
        String action = Strings.isBlank(request.getParameter("action")) ? InfoEnums.InfoCreateActionEnum.create.name() : request.getParameter("action");
        
        //各表单按钮事件处理类对象
        InfoNewHandler infoNewHandler = govformApplicationHandler.getInfoCreateHandler(action);
        
        InfoNewVO summaryVO = null;
        try {
            // createInfoSummary may add objects to modelAndView and may throw InfoNewException,
            // which the catch turns into a browser alert.
            summaryVO = infoNewHandler.createInfoSummary(request, modelAndView);
            
            //校验信息建立权限
            boolean hasInfoNewRole = AppContext.getCurrentUser().hasResourceCode("F18_infoCreate");
            // The second check uses the literal "F18_infoCreate", the same value as
            // InfoRole_3_InfoCreate. Forwarding gets its own message, but both cases throw code 3
            // so the same catch handles them.
            if (!hasInfoNewRole) {
                if ("forward".equals(action)) {//转发
                    throw new InfoNewException(3, ResourceUtil.getString("infosend.alert.nofind_createInfo"));
                } else {
                    throw new InfoNewException(3, ResourceUtil.getString("infosend.alert.nofind_infoForm"));
                }
            }
        } catch (InfoNewException ine) {
            // On failure the response is a script that alerts the message and steps back one page
            // in history, and the method returns null so no view is rendered.
            StringBuffer jsContent = new StringBuffer();
            jsContent.append(new StringBuilder("alert('").append(ine.getErrorMsg()).append("');").toString());
            jsContent.append("window.history.go(-1);");
            super.rendJavaScript(response, jsContent.toString());
            return null;
        }
       
        // Tracking is set only after the summary was built and both role checks passed.
        infoNewHandler.setInfoNewTrack(summaryVO);
        
        //取出表单
        List<FormNameBO> formNameList = govformManager.getFormNameList(InfoConstant.InfoAppType, AppContext.getCurrentUser().getLoginAccount());
        
        // For a summary started from a template, its form is appended if the list lacks it; for
        // example, with listed ids 10 and 20 and formId 30, getFormName(30) is added.
        if(summaryVO.getSummary().getTempleteId()!=null){//从模板发起的需要将所属表单加到列表中
            boolean hasMyForm = Boolean.FALSE;
            if(Strings.isNotEmpty(formNameList)){
                for(FormNameBO nameBO : formNameList){
                    // The loop has no break, so every entry is compared even after a match.
                    if(nameBO.getId().longValue()==summaryVO.getSummary().getFormId().longValue()){
                        hasMyForm = Boolean.TRUE;
                    }
                }
            }
            if(!hasMyForm){
                FormNameBO nameBO = govformManager.getFormName(summaryVO.getSummary().getFormId());
                // A form id that resolves to nothing leaves the list unchanged.
                if(nameBO!=null){
                    formNameList.add(nameBO);
                }
            }
        }
        modelAndView.addObject("action", action);
        modelAndView.addObject("summaryVO", summaryVO);
        modelAndView.addObject("formNameList", formNameList);
        modelAndView.addObject("user", AppContext.getCurrentUser());
        return modelAndView;
    }
    
    /** 发送 **/
    public ModelAndView sendInfo (HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        // The JSON must carry an id; a missing or non-numeric one makes Long.parseLong throw.
        Map<String, String> mainDataMap = ParamUtil.getJsonDomain("colMainData");
        Long id = Long.parseLong(mainDataMap.get("id"));
        // Any sendWay sent by the client is overwritten with the ordinal of normal send.
        mainDataMap.put("sendWay", String.valueOf(ColConstant.SendType.normal.ordinal()));
        
        InfoSummary summary = infoManager.getInfoSummary(id);
        InfoSummaryBO summaryBO = InfoHelper.setInfoSummaryDataByRequest(mainDataMap, summary);
        // The state is set to the run ordinal after merging the request data, so request data
        // cannot override it.
        summaryBO.getInfoSummary().setState(ColConstant.flowState.run.ordinal());
        
        infoNewManager.sendInfo(summaryBO, mainDataMap);

        // Null return: the manager call is the only effect and no view is rendered.
        return null;
    }
    
    /** 保存待发 **/
    public ModelAndView saveDraft(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        // A raw map is used here, hence the String cast on id.
        Map mainDataMap = ParamUtil.getJsonDomain("colMainData");
        Long id = Long.parseLong((String) mainDataMap.get("id"));
        
        InfoSummary summary = infoManager.getInfoSummary(id);
        InfoSummaryBO summaryBO = InfoHelper.setInfoSummaryDataByRequest(mainDataMap, summary);
        // Saving a draft stores the cancel ordinal as the flow state, in contrast to run in
        // sendInfo.
        summaryBO.getInfoSummary().setState(ColConstant.flowState.cancel.ordinal());
        
        // The returned map must hold summaryId and contentId; both are read with toString in the
        // script below.
        Map map = infoNewManager.saveDraft(summaryBO, mainDataMap);
        
        try {
            // Calls parent.endSaveDraft in the parent window with the saved summary id and content
            // id.
            super.rendJavaScript(response, new StringBuilder("parent.endSaveDraft('").append(map.get("summaryId").toString()).append("','")
                    .append(map.get("contentId").toString()).append("')").toString());
        } catch (Throwable e) {
            // Any Throwable from rendering is wrapped in a BusinessException.
            throw new BusinessException(e);
        }
        
        return null;
    }
    
    public ModelAndView changeInfoForm(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException {
        // Same report-role gate as createInfo; without it the response stays empty.
        boolean hasAuth = AppContext.hasResourceCode(InfoConstant.InfoRole_2_InfoReport);
        if (!hasAuth) {
            return null;
        }
        // 获取请求参数
        Long formId = Strings.isBlank(request.getParameter("formId")) ? -1 : Long.parseLong(request.getParameter("formId"));
        // 当前用户
        User user = AppContext.getCurrentUser();

        // A new summary that exists only to render the chosen form; -1 stands for a blank formId.
        InfoSummary summary = new InfoSummary();
        summary.setFormId(formId);

        Map<String, String> paramDataMap = ParamUtil.getJsonDomain("govFormData");
        String isCreateTemplate  = paramDataMap.get("isCreateTemplate");// 是否从模版新建
        // Only the exact value "1" counts as a template start.
        boolean isFromTemplate   = Strings.isNotBlank(isCreateTemplate) && "1".equals(isCreateTemplate);

        // Outside a template start, account, department and starter are taken from the current
        // user.
        if (!isFromTemplate) {
            summary.setOrgAccountId(user.getLoginAccount());
            summary.setOrgDepartmentId(user.getDepartmentId());
            summary.setStartUserId(user.getId());
        }
        // 从模板新建来的，包含时间项，要清空
        if (isFromTemplate && null == paramDataMap.get("my:report_date")) {
            // For a template start without a my:report_date entry, the report date is cleared.
            summary.setReportDate(null);
        }

        // Runs after the owner fields are set, so the form data is filled for the summary as
        // configured above.
        InfoHelper.fillInfoSummaryFormData(summary);// 填充表单信息

        // 权限id
        Long permissionId = infoNewManager.getInfoReportPermission(summary.getOrgAccountId());
        
        //前端Html+jsonxml
        FormBO formBO = infoManager.getInfoFormBO(summary, permissionId);
        
        // The body is the form XML, then the literal text formBO as a separator, then the XLS
        // text, so a reader must split on that literal.
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.print(formBO.getXml());
        out.print("formBO"); // 分隔符
        out.print(formBO.getXls());
        out.flush();
        out.close();
       
        return null;
    }
    
    /** 从待发中进行信息发送 **/
    public ModelAndView sendInfoDraft(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        // summaryId and affairId are turned into strings before the null check, but a missing
        // value returns early, so the string "null" is never sent on.
        Map params = ParamUtil.getJsonParams();
        String summaryId = String.valueOf(params.get("summaryId"));
        String affairId = String.valueOf(params.get("affairId"));
        if (params.get("summaryId") == null || params.get("affairId") == null) {
            return null;
        }
        // sentFlag is always passed as false from this entry point.
        boolean sentFlag = false;
        // Workflow inputs default to empty strings when absent, so the manager never receives null
        // for them.
        String workflow_node_peoples_input = "";
        String workflow_node_condition_input = "";
        String workflow_newflow_input = "";
        if (params.get("workflow_node_peoples_input") != null) {
            workflow_node_peoples_input = String.valueOf(params.get("workflow_node_peoples_input"));
        }
        if (params.get("workflow_node_condition_input") != null) {
            workflow_node_condition_input = String.valueOf(params.get("workflow_node_condition_input"));
        }
        if (params.get("workflow_newflow_input") != null) {
            workflow_newflow_input = String.valueOf(params.get("workflow_newflow_input"));
        }
        
        infoNewManager.transSendInfoDraft(summaryId,affairId,sentFlag, workflow_node_peoples_input,
                                                workflow_node_condition_input, workflow_newflow_input);
        
        // Redirects to the same path as GOV_INFO_LIST_CONTROLLER_DO, showing the reported list.
        return super.redirectModelAndView("/info/infoList.do?method=listInfoSend&listType=listInfoReported");
    }

    /**
     * Setter injection; each manager field stays null until its setter is called.
     */
    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

    public void setGovformApplicationHandler(FormApplicationHandler govformApplicationHandler) {
        this.govformApplicationHandler = govformApplicationHandler;
    }

    public void setInfoNewManager(InfoNewManager infoNewManager) {
        this.infoNewManager = infoNewManager;
    }

    public void setInfoNewHandler(InfoNewHandler infoNewHandler) {
        this.infoNewHandler = infoNewHandler;
    }
    
}
