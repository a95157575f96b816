// Stand-in for the host platform's content helpers: the node permissions are not here (see PermissionManagers), so
// there is no permission whose reference a module's content could mark.
package com.rentedex.ctp.common.content;

public class ContentUtil {

    /** What the page's content is saved for. */
    public enum OperationType {
        save, send, template
    }

    /**
     * Saves the content of the page being served: its main body (domain "mainbodyDataDiv_0", the body's fields; the
     * affair's module where the page names none) under the subject, and its flow (domain "workflow_definition",
     * process_xml) as a stored process template of the module. Gives the body and the process's id.
     */
    public static ContentSaveOrUpdateRet contentSaveOrUpdate(OperationType operationType,
            com.rentedex.ctp.common.content.affair.AffairData affairData, String subject, boolean isSendMessage)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        com.rentedex.ctp.common.po.content.CtpContentAll content = com.rentedex.ctp.util.ParamUtil.mapToBean(
                com.rentedex.ctp.util.ParamUtil.<Object>getJsonDomain("mainbodyDataDiv_0"),
                new com.rentedex.ctp.common.po.content.CtpContentAll(), true);
        content.setIdIfNew();
        content.setTitle(subject);
        if (content.getContentType() == null) {
            content.setContentType(com.rentedex.ctp.common.content.mainbody.MainbodyType.HTML.getKey());
        }
        if (content.getModuleType() == null) {
            content.setModuleType(affairData.getModuleType());
        }
        if (content.getModuleId() == null) {
            content.setModuleId(affairData.getModuleId());
        }
        if (content.getSort() == null) {
            content.setSort(0);
        }
        content.setCreateId(com.rentedex.ctp.common.AppContext.currentUserId());
        content.setCreateDate(new java.util.Date());
        ((com.rentedex.ctp.common.content.mainbody.MainbodyManager) com.rentedex.ctp.common.AppContext.getBean("ctpMainbodyManager"))
                .saveOrUpdateContentAll(content);
        Object processXml = com.rentedex.ctp.util.ParamUtil.<Object>getJsonDomain("workflow_definition").get("process_xml");
        Long processId = ((com.rentedex.ctp.workflow.wapi.WorkflowApiManager) com.rentedex.ctp.common.AppContext.getBean("wapi"))
                .insertWorkflowTemplate(String.valueOf(content.getModuleType()), subject, processXml == null ? null : processXml.toString(),
                        null, String.valueOf(content.getCreateId()));
        return new ContentSaveOrUpdateRet(content, String.valueOf(processId));
    }

    /** Saves the main body the page (or the service, see ParamUtil.getJsonDomain) sends in domain "mainbodyDataDiv_0":
     *  gives it with its form right. */
    public static com.rentedex.ctp.common.content.mainbody.CtpContentAllBean saveContentFromRequest(boolean isDraft, boolean isNew)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.util.Map<String, Object> domain = com.rentedex.ctp.util.ParamUtil.<Object>getJsonDomain("mainbodyDataDiv_0");
        com.rentedex.ctp.common.po.content.CtpContentAll content = com.rentedex.ctp.util.ParamUtil.mapToBean(domain,
                new com.rentedex.ctp.common.po.content.CtpContentAll(), true);
        if (isNew) {
            content.setId(null);
        }
        content.setIdIfNew();
        if (content.getSort() == null) {
            content.setSort(0);
        }
        content.setCreateId(com.rentedex.ctp.common.AppContext.currentUserId());
        content.setCreateDate(new java.util.Date());
        ((com.rentedex.ctp.common.content.mainbody.MainbodyManager) com.rentedex.ctp.common.AppContext.getBean("ctpMainbodyManager"))
                .saveOrUpdateContentAll(content);
        com.rentedex.ctp.common.content.mainbody.CtpContentAllBean bean = new com.rentedex.ctp.common.content.mainbody.CtpContentAllBean(content);
        bean.setRightId(domain.get("rightId") == null ? null : String.valueOf(domain.get("rightId")));
        return bean;
    }

    /** Marks the node permissions of these names (separated by commas) as used by the module in the account. */
    public static void updatePermissinRef(Integer moduleType, String permissionNames, Long accountId) {
    }

    /** Marks the node permissions that the process (its XML, of this process or template) uses as used in the account. */
    public static void updatePermissinRef(Integer moduleType, String processXml, String processId, String processTemplateId,
            Long accountId) {
    }

    /**
     * Opens the module's content (main body) for a view of this right type (1 read, 2 edit) by the affair: the
     * context of the view, which the page finds as "contentContext".
     */
    public static ContentViewRet contentView(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId, Long affairId,
            int rightType, String rightId) {
        ContentViewRet context = new ContentViewRet();
        context.setModuleType(moduleType.getKey());
        context.setModuleId(moduleId);
        context.setAffairId(affairId);
        com.rentedex.ctp.common.AppContext.putRequestContext("contentContext", context);
        return context;
    }

    /** Opens a new content (main body) of this type for the module, to be written on the page: its context, which the
     *  page finds as "contentContext". */
    public static ContentViewRet contentNew(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId,
            com.rentedex.ctp.common.content.mainbody.MainbodyType type) {
        return contentView(moduleType, moduleId, null, 2, null);
    }

    /** Saves the information's body and flow as contentSaveOrUpdate does. */
    public static ContentSaveOrUpdateRet contentSaveOrUpdate4Info(OperationType operationType,
            com.rentedex.ctp.common.content.affair.AffairData affairData, String subject, boolean isSendMessage)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        return contentSaveOrUpdate(operationType, affairData, subject, isSendMessage);
    }

    /** The form right (form view and operation, "formId.operationId") the affair opens its form body with: the
     *  affair's own operation, else the one the template's flow gives its nodes. */
    public static String findRightIdbyAffairIdOrTemplateId(com.rentedex.ctp.common.po.affair.CtpAffair affair, Long templateId)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (affair != null && affair.getFormAppId() != null && affair.getFormOperationId() != null) {
            return affair.getFormAppId() + "." + affair.getFormOperationId();
        }
        java.util.List<?> workflowIds = templateId == null ? java.util.Collections.emptyList() : com.rentedex.ctp.util.DBAgent.find(
                "select t.workflowId from CtpTemplate t where t.id = :id", java.util.Collections.singletonMap("id", templateId));
        return workflowIds.isEmpty() || workflowIds.get(0) == null ? null
                : ((com.rentedex.ctp.workflow.wapi.WorkflowApiManager) com.rentedex.ctp.common.AppContext.getBean("wapi"))
                        .getNodeFormOperationName((Long) workflowIds.get(0), null);
    }

    /** The same for a document archived in the library (the unit's archive where accountPigeonhole). */
    public static String findRightIdbyAffairIdOrTemplateId(com.rentedex.ctp.common.po.affair.CtpAffair affair,
            com.rentedex.ctp.common.po.template.CtpTemplate template, boolean accountPigeonhole)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        return findRightIdbyAffairIdOrTemplateId(affair, template == null ? null : template.getId());
    }

    /** Cancels the case through the workflow engine (the affair data's business data goes with it): 0 where it is cancelled. */
    public static int cancelCase(com.rentedex.ctp.common.content.affair.AffairData affairData, Long caseId)
            throws com.rentedex.ctp.workflow.exception.BPMException {
        net.joinwork.bpm.engine.wapi.WorkflowBpmContext context = new net.joinwork.bpm.engine.wapi.WorkflowBpmContext();
        context.setCaseId(caseId);
        return ((com.rentedex.ctp.workflow.wapi.WorkflowApiManager) com.rentedex.ctp.common.AppContext.getBean("wapi")).cancelCase(context);
    }

    /** Steps the affair's work item back to the target node (empty: the previous one) through the workflow engine: its
     *  answer, a status ("0" an ordinary step back) and the text for the process log. */
    public static String[] stepBack(com.rentedex.ctp.common.content.affair.AffairData affairData,
            com.rentedex.ctp.common.po.affair.CtpAffair affair, String targetNodeId)
            throws com.rentedex.ctp.workflow.exception.BPMException {
        net.joinwork.bpm.engine.wapi.WorkflowBpmContext context = new net.joinwork.bpm.engine.wapi.WorkflowBpmContext();
        context.setCurrentWorkitemId(affair.getSubObjectId());
        context.setCurrentActivityId(targetNodeId);
        context.setCaseId(affairData.getCaseId());
        return ((com.rentedex.ctp.workflow.wapi.WorkflowApiManager) com.rentedex.ctp.common.AppContext.getBean("wapi")).stepBack(context);
    }
}
