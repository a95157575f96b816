// Stand-in for the host platform's base of super node actions that the workflow engine calls.
package com.rentedex.ctp.workflow.supernode;

import java.util.Map;

public abstract class BaseDBSuperNodeAction {

    public abstract String getActionId();

    public abstract SuperNodeResponse executeAction(String token, String activityId, Map<String, Object> params);

    public abstract SuperNodeResponse confirmAction(String token, String activityId, Map<String, Object> params);

    public abstract void cancelAction(String token, String activityId, Map<String, Object> extParams);
}
