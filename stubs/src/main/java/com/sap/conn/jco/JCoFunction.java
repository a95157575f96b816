// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): one call of a function module.
package com.sap.conn.jco;

public interface JCoFunction {

    void execute(JCoDestination destination) throws JCoException;

    JCoParameterList getImportParameterList();

    JCoParameterList getExportParameterList();

    JCoParameterList getTableParameterList();
}
