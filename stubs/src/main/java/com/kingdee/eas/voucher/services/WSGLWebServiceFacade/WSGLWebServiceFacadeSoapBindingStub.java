// Stand-in for the EAS web-service client (no registry serves it): the general ledger's voucher import. No EAS server is
// reachable from here, so every import is refused.
package com.kingdee.eas.voucher.services.WSGLWebServiceFacade;

import com.kingdee.eas.voucher.wsvoucher.WSWSVoucher;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class WSGLWebServiceFacadeSoapBindingStub {

    private final URL endpoint;
    private final Map<String, Object> headers = new HashMap<String, Object>();

    public WSGLWebServiceFacadeSoapBindingStub(URL endpoint, Object service) {
        this.endpoint = endpoint;
    }

    public void setHeader(String namespace, String name, Object value) {
        headers.put(name, value);
    }

    public String[] importVoucher(WSWSVoucher[] vouchers, int isVerify, int isImpCashflow, int isTempSave) throws RemoteException {
        throw new RemoteException("no EAS server reachable at " + endpoint);
    }
}
