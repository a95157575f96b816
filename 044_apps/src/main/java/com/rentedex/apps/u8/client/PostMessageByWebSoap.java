/*
 * Service endpoint interface for the message-posting SOAP service, with three operations that take
 * string or int arguments and each return one string. For each call, JAX-WS copies the arguments
 * into the matching request wrapper bean in this package and marshals them in their declared
 * order. It then unwraps the single result element of the matching response wrapper and returns it
 * to the caller. Proxies of this interface come from the service class's port getters, which
 * request this port type by name.
 */
package com.rentedex.apps.u8.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This name and namespace must match the port QName that the service class requests, so the
 * runtime can link its proxies to this interface.
 */
@WebService(name = "PostMessageByWebSoap", targetNamespace = "http://tempuri.org/")
@XmlSeeAlso({
    // Registers the factory so that the JAXB context built for this interface also knows every
    // request and response wrapper class the factory creates.
    ObjectFactory.class
})
public interface PostMessageByWebSoap {


    /**
     * 
     * @param header
     * @param logininfo
     * @param message
     * @param typeid
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "PostMessage", action = "http://tempuri.org/PostMessage")
    @WebResult(name = "PostMessageResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "PostMessage", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.PostMessage")
    @ResponseWrapper(localName = "PostMessageResponse", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.PostMessageResponse")
    public String postMessage(
        @WebParam(name = "typeid", targetNamespace = "http://tempuri.org/")
        int typeid,
        @WebParam(name = "header", targetNamespace = "http://tempuri.org/")
        String header,
        @WebParam(name = "message", targetNamespace = "http://tempuri.org/")
        String message,
        @WebParam(name = "logininfo", targetNamespace = "http://tempuri.org/")
        String logininfo);

    /**
     * 
     * @param receiver
     * @param subject
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "GetHeader", action = "http://tempuri.org/GetHeader")
    @WebResult(name = "GetHeaderResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetHeader", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.GetHeader")
    @ResponseWrapper(localName = "GetHeaderResponse", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.GetHeaderResponse")
    public String getHeader(
        @WebParam(name = "receiver", targetNamespace = "http://tempuri.org/")
        String receiver,
        @WebParam(name = "subject", targetNamespace = "http://tempuri.org/")
        String subject);

    /**
     * 
     * @param subject
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "GetMessage", action = "http://tempuri.org/GetMessage")
    @WebResult(name = "GetMessageResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetMessage", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.GetMessage")
    @ResponseWrapper(localName = "GetMessageResponse", targetNamespace = "http://tempuri.org/", className = "com.rentedex.apps.u8.client.GetMessageResponse")
    public String getMessage(
        @WebParam(name = "subject", targetNamespace = "http://tempuri.org/")
        String subject);

}
