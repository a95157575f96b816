// Stand-in for the EAS web-service client (no registry serves it): the login call, posted to the EAS server's login
// service; it answers the session that later calls carry.
package com.kingdee.eas.login;

import com.kingdee.eas.login.client.WSContext;
import com.kingdee.eas.login.client.WSTransport;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collections;

import org.apache.commons.lang.StringEscapeUtils;

public class EASLoginSoapBindingStub {

    private final URL endpoint;

    public EASLoginSoapBindingStub(URL endpoint, EASLoginProxyServiceLocator service) {
        this.endpoint = endpoint;
    }

    public WSContext login(String userName, String password, String slnName, String dcName, String language, int dbType)
            throws RemoteException {
        String body = "<login userName=\"" + StringEscapeUtils.escapeXml(userName) + "\" password=\"" + StringEscapeUtils.escapeXml(password)
                + "\" slnName=\"" + StringEscapeUtils.escapeXml(slnName) + "\" dcName=\"" + StringEscapeUtils.escapeXml(dcName)
                + "\" language=\"" + StringEscapeUtils.escapeXml(language) + "\" dbType=\"" + dbType + "\"/>";
        WSContext context = new WSContext();
        context.setSessionId(WSTransport.element(WSTransport.post(endpoint, Collections.<String, Object>emptyMap(), body), "sessionId"));
        return context;
    }
}
