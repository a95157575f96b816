// Stand-in for the EAS web-service client (no registry serves it): what a login answers.
package com.kingdee.eas.login.client;

public class WSContext {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
