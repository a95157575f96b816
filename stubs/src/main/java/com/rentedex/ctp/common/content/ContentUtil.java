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
