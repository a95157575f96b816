// Stand-in for the host platform's data that the workflow engine hands to an app's workflow event: the app, the member
// acting, and the app's business values.
package com.rentedex.ctp.workflow.event;

import java.util.HashMap;
import java.util.Map;

public class EventDataContext {

    private String appName;
    private String currentUserId;
    private String currentUserName;
    private Map<String, Object> businessData = new HashMap<String, Object>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public Map<String, Object> getBusinessData() {
        return businessData;
    }

    public void setBusinessData(Map<String, Object> businessData) {
        this.businessData = businessData;
    }

    public Object getBusinessData(String name) {
        return businessData.get(name);
    }

    public void setBusinessData(String name, Object value) {
        businessData.put(name, value);
    }
}
