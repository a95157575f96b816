/*
 * Empty abstract base for NCPluginApi; concrete subclasses still implement readNCMultiLedgerConf
 * themselves.
 */
package com.rentedex.apps.nc.api;

public abstract class AbstractNCPluginApi implements NCPluginApi {

}
