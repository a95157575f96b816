/*
 * Axis client locator that hands out IqueryBusinessPortType stubs for the query-business SOAP
 * service. Each instance keeps its own mutable address and port name for a SOAP 1.2 and a SOAP 1.1
 * port, changed through the per-port setters or through setEndpointAddress, which routes by port
 * name. Every stub is an IqueryBusinessSoap11BindingStub built from the stored SOAP 1.1 address
 * and labelled with the stored SOAP 1.1 port name. So the SOAP 1.1 address must be set before
 * asking for a stub without a URL.
 */
package com.rentedex.apps.nc.check.tool.client;

public class IqueryBusinessLocator extends org.apache.axis.client.Service implements com.rentedex.apps.nc.check.tool.client.IqueryBusiness {

	private static final long serialVersionUID = -6629609681596502654L;

	public IqueryBusinessLocator() {
    }


    public IqueryBusinessLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public IqueryBusinessLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for IqueryBusinessHttpSoap12Endpoint
    private java.lang.String IqueryBusinessHttpSoap12Endpoint_address = "http://localhost/uapws/service/IqueryBusiness";

    /**
     * The SOAP 1.2 address and service name are stored and exposed here, but no stub in this class
     * is built from them.
     */
    public java.lang.String getIqueryBusinessHttpSoap12EndpointAddress() {
        return IqueryBusinessHttpSoap12Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String IqueryBusinessHttpSoap12EndpointWSDDServiceName = "IqueryBusinessHttpSoap12Endpoint";

    public java.lang.String getIqueryBusinessHttpSoap12EndpointWSDDServiceName() {
        return IqueryBusinessHttpSoap12EndpointWSDDServiceName;
    }

    public void setIqueryBusinessHttpSoap12EndpointWSDDServiceName(java.lang.String name) {
        IqueryBusinessHttpSoap12EndpointWSDDServiceName = name;
    }

    public void setIqueryBusinessHttpSoap12EndpointEndpointAddress(java.lang.String address) {
        IqueryBusinessHttpSoap12Endpoint_address = address;
    }


    // Use to get a proxy class for IqueryBusinessHttpSoap11Endpoint
    private java.lang.String IqueryBusinessHttpSoap11Endpoint_address = null;

    /**
     * Starts as null, so this returns null until an address has been set through the setter or
     * setEndpointAddress.
     */
    public java.lang.String getIqueryBusinessHttpSoap11EndpointAddress() {
        return IqueryBusinessHttpSoap11Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String IqueryBusinessHttpSoap11EndpointWSDDServiceName = "IqueryBusinessHttpSoap11Endpoint";

    public java.lang.String getIqueryBusinessHttpSoap11EndpointWSDDServiceName() {
        return IqueryBusinessHttpSoap11EndpointWSDDServiceName;
    }

    /**
     * The name set here is applied as the port name only to SOAP 1.1 stubs built after the call;
     * stubs already handed out keep the name they were given.
     */
    public void setIqueryBusinessHttpSoap11EndpointWSDDServiceName(java.lang.String name) {
        IqueryBusinessHttpSoap11EndpointWSDDServiceName = name;
    }

    /**
     * Reads the stored SOAP 1.1 address at call time, so it depends on an address having been set
     * first; a value that cannot be parsed as a URL is rethrown as a ServiceException.
     */
    public com.rentedex.apps.nc.check.tool.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(IqueryBusinessHttpSoap11Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getIqueryBusinessHttpSoap11Endpoint(endpoint);
    }

    /**
     * Builds a new stub on every call and caches nothing, so two calls give two independent stubs.
     */
    public com.rentedex.apps.nc.check.tool.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // Passes this locator to the stub as its service.
            com.rentedex.apps.nc.check.tool.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.nc.check.tool.client.IqueryBusinessSoap11BindingStub(portAddress, this);
            _stub.setPortName(getIqueryBusinessHttpSoap11EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setIqueryBusinessHttpSoap11EndpointEndpointAddress(java.lang.String address) {
        IqueryBusinessHttpSoap11Endpoint_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches IqueryBusinessPortType itself or any subtype of it; any other interface
            // falls through to the exception below.
            if (com.rentedex.apps.nc.check.tool.client.IqueryBusinessPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                // Uses the same stored SOAP 1.1 address as the no-argument getter, so the same
                // precondition on setting the address holds.
                com.rentedex.apps.nc.check.tool.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.nc.check.tool.client.IqueryBusinessSoap11BindingStub(new java.net.URL(IqueryBusinessHttpSoap11Endpoint_address), this);
                _stub.setPortName(getIqueryBusinessHttpSoap11EndpointWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure, including a bad address or a null interface, reaches the caller as a
            // ServiceException wrapping the cause.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, the lookup goes by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName with any namespace and the local part
        // IqueryBusinessHttpSoap11Endpoint selects the SOAP 1.1 getter.
        if ("IqueryBusinessHttpSoap11Endpoint".equals(inputPortName)) {
            return getIqueryBusinessHttpSoap11Endpoint();
        }
        else  {
            // Any other name, including the SOAP 1.2 port listed by getPorts, falls back to the
            // interface lookup, and the stub it returns is then relabelled with the requested
            // QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName is built on each call; its namespace is the same one getPorts uses.
        return new javax.xml.namespace.QName("http://querybusi.rentedex.itf.nc", "IqueryBusiness");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is filled on the first call and reused after that; both entries share the
        // service namespace.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://querybusi.rentedex.itf.nc", "IqueryBusinessHttpSoap12Endpoint"));
            ports.add(new javax.xml.namespace.QName("http://querybusi.rentedex.itf.nc", "IqueryBusinessHttpSoap11Endpoint"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Port names are compared exactly and case-sensitively; any name other than the two known ports
// throws.
if ("IqueryBusinessHttpSoap12Endpoint".equals(portName)) {
            setIqueryBusinessHttpSoap12EndpointEndpointAddress(address);
        }
        else 
if ("IqueryBusinessHttpSoap11Endpoint".equals(portName)) {
            setIqueryBusinessHttpSoap11EndpointEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // The namespace of the QName is dropped, and only its local part picks the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
