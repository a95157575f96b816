/*
 * Empty abstract base; subclasses still implement every SeeyonreportApi method themselves.
 */
package com.rentedex.apps.seeyonreport.api;

public abstract class AbstractSeeyonreportApi implements SeeyonreportApi {

}
