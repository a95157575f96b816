/*
 * Declares one method that returns a string naming a version implementation.
 */
package com.rentedex.apps.ntp.base;

public interface ERPVersion {

	String getVersionImpl();
}
