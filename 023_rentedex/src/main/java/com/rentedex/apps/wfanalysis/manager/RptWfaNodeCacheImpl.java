/*
 * Caches a description of each node (activity) of a workflow template, keyed by template id and
 * activity id joined with a dot. On the first request for a template, getWfNode loads the template
 * and fills the node cache from the template's stored process definition. If the requested
 * activity is still missing, it reads the running process for the given process and case and adds
 * any activities not yet cached. The template map and node map are instance state shared across
 * calls, and clearCache empties both together.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.RptWfNodeObject;
import com.rentedex.apps.wfanalysis.utils.SoftHashMap;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMParticipantType;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class RptWfaNodeCacheImpl implements RptWfaNodeCache {
    private static final Log LOG = CtpLogFactory.getLog(RptWfaNodeCacheImpl.class);

    private WorkflowApiManager wapi;
    private TemplateManager templateManager;
    private OrgManager orgManager;

    public void setWapi(WorkflowApiManager wapi) { this.wapi = wapi; }
    public void setTemplateManager(TemplateManager templateManager) { this.templateManager = templateManager; }
    public void setOrgManager(OrgManager orgManager) { this.orgManager = orgManager; }

    /**
     * Node descriptions keyed "templateId.activityId". Values put here may be null, because
     * getRptWfNodeObject returns null for skipped activities, so lookups test containsKey before
     * get.
     */
    private Map<String, RptWfNodeObject> _nodeMap = new SoftHashMap<>();
    /**
     * Templates already looked up, by id; an id whose template was not found is put with a null
     * value.
     */
    private Map<Long, CtpTemplate> _nodeTemplateMap = new SoftHashMap<>();

    @Override
    public RptWfNodeObject getWfNode(Long templateId, String activityId, String processId, Long caseId) throws BusinessException {
        // Only a template id not yet present triggers loading, so the fill from the stored
        // definition runs once per template until clearCache.
        if (!_nodeTemplateMap.containsKey(templateId)) {
            CtpTemplate template = templateManager.getCtpTemplate(templateId);
            if (template == null) {
                LOG.error("找不到指定模板:" + templateId);
                // Storing null makes the later template != null check skip the instance fill, and
                // the method then returns whatever _nodeMap holds for the key.
                _nodeTemplateMap.put(templateId, null);

            } else {
                // Nodes are added before the template is recorded, so if findWfNodeByTemplate
                // throws, the template id stays absent and the next call tries again.
                _nodeMap.putAll(findWfNodeByTemplate(template));
                _nodeTemplateMap.put(templateId, template);

            }
        }

        // For template 42 and activity "n7" the key is "42.n7", the same form findWfNodeByTemplate
        // uses.
        String key = getKeyByArrays(templateId.toString(), activityId);
        if (!_nodeMap.containsKey(key)) {
            CtpTemplate template = _nodeTemplateMap.get(templateId);

            if (template != null) {
                try {
                    // Falls back to the running process of this case, which can hold activities
                    // missing from the stored definition; existing entries are not overwritten,
                    // and activities with no description are put as null.
                    BPMProcess process = wapi.getBPMProcess(processId, caseId);
                    List<BPMActivity> actives = process.getActivitiesList();
                    for (BPMActivity bpmActivity : actives) {
                        String _key = getKeyByArrays(templateId.toString(), bpmActivity.getId());
                        if (!_nodeMap.containsKey(_key)) {
                            _nodeMap.put(_key, getRptWfNodeObject(bpmActivity, template));
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and swallowed, so the method still returns the cached
                    // value for the key, possibly null.
                    LOG.error(MessageFormat.format("获取节点信息异常{0}《{1}》,activityId:{2},processId:{3},caseId:{4}",
                            template.getSubject(), template.getId(), activityId, processId, caseId), e);
                } finally {
                    String ctxKey = "WORKFLOW_" + processId;
                    // This runs whether the fill succeeds or throws.
                    AppContext.removeThreadContext(ctxKey);
                }
            }
        }

        return _nodeMap.get(key);
    }

    private Map<String, RptWfNodeObject> findWfNodeByTemplate(CtpTemplate template) throws BusinessException {
        Map<String, RptWfNodeObject> nodeMap = new HashMap<>();
        // An empty map comes back when there is no template or workflow id, when the XML fetch
        // throws, or when parsing yields null.
        if (template == null || template.getWorkflowId() == null) {
            return nodeMap;
        }

        Long workflowId = template.getWorkflowId();
        String processXml = null;
        try {
            processXml = wapi.selectWrokFlowTemplateXml(workflowId.toString());
        } catch (Exception e) {
            LOG.error(MessageFormat.format("模板{0}《{1}》的流程图获取异常{2}", template.getSubject(), template.getId().toString(), workflowId.toString()), e);
            return nodeMap;
        }
        BPMProcess process = BPMProcess.fromXML(processXml);
        if (process == null) {
            return nodeMap;
        }

        List<BPMActivity> actives = process.getActivitiesList();
        for (BPMActivity bpmActivity : actives) {
            RptWfNodeObject nodeObject = getRptWfNodeObject(bpmActivity, template);

            if (nodeObject != null) {
                nodeObject.setModuleType(template.getModuleType());
                nodeMap.put(getKeyByArrays(template.getId().toString(), nodeObject.getActivityId()), nodeObject);
            }
        }

        return nodeMap;
    }

    private RptWfNodeObject getRptWfNodeObject(BPMActivity bpmActivity, CtpTemplate template) {
        // Activities with no actors get no description; only the first actor is used to describe
        // the node.
        if (CollectionUtils.isEmpty(bpmActivity.getActorList())) {
            return null;
        }

        BPMActor actor = (BPMActor) bpmActivity.getActorList().get(0);
        String orgId = actor.getParty().getId();
        // Party ids split, join and BlankNode mark structural nodes, which are skipped.
        if ("split".equals(orgId) || "join".equals(orgId) || "BlankNode".equals(orgId)) {
            return null;
        }
        String orgName = actor.getParty().getName();
        BPMParticipantType orgType = actor.getParty().getType();
        Integer isIncludeChild = 0;

        /**
         * For a department node, keep the party's include-child flag only
         * when the department actually has sub-departments
         */
        if ("Department".equals(orgType.id)) {
            isIncludeChild = actor.getParty().isIncludeChild() ? 1 : 0;
            try {
                // Example: party flag true but the department has no child departments gives 0; if
                // the child lookup throws BusinessException, the party flag is kept.
                if (CollectionUtils.isEmpty(orgManager.getChildDepartments(Long.valueOf(orgId), true))) {
                    isIncludeChild = 0;
                }
            } catch (BusinessException e) {
                LOG.info("===流程绩效调度判断子部门报错，===" + orgId + ",type:" + orgType.id);
            }
        }

        String activityId = bpmActivity.getId();
        String activityName = bpmActivity.getName();
        BPMRentedexPolicy rentedexPolicy = bpmActivity.getRentedexPolicy();
        // Activities without a policy are also skipped, after any department lookup has already
        // run.
        if (rentedexPolicy == null) {
            return null;
        }
        String policyId = rentedexPolicy.getId();
        String policyName = rentedexPolicy.getName();

        RptWfNodeObject nodeObject = new RptWfNodeObject(template.getId(), activityId);
        nodeObject.setActivityName(activityName);
        nodeObject.setOrgId(orgId);
        nodeObject.setOrgName(orgName);
        nodeObject.setOrgType(orgType.id);
        nodeObject.setModuleType(template.getModuleType());
        nodeObject.setPolicyId(policyId);
        nodeObject.setPolicyName(policyName);
        nodeObject.setIncludeChildDepartment(isIncludeChild);

        return nodeObject;
    }

    @Override
    public void clearCache() throws BusinessException {
        // After this, the next getWfNode reloads the template and rebuilds its nodes.
        _nodeMap.clear();
        _nodeTemplateMap.clear();
    }

    private final String getKeyByArrays(String... keyParams) {
        // StringUtils.join renders a null element as empty, so ("42", null) gives "42.".
        return StringUtils.join(keyParams, '.');
    }
}
