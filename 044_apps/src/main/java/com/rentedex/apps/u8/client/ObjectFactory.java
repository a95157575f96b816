package com.rentedex.apps.u8.client;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.rentedex.apps.u8.client package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.rentedex.apps.u8.client
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PostMessage }
     * 
     */
    public PostMessage createPostMessage() {
        // The service interface lists this class in @XmlSeeAlso, which binds every wrapper it
        // creates into the JAXB context. Each create method returns a new, empty instance with all
        // fields unset.
        return new PostMessage();
    }

    /**
     * Create an instance of {@link GetMessageResponse }
     * 
     */
    public GetMessageResponse createGetMessageResponse() {
        return new GetMessageResponse();
    }

    /**
     * Create an instance of {@link GetHeader }
     * 
     */
    public GetHeader createGetHeader() {
        return new GetHeader();
    }

    /**
     * Create an instance of {@link PostMessageResponse }
     * 
     */
    public PostMessageResponse createPostMessageResponse() {
        return new PostMessageResponse();
    }

    /**
     * Create an instance of {@link GetMessage }
     * 
     */
    public GetMessage createGetMessage() {
        return new GetMessage();
    }

    /**
     * Create an instance of {@link GetHeaderResponse }
     * 
     */
    public GetHeaderResponse createGetHeaderResponse() {
        return new GetHeaderResponse();
    }

}
