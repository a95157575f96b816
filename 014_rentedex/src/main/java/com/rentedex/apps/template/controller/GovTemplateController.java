/*
 * Serves the pages for creating, viewing, choosing and saving information-module templates. Each
 * handler takes the servlet request and returns a ModelAndView named by a GovTemplatePathConstant
 * path, or null when it renders no view. Templates come from the TemplateManager, and their stored
 * summary XML is decoded into an InfoSummary that decides which form, deadline, reminder and
 * archive values reach the page. Form lookups and fallbacks go through the injected FormManager,
 * and saving is delegated to GovTemplateManager. The chooser builds a flat TemplateTreeVo list for
 * a tree, where parent ids 110, 0 and 100 group recent, system and personal templates.
 */
package com.rentedex.apps.template.controller;

import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormNameBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.template.constant.GovTemplatePathConstant;
import com.rentedex.apps.template.manager.CollaborationTemplateManager;
import com.rentedex.apps.template.manager.GovTemplateManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.template.util.TemplateUtil;
import com.rentedex.ctp.common.template.vo.TemplateTreeVo;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

import www.rentedex.com.utils.UUIDUtil;

public class GovTemplateController extends BaseController {
    private static Log log = LogFactory.getLog(GovTemplateController.class);
    private CollaborationTemplateManager collaborationTemplateManager;
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private DocHierarchyManager docHierarchyManager;
    private ProjectManager projectManager;
    private PortletEntityPropertyManager portletEntityPropertyManager;
    private AttachmentManager attachmentManager;
    private TemplateManager templateManager;
    /**
     * Injected under the govformManager name and used for form name lists, form lookups, ACL
     * extension info and the default-form fallback.
     */
    private FormManager govformManager;

    /**
     * Fills the model for an existing template and persists templates; the save handlers pass it
     * no arguments.
     */
    private GovTemplateManager govTemplateManager;


    /**
     * 制单页面
     */
    public ModelAndView systemNewInfoTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The current user is read once and reused for the role check and for the login account
        // that scopes every form lookup below.
        User currentUser = AppContext.getCurrentUser();
        // Without the right for this fixed resource code the handler returns null, so no view is
        // rendered.
        if(!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoDatabase")) return null;
        ModelAndView modelAndView = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_NEW);
        // A null 'from' selects the new-template branch; any value, even an empty one, selects the
        // edit/view branch, which then parses 'id' as a long.
        String from = request.getParameter("from");
        String id = request.getParameter("id");
        // appType must be a numeric string, since it is converted to Integer before any form work;
        // it is used only when falling back to a default form.
        String appTypeParam = request.getParameter("appType");
        // The request attribute carries the info module's ordinal, while the model's categoryId
        // carries its key.
        request.setAttribute("categoryType", ModuleType.info.ordinal());

        request.getParameter("categoryId");

        modelAndView.addObject("categoryId", ModuleType.info.getKey());

        //表单相关信息
        Integer appType = new Integer(appTypeParam);
        Long domainId = currentUser.getLoginAccount();

        // The info forms of the login account reach the page as formNameList whichever branch
        // runs.
        List<FormNameBO> formNameList = govformManager.getFormNameList(
                InfoConstant.InfoAppType, AppContext.getCurrentUser().getLoginAccount());


