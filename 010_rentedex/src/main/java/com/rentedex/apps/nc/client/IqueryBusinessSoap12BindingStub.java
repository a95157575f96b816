package com.rentedex.apps.nc.client;

/**
 * SOAP 1.2 binding of NC's query service: the same operations as the SOAP 1.1 binding, posted to
 * the SOAP 1.2 endpoint.
 */
public class IqueryBusinessSoap12BindingStub extends IqueryBusinessSoap11BindingStub {

	public IqueryBusinessSoap12BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
		super(endpointURL, service);
	}
}
