package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder;

import com.rentedex.apps.cip.thirdpartyinterface.wsdl.SoapContext;

/**
 * An interface for finding a query used in SoapBuilder
 */

public interface SoapOperationFinder {

	/**
	 * Specifies the SoapOperation name to search
	 * @param name
	 */
	SoapOperationFinder name( String name );

	/**
	 * Specifies the SoapOperation soap action header to search
	 * @param soapAction
	 */
	SoapOperationFinder soapAction( String soapAction );

	/**
	 * Specifies the SoapOperationInput message name to search
	 * @param inputName
	 */
	SoapOperationFinder inputName( String inputName );

	/**
	 * Specifies the SoapOperationOutput message name to search
	 * @param outputName
	 */
	SoapOperationFinder outputName( String outputName );

	/**
	 * Find matching operation
	 * @return SoapOperationBuilder if found, or null
	 */
	SoapOperationBuilder find();

	/**
	 * Find matching operation, but only set as defaultOperation on context
	 * @param context if null, will create a new default context
	 * @return SoapOperationBuilder if found, or null
	 */
	SoapOperationBuilder find( SoapContext context );
}
