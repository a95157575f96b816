/*
 * Empty abstract base; concrete subclasses still implement every SapApi method.
 */
package com.rentedex.apps.sap.api;

public abstract class AbstractSapApi implements SapApi {

}
