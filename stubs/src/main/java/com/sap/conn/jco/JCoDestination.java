// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a connection to one SAP system.
package com.sap.conn.jco;

public interface JCoDestination {

    JCoRepository getRepository() throws JCoException;

    void ping() throws JCoException;
}
