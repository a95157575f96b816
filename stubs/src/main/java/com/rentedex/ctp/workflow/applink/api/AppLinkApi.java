// Stand-in for the host workflow's app-link service. The configurations (made in the host's designer, which is not
// here) are kept in memory; starting a flow checks its configuration and action.
package com.rentedex.ctp.workflow.applink.api;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.workflow.applink.bo.SimpleLinkConfig;
import com.rentedex.ctp.workflow.applink.bo.StartFlowResult;
import com.rentedex.ctp.workflow.applink.dto.StartFlowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLinkApi {

    private final Map<Long, SimpleLinkConfig> configs = new ConcurrentHashMap<Long, SimpleLinkConfig>();

    public void saveLinkConfig(SimpleLinkConfig config) {
        configs.put(config.getId(), config);
    }

    /** The configurations of the scope (scopeType and its id) for the app. */
    public List<SimpleLinkConfig> findLinkConfig(ApplicationCategoryEnum app, String scopeType, Long scopeId) {
        List<SimpleLinkConfig> found = new ArrayList<SimpleLinkConfig>();
        for (SimpleLinkConfig config : configs.values()) {
            if (scopeType.equals(config.getScopeType()) && scopeId.equals(config.getScopeId())) {
                found.add(config);
            }
        }
        return found;
    }

    public StartFlowResult startApprovalFlow(StartFlowData data) {
        SimpleLinkConfig config = data.getLinkConfigId() == null ? null : configs.get(data.getLinkConfigId());
        if (config == null || !config.getAppActions().contains(data.getAction())) {
            return new StartFlowResult(false, "no flow is linked for " + data.getAction(), null);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("linkConfigId", config.getId());
        params.put("entryId", data.getEntryId());
        params.put("approvalLogId", data.getCustomizeLogId());
        return new StartFlowResult(true, null, params);
    }
}
