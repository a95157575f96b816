/*
 * JAX-RPC service interface for the IqueryBusiness web service, which has a SOAP 1.2 port and a
 * SOAP 1.1 port. Each port has an address getter and stub getters that use either the configured
 * address or a given URL.
 */
package com.rentedex.apps.nc.client;

public interface IqueryBusiness extends javax.xml.rpc.Service {
  public String getIqueryBusinessHttpSoap12EndpointAddress();

  public IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException;

  public IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

  public String getIqueryBusinessHttpSoap11EndpointAddress();

  public IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

  public IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
