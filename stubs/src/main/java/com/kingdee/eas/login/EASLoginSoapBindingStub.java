// Stand-in for the EAS web-service client (no registry serves it): the login call. No EAS server is reachable from
// here, so every login is refused.
package com.kingdee.eas.login;

import com.kingdee.eas.login.client.WSContext;

import java.net.URL;
import java.rmi.RemoteException;

public class EASLoginSoapBindingStub {

    private final URL endpoint;

    public EASLoginSoapBindingStub(URL endpoint, EASLoginProxyServiceLocator service) {
        this.endpoint = endpoint;
    }

    public WSContext login(String userName, String password, String slnName, String dcName, String language, int dbType)
            throws RemoteException {
        throw new RemoteException("no EAS server reachable at " + endpoint);
    }
}