        // In the new branch this summary gets only the default form id and goes to the model as
        // infoSum; in the edit branch it is replaced by the decoded template summary and is not
        // added to the model.
        InfoSummary summary = new InfoSummary();
        // Stays null when the edit branch finds no template or the summary has no form id.
        FormBO formBO = null;
        GovFormExtendInfo  extendInfo = null;
        // An InfoNewException from either branch is turned into a browser alert and a step back in
        // history.
        try{
            if(from == null){//新建页面
                InfoManager infoManager = (InfoManager)AppContext.getBean("infoManager");
                // The default form comes from the infoManager bean; without one the page cannot be
                // built, so the catch below takes over.
                formBO = infoManager.getInfoDefultFormBO(null,-1l);

                if(formBO == null){
                    throw new InfoNewException(1,ResourceUtil.getString("infosend.alert.nofind_infoForm"));
                }
                // XML and XSL go into the model before they and the summary PO are cleared on
                // formBO, so the model keeps them while formBO only supplies its id to the
                // summary.
                modelAndView.addObject("xml",formBO.getXml());
                modelAndView.addObject("xsl",formBO.getXls());
                formBO.setSummaryPO(null);
                formBO.setXml(null);
                formBO.setXls(null);
                summary.setFormId(formBO.getId());
                modelAndView.addObject("infoSum",summary);
            }else{//编辑/查看页面
                // The template id comes from 'id'; a missing template leaves summary and formBO
                // unchanged.
                CtpTemplate template = templateManager.getCtpTemplate(Long.parseLong(id));
                if(template != null){
                    // The summary column holds XMLCoder output, decoded back into an InfoSummary.
                    summary = (InfoSummary)XMLCoder.decoder(template.getSummary());

                    if(summary != null && summary.getFormId() != null){
                        formBO = govformManager.getFormBO(summary.getFormId());

                        if(formBO != null){
                            //判断该人员对表单有没有使用权，如果有使用权表示表单是启用状态，如果没有使用权则表示表单是禁用状态
                            String formDisableName="";
                            extendInfo = govformManager.getFormAclExtendInfo(formBO, domainId);
                            if(extendInfo==null){//权限信息被删除，禁用
                                // The name of the form that lost its access entry is kept before
                                // formBO is swapped for the account's default form, so the page
                                // can name the replaced form.
                                formDisableName = formBO.getName();
                                // Default form for the requested appType with 0 as the second
                                // argument; its ACL info is read again so the status check below
                                // judges the replacement.
                                formBO = govformManager.getDefaultFormBO(appType, Integer.valueOf(0), domainId);
                                if(formBO == null){
                                    throw new InfoNewException(1,ResourceUtil.getString("infosend.alert.nofind_infoForm"));
                                }
                                extendInfo = govformManager.getFormAclExtendInfo(formBO, domainId);
                            }
                            // If no removal was found, a status of 0 also marks the form as
                            // disabled; for example status 0 on a form named 'X' sets
                            // formDisableName to 'X', while any other status leaves it empty.
                            if(Strings.isBlank(formDisableName) && extendInfo!=null && extendInfo.getStatus()!=null && extendInfo.getStatus()==0){
                                formDisableName = formBO.getName();
                            }
                            // Set whenever the template's form was found, and empty when that form
                            // is usable.
                            modelAndView.addObject("formDisableName",formDisableName);
                        }else{//系统中的外部表单被删除
                            // When the stored form no longer exists, the default form is used
                            // without a formDisableName entry.
                            formBO = govformManager.getDefaultFormBO(appType, Integer.valueOf(0), domainId);
                            if(formBO == null){
                                throw new InfoNewException(1,ResourceUtil.getString("infosend.alert.nofind_infoForm"));
                            }
                        }
                    }
                }
            }
        }catch(InfoNewException e){
            // The alert text is read again from the same resource key rather than taken from the
            // exception.
            StringBuffer jsContent = new StringBuffer();
            jsContent.append(new StringBuilder("alert('")
                    .append(ResourceUtil.getString("infosend.alert.nofind_infoForm")).append("');")
                    .toString());
            jsContent.append("window.history.go(-1);");
            // The script goes to the base controller's rendJavaScript, and returning null tells
            // Spring MVC not to render a view.
            super.rendJavaScript(response, jsContent.toString());
            return null;
        }


        modelAndView.addObject("formNameList",formNameList);
        modelAndView.addObject("appType", ModuleType.info.getKey());
        modelAndView.addObject("isCreateTemplate", "1");
        // A blank id means a brand-new template: a UUID-based long id is generated and an empty
        // Office Word body is prepared. Otherwise the stored body for that id is loaded.
        if (Strings.isBlank(id)) {
            modelAndView.addObject("newBusiness", "1");
            modelAndView.addObject("id", UUIDUtil.getUUIDLong());
            ContentUtil.contentNew(ModuleType.info, null, MainbodyType.OfficeWord);
        }else {
            modelAndView.addObject("newBusiness", "0");

            // This branch also runs for a request without 'from' that still carries an id, after
            // the new-template branch has filled the model.
            ContentUtil.contentView(ModuleType.info, Long.parseLong(id), null, 1, null);
            // The manager fills the model from the stored template; the request-context 'infoSum'
            // read next is whatever this call or earlier code left there.
            govTemplateManager.updateGovInfoTemplate(currentUser, modelAndView, from, id);

            InfoSummary infoSum = (InfoSummary)AppContext.getRequestContext("infoSum");
            //兼容不存在的外部表单的情况
            if(infoSum != null && infoSum.getFormId() != null && infoSum.getFormId().longValue() != formBO.getId().longValue()){
                infoSum.setFormId(formBO.getId());
                AppContext.putRequestContext("infoSum", infoSum);
            }
        }

