/*
 * Axis client service that builds typed IqueryBusiness stubs over SOAP 1.2 or SOAP 1.1. Each port
 * keeps a mutable endpoint address and a WSDD service name. The no-argument getters parse the
 * stored address into a URL and delegate to the URL overloads, which build the binding stub and
 * set its port name. The generic getPort and setEndpointAddress dispatch on the port's local name.
 * Addresses should be set before stubs are requested: the SOAP 1.1 address starts as null, and the
 * SOAP 1.2 address starts as a local default.
 */
package com.rentedex.apps.nc.client;

public class IqueryBusinessLocator extends org.apache.axis.client.Service implements IqueryBusiness {
  /**
   * Uses Axis's default engine configuration.
   */
  public IqueryBusinessLocator() {}

  public IqueryBusinessLocator(org.apache.axis.EngineConfiguration config) {
    super(config);
  }

  /**
   * Reads the service description from the given WSDL location for the named service.
   */
  public IqueryBusinessLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
    super(wsdlLoc, sName);
  }

  // Use to get a proxy class for IqueryBusinessHttpSoap12Endpoint
  private String IqueryBusinessHttpSoap12Endpoint_address = "http://localhost/uapws/service/IqueryBusiness";

  public String getIqueryBusinessHttpSoap12EndpointAddress() {
    return IqueryBusinessHttpSoap12Endpoint_address;
  }

  // The WSDD service name defaults to the port name.
  private String IqueryBusinessHttpSoap12EndpointWSDDServiceName = "IqueryBusinessHttpSoap12Endpoint";

  /**
   * The returned name is applied to every SOAP 1.2 stub as its port name, so changing it affects
   * stubs created afterwards, not existing ones.
   */
  public String getIqueryBusinessHttpSoap12EndpointWSDDServiceName() {
    return IqueryBusinessHttpSoap12EndpointWSDDServiceName;
  }

  public void setIqueryBusinessHttpSoap12EndpointWSDDServiceName(String name) {
    IqueryBusinessHttpSoap12EndpointWSDDServiceName = name;
  }

  public IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException {
    java.net.URL endpoint;
    try {
      // A malformed stored address is rethrown as a ServiceException instead of a
      // MalformedURLException.
      endpoint = new java.net.URL(IqueryBusinessHttpSoap12Endpoint_address);
    } catch (java.net.MalformedURLException e) {
      throw new javax.xml.rpc.ServiceException(e);
    }
    return getIqueryBusinessHttpSoap12Endpoint(endpoint);
  }

  public IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
    try {
      // Each call builds a new stub bound to this service, so stubs are not shared between
      // callers.
      com.rentedex.apps.nc.client.IqueryBusinessSoap12BindingStub _stub = new com.rentedex.apps.nc.client.IqueryBusinessSoap12BindingStub(portAddress, this);
      _stub.setPortName(getIqueryBusinessHttpSoap12EndpointWSDDServiceName());
      return _stub;
    } catch (org.apache.axis.AxisFault e) {
      // An AxisFault while building the stub yields null rather than an exception, so callers must
      // check the result.
      return null;
    }
  }

  /**
   * Only stubs created after this call use the new address.
   */
  public void setIqueryBusinessHttpSoap12EndpointEndpointAddress(String address) {
    IqueryBusinessHttpSoap12Endpoint_address = address;
  }

  // Use to get a proxy class for IqueryBusinessHttpSoap11Endpoint
  private String IqueryBusinessHttpSoap11Endpoint_address = null;

  public String getIqueryBusinessHttpSoap11EndpointAddress() {
    return IqueryBusinessHttpSoap11Endpoint_address;
  }

  // The WSDD service name defaults to the port name.
  private String IqueryBusinessHttpSoap11EndpointWSDDServiceName = "IqueryBusinessHttpSoap11Endpoint";

  public String getIqueryBusinessHttpSoap11EndpointWSDDServiceName() {
    return IqueryBusinessHttpSoap11EndpointWSDDServiceName;
  }

  public void setIqueryBusinessHttpSoap11EndpointWSDDServiceName(String name) {
    IqueryBusinessHttpSoap11EndpointWSDDServiceName = name;
  }

  public IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException {
    java.net.URL endpoint;
    try {
      // While the SOAP 1.1 address is still null, URL parsing fails and this throws a
      // ServiceException. Setting the address first avoids that.
      endpoint = new java.net.URL(IqueryBusinessHttpSoap11Endpoint_address);
    } catch (java.net.MalformedURLException e) {
      throw new javax.xml.rpc.ServiceException(e);
    }
    return getIqueryBusinessHttpSoap11Endpoint(endpoint);
  }

  public IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
    try {
      com.rentedex.apps.nc.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.nc.client.IqueryBusinessSoap11BindingStub(portAddress, this);
      _stub.setPortName(getIqueryBusinessHttpSoap11EndpointWSDDServiceName());
      return _stub;
    } catch (org.apache.axis.AxisFault e) {
      // As with SOAP 1.2, an AxisFault gives null here.
      return null;
    }
  }

  public void setIqueryBusinessHttpSoap11EndpointEndpointAddress(String address) {
    IqueryBusinessHttpSoap11Endpoint_address = address;
  }

  /**
   * For the given interface, get the stub implementation. If this service has no port for the given interface, then ServiceException is thrown.
   */
  public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
    try {
      // Any interface assignable to IqueryBusinessPortType gets a SOAP 1.2 stub built from the
      // current SOAP 1.2 address.
      if (com.rentedex.apps.nc.client.IqueryBusinessPortType.class.isAssignableFrom(serviceEndpointInterface)) {
        com.rentedex.apps.nc.client.IqueryBusinessSoap12BindingStub _stub = new com.rentedex.apps.nc.client.IqueryBusinessSoap12BindingStub(new java.net.URL(
            IqueryBusinessHttpSoap12Endpoint_address), this);
        _stub.setPortName(getIqueryBusinessHttpSoap12EndpointWSDDServiceName());
        return _stub;
      } else if (com.rentedex.apps.nc.client.IqueryBusinessPortType.class.isAssignableFrom(serviceEndpointInterface)) {
        com.rentedex.apps.nc.client.IqueryBusinessSoap11BindingStub _stub = new com.rentedex.apps.nc.client.IqueryBusinessSoap11BindingStub(new java.net.URL(
            IqueryBusinessHttpSoap11Endpoint_address), this);
        _stub.setPortName(getIqueryBusinessHttpSoap11EndpointWSDDServiceName());
        return _stub;
      }
    } catch (Throwable t) {
      // Any failure while building the stub, such as a bad address or an AxisFault, is wrapped in
      // a ServiceException.
      throw new javax.xml.rpc.ServiceException(t);
    }
    // Reached for a null or unrelated interface; the message names the interface or says "null".
    throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  "
        + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
  }

  /**
   * For the given interface, get the stub implementation. If this service has no port for the given interface, then ServiceException is thrown.
   */
  public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
    if (portName == null) {
      // Without a port name, the stub is chosen by interface alone.
      return getPort(serviceEndpointInterface);
    }
    String inputPortName = portName.getLocalPart();
    if ("IqueryBusinessHttpSoap12Endpoint".equals(inputPortName)) {
      // A known port name goes through the no-argument getters, so it uses the stored address and
      // may return null on an AxisFault.
      return getIqueryBusinessHttpSoap12Endpoint();
    } else if ("IqueryBusinessHttpSoap11Endpoint".equals(inputPortName)) {
      return getIqueryBusinessHttpSoap11Endpoint();
    } else {
      // For an unknown name, the interface-based stub is built and then renamed to the given
      // QName. A ServiceException from getPort propagates unchanged.
      java.rmi.Remote _stub = getPort(serviceEndpointInterface);
      ((org.apache.axis.client.Stub) _stub).setPortName(portName);
      return _stub;
    }
  }

  public javax.xml.namespace.QName getServiceName() {
    // The namespace and local name identify the service and match the namespace used by the port
    // names below.
    return new javax.xml.namespace.QName("http://querybusi.rentedex.itf.nc", "IqueryBusiness");
  }

  private java.util.HashSet ports = null;

  public java.util.Iterator getPorts() {
    // The port set is built on the first call and reused afterwards. It holds two names: the SOAP
    // 1.2 port and the SOAP 1.1 port.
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
  public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException {

    // Only the exact local port names are accepted. Any other name throws, and the message appends
    // that name directly after "Port".
    if ("IqueryBusinessHttpSoap12Endpoint".equals(portName)) {
      setIqueryBusinessHttpSoap12EndpointEndpointAddress(address);
    } else if ("IqueryBusinessHttpSoap11Endpoint".equals(portName)) {
      setIqueryBusinessHttpSoap11EndpointEndpointAddress(address);
    } else { // Unknown Port Name
      throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
    }
  }

  /**
   * Set the endpoint address for the specified port name.
   */
  public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws javax.xml.rpc.ServiceException {
    // Only the QName's local part is used; its namespace plays no role in choosing the port.
    setEndpointAddress(portName.getLocalPart(), address);
  }

}
