/*
 * Declares the JAX-RPC service view for a query web service with a SOAP 1.2 port and a SOAP 1.1
 * port, each offering its address and a factory for the same port type.
 */
package com.rentedex.apps.cip.deployment.client;

public interface IqueryBusiness extends javax.xml.rpc.Service {

    /**
     * 服务地址
     */
    public java.lang.String getIqueryBusinessHttpSoap12EndpointAddress();

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint() throws javax.xml.rpc.ServiceException;

    /**
     * The URL overload builds a stub for the given address and ignores the stored one.
     */
    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap12Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    /**
     * 服务地址
     */
    public java.lang.String getIqueryBusinessHttpSoap11EndpointAddress();

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint() throws javax.xml.rpc.ServiceException;

    public com.rentedex.apps.cip.deployment.client.IqueryBusinessPortType getIqueryBusinessHttpSoap11Endpoint(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
