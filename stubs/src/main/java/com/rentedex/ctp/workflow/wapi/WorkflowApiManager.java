// Stand-in for the host platform's workflow engine interface.
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.rest.resources.RentedexBPMHandParam4Start;
import com.rentedex.ctp.rest.resources.RentedexBPMHandResult;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.workflow.vo.CPMatchResultVO;

import java.util.Collections;
import java.util.List;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

public class WorkflowApiManager {

    /** Whether a branch condition holds in the step's context. Conditions are the engine's expressions over the form's
     *  data, and the engine is not here: only the constant expressions true and false are known. */
    public boolean getConditionValue(WorkflowBpmContext context, String condition, String conditionBase) {
        return condition != null && Boolean.parseBoolean(condition.trim());
    }

    /** The form operation ("<form id>.<view id>") bound to a node of the flow of a template: the engine's flow
     *  definitions are not here, so every node works on the first view of the template's form; null without one. */
    public String getNodeFormOperationName(Long processTemplateId, String nodeId) throws BusinessException {
        List<?> formIds = DBAgent.find("select t.formAppId from CtpTemplate t where t.workflowId = :id", Collections.singletonMap("id", processTemplateId));
        if (formIds.isEmpty()) {
            return null;
        }
        FormBean form = ((FormApi4Cap3) AppContext.getBean("formApi4Cap3")).getForm((Long) formIds.get(0));
        return form == null || form.getAllFormAuthViewBeans().isEmpty() ? null
                : form.getId() + "." + form.getAllFormAuthViewBeans().get(0).getId();
    }

    /** Matches the flow's branches before it is sent: the engine's flow definitions are not here, so no branch is to be
     *  worked out and nobody needs to be chosen by hand; the match comes back as it was given. */
    public CPMatchResultVO transBeforeInvokeWorkFlow(WorkflowBpmContext context, CPMatchResultVO matchResult) throws BusinessException {
        return matchResult;
    }

    /** Starts a flow from a template: the engine is not here, so nothing is started; the result says which template
     *  (templateCode of the app data) of which app it was asked for. */
    public RentedexBPMHandResult transStartProcess(RentedexBPMHandParam4Start param) {
        RentedexBPMHandResult result = new RentedexBPMHandResult();
        result.setHandResult(true);
        result.getDatas().put("appName", param.getAppName());
        result.getDatas().put("templateCode", param.getStringParam("templateCode"));
        return result;
    }
}
