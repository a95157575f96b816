/*
 * Builds, loads and checks info-reporting templates from the JSON domains of the current request,
 * which are read through ParamUtil. On a save, a CtpTemplate is filled from those domains. Its
 * body and workflow come from ContentUtil, and its summary is serialized by a form data handler
 * chosen by app type. Attachments and auth rows are stored under the template id before the
 * template is inserted or updated. updateGovInfoTemplate reverses this path by decoding the stored
 * summary and auth rows back into a ModelAndView and the request context. Collaborators arrive
 * through setters and must be injected before any method that uses them runs.
 */
package com.rentedex.apps.template.manager;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.service.FormApplicationHandler;
import com.rentedex.apps.form.service.FormDataHandler;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.template.util.TemplateUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentSaveOrUpdateRet;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateAuth;
import com.rentedex.ctp.common.po.template.CtpTemplateConfig;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.dao.TemplateDao;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.privilege.dao.RoleResourceDao;
import com.rentedex.ctp.privilege.manager.PrivilegeManage;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class GovTemplateManagerImpl implements GovTemplateManager {

    /**
     * Used only to record the cause when attachment extraction fails in saveAttachmentFromDomain.
     */
    private static final Log log = LogFactory.getLog(GovTemplateManagerImpl.class);
    /**
     * 模板相关
     */
    private TemplateManager templateManager;
    /**
     * Used directly for updating system templates and for reading auth rows, alongside
     * templateManager.
     */
    private TemplateDao templateDao;
    private AttachmentManager attachmentManager;
    private AppLogManager appLogManager;

    private MainbodyManager ctpMainbodyManager;

    private OrgManager orgManager;
    private OrgManagerDirect orgManagerDirect;
    private PermissionManager permissionManager;

    private RoleManager roleManager;
    private PrivilegeManage privilegeManage;

    /**
     * Picks the FormDataHandler for an app type, which turns request parameters into template
     * summary XML and back into a summary object.
     */
    private FormApplicationHandler govformApplicationHandler;
    private RoleResourceDao roleResourceDao;
    /**
     * Workflow API used both to describe the nodes of a stored process and to list the permission
     * policies a process definition uses.
     */
    private WorkflowApiManager wapi;
    private DocHierarchyManager docHierarchyManager;
    private FormManager govformManager;

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public DocHierarchyManager getDocHierarchyManager() {
        return docHierarchyManager;
    }

    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }

    public WorkflowApiManager getWapi() {
        return wapi;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
        this.ctpMainbodyManager = ctpMainbodyManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    @Override
    public CtpTemplate saveGovInfoTemplate() throws Exception {
        ContentSaveOrUpdateRet content = null;
        User user = AppContext.getCurrentUser();

        Map para = ParamUtil.getJsonDomain("templateMainData");
        String isNewBusiness = (String) para.get("newBusiness");
        // Only the string "1" counts as a new template; any other value, including a missing one,
        // is treated as an edit of the template whose id is sent.
        boolean isSave = "1".equals(isNewBusiness);
        CtpTemplate template = new CtpTemplate();
        ParamUtil.getJsonDomain("html");
        // appType must be a numeric string or parseLong throws; category 32 is assigned only when
        // it equals 32.
        if (Long.parseLong((String) para.get("appType")) == 32L) {
            template.setCategoryId(32L);
            template.setModuleType(32);
        }

        // The id comes from the client for both new and edited templates, so later attachment,
        // auth and content rows are keyed on it.
        template.setId(Long.valueOf((String) para.get("id")));
        template.setSubject((String) para.get("subject"));

        template.setCreateDate(new Timestamp(System.currentTimeMillis()));
        template.setModifyDate(new Timestamp(System.currentTimeMillis()));
        template.setMemberId(user.getId());

        template.setSystem(true);
        template.setOrgAccountId(user.getLoginAccount());
        template.setModuleType(ModuleType.info.ordinal());
        template.setState(TemplateEnum.State.normal.ordinal());
        template.setDelete(false);
        template.setCanSupervise(false);

        String s = (String) para.get("templateId");

        // On an edit, old attachments and auth rows for this id are removed first, so the
        // re-creation below replaces them instead of adding duplicates.
        if (!isSave) {
            attachmentManager.deleteByReference(template.getId());
            templateManager.deleteCtpTemplateAuths(template.getId(), ModuleType.info.ordinal());
        }

        // The returned flag is what Constants.isUploadLocaleFile inspects to decide whether the
        // template is marked as having attachments.
        String attaFlag = attachmentManager.create(ApplicationCategoryEnum.info, template.getId(), template.getId());
        if (Constants.isUploadLocaleFile(attaFlag)) {
            TemplateUtil.setHasAttachments(template, true);
        }
        // 保存数据
        content = ContentUtil.contentSaveOrUpdate(ContentUtil.OperationType.template, new AffairData(), template.getSubject(), false);
        // The content save yields the workflow process id as a string; it must be numeric or
        // parseLong throws.
        template.setWorkflowId(Long.parseLong(content.getProcessId()));

        // body
        template.setBody(content.getContent().getId());

        if (content != null) {
            template.setBodyType(String.valueOf(content.getContent().getContentType()));
        } else {
            template.setBodyType(String.valueOf(MainbodyType.HTML.getKey()));
        }

        /******* InfoSummary start ********************/
        String strSum = "";
        // The same appType selects the form data handler, which serializes the whole
        // templateMainData map into the summary string that updateGovInfoTemplate later decodes
        // with XMLCoder.
        Integer appType = Integer.parseInt((String) para.get("appType"));
        FormDataHandler govformDataHandler = govformApplicationHandler.getFormDataHandler(appType);
        strSum = govformDataHandler.fillTemplateSummaryXml(para);
        template.setSummary(strSum);

        String authInfo = (String) para.get("authInfo");
        // Each parsed element is a pair of auth type and numeric id; sort follows input order, so
        // three selected entries get sort values 0, 1 and 2.
        String[][] authInfos = Strings.getSelectPeopleElements(authInfo);
        if (authInfos != null) {
            int i = 0;
            List<CtpTemplateAuth> auths = new ArrayList<CtpTemplateAuth>();
            for (String[] authElements : authInfos) {
                CtpTemplateAuth auth = new CtpTemplateAuth();
                auth.setIdIfNew();
                auth.setAuthType(authElements[0]);
                auth.setAuthId(Long.parseLong(authElements[1]));
                auth.setSort(i++);
                auth.setModuleId(template.getId());
                auth.setModuleType(ModuleType.info.ordinal());
                auths.add(auth);
            }
            // No auth rows are written when the selection parses to an empty list.
            if (Strings.isNotEmpty(auths)) {
                templateManager.saveCtpTemplateAuths(auths);
            }
        }
        // New templates are inserted and logged as created; edits keep the stored owner, so the
        // editing user does not take over memberId, and they go through the DAO update and are
        // logged as modified.
        if (isSave) {
            // 保存数据
            templateManager.saveCtpTemplate(template);
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_template_New, new String[]{AppContext.getCurrentUser().getName(), template.getSubject()});
        } else {
            CtpTemplate ttold = this.templateManager.getCtpTemplate(template.getId());
            if (ttold != null)
                template.setMemberId(ttold.getMemberId());

            // 更新模板
            templateDao.updateTemplete(template);
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_template_Modify, new String[]{AppContext.getCurrentUser().getName(), template.getSubject()});
        }

        return template;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public void setTemplateDao(TemplateDao templateDao) {
        this.templateDao = templateDao;
    }

    @Override
    public void updateGovInfoTemplate(User user, ModelAndView mav, String view, String fragmentId) throws BusinessException {
        // fragmentId must parse as a long and name an existing template, since the result is
        // dereferenced immediately.
        CtpTemplate template = this.templateManager.getCtpTemplate(Long.parseLong(fragmentId));
        mav.addObject("template", template);
        mav.addObject("id", template.getId());

        InfoSummary infoSum = null;
        // The decoded summary goes into the request context for the view and is also read below
        // for the archive id, so a template without a summary cannot be shown here.
        infoSum = (InfoSummary) XMLCoder.decoder(template.getSummary());
        AppContext.putRequestContext("infoSum", infoSum);

        ContentViewRet contextwf = (ContentViewRet) AppContext.getRequestContext("contentContext");
        // Workflow node details are added only when the request already carries a content view
        // context and the template has a workflow.
        if (contextwf != null && template.getWorkflowId() != null) {
            contextwf.setWfProcessId(template.getWorkflowId().toString());
            EnumManager em = (EnumManager) AppContext.getBean("enumManager");
            Map<String, CtpEnum> ems = em.getEnumsMap(ApplicationCategoryEnum.info);
            CtpEnum nodePermissionPolicy = ems.get(EnumNameEnum.info_send_permission_policy.name());
            // The info send permission policy enum is passed so the node information is built
            // against that policy set.
            String workflowNodesInfo = wapi.getWorkflowNodesInfo(contextwf.getWfProcessId(), ModuleType.info.name(), nodePermissionPolicy);
            contextwf.setWorkflowNodesInfo(workflowNodesInfo);
            AppContext.putRequestContext("contentContext", contextwf);
        }
        // Only the element form at index 1 is handed to the view; index 0 holds display text.
        String[] templateAuthInfo = this.getTemplateAuth(template);
        if (templateAuthInfo[1] != null)
            mav.addObject("templateAuthInfo", templateAuthInfo[1]);
        List<CtpTemplateAuth> list = this.templateDao.getCtpTemplateAuths(template.getId(), ModuleType.info.ordinal());
        String authInfo = "";
        // Builds "type|id," for each auth row, so rows (A, 5) and (B, 7) give "A|5,B|7," before
        // the trailing comma is cut below.
        for (CtpTemplateAuth auth : list) {
            authInfo += auth.getAuthType() + "|" + auth.getAuthId() + ",";
        }

        // Skipped when there are no rows, which avoids calling substring on an empty string with a
        // negative end.
        if (Strings.isNotBlank(authInfo)) {
            authInfo = authInfo.substring(0, authInfo.length() - 1);
        }

        mav.addObject("authInfo", authInfo);

        Long archiveId = null;
        String archiveName = "";
        // archiveName stays empty unless the summary names an archive folder, whose name is then
        // looked up in the document hierarchy.
        if (infoSum.getArchiveId() != null) {
            archiveId = infoSum.getArchiveId();
            archiveName = docHierarchyManager.getNameById(archiveId);
        }

        String attListJSON = this.attachmentManager.getAttListJSON(template.getId());
        // 设置附件和关联文档的显示内容
        mav.addObject("attListJSON", attListJSON);
        mav.addObject("archiveName", archiveName);
    }

    /**
     * Returns a two-slot array: display names of the auth entities at index 0 and their element
     * string at index 1; both stay null when the template is null.
     */
    public String[] getTemplateAuth(CtpTemplate ctpTemplate) throws BusinessException {
        String[] result = new String[2];
        if (ctpTemplate != null) {
            List<CtpTemplateAuth> auths = templateManager.getCtpTemplateAuths(ctpTemplate.getId(), null);

            result[0] = Functions.showOrgEntities(auths, "authId", "authType", null);
            result[1] = Functions.parseElements(auths, "authId", "authType");

        }
        return result;
    }

    public FormManager getGovformManager() {
        return govformManager;
    }

    public void setGovformManager(FormManager govformManager) {
        this.govformManager = govformManager;
    }

    @Override
    public Map ajaxFillFormDate(Map paramMap) throws BusinessException {
        // appType, type and templateId must be numeric strings; formId is parsed below, and any
        // non-numeric value throws NumberFormatException.
        Integer appType = Integer.parseInt((String) paramMap.get("appType"));
        Integer type = Integer.parseInt((String) paramMap.get("type"));
        String formId = (String) paramMap.get("formId");
        Long templateId = Long.parseLong((String) paramMap.get("templateId"));

        FormBO formBO = govformManager.getFormBO(Long.parseLong(formId));
        CtpTemplate ctpTemplate = this.templateManager.getCtpTemplate(templateId);

        //表单模板信息
        FormDataHandler govformDataHandler = govformApplicationHandler.getFormDataHandler(appType);
        // A missing template yields a summary object built from null rather than an error.
        formBO.setSummaryPO(govformDataHandler.getTemplateSummarPO(ctpTemplate == null ? null : ctpTemplate.getSummary()));

        Map<String, Object> paramMap2 = new HashMap<String, Object>();
        paramMap2.put("appType", appType);
        paramMap2.put("domainId", AppContext.getCurrentUser().getLoginAccount());

        // The permission category, send type and name are all derived from the pair of appType and
        // type, so the form is rendered under the rights of that send mode; actorId is fixed at
        // -1.
        paramMap2.put("configCategory", FormUtil.getPermissionConfigCategory(appType, type));
        paramMap2.put("sendType", FormUtil.getPermissionSendType(appType, type));
        paramMap2.put("permissionName", FormUtil.getPermissionName(appType, type));
        paramMap2.put("actorId", -1L);

        // Rendering fills the form object's XML and XSL, which are copied into the returned map
        // before being cleared below.
        govformManager.onlyShowForm(formBO, paramMap2);

        Map<String, String> xmlAndXsl = new HashMap<String, String>();
        xmlAndXsl.put("xml", formBO.getXml());
        xmlAndXsl.put("xsl", formBO.getXls());

        //释放内存
        formBO.setSummaryPO(null);
        formBO.setXls(null);
        formBO.setXml(null);

        return xmlAndXsl;
    }

    public void setGovformApplicationHandler(FormApplicationHandler govformApplicationHandler) {
        this.govformApplicationHandler = govformApplicationHandler;
    }

    @Override
    public List checkSubject4Personal(String[] params) {
        // params must hold at least two entries: the module type as a numeric string, then the
        // subject.
        String type = params[0];
        String subject = params[1];
        User user = AppContext.getCurrentUser();
        // Matches only the current user's personal, non-deleted templates of that module type; a
        // non-empty id list means the subject is already in use.
        String hql = "select id from CtpTemplate c where c.memberId=:memberId  and c.subject=:subject and c.moduleType=:moduleType and c.delete=:delete and c.system=:sys";
        Map map = new HashMap();
        map.put("memberId", user.getId());
        map.put("subject", subject);
        map.put("moduleType", Integer.valueOf(type));
        map.put("delete", false);
        map.put("sys", false);

        List list = DBAgent.find(hql, map);
        return list;
    }

    @Override
    public String saveTemplate() throws BusinessException {
        User user = null;
        Map para = ParamUtil.getJsonDomain("colMainData");
        user = AppContext.getCurrentUser();

        Long overId = -1L;
        String s = (String) para.get("tembodyType");
        // When overId is sent, that template and all of its content are deleted before the new one
        // is built; otherwise overId stays -1, which later selects the insert path.
        if (Strings.isNotBlank((String) para.get("overId"))) {
            overId = Long.parseLong((String) para.get("overId"));
            templateManager.deleteCtpTemplate(overId);
            ctpMainbodyManager.deleteContentAllByModuleId(ModuleType.info, overId);
        }
        java.sql.Timestamp createDate = new java.sql.Timestamp(System.currentTimeMillis());
        CtpTemplate template = new CtpTemplate();
        // A client-supplied personTid fixes the id; without it setIdIfNew assigns one further
        // down.
        if (para.get("personTid") != null && Strings.isNotBlank((String) para.get("personTid"))) {
            template.setId(Long.valueOf((String) para.get("personTid")));
        }

        String temCanSuperviseString = (String) para.get("temCanSupervise");
        template.setCanSupervise(Strings.isBlank(temCanSuperviseString) ? true : Boolean.valueOf(temCanSuperviseString));
        template.setSubject((String) para.get("saveAsTempleteSubject"));
        String s1 = (String) para.get("tId");
        ContentSaveOrUpdateRet content = null;

        // Content is saved before the id is settled, so the body and workflow come from the
        // content save and not from the template id.
        content = ContentUtil.contentSaveOrUpdate(ContentUtil.OperationType.template, new AffairData(), template.getSubject(), false);
        template.setWorkflowId(Long.parseLong(content.getProcessId()));
        // body
        template.setBody(content.getContent().getId());

        // Runs before the template is stored, so the policies used by the submitted process are
        // recorded even if a later step throws.
        updatePolicy(user);

        boolean isSave = false;
        if (overId == -1L) {
            isSave = true;
        }
        template.setIdIfNew();
        long templateId = template.getId();
        template.setCreateDate(createDate);
        template.setModifyDate(createDate);
        template.setMemberId(user.getId());
        template.setSystem(false);
        template.setDelete(false);
        template.setState(0);
        template.setOrgAccountId(user.getLoginAccount());
        // Module type, category and the data handler below all use the fixed value 32, whatever
        // app type the request carries.
        template.setModuleType(32);
        template.setCategoryId(32L);
        template.setCanSupervise(Boolean.FALSE);

        /******* InfoSummary start ********************/
        FormDataHandler govformDataHandler = govformApplicationHandler.getFormDataHandler(32);
        // A sender comment from the comment_deal domain is copied into para before serialization
        // so that the summary XML includes it.
        Map paraComment = ParamUtil.getJsonDomain("comment_deal");
        String senderComment = (String) paraComment.get("content");
        if (Strings.isNotBlank(senderComment)) {
            para.put("senderComment", senderComment);
        }
        String strSum = govformDataHandler.fillTemplateSummaryXml(para);

        String orginalId = (String) para.get("temformParentId");
        // The parent form id is recorded only when the referenced template exists and is a system
        // template.
        if (Strings.isNotBlank(orginalId)) {
            CtpTemplate orginalTemplate = this.templateManager.getCtpTemplate(Long.valueOf(orginalId));
            if (orginalTemplate != null && orginalTemplate.isSystem()) {
                template.setFormParentid(Long.valueOf(orginalId));
            }
        }

        template.setSummary(strSum);
        if (content != null) {
            template.setBodyType(String.valueOf(content.getContent().getContentType()));
        } else {
            template.setBodyType(String.valueOf(MainbodyType.HTML.getKey()));
        }
        // When an existing template is overwritten, attachments already stored under the id are
        // removed before the new ones are created.
        if (!isSave) {
            attachmentManager.deleteByReference(Long.valueOf(templateId));
        }

        String attaFlag = saveAttachmentFromDomain(ApplicationCategoryEnum.info, templateId);

        if (Constants.isUploadLocaleFile(attaFlag)) {
            TemplateUtil.setHasAttachments(template, true);
        }

        // A new personal template also gets a CtpTemplateConfig row with type 32 that links it to
        // the user; an overwrite only updates the template.
        if (isSave) {
            // 保存数据
            templateManager.saveCtpTemplate(template);
            CtpTemplateConfig c = new CtpTemplateConfig();
            c.setIdIfNew();
            c.setMemberId(user.getId());
            c.setType(32);
            c.setTempleteId(template.getId());
            c.setDelete(false);
            DBAgent.save(c);
        } else {
            // 更新模板
            templateManager.updateCtpTemplate(template);
        }

        // Returns a fixed result key on success; failures surface as exceptions.
        return "templete_savePersonalSuccess";
    }

    /**
     * Reads process_xml from the workflow_definition domain, asks the workflow API which policy
     * ids it uses, and calls updateIsRef with 1 for each one under the user's login account.
     */
    private void updatePolicy(User user) throws BPMException, BusinessException {
        Map<String, String> wfdef = ParamUtil.getJsonDomain("workflow_definition");
        String processXml = wfdef.get("process_xml");
        List<String> list = wapi.getWorkflowUsedPolicyIds(ModuleType.info.name(), processXml, null, null);
        for (String strPname : list) {
            permissionManager.updateIsRef(EnumNameEnum.col_flow_perm_policy.name(), strPname, 1, user.getLoginAccount());
        }

    }

    @Override
    public Map checkTemplateCanUse(String strID) throws BusinessException {
        Map result = new HashMap();
        // A blank id skips the check and yields "can"; otherwise checkTemplete decides, so false
        // gives {flag: cannot} and true falls through to {flag: can}.
        if (Strings.isNotBlank(strID)) {
            Long tId = Long.parseLong(strID);
            User user = AppContext.getCurrentUser();
            boolean outMsg = templateManager.checkTemplete(tId, user.getId());
            if (!outMsg) {
                result.put("flag", "cannot");
                return result;
            }
        }
        result.put("flag", "can");
        return result;
    }

    public String saveAttachmentFromDomain(ApplicationCategoryEnum type, Long module_id) throws BusinessException {
        // Related documents and uploaded files can arrive either as a group or as a single domain;
        // when the group is empty but the single map has entries, that map is used as a one-item
        // group.
        List assDocGroup = ParamUtil.getJsonDomainGroup("assDocDomain");
        int assDocSize = assDocGroup.size();
        Map assDocMap = ParamUtil.getJsonDomain("assDocDomain");
        if (assDocSize == 0 && assDocMap.size() > 0) {
            assDocGroup.add(assDocMap);
        }
        List attFileGroup = ParamUtil.getJsonDomainGroup("attFileDomain");
        int attFileSize = attFileGroup.size();
        Map attFileMap = ParamUtil.getJsonDomain("attFileDomain");
        if (attFileSize == 0 && attFileMap.size() > 0) {
            attFileGroup.add(attFileMap);
        }

        // Related documents come first in the combined list, followed by files.
        assDocGroup.addAll(attFileGroup);
        List result;

        try {
            result = attachmentManager.getAttachmentsFromAttachList(ApplicationCategoryEnum.info, module_id, module_id, assDocGroup);
        } catch (Exception e) {
            log.error("", e);
            throw new BusinessException("创建附件出错");
        }
        // The returned flag is the one callers pass to Constants.isUploadLocaleFile.
        return attachmentManager.create(result);
    }


}
