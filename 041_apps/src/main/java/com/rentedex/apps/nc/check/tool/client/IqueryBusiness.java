/*
 * Declares the JAX-RPC service view of the query-business SOAP service: the configured SOAP 1.1
 * endpoint address, and port stubs built either from that address or from a URL the caller passes
 * in.
 */
package com.rentedex.apps.nc.check.tool.client;

public interface IqueryBusiness extends javax.xml.rpc.Service {

    public java.lang.String getIqueryBusinessHttpSoap11EndpointAddress();

    public com.rentedex.apps.nc.check.tool.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    public com.rentedex.apps.nc.check.tool.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
