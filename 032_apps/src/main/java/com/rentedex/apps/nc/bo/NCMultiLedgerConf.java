package com.rentedex.apps.nc.bo;

/**
 * The ledger settings of an NC account set.
 */
public class NCMultiLedgerConf {
}
