/*
 * Loads an XmlBeans XmlObject from a URI with given options and reports the base URI in use.
 */
package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

interface SchemaLoader
{
    XmlObject loadXmlObject(String uri, XmlOptions options) throws Exception;

    String getBaseURI();
}
