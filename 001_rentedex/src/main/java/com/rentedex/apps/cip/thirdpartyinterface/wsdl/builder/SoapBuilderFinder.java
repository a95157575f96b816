package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder;

import com.rentedex.apps.cip.thirdpartyinterface.wsdl.SoapContext;

import javax.xml.namespace.QName;

/**
 * An interface for finding a query used in SoapBuilder
 */

public interface SoapBuilderFinder {

	/**
	 * Specifies the SoapOperation name to search
	 * @param name
	 */
	SoapBuilderFinder name( String name );

	/**
	 * Specifies the Binding qualified name to search
	 * @param name
	 */
	SoapBuilderFinder name( QName name );

	/**
	 * Specifies the Binding Namespace URI to search
	 * @param namespaceUri
	 */
	SoapBuilderFinder namespaceURI( String namespaceUri );

	/**
	 * Specifies the SoapBinding localPart to search
	 * @param localPart
	 */
	SoapBuilderFinder localPart( String localPart );

	/**
	 * Specifies the Binding prefix to search
	 * @param prefix
	 */
	SoapBuilderFinder prefix( String prefix );

	/**
	 * Find matching builder
	 * @return SoapBuilder if found, or null
	 */
	SoapBuilder find();

	/**
	 * Find matching builder, but only set as defaultSoap on context
	 * @param context if null, will create a new default context
	 * @return SoapBuilder if found, or null
	 */
	SoapBuilder find( SoapContext context );
}
