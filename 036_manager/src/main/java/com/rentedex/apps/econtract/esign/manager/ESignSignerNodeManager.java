package com.rentedex.apps.econtract.esign.manager;

import java.util.Map;

import java.util.List;

public class ESignSignerNodeManager {

    /** The template roles of the flow that no node fills: none while the eSign platform is not joined. */
    public List<Map<String, Object>> getTemplateNotSelectSigners(Long summaryId, long templateId, String processId, Long formDataId, String nodeId) {
        return new java.util.ArrayList<Map<String, Object>>();
    }
}
