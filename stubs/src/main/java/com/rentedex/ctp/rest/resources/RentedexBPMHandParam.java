// Stand-in for the host platform's parameters of a workflow action asked for over REST: the app, the member acting and
// the app's data.
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.HashMap;
import java.util.Map;

public class RentedexBPMHandParam {

    private String appName;
    private V3xOrgMember currentUser;
    private Map<String, Object> appData = new HashMap<String, Object>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public V3xOrgMember getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(V3xOrgMember currentUser) {
        this.currentUser = currentUser;
    }

    public Map<String, Object> getAppData() {
        return appData;
    }

    public void setAppData(Map<String, Object> appData) {
        this.appData = appData;
    }

    /** A value of the app's data as text (null if it has none). */
    public String getStringParam(String key) {
        Object value = appData == null ? null : appData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
