// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): the import, export or table parameters of a function.
package com.sap.conn.jco;

public interface JCoParameterList extends JCoRecord {

    JCoStructure getStructure(String name);

    JCoTable getTable(String name);
}
