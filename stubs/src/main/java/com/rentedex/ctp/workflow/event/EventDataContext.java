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
    /** The workflow node that the event is of: its name, and the policy (the node's kind of handling) it has. */
    private String nodeName;
    private String policyId;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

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

    /** The app's object the flow runs for (such as a collaboration's summary). */
    private Object appObject;
    /** The member who started the flow. */
    private String startUserId;

    public Object getAppObject() {
        return appObject;
    }

    public void setAppObject(Object appObject) {
        this.appObject = appObject;
    }

    public String getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }
}
