package com.rentedex.apps.econtract.manager;

import com.rentedex.apps.econtract.po.SignerNodeConfig;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The template roles of the signing nodes of the flows (table econtract_signer_node_config). */
public class SignerNodeManager {

    /** The role set for the node of the process, null where none is. */
    @SuppressWarnings("unchecked")
    public SignerNodeConfig getSignerNodeConfig(Long processId, Long activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("processId", processId);
        params.put("activityId", activityId);
        List<SignerNodeConfig> list = DBAgent.find("from SignerNodeConfig where processId = :processId and activityId = :activityId", params);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Whether the process of the form's flow has signing nodes filled from a template. */
    public boolean isTemplateEcontractByProcessId(Long processId, Long formAppId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("processId", processId);
        params.put("formAppId", formAppId);
        return DBAgent.exists("from SignerNodeConfig where processId = :processId and formAppId = :formAppId", params);
    }

    /** Whether any flow of the form signs a template e-contract. */
    public boolean isTemplateEcontract(Long formAppId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formAppId", formAppId);
        return DBAgent.exists("from SignerNodeConfig where formAppId = :formAppId", params);
    }

    /** Replaces the process's roles by those set (by node id) for its signing nodes. */
    public void saveSignerNodeConfig(Long processId, List<Long> activityIds, Map<String, SignerNodeConfig> configs) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("processId", processId);
        DBAgent.bulkUpdate("delete from SignerNodeConfig where processId = :processId", params);
        for (Long activityId : activityIds) {
            SignerNodeConfig config = configs.get(String.valueOf(activityId));
            if (config != null) {
                config.setNewId();
                config.setProcessId(processId);
                config.setActivityId(activityId);
                DBAgent.save(config);
            }
        }
    }
}
