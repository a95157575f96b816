// Stand-in for the host workflow's request to start an app-link approval flow: the item (entry), the configuration,
// the starter, and the app's data that the flow's form shows.
package com.rentedex.ctp.workflow.applink.dto;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.UUIDLong;

import java.util.LinkedHashMap;
import java.util.Map;

public class StartFlowData {

    private Long entryId;
    private Long linkConfigId;
    private User startUser;
    private String action;
    private Long customizeLogId;
    private final Map<String, Object> appData = new LinkedHashMap<String, Object>();

    /** The flow's log gets an id of its own now, which the app's data can name before the flow starts. */
    public void useCustomizeLogId() {
        customizeLogId = UUIDLong.longUUID();
    }

    public Long getCustomizeLogId() { return customizeLogId; }
    public Long getEntryId() { return entryId; }
    public void setEntryId(Long entryId) { this.entryId = entryId; }
    public Long getLinkConfigId() { return linkConfigId; }
    public void setLinkConfigId(Long linkConfigId) { this.linkConfigId = linkConfigId; }
    public User getStartUser() { return startUser; }
    public void setStartUser(User startUser) { this.startUser = startUser; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public Map<String, Object> getAppData() { return appData; }

    public void addAppData(String key, Object value) {
        appData.put(key, value);
    }
}
