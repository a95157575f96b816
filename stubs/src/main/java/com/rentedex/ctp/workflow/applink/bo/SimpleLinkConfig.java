// Stand-in for the host workflow's app-link configuration: which actions of an app's items on a scope (a folder of
// the document app, ...) must pass an approval flow first.
package com.rentedex.ctp.workflow.applink.bo;

import java.util.ArrayList;
import java.util.List;

public class SimpleLinkConfig {

    private Long id;
    private String scopeType;
    private Long scopeId;
    private List<String> appActions = new ArrayList<String>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getScopeType() { return scopeType; }
    public void setScopeType(String scopeType) { this.scopeType = scopeType; }
    public Long getScopeId() { return scopeId; }
    public void setScopeId(Long scopeId) { this.scopeId = scopeId; }
    public List<String> getAppActions() { return appActions; }
    public void setAppActions(List<String> appActions) { this.appActions = appActions; }
}
