// Stand-in for the EAS web-service client (no registry serves it): the general ledger's voucher import, posted to the
// EAS server with the session header of a login; it answers one result record per voucher.
package com.kingdee.eas.voucher.services.WSGLWebServiceFacade;

import com.kingdee.eas.login.client.WSTransport;
import com.kingdee.eas.voucher.wsvoucher.WSWSVoucher;

import java.beans.PropertyDescriptor;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.BeanWrapperImpl;

public class WSGLWebServiceFacadeSoapBindingStub {

    private final URL endpoint;
    private final Map<String, Object> headers = new HashMap<String, Object>();

    public WSGLWebServiceFacadeSoapBindingStub(URL endpoint, Object service) {
        this.endpoint = endpoint;
    }

    public void setHeader(String namespace, String name, Object value) {
        headers.put(name, value);
    }

    /** The voucher lines (each carrying its voucher's head fields) as the import's body. */
    public String[] importVoucher(WSWSVoucher[] vouchers, int isVerify, int isImpCashflow, int isTempSave) throws RemoteException {
        StringBuilder body = new StringBuilder("<importVoucher>");
        for (WSWSVoucher voucher : vouchers) {
            body.append("<line>");
            BeanWrapperImpl line = new BeanWrapperImpl(voucher);
            for (PropertyDescriptor property : line.getPropertyDescriptors()) {
                Object value = "class".equals(property.getName()) ? null : line.getPropertyValue(property.getName());
                if (value != null) {
                    body.append('<').append(property.getName()).append('>').append(StringEscapeUtils.escapeXml(value.toString()))
                            .append("</").append(property.getName()).append('>');
                }
            }
            body.append("</line>");
        }
        String answer = WSTransport.post(endpoint, headers, body.append("</importVoucher>").toString());
        List<String> returns = new ArrayList<String>();
        for (String part : answer.split("<return>")) {
            if (part.contains("</return>")) {
                returns.add(StringEscapeUtils.unescapeXml(part.substring(0, part.indexOf("</return>"))));
            }
        }
        return returns.toArray(new String[0]);
    }
}