        return modelAndView;
    }
    

    
    /**
     * 保存模板
     */
    public ModelAndView saveInfoTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_LIST);
        // All saving is done by the manager with no input from this method; the template list view
        // is returned afterwards.
        govTemplateManager.saveGovInfoTemplate();
        // Unlike the new-template page, categoryType here is the module key, not its ordinal.
        request.setAttribute("categoryType", ModuleType.info.getKey());
        return mav;
    }
    
    /**
     * 根据用户点击模版ID，显示模版信息
     */
    public ModelAndView templateInfoDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_DETAIL);
        // templateId must be numeric and name an existing template, because the result is used
        // without a null check.
        String tId = request.getParameter("templateId");
        
 
        CtpTemplate template = templateManager.getCtpTemplate(Long.valueOf(tId));
        boolean hasAttachments = TemplateUtil.isHasAttachments(template);
 
        mav.addObject("hasAttachments", hasAttachments);
        // With attachments, the page gets them as JSON, with canDeleteOriginalAtts false and
        // cloneOriginalAtts true.
        if(hasAttachments){
            mav.addObject("canDeleteOriginalAtts", false);
            mav.addObject("cloneOriginalAtts", true);
            String attListJSON = attachmentManager.getAttListJSON(template.getId());
            mav.addObject("attListJSON", attListJSON);
        }


        Long memberId = template.getMemberId();
        // The creation time is formatted to the minute, so senderInfo reads 'name ( yyyy-MM-dd
        // HH:mm ) '.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String cd = format.format(template.getCreateDate());

        String senderName = ColUtil.getMemberName(memberId);
        String senderInfo = senderName + " ( " + cd+" ) ";
        request.setAttribute("senderInfo", senderInfo);
        
        String summayInfo = template.getSummary();
        InfoSummary summary =(InfoSummary)XMLCoder.decoder(summayInfo);
        request.setAttribute("summary",summary);//政务表单必须属性
        // A null deadline or reminder is turned into 0 before conversion, so the display name for
        // 0 is shown when the value is unset.
        String deadLine = ColUtil.getDeadLineName(Long.valueOf((summary.getDeadline() != null) ? summary.getDeadline().longValue() : 0L));
        request.setAttribute("deadLine", deadLine);
        String remind = ColUtil.getAdvanceRemind(String.valueOf((summary.getAdvanceRemind() != null) ? summary.getAdvanceRemind().intValue() : 0));
        request.setAttribute("remind", remind);
        // The archive name is set only when an archive id is present; otherwise the attribute
        // stays unset and gets the 'nothing' label below.
        if (summary.getArchiveId() != null && Strings.isNotBlank(summary.getArchiveId().toString())) {
            request.setAttribute("archiveName", docHierarchyManager.getNameById(summary.getArchiveId()));
        }

        String rightId = null;
        Long workflowId = template.getWorkflowId();

        ContentUtil.contentView(ModuleType.info, template.getId(), null, 2, StringUtil.checkNull(rightId) ? "-1" : rightId);

        // The template, its workflow id and the fromTemplate flag go to the request as attributes,
        // not into the model.
        request.setAttribute("template", template);
        request.setAttribute("fromTemplate", Boolean.TRUE);
        request.setAttribute("wfId", workflowId);

        //为空的展示项显示为"无"
        String nothingLabel = ResourceUtil.getString("collaboration.project.nothing.label");
        // String.valueOf turns a missing attribute into the text "null" before the check, and each
        // attribute that fails the check is replaced by the localised 'nothing' label.
        String[] parms = {"archiveName", "deadLine", "remind"};
        for (String key : parms) {
            if (StringUtil.checkNull(String.valueOf(request.getAttribute(key)))) {
                request.setAttribute(key, nothingLabel);
            }
        }

        return mav;
    }
    
    
    
    
 /**
     * 新建协同来源模版处理
     *  ================
     * 协同新建时，可以选择模版，目前仅提供需要使用模版的场景，如果是其它场景，不必要使用，类似公文的模式，传递category。
     * ================
     */
    public ModelAndView templateChoose(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_CHOOSE);
        
        String category = request.getParameter("category");
        // Without a category the chooser page is shown with no tree and no accountId.
        if(category==null){
        	return modelAndView;
        }
        User user = AppContext.getCurrentUser();
        Long orgAccountId = user.getLoginAccount();
        String accountId = request.getParameter("accountId");
        // A non-blank accountId overrides the login account, but it is only echoed to the page and
        // does not filter the templates loaded below.
        if(Strings.isNotBlank(accountId)){
        	orgAccountId = Long.parseLong(accountId);
        }
        modelAndView.addObject("accountId", orgAccountId);
        String searchType = request.getParameter("searchType");
        String sName = request.getParameter("sName");
       
        
        List<CtpTemplate> sysTems = null ;
        List<CtpTemplate> perTems = null;
        
        // category must be numeric; it is the only template type used to load system and personal
        // templates.
        List<Integer> typesL = new ArrayList<Integer>();
        typesL.add(new Integer(category));
        sysTems = templateManager.getSystemTempletesByMemberId(user.getId(),null, typesL);
        perTems = templateManager.getPersonalTemplete(typesL);
                
        List<TemplateTreeVo> listTreeVo = new ArrayList<TemplateTreeVo>();
        
        // Recent templates are requested with a comma-separated type string made of the category
        // and -1, and a count argument of 10.
        List<CtpTemplate>  personalRencentTemplete = templateManager.getPersonalRencentTemplete(category+",-1",10);
     
        
    
        // The recent node and its children come first in the list, filtered by the fixed module
        // type string passed here.
        listTreeVo = addRecentlyUsedTemplate(listTreeVo, personalRencentTemplete, "32");
        
        // Fixed category nodes 0 and 100 are the parents of system and personal template nodes,
        // alongside the recent node 110 created earlier.
        TemplateTreeVo sysTreeVO = new TemplateTreeVo(0L, ResourceUtil
                .getString("template.choose.category.system.label"), "category", null,"");
        TemplateTreeVo perTreeVO = new TemplateTreeVo(100L, ResourceUtil
                .getString("template.templatePub.personalTemplates"), "category", null,"");
        listTreeVo.add(sysTreeVO);
        listTreeVo.add(perTreeVO);
        
        TemplateTreeVo tv;
        
        boolean searchFlag = false;
        // Filtering applies only when searchType and sName are both non-blank; searchType has no
        // other role than this and being echoed back.
        if(Strings.isNotBlank(searchType) && Strings.isNotBlank(sName)){
        	searchFlag = true;
        }
        
        for(int i=0;i < sysTems.size();i++){
        	CtpTemplate template = sysTems.get(i);
            if (searchFlag){
            	// sName is trimmed in place, so the trimmed text is also what is echoed back; the
            	// match is a case-sensitive substring test on the subject.
            	if(Strings.isNotBlank(sName)){
            		sName = sName.trim();
            	}
            	if(template.getSubject().indexOf(sName)>-1){
            		
            	} else{
            		continue;
            	}
            }
            
            String show_subject = template.getSubject();
            // A system template from an account other than the login account gets that account's
            // short name appended, so 'Report' becomes 'Report(HQ)'.
            if (!AppContext.getCurrentUser().getLoginAccount().equals(template.getOrgAccountId())) {
                String shortName = orgManager.getAccountById(template.getOrgAccountId()).getShortName();
                show_subject += "(" + shortName + ")";
            }
            
            tv = null;
            // A system template node hangs under parent 0 and carries the template's own workflow
            // id.
            tv = new TemplateTreeVo(template.getId(), show_subject, "template", 0L,template.getBodyType());
            
            String icon = getTemplateIcon(template);
            tv.setIconSkin(icon);
            tv.setWorkflowId(template.getWorkflowId());
            listTreeVo.add(tv);
        }
        for(int i=0;i < perTems.size();i++){
        	CtpTemplate template = perTems.get(i);
            if (searchFlag){
            	if(Strings.isNotBlank(sName)){
            		sName = sName.trim();
            	}
            	if(template.getSubject().indexOf(sName)>-1){
            		
            	} else{
            		continue;
            	}
            }
            
            tv = null;
            // A personal template node hangs under parent 100; its workflow id can come from the
            // system template it was derived from.
            tv = new TemplateTreeVo(template.getId(), template.getSubject(), "template", 100L,template.getBodyType());
            String icon = getTemplateIcon(template);
            tv.setIconSkin(icon);
            Long orginalTempId = getOrginalTempId(template);
            tv.setWorkflowId(orginalTempId);//流程模板ID
            listTreeVo.add(tv);
        }
        
        modelAndView.addObject("searchType", searchType);
        // The search text is HTML-escaped before it goes back to the page.
        modelAndView.addObject("sName", Strings.toHTML(sName));
        // The tree list travels as a request attribute, not as a model object.
        request.setAttribute("fftree", listTreeVo);
        
        return modelAndView;
        
    }
    
    /**
     * 取模板的流程模板ID，原始模板为系统模板时取原始模板的流程模板ID
     */
    private Long getOrginalTempId(CtpTemplate ct) throws BusinessException {
        // Starts from the template's own workflow id and switches to the parent's only when the
        // parent exists and is a system template; a null template gives null.
        Long ret = null;
        if(ct !=null){
            ret = ct.getWorkflowId();//流程模板ID
            if(ct.getFormParentid()!=null){
                CtpTemplate orginalTemplate = this.templateManager.getCtpTemplate(ct.getFormParentid());
                if(orginalTemplate!=null&& orginalTemplate.isSystem()){
                    ret = orginalTemplate.getWorkflowId();//流程模板ID
                }
            }
        }
        return ret;
    }


    /**
     * 最近常用模板
     * @param listTreeVo
     * @param personalRencentTemplete
     * @param category
     * @return
     * @throws BusinessException
     */
    private List<TemplateTreeVo> addRecentlyUsedTemplate(List<TemplateTreeVo> listTreeVo, List<CtpTemplate> personalRencentTemplete,String category)
            throws BusinessException {

        // The recent category node, id 110, is appended before its children, which point back to
        // it through pId 110.
        TemplateTreeVo rut = new TemplateTreeVo();
        rut.setId(110L);
        rut.setName(ResourceUtil
                .getString("template.choose.category.recent.label"));
        rut.setpId(null);
        rut.setType("category");
        listTreeVo.add(rut);
        
        CtpTemplate ctpTemplate = null;

        Long loginAccountId = AppContext.getCurrentUser().getLoginAccount();
        boolean colFlag = true;
        for (int i = 0; i < personalRencentTemplete.size(); i++) {
        	ctpTemplate =  personalRencentTemplete.get(i);
            
            //父模板已删除或已失效时跳过此模版
            CtpTemplate parent_t;
            // A non-system template whose parent still exists but is deleted or in the
            // invalidation state is skipped; a parent that is not found does not cause a skip.
            if (!ctpTemplate.isSystem() && ctpTemplate.getFormParentid() != null 
            		&& (parent_t = templateManager.getCtpTemplate(ctpTemplate.getFormParentid())) !=null 
            		&& (parent_t.isDelete() || Integer.valueOf(TemplateEnum.State.invalidation.ordinal()).equals(parent_t.getState())) ){
            	continue;
            }
            // Only templates with no module type, or one whose string form equals the category
            // argument, are added.
            if(ctpTemplate.getModuleType()==null || ctpTemplate.getModuleType().toString().equals(category)) { 
            	rut = new TemplateTreeVo();

                rut.setId(ctpTemplate.getId());
                String shortName = "";
                // The account short name goes into the node name only for system templates from
                // another account; shortName is kept so the creator text below can reuse it.
                if(ctpTemplate.getOrgAccountId()!=null&&!loginAccountId.equals(ctpTemplate.getOrgAccountId()) && ctpTemplate.isSystem()){
                   shortName =  orgManager.getAccountById(ctpTemplate.getOrgAccountId()).getShortName();
                   rut.setName(ctpTemplate.getSubject() +"("+shortName+")");
                }else{
                	rut.setName(ctpTemplate.getSubject());
                }
                if (!colFlag) {
                    rut.setIsEdoc(true);
                }
                rut.setWorkflowId(ctpTemplate.getWorkflowId());//流程模板ID
                
                // A parent template whose type is not 'text' supplies the workflow id instead of
                // the template's own.
                if (ctpTemplate.getFormParentid() != null) {
                    CtpTemplate ctpP = templateManager.getCtpTemplate(ctpTemplate.getFormParentid());
                    if(ctpP!=null) {
                    	if(!"text".equals(ctpP.getType())) {
                    		rut.setWorkflowId(ctpP.getWorkflowId());
                    	}
                    }
                }
                rut.setType(ctpTemplate.getType());
                
                // Any failure while setting the category type is ignored, leaving it unset.
                try{
                    if(ctpTemplate.getModuleType()!=null){
                        rut.setCategoryType(ctpTemplate.getModuleType());
                    }
                }catch(Exception e){
                }
                
                // fullName is built as lines ending in a carriage return: creator, then department
                // for non-admin creators, then post. The department and post parts are each
                // skipped if their lookup throws.
                V3xOrgMember createrMember = orgManager.getMemberById(ctpTemplate.getMemberId());
                StringBuffer showTitle = new StringBuffer();
                if (createrMember != null) {
                    if (Strings.isNotBlank(createrMember.getName())) {
                        String creater = ResourceUtil.getString("collaboration.summary.createdBy") + ":";
                        // Here the short name is added for any template from another account,
                        // system or not, and is looked up only if the name step above did not
                        // fetch it.
                        if (ctpTemplate.getOrgAccountId() != null&&!ctpTemplate.getOrgAccountId().equals(loginAccountId)) {
                            if (Strings.isBlank(shortName)) {
                                shortName = orgManager.getAccountById(ctpTemplate.getOrgAccountId()).getShortName();
                            }
                            showTitle.append(creater + OrgHelper.showMemberNameOnly(createrMember.getId())+ "(" + shortName + ")"+ "\r");
                        }else{
                        	showTitle.append(creater + OrgHelper.showMemberNameOnly(createrMember.getId()) + "\r");
                        }
                        
                    }

                    try {
                        if (!createrMember.getIsAdmin()) {
                            String departMent = ResourceUtil.getString("org.department.label") + ":";
                            showTitle.append(departMent + Functions.showDepartmentFullPath(createrMember.getOrgDepartmentId()) + "\r");
                        }
                    } catch (Exception e) {
                        //Ignore
                    }
                    try {
                        String post = ResourceUtil.getString("org.post.label") + ":";
                        showTitle.append(post + orgManager.getPostById(createrMember.getOrgPostId()).getName());
                    } catch (Exception e) {
                        //Ignore
                    }
                    // fullName is set only when the creator member is found.
                    rut.setFullName(showTitle.toString());
                }
                String icon = getTemplateIcon(ctpTemplate);//当前模板的图标
                rut.setIconSkin(icon);
                rut.setpId(110L);
                
                listTreeVo.add(rut);
            } 
        }
        return listTreeVo;
    }


    
 /**
     * 根据用户点击模版ID，显示模版信息
     */
    public ModelAndView showFormList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_FORM_VIEW);
        // moduleId is taken as the template id, and its decoded summary supplies the form id given
        // to the view.
        String templateId = request.getParameter("moduleId");//模板ID
        // moduleType is passed on unchanged as appType.
        String appType = request.getParameter("moduleType");
        CtpTemplate ctpTemplate = templateManager.getCtpTemplate(Long.valueOf(templateId));
        String summaryXml = ctpTemplate.getSummary();
        InfoSummary infoSum =(InfoSummary)XMLCoder.decoder(summaryXml);
        modelAndView.addObject("formId", infoSum.getFormId());
        modelAndView.addObject("templateId", templateId);
        modelAndView.addObject("appType", appType);
        return modelAndView;
    }
    
    /**
     * 另存为模板页面
     */
    public ModelAndView saveAsTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(GovTemplatePathConstant.GOV_TEMPLATE_SAVEAS);
        // Only echoes the subject parameter as the template name; nothing is saved here.
        String subject = request.getParameter("subject");//模板名称
        mav.addObject("subject", subject);
        return mav;
    }
    
    /**
     * 保存模板
     */
    public ModelAndView saveTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Saving is left entirely to the manager, and returning null means Spring MVC renders no
        // view.
        govTemplateManager.saveTemplate();

        return null;
    }

    /**
     * The icon skin is 'info' for any template with a module type and empty otherwise; no other
     * field of the template is used.
     */
    private String getTemplateIcon(CtpTemplate ctpTemplate) {
 
    	if(ctpTemplate.getModuleType() == null){
    		return "";
    	}
    	return "info";
    }
    
    /**
     * The handlers use these managers without null checks, so each one a handler needs must be
     * injected before requests arrive.
     */
    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;

    }


    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setCollaborationTemplateManager(CollaborationTemplateManager collaborationTemplateManager) {
        this.collaborationTemplateManager = collaborationTemplateManager;
    }

    public GovTemplateManager getGovTemplateManager() {
        return govTemplateManager;
    }

    public void setGovTemplateManager(GovTemplateManager govTemplateManager) {
        this.govTemplateManager = govTemplateManager;
    }

    public FormManager getGovformManager() {
        return govformManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

}
