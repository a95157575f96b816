package com.rentedex.apps.collaboration.util;

import com.rentedex.ctp.common.filemanager.manager.ActionLog;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The changes made to a document's attachments on its page, which the page posts as a group of rows
 * ({"action": "add" | "update" | "delete", "desc": ...}) under a domain name.
 */
public class AttachmentEditUtil {

    private final List<ActionLog> logs = new ArrayList<ActionLog>();

    @SuppressWarnings("unchecked")
    public AttachmentEditUtil(String domainName) {
        for (Object row : ParamUtil.getJsonDomainGroup(domainName)) {
            Map<String, Object> map = (Map<String, Object>) row;
            Object action = map.get("action");
            if (action != null) {
                Object desc = map.get("desc");
                logs.add(new ActionLog(ActionLog.Action.valueOf(action.toString()), desc == null ? null : desc.toString()));
            }
        }
    }

    public List<ActionLog> getLogs() {
        return logs;
    }
}
