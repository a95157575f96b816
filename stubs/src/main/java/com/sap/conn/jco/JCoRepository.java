// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): the function modules of a SAP system.
package com.sap.conn.jco;

public interface JCoRepository {

    JCoFunction getFunction(String name) throws JCoException;

    void removeFunctionTemplateFromCache(String name);
}
