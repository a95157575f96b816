/*
 * JAX-WS service entry point for the message-posting web service. A static block resolves a fixed
 * WSDL address once, and the no-argument constructor binds to it under the service's qualified
 * name. The getter methods return typed proxies for the SOAP port, one of them configured with
 * caller-supplied features. Callers can supply their own WSDL location and service name through
 * the two-argument constructor instead.
 */
package com.rentedex.apps.u8.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "PostMessageByWeb", targetNamespace = "http://tempuri.org/", wsdlLocation = "http://127.0.0.1:8080/U8Application/OAPostMessageService.asmx?wsdl")
public class PostMessageByWeb
    extends Service
{

    private final static URL POSTMESSAGEBYWEB_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(PostMessageByWeb.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = com.rentedex.apps.u8.client.PostMessageByWeb.class.getResource(".");
            // The spec is an absolute address, so the class-relative base from the line above does
            // not change the resulting URL.
            url = new URL(baseUrl, "http://127.0.0.1:8080/U8Application/OAPostMessageService.asmx?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://127.0.0.1:8080/U8Application/OAPostMessageService.asmx?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Stays null if the address could not be parsed, and the no-argument constructor then
        // passes that null on to Service.
        POSTMESSAGEBYWEB_WSDL_LOCATION = url;
    }

    public PostMessageByWeb(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public PostMessageByWeb() {
        super(POSTMESSAGEBYWEB_WSDL_LOCATION, new QName("http://tempuri.org/", "PostMessageByWeb"));
    }

    /**
     * 
     * @return
     *     returns PostMessageByWebSoap
     */
    @WebEndpoint(name = "PostMessageByWebSoap")
    public PostMessageByWebSoap getPostMessageByWebSoap() {
        // This port name has to match a port declared in the WSDL, or JAX-WS cannot bind a proxy
        // to this interface.
        return super.getPort(new QName("http://tempuri.org/", "PostMessageByWebSoap"), PostMessageByWebSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PostMessageByWebSoap
     */
    @WebEndpoint(name = "PostMessageByWebSoap")
    public PostMessageByWebSoap getPostMessageByWebSoap(WebServiceFeature... features) {
        return super.getPort(new QName("http://tempuri.org/", "PostMessageByWebSoap"), PostMessageByWebSoap.class, features);
    }

}
