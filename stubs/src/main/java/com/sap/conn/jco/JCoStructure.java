// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a structure parameter.
package com.sap.conn.jco;

public interface JCoStructure extends JCoRecord {
}
