package com.rentedex.apps.cip.deployment.client;

/**
 * SOAP 1.1 client of the IqueryBusiness service: each operation is one Axis call to the port's address.
 */
public class IqueryBusinessSoap11BindingStub extends org.apache.axis.client.Stub implements com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType {

    public IqueryBusinessSoap11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    /** The SOAP version of the calls. */
    protected org.apache.axis.soap.SOAPConstants soapVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS;
    }

    private Object invoke(String operation, Object... args) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        try {
            org.apache.axis.client.Call call = (org.apache.axis.client.Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setSOAPVersion(soapVersion());
            call.setOperationName(new javax.xml.namespace.QName("", operation));
            if (super.cachedUsername != null) {
                call.setUsername(super.cachedUsername);
                call.setPassword(super.cachedPassword);
            }
            return call.invoke(args);
        } catch (javax.xml.rpc.ServiceException e) {
            throw new org.apache.axis.AxisFault("the call can't be made", e);
        }
    }

    private static String[][] table(Object value) {
        if (value == null || value instanceof String[][]) {
            return (String[][]) value;
        }
        Object[] rows = (Object[]) value;
        String[][] table = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            table[i] = row(rows[i]);
        }
        return table;
    }

    private static String[] row(Object value) {
        if (value == null || value instanceof String[]) {
            return (String[]) value;
        }
        Object[] cells = (Object[]) value;
        String[] row = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            row[i] = cells[i] == null ? null : cells[i].toString();
        }
        return row;
    }

    public java.lang.String[][] readAllAccountInfo() throws java.rmi.RemoteException {
        return table(invoke("readAllAccountInfo"));
    }

    public java.lang.String readNCPendingTotal(java.lang.String[] arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException {
        return (String) invoke("readNCPendingTotal", arg0, arg1, arg2);
    }

    public java.lang.String[][] readNCPeding(java.lang.String[] arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) throws java.rmi.RemoteException {
        return table(invoke("readNCPeding", arg0, arg1, arg2, arg3));
    }

    public java.lang.Integer checkPassword(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) throws java.rmi.RemoteException {
        Object value = invoke("checkPassword", arg0, arg1, arg2);
        return value == null ? null : Integer.valueOf(value.toString());
    }

    public java.lang.String readDatasource(java.lang.String arg0) throws java.rmi.RemoteException {
        return (String) invoke("readDatasource", arg0);
    }

    public java.lang.String[] findUser(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException {
        return row(invoke("findUser", arg0, arg1));
    }
}
