/*
 * Builds Apache Axis client stubs for the query web service, keeping one mutable endpoint address
 * and one port name per binding. Callers either use a per-binding getter, which turns the stored
 * address into a URL and passes it to the URL overload, or go through the generic getPort methods,
 * which pick a binding by interface or by port name. A stub takes its address when it is created,
 * so address changes through setEndpointAddress only affect stubs built afterwards. The SOAP 1.1
 * address starts as null and must be set before that binding's no-argument getter can succeed.
 */
package com.rentedex.apps.cip.deployment.client;

public class IqueryBusinessLocator extends org.apache.axis.client.Service implements com.rentedex.apps.cip.deployment.client.IqueryBusiness {

    public IqueryBusinessLocator() {
    }


    /**
     * Passes a caller-built engine configuration to the Axis service base class.
     */
    public IqueryBusinessLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Loads the service description from the given WSDL location and binds to the named service in
     * it, as handled by the Axis base class; failures surface as ServiceException.
     */
    public IqueryBusinessLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for IqueryBusinessHttpSoap12Endpoint
    private java.lang.String IqueryBusinessHttpSoap12Endpoint_address = "http://localhost/uapws/service/IqueryBusiness";

    /**
     * 服务地址
     */
    public java.lang.String getIqueryBusinessHttpSoap12EndpointAddress() {
        return IqueryBusinessHttpSoap12Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String IqueryBusinessHttpSoap12EndpointWSDDServiceName = "IqueryBusinessHttpSoap12Endpoint";

    public java.lang.String getIqueryBusinessHttpSoap12EndpointWSDDServiceName() {
        return IqueryBusinessHttpSoap12EndpointWSDDServiceName;
    }

    /**
     * The name set here becomes the port name of each SOAP 1.2 stub created afterwards, including
     * those returned by getPort.
     */
    public void setIqueryBusinessHttpSoap12EndpointWSDDServiceName(java.lang.String name) {
        IqueryBusinessHttpSoap12EndpointWSDDServiceName = name;
    }

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // An unparsable stored address is reported as ServiceException rather than
            // MalformedURLException, matching the declared throws clause.
            endpoint = new java.net.URL(IqueryBusinessHttpSoap12Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getIqueryBusinessHttpSoap12Endpoint(endpoint);
    }

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // The stub is bound to this locator as its service; an AxisFault during construction
            // yields null instead of an exception, so callers must check the result.
            com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap12BindingStub _stub = new com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap12BindingStub(portAddress, this);
            _stub.setPortName(getIqueryBusinessHttpSoap12EndpointWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only the field changes; stubs already handed out keep the URL they were created with.
     */
    public void setIqueryBusinessHttpSoap12EndpointEndpointAddress(java.lang.String address) {
        IqueryBusinessHttpSoap12Endpoint_address = address;
    }

    // Use to get a proxy class for IqueryBusinessHttpSoap11Endpoint
    private java.lang.String IqueryBusinessHttpSoap11Endpoint_address = null;

    /**
     * 服务地址
     */
    public java.lang.String getIqueryBusinessHttpSoap11EndpointAddress() {
        // Returns null until an address is set through setEndpointAddress or the setter below.
        return IqueryBusinessHttpSoap11Endpoint_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String IqueryBusinessHttpSoap11EndpointWSDDServiceName = "IqueryBusinessHttpSoap11Endpoint";

    public java.lang.String getIqueryBusinessHttpSoap11EndpointWSDDServiceName() {
        return IqueryBusinessHttpSoap11EndpointWSDDServiceName;
    }

    public void setIqueryBusinessHttpSoap11EndpointWSDDServiceName(java.lang.String name) {
        IqueryBusinessHttpSoap11EndpointWSDDServiceName = name;
    }

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // With the initial null address the URL constructor throws MalformedURLException,
            // which becomes ServiceException here.
            endpoint = new java.net.URL(IqueryBusinessHttpSoap11Endpoint_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getIqueryBusinessHttpSoap11Endpoint(endpoint);
    }

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // As in the SOAP 1.2 path, an AxisFault during construction returns null.
            com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap11BindingStub(portAddress, this);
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
            // An interface equal to or extending the port type is served by the SOAP 1.2 binding
            // at its current address; passing IqueryBusinessPortType.class returns a SOAP 1.2
            // stub.
            if (com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap12BindingStub _stub = new com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap12BindingStub(new java.net.URL(IqueryBusinessHttpSoap12Endpoint_address), this);
                _stub.setPortName(getIqueryBusinessHttpSoap12EndpointWSDDServiceName());
                return _stub;
            }
            if (com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.cip.deployment.client.IqueryBusinessSoap11BindingStub(new java.net.URL(IqueryBusinessHttpSoap11Endpoint_address), this);
                _stub.setPortName(getIqueryBusinessHttpSoap11EndpointWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Every failure in the block above, including a malformed address, is wrapped in
            // ServiceException.
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the interface is neither the port type nor one of its subtypes.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to choosing the stub by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace is ignored; a QName with local part
        // IqueryBusinessHttpSoap11Endpoint in any namespace selects the SOAP 1.1 stub.
        if ("IqueryBusinessHttpSoap12Endpoint".equals(inputPortName)) {
            return getIqueryBusinessHttpSoap12Endpoint();
        }
        else if ("IqueryBusinessHttpSoap11Endpoint".equals(inputPortName)) {
            return getIqueryBusinessHttpSoap11Endpoint();
        }
        else  {
            // For an unknown port name the stub is chosen by interface, then relabeled with the
            // caller's QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName is built on each call, using the same namespace as the port names in
        // getPorts.
        return new javax.xml.namespace.QName("http://querybusi.rentedex.itf.nc", "IqueryBusiness");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set of two port QNames is built on first use and reused afterwards.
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

// Names must match the local port names exactly, case included; any other name throws.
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
        // portName must not be null, since its local part is read directly; its namespace plays no
        // part.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
