package com.rentedex.apps.cip.thirdpartyinterface.wsdl;

import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Implementations map a qualified element name to its set of values.
 */
public abstract interface SoapMultiValuesProvider {

	/**
	 * Checks if the specified qualified element is associated with a list of
	 * values.
	 */
	public abstract Set<String> getMultiValues(QName elm);
}
