package com.rentedex.apps.cip.deployment.client;

/**
 * SOAP 1.2 client of the IqueryBusiness service.
 */
public class IqueryBusinessSoap12BindingStub extends IqueryBusinessSoap11BindingStub {

    public IqueryBusinessSoap12BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service);
    }

    @Override
    protected org.apache.axis.soap.SOAPConstants soapVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
